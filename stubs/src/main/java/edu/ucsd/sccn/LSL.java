/*
 * Stand-in for the Lab Streaming Layer Java binding (edu.ucsd.sccn.LSL); neither it nor liblsl is
 * served by a registry. An outlet makes its stream readable on this machine as a text file in the
 * working directory, <name>_<source id without colons>.txt: a line of the channel labels from the
 * description, then one comma-separated line per sample.
 */
package edu.ucsd.sccn;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

public class LSL {

	public static class XMLElement {
		final String name;
		final String value;
		final List<XMLElement> children = new ArrayList<>();

		XMLElement(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public XMLElement append_child(String name) {
			XMLElement child = new XMLElement(name, null);
			children.add(child);
			return child;
		}

		public XMLElement append_child_value(String name, String value) {
			children.add(new XMLElement(name, value));
			return this;
		}

		void collectLabels(StringJoiner labels) {
			if (name.equals("label")) labels.add(value);
			for (XMLElement child : children) child.collectLabels(labels);
		}
	}

	public static class StreamInfo {
		final String name;
		final String source_id;
		final XMLElement desc = new XMLElement("desc", null);

		public StreamInfo(String name, String type, int channel_count, double nominal_srate, int channel_format, String source_id) {
			this.name = name;
			this.source_id = source_id;
		}

		public XMLElement desc() {
			return desc;
		}
	}

	public static class StreamOutlet {
		private final PrintWriter out;

		public StreamOutlet(StreamInfo info) {
			try {
				out = new PrintWriter(new FileWriter(info.name + "_" + info.source_id.replace(":", "") + ".txt"), true);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			StringJoiner labels = new StringJoiner(",");
			info.desc.collectLabels(labels);
			out.println(labels);
		}

		public void push_sample(double[] data) {
			StringJoiner line = new StringJoiner(",");
			for (double d : data) line.add(String.valueOf(d));
			out.println(line);
		}
	}
}

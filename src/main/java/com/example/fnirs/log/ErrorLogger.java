/*
 * Appends timestamped "tag: info" lines to error.log in the logging directory, keeping earlier
 * entries and writing no header.
 */
package com.example.fnirs.log;

public class ErrorLogger extends Logger {

	private static final String Suffix = ".log";
	private static final String FileName = "error";

	public boolean open() {
		return super.open(FileName, true);
	}

	@Override
	public void writeHeader() {
	}

	@Override
	public void setSuffix() {
		suffix = Suffix;
	}

	@Override
	public void write() {
	}

	public void write(String tag, String info) {
		String timeStamp = Util.getTimeStamp();
		flushLine(timeStamp + tag + ": " + info);
	}
}

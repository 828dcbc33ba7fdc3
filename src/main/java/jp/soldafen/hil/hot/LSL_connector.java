/*
 * Publishes one LSL stream per device. The static initializer builds the native library file name
 * from the OS name and JVM bitness and asks NativeLoader to copy it, printing any failure instead
 * of stopping class loading. Each instance describes its channels with the shared labels and owns
 * one sample array that callers fill through get_array before calling send.
 */
package jp.soldafen.hil.hot;

import edu.ucsd.sccn.LSL;

public class LSL_connector {
	final static String[] labels = { 
		"Headset time(sec)",
		"HbT change(left subtracted)", "HbT change(right subtracted)",
		"Estimated pulse rate",
		"HbT change(left SD1cm)", "HbT change(left SD3cm)",
		"HbT change(right SD1cm)", "HbT change(right SD3cm)",
		"saturation(left SD1cm)", "saturation(left SD3cm)",
		"saturation(right SD1cm)", "saturation(right SD3cm)",
		"noise detection flag",
		"Mark" };

	static {
		try {
			// set native folder

			// get lib name
			String osName = System.getProperty("os.name");
			String ext;
			if (osName.contains("Mac OS X"))
				ext = ".dylib";
			else if (osName.contains("Win"))
				ext = ".dll";
			else if (osName.equals("Linux"))
				ext = ".so";
			else
				ext = "__UNKNOWN_OS";

			String arch;
			String s = System.getProperty("sun.arch.data.model");
			// Example: a 64-bit JVM on Linux gives liblsl64.so.
			if (s.contains("64")) arch = "64";
			else arch = "32";

			String file = "liblsl" + arch + ext;
			NativeLoader.copy("nativelib", file);

			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected double[] data;
	protected LSL.StreamInfo info;
	protected LSL.StreamOutlet outlet;

	public LSL_connector(String device_id) {

		// channel format 2: double precision values
		info = new LSL.StreamInfo("Hot1000", "NIRS", labels.length, 10,
				2, device_id);
		// The stream has one channel per label, fourteen in all, with 10 as its nominal rate.
		LSL.XMLElement chns = info.desc().append_child("channels");
		for (int i = 0; i < labels.length; i++)
			chns.append_child_value("label", labels[i]);

		info.desc().append_child_value("device_ID", device_id);

		// next make an outlet
		outlet = new LSL.StreamOutlet(info);

		// Sized to the labels; the same array is reused for every sample, so writers overwrite it
		// in place before each send.
		data = new double[labels.length];

	}

	public void send() {
		outlet.push_sample(data);
	}

	public double[] get_array() {
		return data;
	}
}

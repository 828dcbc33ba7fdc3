/*
 * Reads a log from the HOT_Log subfolder of Logger.baseDir line by line, turning each data line
 * into a 19-byte array. open must succeed before readData is called, and opening again closes the
 * previous file. close is a no-op when nothing is open.
 */
package com.example.fnirs.log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class LogReader {
	private static final String TAG = LogReader.class.getSimpleName();

	protected File file;

	protected BufferedReader bufferedReader;

	@Override
	protected void finalize() {
		close();
	}

	public boolean open(String filename) {
		// Fails when Logger.setup has not yet set a base directory.
		if ((filename == null) || (Logger.baseDir == null)) return false;

		if (file != null) close();

		File path = new File(Logger.baseDir, "HOT_Log");
		// The folder is created even though opening the file may still fail.
		path.mkdirs();

		file = new File(path, filename);

		try {
			bufferedReader = new BufferedReader(new FileReader(file));
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
			return false;
		}

		return true;
	}

	public void close() {
		if (file == null) return;

		try {
			bufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		file = null;
	}

	public byte[] readData() {
		String line;

		try {
			line = bufferedReader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		// The end of the file and lines starting with '#' yield null; only data lines produce bytes.
		if (line == null || line.startsWith("#")) return null;

		String data[] = line.split(",");

		// Only bytes 3 to 10 are filled; the rest stay 0.
		byte[] bytes = new byte[19];

		// Each of the first four fields is parsed as a hex 16-bit value and stored high byte
		// first, so "01A2" becomes 0x01 then 0xA2. Values above 7FFF, lines with fewer than four
		// fields, or non-hex text throw unchecked exceptions that this method does not catch.
		for (int i = 0; i < 4; i++) {
			short tmp = Short.parseShort(data[i], 16);

			bytes[3 + i * 2] = (byte) ((tmp >> 8) & 0xFF);
			bytes[4 + i * 2] = (byte) (tmp & 0xFF);
		}

		return bytes;
	}


}

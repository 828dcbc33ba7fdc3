/*
 * Static string helpers for the loggers: joining values with a separator, timestamps and hex
 * encoding.
 */
package com.example.fnirs.log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Util {

	public static String joinList(String sep, ArrayList list) {
		// Relies on ArrayList.toString giving "[a, b]": all brackets are stripped, even those
		// inside elements, then each ", " becomes sep, so [a, b] with ";" gives "a;b".
		String tmp = list.toString().replaceAll("\\[|\\]", "");
		if (!sep.equals(", ")) {
			tmp = tmp.replace(", ", sep);
		}
		return tmp;
	}

	public static String joinString(String sep, String[] list) {
		StringBuffer buf = new StringBuffer();
		for (String s : list) {
			if (buf.length() > 0) {
				buf.append(sep);
			}
			buf.append(s);
		}
		return buf.toString();
	}

	public static String getTimeStamp() {
		Date nowDate = new Date();
		// The comma in the pattern makes one timestamp fill two CSV columns, date and then time.
		SimpleDateFormat formatA = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");
		return formatA.format(nowDate);
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking avoids sign extension, so byte -1 prints "ff", not "ffffffff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

}

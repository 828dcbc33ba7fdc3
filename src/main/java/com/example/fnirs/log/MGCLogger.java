/*
 * Appends one CSV row of per-channel gain, check, average and saturation values per write() call,
 * and writes the two '#'-prefixed header rows only when the opened file is empty. Callers fill the
 * shared paramLog fields and then call write(), which stamps the row with the current time and the
 * address given to open(); close() clears that address.
 */
package com.example.fnirs.log;

import com.solvador.brain.hot1000.SolvaDor;

public class MGCLogger extends Logger {
	private static final String FileName = "MGCParam";
	private static final String Suffix = ".csv";
	private String BtAddress = "";

	private static final String CommentOut = "#";

	/**
	 * Group row aligned over MgcItems2: four empty cells sit over Day, Time, Address and State,
	 * then each label heads its four channel columns.
	 */
	private static final String MgcItems1 = "" +
	",,,,Gain,,,," +
	"Check,,,,Average,,,," +
	"Saturation,,,";
	private static final String MgcItems2 = "" +
	"Day,Time,Address,State," +
	"L1cm,L3cm,R1cm,R3cm," +
	"L1cm,L3cm,R1cm,R3cm," +
	"L1cm,L3cm,R1cm,R3cm," +
	"L1cm,L3cm,R1cm,R3cm";

	public ParamLog paramLog = new ParamLog();

	/**
	 * Each array holds four values in the header's column order L1cm, L3cm, R1cm, R3cm; write()
	 * maps the gains ch0_L, ch1_L, ch0_R, ch1_R to those same columns.
	 */
	public class ParamLog {
		public String state;
		public SolvaDor.ParamGain gain = new SolvaDor.ParamGain();
		public int[] check = new int[4];
		public int[] average = new int[4];
		public int[] saturation = new int[4];
	}

	public boolean open(String address) {
		// super.open closes an open file first, which clears the address; so it is set after.
		// A null address keeps the previous one, which is empty after close.
		boolean result = super.open(FileName, true);
		if (address != null) {
			BtAddress = address;
		}
		if (result) {
			long size = super.getFileSize();
			// Reopening a file that already has rows appends to it without repeating the header.
			if (size == 0) {
				writeHeaderOnlyFirst();
			}
		}
		return result;
	}

	@Override
	public void close() {
		super.close();
		BtAddress = "";
	}

	public void writeHeaderOnlyFirst() {
		flushLine(CommentOut + MgcItems1);
		flushLine(CommentOut + MgcItems2);
	}

	@Override
	public void writeHeader() {
		// do nothing
	}

	@Override
	public void setSuffix() {
		suffix = Suffix;
	}

	@Override
	public void write() {
		String timeStamp = Util.getTimeStamp();
		// The timestamp carries its own comma, so these 19 elements fill the 20 columns of
		// MgcItems2, with Day and Time coming from one element.
		String line[] = new String[] {
			timeStamp,
			BtAddress,
			paramLog.state,
			String.valueOf(paramLog.gain.ch0_L_AmpGain),
			String.valueOf(paramLog.gain.ch1_L_AmpGain),
			String.valueOf(paramLog.gain.ch0_R_AmpGain),
			String.valueOf(paramLog.gain.ch1_R_AmpGain),
			String.valueOf(paramLog.check[0]),
			String.valueOf(paramLog.check[1]),
			String.valueOf(paramLog.check[2]),
			String.valueOf(paramLog.check[3]),
			String.valueOf(paramLog.average[0]),
			String.valueOf(paramLog.average[1]),
			String.valueOf(paramLog.average[2]),
			String.valueOf(paramLog.average[3]),
			String.valueOf(paramLog.saturation[0]),
			String.valueOf(paramLog.saturation[1]),
			String.valueOf(paramLog.saturation[2]),
			String.valueOf(paramLog.saturation[3]),
		};
		flushLine(Util.joinString(",", line));
	}
}

/*
 * Holds the state codes that the measuring and calibrating processes pass as log states; its
 * open() returns false, and its write, header, close and suffix methods do nothing.
 */
package com.example.fnirs.log;

import com.solvador.brain.hot1000.SolvaDor;

public class RawDataLogger extends Logger {

	private static final boolean doNothing = true;

	// MarkingData
	public static final int NORMAL_LOG = 0;
	public static final int CALIBRATION_LOG = 1;
	public static final int CALIB_COMPLETE_LOG = 2;
	public static final int MEASURE_START_LOG = 3;
	public static final int MARKING_LOG = 4;
	public static final int TOPO_ERROR_LOG = 5;
	public static final int TOPO_NOTREADY_LOG = 6;
	public static final int ACC_NOTREADY_LOG = 8;
	public static final int PROBE_CHECK_LOG = 9;
	public static final int MGC_RECEIVED_LOG = 10;
	public static final int MGC_COMPLETE_LOG = 11;

	private static final String Header = "#Log Ver. 1.20";
	private static final String Suffix = ".txt";

	private static final String Header_BtAddress = "#Bluetooth Address,";

	private String BtAddress = "";

	/**
	 * Neither the filename nor the address is stored; the call opens nothing and reports false.
	 */
	public boolean open(String filename, String address) {
		return false;
	}

	@Override
	public void close() {
	}

	/**
	 * Accepts a measurement packet, one of the state codes above and a marks bitmask, and discards
	 * them.
	 */
	public void write(SolvaDor.HotResultData.DataMeasuring result, int state, int marks) {
	}

	@Override
	public void writeHeader() {
	}

	@Override
	public void write() {
	}

	@Override
	public void setSuffix() {
	}


}

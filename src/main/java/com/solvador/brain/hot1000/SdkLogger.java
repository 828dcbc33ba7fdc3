/*
 * Wraps Android Log info and error calls behind a compile-time switch that is false, so both
 * methods return before logging.
 */
package com.solvador.brain.hot1000;

import android.util.Log;

public class SdkLogger {

	private static final boolean ENABLE_LOG = false;
	
	public void putInfo(String tag, String data) {
		if (!ENABLE_LOG) return;
		Log.i(tag, data);
	}
	
	public void putError(String tag, String data) {
		if (!ENABLE_LOG) return;
		Log.e(tag, data);
	}
}

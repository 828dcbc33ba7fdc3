/*
 * Results of process_data: not collecting, still collecting, passed, or failed.
 */
package com.example.fnirs.process;

public enum RetStatus {
	NOT_RUNNING,
	RUNNING, SUCCESS, FAIL,
}

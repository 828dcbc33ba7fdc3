/*
 * Enumerates seven status values, from UNKNOWN through MEASURING to DISCONNECTED and ERROR.
 */
package jp.soldafen.hil.hot;

public enum ScanStatus {
	UNKNOWN,
	CHECKING,
	READY,
	MEASURING,
	NG,
	DISCONNECTED,
	ERROR
}

/*
 * Holds one device's state shared by the scan, connect, discovery and command classes: address,
 * link and bond handles, connection flags, characteristic handles, plus its state machine, thread
 * and LSL outlet.
 */
package jp.soldafen.hil.hot;

import java.util.HashMap;

import org.thingml.bglib.BDAddr;

public class BLEtarget {
	BDAddr addr;
	String addr_str;
	int address_type;
	int rssi;
	int bond;

	int connection;

	// Variables for connection status
	boolean is_connected;
	boolean is_encrypted;
	boolean is_completed;
	boolean parameter_changed = false;

	// Variables for service
	int group_start;
	int group_end;

	int h_notification;
	int h_indication;
	int h_control;

	HashMap<String, Integer> handleMap;

	StateMachine stateMachine;

	Thread thread;

	boolean status = false;

	LSL_connector lsl;

	BLEtarget() {
		// Init values
		is_completed = false;
		is_encrypted = false;
		is_connected = false;

		// -1: no connection / attribute handle yet
		connection = -1;
		h_notification = -1;
		h_indication = -1;
		h_control = -1;
	}

}

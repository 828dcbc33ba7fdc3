/*
 * Stand-in for BGAPIDefaultListener of the BGAPI Java library (org.thingml.bglib), which no
 * registry serves: the base of the hub's listeners, ignoring the responses and events that a
 * subclass does not take.
 */
package org.thingml.bglib;

public class BGAPIDefaultListener {
	public void receive_connection_status(int connection, int flags, BDAddr address, int address_type, int conn_interval, int timeout, int latency, int bonding) {}
	public void receive_connection_disconnected(int connection, int reason) {}
	public void receive_attclient_procedure_completed(int connection, int result, int chrhandle) {}
	public void receive_attclient_group_found(int connection, int start, int end, byte[] uuid) {}
	public void receive_attclient_attribute_value(int connection, int atthandle, int type, byte[] value) {}
	public void receive_sm_bonding_fail(int handle, int result) {}
	public void receive_gap_scan_response(int rssi, int packet_type, BDAddr sender, int address_type, int bond, byte[] data) {}
}

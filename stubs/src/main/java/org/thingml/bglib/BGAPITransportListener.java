/*
 * Stand-in for BGAPITransportListener of the BGAPI Java library (org.thingml.bglib), which no
 * registry serves.
 */
package org.thingml.bglib;

public interface BGAPITransportListener {
	void packetSent(BGAPIPacket packet);

	void packetReceived(BGAPIPacket packet);
}

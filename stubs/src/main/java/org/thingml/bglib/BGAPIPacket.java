/*
 * Stand-in for BGAPIPacket of the BGAPI Java library (org.thingml.bglib), which no registry
 * serves: one framed BGAPI message, a 4-byte header and its payload.
 */
package org.thingml.bglib;

import java.util.Arrays;

public class BGAPIPacket {
	private final byte[] bytes;

	public BGAPIPacket(int msgType, int classId, int commandId, byte[] payload) {
		bytes = new byte[4 + payload.length];
		bytes[0] = (byte) ((msgType << 7) | ((payload.length >> 8) & 0x07));
		bytes[1] = (byte) payload.length;
		bytes[2] = (byte) classId;
		bytes[3] = (byte) commandId;
		System.arraycopy(payload, 0, bytes, 4, payload.length);
	}

	public BGAPIPacket(byte[] packetBytes) {
		bytes = packetBytes;
	}

	/** 0 for a command or its response, 1 for an event. */
	public int getMsgType() {
		return (bytes[0] >> 7) & 1;
	}

	public int getClassID() {
		return bytes[2] & 0xff;
	}

	public int getCommandID() {
		return bytes[3] & 0xff;
	}

	public byte[] getPayload() {
		return Arrays.copyOfRange(bytes, 4, bytes.length);
	}

	public byte[] getPacketBytes() {
		return bytes;
	}
}

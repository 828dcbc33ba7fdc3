/*
 * Stand-in for BDAddr of the BGAPI Java library (org.thingml.bglib), which no registry serves: a
 * 6-byte Bluetooth address, carried least significant byte first on the wire.
 */
package org.thingml.bglib;

public class BDAddr {
	private final byte[] byteAddr;

	/** From the wire order, least significant byte first. */
	public BDAddr(byte[] byteAddr) {
		this.byteAddr = byteAddr.clone();
	}

	/** From the printed form, e.g. 00:07:80:00:00:01. */
	public static BDAddr fromString(String text) {
		String[] parts = text.split(":");
		byte[] bytes = new byte[6];
		for (int i = 0; i < 6; i++) bytes[i] = (byte) Integer.parseInt(parts[5 - i], 16);
		return new BDAddr(bytes);
	}

	public byte[] getByteAddr() {
		return byteAddr.clone();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 5; i >= 0; i--) {
			sb.append(String.format("%02x", byteAddr[i] & 0xff));
			if (i > 0) sb.append(':');
		}
		return sb.toString();
	}
}

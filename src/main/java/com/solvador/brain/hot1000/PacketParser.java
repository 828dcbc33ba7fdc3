/*
 * Wraps a byte array, without copying, in a ByteBuffer that reads in the caller's byte order and
 * is kept in a protected field for subclasses.
 */
package com.solvador.brain.hot1000;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Class for packet conversion
 *
 */
public class PacketParser {

	protected ByteBuffer byteBuffer;

	public PacketParser(byte[] aByteArray, ByteOrder aEndian) {
		byteBuffer = ByteBuffer.wrap(aByteArray);
		byteBuffer.order(aEndian);

	}

}

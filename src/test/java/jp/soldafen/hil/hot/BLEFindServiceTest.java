/*
 * bytesToUUID reads the 16 bytes in reverse, so bytes 0..15 give a UUID beginning 0f0e, and
 * returns null for two bytes.
 */
package jp.soldafen.hil.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BLEFindServiceTest {
	@Test
	public void bytesToUUIDReadsReversedBytesAndSkipsShortUUIDs() {
		byte[] wire = new byte[16];
		for (int i = 0; i < 16; i++) wire[i] = (byte) i;
		assertEquals("0f0e0d0c-0b0a-0908-0706-050403020100", BLE_find_service.bytesToUUID(wire).toString());
		assertNull(BLE_find_service.bytesToUUID(new byte[] {0x00, 0x18}));
	}
}

/*
 * Sends the erase-all command through a transport that writes into a byte buffer and reads an
 * empty pipe, then checks the four bytes written.
 */
package jp.soldafen.hil.hot;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;

public class BGAPI_dTest {
	@Test
	public void eraseAllSendsTheEraseAllCommand() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new BGAPI_d(new BGAPITransport_sync(new PipedInputStream(new PipedOutputStream()), out)).send_flash_ps_erase_all();
		assertArrayEquals(new byte[] {0, 0, 1, 2}, out.toByteArray());
	}
}

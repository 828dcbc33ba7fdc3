/*
 * Checks that WebInterface.process, serving the STATUS stream, returns and leaves its client out
 * of outList once writes to that client start throwing.
 */
package jp.soldafen.hil.hot;

import static org.junit.Assert.assertFalse;

import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;

public class WebInterfaceTest {
	volatile boolean gone;

	@Test(timeout = 20000)
	public void aStatusClientThatGoesAwayIsLetGo() throws Exception {
		WebInterface web = WebInterface.instance;
		web.f_running = true;
		OutputStream client = new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				if (gone) throw new IOException("client gone");
			}
		};
		Thread handler = new Thread(() -> web.process(client, "/cmd/STATUS/all"));
		handler.start();
		// The pause lets process start writing before writes begin to fail; the 20 s timeout stops
		// a handler that never returns.
		Thread.sleep(500);
		gone = true;
		handler.join();
		web.f_running = false;
		synchronized (web.outList) {
			assertFalse(web.outList.contains(client));
		}
	}
}

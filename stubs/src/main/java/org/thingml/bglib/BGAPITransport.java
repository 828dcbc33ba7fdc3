/*
 * Stand-in for BGAPITransport of the BGAPI Java library (org.thingml.bglib), which no registry
 * serves: frames the bytes of a stream into BGAPI packets on a reader thread, and writes packets.
 */
package org.thingml.bglib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BGAPITransport implements Runnable {
	private final InputStream in;
	private final OutputStream out;
	private final List<BGAPITransportListener> listeners = new CopyOnWriteArrayList<>();

	public BGAPITransport(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
		Thread reader = new Thread(this, "BGAPITransport");
		reader.setDaemon(true);
		reader.start();
	}

	public void addListener(BGAPITransportListener listener) {
		listeners.add(listener);
	}

	public void sendPacket(BGAPIPacket packet) {
		try {
			out.write(packet.getPacketBytes());
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (BGAPITransportListener listener : listeners) listener.packetSent(packet);
	}

	@Override
	public void run() {
		try {
			for ( ; ; ) {
				byte[] header = new byte[4];
				readFully(header, 0, 4);
				byte[] packet = new byte[4 + (((header[0] & 0x07) << 8) | (header[1] & 0xff))];
				System.arraycopy(header, 0, packet, 0, 4);
				readFully(packet, 4, packet.length - 4);
				for (BGAPITransportListener listener : listeners) listener.packetReceived(new BGAPIPacket(packet));
			}
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
	}

	/** A serial port's read may return no data (-1 or 0) before bytes come: that is no end. */
	private void readFully(byte[] buf, int off, int len) throws IOException, InterruptedException {
		while (len > 0) {
			int n = in.read(buf, off, len);
			if (n <= 0) {
				Thread.sleep(5);
				continue;
			}
			off += n;
			len -= n;
		}
	}
}

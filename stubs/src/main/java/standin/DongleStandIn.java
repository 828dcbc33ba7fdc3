/*
 * Stand-in for the BLED112 dongle and the HOT-1000 headsets (devices, not rebuilt). It speaks
 * BGAPI on a serial line (e.g. one end of a socat pseudo-terminal pair) with the table and packet
 * code of the org.thingml.bglib stand-in, and plays two headsets and one other BLE device:
 * scan responses while discovery runs, connection and encryption, the GPP service and its
 * characteristics, and the headset's replies and 10 Hz measuring packets. Each event comes about
 * 200 ms after the response of its command, as over a radio.
 *
 * Lines on standard input play the radio's faults:
 *   disconnect <address>   drops that link (the device advertises again three seconds later)
 *   lose <address>         leaves out that headset's next measuring packet
 *
 * Start: java -cp <jar> standin.DongleStandIn [/tmp/ttyDONGLE]
 */
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.thingml.bglib.BDAddr;
import org.thingml.bglib.BGAPI;
import org.thingml.bglib.BGAPIPacket;
import org.thingml.bglib.BGAPITransport;
import org.thingml.bglib.BGAPITransportListener;

public class DongleStandIn implements BGAPITransportListener {

	static final int NOT_CONNECTED = 0x0186;
	static final int EVENT_DELAY_MS = 200;
	static final String GPP = "-dab3-4f5e-836c-d0c0377c3536";
	static final int H_CONTROL = 0x11, H_INDICATION = 0x13, H_NOTIFICATION = 0x15;

	static class Device {
		final BDAddr addr;
		final boolean headset;
		int connection = -1;
		boolean measuring;
		boolean lose;
		int count;
		int sample;
		long quietUntil;

		Device(String addr, boolean headset) {
			this.addr = BDAddr.fromString(addr);
			this.headset = headset;
		}
	}

	final List<Device> devices = new ArrayList<>();
	final BGAPITransport transport;
	/** One thread sends every packet, so responses and events never interleave. */
	final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor();
	boolean discovering;

	DongleStandIn(BGAPITransport transport) {
		devices.add(new Device("00:07:80:00:00:01", true));
		devices.add(new Device("00:07:80:00:00:02", true));
		devices.add(new Device("00:07:80:00:00:03", false));
		this.transport = transport;
		transport.addListener(this);
		radio.scheduleAtFixedRate(this::advertise, 500, 500, TimeUnit.MILLISECONDS);
		radio.scheduleAtFixedRate(this::measure, 100, 100, TimeUnit.MILLISECONDS);
	}

	public static void main(String[] args) throws IOException {
		String port = args.length > 0 ? args[0] : "/tmp/ttyDONGLE";
		DongleStandIn dongle = new DongleStandIn(new BGAPITransport(new FileInputStream(port), new FileOutputStream(port)));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			String[] w = line.trim().split("\\s+");
			if (w.length == 2) dongle.radio.execute(() -> dongle.fault(w[0], w[1]));
		}
	}

	void fault(String what, String address) {
		for (Device d : devices) {
			if (!d.addr.toString().equalsIgnoreCase(address)) continue;
			if (what.equals("lose")) d.lose = true;
			if (what.equals("disconnect") && d.connection >= 0) {
				event("connection_disconnected", d.connection, 0x0208);
				d.connection = -1;
				d.measuring = false;
				d.quietUntil = System.currentTimeMillis() + 3000;
			}
		}
	}

	void advertise() {
		if (!discovering) return;
		for (Device d : devices) {
			if (d.connection < 0 && System.currentTimeMillis() >= d.quietUntil) event("gap_scan_response", -50, 0, d.addr, 0, 0xff, new byte[0]);
		}
	}

	void measure() {
		for (Device d : devices) {
			if (!d.measuring) continue;
			d.count = (d.count + 1) & 0xff;
			d.sample++;
			if (d.lose) {
				d.lose = false;
				continue;
			}
			event("attclient_attribute_value", d.connection, H_NOTIFICATION, 1, packetR(d));
		}
	}

	/** A measuring packet: a steady level with a pulse wave of 72 per minute on top. */
	static byte[] packetR(Device d) {
		double pulse = Math.pow(Math.sin(Math.PI * 1.2 * d.sample * 0.1), 2);
		ByteBuffer b = ByteBuffer.allocate(20);
		b.put((byte) 'R').put((byte) d.count);
		for (int level : new int[] {1800, 2000, 1850, 2050}) b.putShort((short) (level * (1 + 0.04 * pulse)));
		b.putInt(0).putShort((short) 100).putShort((short) 100);
		byte sum = 0;
		for (int i = 1; i < 18; i++) sum += b.get(i);
		return b.put(sum).put((byte) '\r').array();
	}

	@Override
	public void packetSent(BGAPIPacket packet) {
	}

	@Override
	public void packetReceived(BGAPIPacket packet) {
		BGAPI.Message cmd = BGAPI.message(packet, true);
		if (cmd == null || !cmd.kind.equals("cmd")) return;
		Object[] values = BGAPI.decode(cmd, packet);
		radio.execute(() -> command(cmd, values));
	}

	void command(BGAPI.Message cmd, Object[] values) {
		Map<String, Object> arg = new HashMap<>();
		for (int i = 0; i < values.length; i++) arg.put(cmd.fields[i], values[i]);
		BGAPI.Message rsp = BGAPI.message("rsp", cmd.name);
		Map<String, Object> reply = new HashMap<>(arg);
		Device d = arg.containsKey("connection") ? linked((Integer) arg.get("connection"))
				: arg.containsKey("handle") ? linked((Integer) arg.get("handle")) : null;
		switch (cmd.name) {
		case "gap_discover":
			discovering = true;
			break;
		case "gap_end_procedure":
			discovering = false;
			break;
		case "gap_connect_direct":
			d = byAddress((BDAddr) arg.get("address"));
			d.connection = freeHandle();
			reply.put("connection_handle", d.connection);
			later("connection_status", d.connection, 0x05, d.addr, 0, 0x30, 0x100, 0, 0xff);
			break;
		case "sm_encrypt_start":
			if (d != null) later("connection_status", d.connection, 0x07, d.addr, 0, 0x30, 0x100, 0, 0xff);
			break;
		case "connection_disconnect":
			if (d == null) {
				reply.put("result", NOT_CONNECTED);
			} else {
				later("connection_disconnected", d.connection, 0x0216);
				d.connection = -1;
				d.measuring = false;
			}
			break;
		case "attclient_read_by_group_type":
			if (d == null) break;
			later("attclient_group_found", d.connection, 0x10, 0x20,
					d.headset ? uuid("00001800" + GPP) : new byte[] {0x00, 0x18});
			later("attclient_procedure_completed", d.connection, 0, 0x20);
			break;
		case "attclient_find_information":
			if (d == null) break;
			later("attclient_find_information_found", d.connection, H_CONTROL, uuid("00002a00" + GPP));
			later("attclient_find_information_found", d.connection, H_INDICATION, uuid("00002a01" + GPP));
			later("attclient_find_information_found", d.connection, H_NOTIFICATION, uuid("00002a02" + GPP));
			later("attclient_procedure_completed", d.connection, 0, H_NOTIFICATION);
			break;
		case "attclient_attribute_write":
			if (d == null) break;
			later("attclient_procedure_completed", d.connection, 0, arg.get("atthandle"));
			if (d.headset) write(d, new String((byte[]) arg.get("data")));
			break;
		default:
			break;
		}
		if (rsp == null) return;
		Object[] out = new Object[rsp.fields.length];
		for (int i = 0; i < out.length; i++) {
			Object v = reply.get(rsp.fields[i]);
			out[i] = v != null ? v : rsp.types[i].equals("uint8array") ? new byte[0]
					: rsp.types[i].equals("bd_addr") ? new BDAddr(new byte[6]) : 0;
		}
		transport.sendPacket(BGAPI.encode(rsp, out));
	}

	/** The headset's answer to a command written to its control characteristic. */
	void write(Device d, String command) {
		if (command.startsWith("!AT C")) {
			later("attclient_attribute_value", d.connection, H_NOTIFICATION, 1, new byte[] {'C', 0x00, '\r'});
		} else if (command.startsWith("!AT R 0")) {
			radio.schedule(() -> d.measuring = d.connection >= 0, EVENT_DELAY_MS, TimeUnit.MILLISECONDS);
		} else if (command.startsWith("!AT S")) {
			d.measuring = false;
			later("attclient_attribute_value", d.connection, H_NOTIFICATION, 1, new byte[] {'S', '\r'});
		}
	}

	void later(String name, Object... values) {
		radio.schedule(() -> event(name, values), EVENT_DELAY_MS, TimeUnit.MILLISECONDS);
	}

	void event(String name, Object... values) {
		transport.sendPacket(BGAPI.encode(BGAPI.message("evt", name), values));
	}

	Device linked(int connection) {
		for (Device d : devices) if (d.connection == connection) return d;
		return null;
	}

	Device byAddress(BDAddr addr) {
		for (Device d : devices) if (d.addr.toString().equals(addr.toString())) return d;
		return null;
	}

	int freeHandle() {
		int handle = 0;
		while (linked(handle) != null) handle++;
		return handle;
	}

	/** A 128-bit UUID as it goes on the wire: its 16 bytes reversed. */
	static byte[] uuid(String text) {
		UUID u = UUID.fromString(text);
		ByteBuffer b = ByteBuffer.allocate(16).putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits());
		byte[] out = new byte[16];
		for (int i = 0; i < 16; i++) out[i] = b.get(15 - i);
		return out;
	}
}

package jp.soldafen.hil.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;

/**
 * The hub's jobs end to end, each program in its own process as the README starts them: socat,
 * the device stand-in and the hub, driven over HTTP and checked in the files they write.
 */
public class NIRStreamerJobsTest {

	static final String H1 = "00:07:80:00:00:01", H2 = "00:07:80:00:00:02", OTHER = "00:07:80:00:00:03";

	final List<Process> processes = new ArrayList<>();
	/**
	 * Copy-on-write because the follow thread appends while the test thread reads and clears.
	 */
	final List<String> status = new CopyOnWriteArrayList<>();

	@After
	public void stopAll() throws InterruptedException {
		for (int i = processes.size() - 1; i >= 0; i--) {
			processes.get(i).destroy();
			processes.get(i).waitFor();
		}
	}

	@Test
	public void badArgumentPrintsUsageAndUnknownPortFails() throws Exception {
		Process p = java(new File("."), null, NIRStreamer.class.getName(), "-x");
		// The error stream is read to its end before waitFor, so a full pipe cannot block the
		// child.
		String err = new String(p.getErrorStream().readAllBytes());
		assertEquals(1, p.waitFor());
		assertTrue(err, err.contains("usage:"));

		p = java(new File("."), null, NIRStreamer.class.getName(), "-c", "/tmp/noSuchPort");
		err = new String(p.getErrorStream().readAllBytes());
		assertEquals(1, p.waitFor());
		// A path that names no serial port also exits with 1.
		assertTrue(err, err.contains("NoSuchPortException"));
	}

	@Test
	public void webDemoStreamsNumberedMessages() throws Exception {
		java(new File("."), new File("demo.log"), "jp.soldafen.hil.hot.webif.Main");
		BufferedReader in = request("/cmd/STATUS/x");
		List<String> ids = new ArrayList<>();
		// Reads until two JSON lines have come; each id is the text before the first comma.
		for (String line = in.readLine(); ids.size() < 2; line = in.readLine()) {
			if (line.startsWith("{")) ids.add(line.substring(0, line.indexOf(',')));
		}
		assertEquals(Arrays.asList("{\"id\": 1", "{\"id\": 2"), ids);
	}

	@Test
	public void hubFindsHeadsetsMeasuresStopsAndReconnects() throws Exception {
		File dir = new File("hub");
		deleteTree(dir);
		dir.mkdirs();
		// The old link is removed so the await below sees only the one this socat creates.
		new File("/tmp/ttyDONGLE").delete();
		processes.add(new ProcessBuilder("socat", "pty,raw,echo=0,link=/tmp/ttyHOT", "pty,raw,echo=0,link=/tmp/ttyDONGLE")
				.inheritIO().start());
		await("socat", () -> new File("/tmp/ttyDONGLE").exists());
		Process standIn = java(dir, new File(dir, "standin.log"), "standin.DongleStandIn", "/tmp/ttyDONGLE");
		// The RXTX property lists /tmp/ttyHOT as a serial port, since the name is not a usual
		// device name.
		java(dir, new File(dir, "hub.log"), "-Dgnu.io.rxtx.SerialPorts=/tmp/ttyHOT", NIRStreamer.class.getName(), "-c", "/tmp/ttyHOT");
		followStatus();

		// found: two headsets READY, the other device not NIRS
		await("READY", () -> last(H1).equals("READY,") && last(H2).equals("READY,"));
		await("not NIRS", () -> last(OTHER).equals("not NIRS,ERR"));

		// a later STATUS client gets the history first
		BufferedReader late = request("/cmd/STATUS/all");
		// A client connecting later gets the history first, so its first update is H1's early
		// "checking".
		assertEquals("HTTP/1.1 200 OK", late.readLine());
		String first = late.readLine();
		while (!first.startsWith("update,")) first = late.readLine();
		assertEquals("update," + H1 + ",checking,", first);

		assertEquals("HTTP/1.1 404 Not Found", request("/cmd/nope/x").readLine());
		// START for an unknown address still answers "started", while the hub log records that no
		// entry was found.
		assertTrue(response("/cmd/START/aa:bb").endsWith("started aa:bb"));

		// measure both headsets at once, each into its own files
		assertTrue(response("/cmd/START/" + H1).endsWith("started " + H1));
		response("/cmd/START/" + H2);
		File log1 = new File(dir, "HOT_Log/000780000001/HOTLog.csv");
		File lsl1 = new File(dir, "Hot1000_000780000001.txt");
		await("rows", () -> rows(log1).size() >= 20 && lines(lsl1).size() >= 20);
		// Each data row has 15 fields, and each line of the stream file has 14.
		for (String row : rows(log1)) assertEquals(row, 15, row.split(",").length);
		assertEquals(14, lines(lsl1).get(0).split(",").length);
		assertTrue(lines(log1).contains("#Bluetooth Address," + H1));
		assertTrue(lines(new File(dir, "HOT_Log/000780000002/HOTLog.csv")).contains("#Bluetooth Address," + H2));
		String mgc = String.join("\n", lines(new File(dir, "HOT_Log/000780000001/MGCParam.csv")));
		assertTrue(mgc, mgc.contains("," + H1 + ",ST,") && mgc.contains("," + H1 + ",OK,"));
		assertTrue(String.join("\n", lines(new File(dir, "hub.log"))).contains("start: no entry for aa:bb found"));

		// a lost packet is logged
		say(standIn, "lose " + H1);
		await("packet loss", () -> lines(new File(dir, "HOT_Log/000780000001/error.log")).stream()
				.anyMatch(l -> l.endsWith("packet loss:1")));

		// stop: READY, no more rows; start works again
		response("/cmd/STOP/" + H1);
		await("stopped", () -> last(H1).equals("READY,"));
		Thread.sleep(1000);
		int stopped = rows(log1).size();
		Thread.sleep(1500);
		assertEquals(stopped, rows(log1).size());
		response("/cmd/START/" + H1);
		// A new recording starts the file over, so a count below the earlier one shows it
		// restarted.
		await("new recording", () -> rows(log1).size() > 0 && rows(log1).size() < stopped);
		response("/cmd/STOP/" + H1);

		// headset lost: DISCONNECTED, then found and READY again
		status.clear();
		say(standIn, "disconnect " + H2);
		await("disconnected", () -> status.contains("update," + H2 + ",DISCONNECTED,ERR"));
		// START and STOP still answer while H2 is disconnected.
		assertTrue(response("/cmd/START/" + H2).endsWith("started " + H2));
		assertTrue(response("/cmd/STOP/" + H2).endsWith("stopped " + H2));
		await("reconnected", () -> last(H2).equals("READY,"));
	}

	/**
	 * Runs a main class on the test class path less the Android jar, which the runnable jar leaves
	 * out too; its output goes to log, or to pipes where log is null.
	 */
	Process java(File dir, File log, String... args) throws IOException {
		List<String> classPath = new ArrayList<>(Arrays.asList(System.getProperty("java.class.path").split(File.pathSeparator)));
		// Drops every entry containing "android", the jar that the runnable jar leaves out.
		classPath.removeIf(entry -> entry.contains("android"));
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", String.join(File.pathSeparator, classPath)));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir);
		// With log null, output stays piped, and the caller must read it as the first test does.
		if (log != null) pb.redirectErrorStream(true).redirectOutput(log);
		Process p = pb.start();
		processes.add(p);
		return p;
	}

	static void say(Process p, String line) throws IOException {
		OutputStream in = p.getOutputStream();
		in.write((line + "\n").getBytes());
		in.flush();
	}

	/** Sends a GET, retrying while the server is not up yet; the response's lines follow. */
	static BufferedReader request(String path) throws Exception {
		// Retries every 200 ms; once i passes 100, after 102 attempts or about 20 s, the error is
		// thrown.
		for (int i = 0; ; i++) {
			try {
				Socket s = new Socket("localhost", 8080);
				// A 30 s read timeout makes a silent server fail the test instead of hanging it.
				s.setSoTimeout(30000);
				s.getOutputStream().write(("GET " + path + " HTTP/1.1\r\nHost: localhost\r\n\r\n").getBytes());
				return new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			} catch (IOException e) {
				if (i > 100) throw e;
				Thread.sleep(200);
			}
		}
	}

	static String response(String path) throws Exception {
		StringBuilder sb = new StringBuilder();
		BufferedReader in = request(path);
		// Reads until the server closes the connection.
		for (String line = in.readLine(); line != null; line = in.readLine()) sb.append(line).append('\n');
		return sb.toString().trim();
	}

	void followStatus() throws Exception {
		BufferedReader in = request("/cmd/STATUS/all");
		Thread t = new Thread(() -> {
			try {
				for (String line = in.readLine(); line != null; line = in.readLine()) status.add(line);
			} catch (IOException e) {
				// the hub is gone
			}
		});
		// A daemon thread does not keep the test JVM alive after the hub is gone.
		t.setDaemon(true);
		t.start();
	}

	/** The newest status of an address, as "<text>,<ERR or empty>". */
	String last(String address) {
		String prefix = "update," + address + ",";
		String found = "";
		// Later lines overwrite earlier ones, so the newest wins; "" when the address has none.
		for (String line : status) if (line.startsWith(prefix)) found = line.substring(prefix.length());
		return found;
	}

	static List<String> lines(File f) {
		try {
			// A missing file counts as empty so that await can poll before the file exists.
			return f.exists() ? Files.readAllLines(f.toPath()) : new ArrayList<>();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The data rows of a HOTLog.csv: past the comment lines and the column names. */
	static List<String> rows(File f) {
		List<String> rows = new ArrayList<>();
		// Skips "#" comment lines and the "Device time" column-name line.
		for (String line : lines(f)) if (!line.startsWith("#") && !line.startsWith("Device time")) rows.add(line);
		return rows;
	}

	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			// fail throws, which ends the loop.
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			Thread.sleep(200);
		}
	}

	static void deleteTree(File f) {
		File[] children = f.listFiles();
		// listFiles is null for plain files and missing paths, which ends the recursion.
		if (children != null) for (File c : children) deleteTree(c);
		f.delete();
	}
}

/*
 * Standalone test harness for SimpleHttpServer. main runs the server on the calling thread, with
 * this class handling requests. process parses the same /cmd/<CMD>/<arg> form: START replies with
 * a bare 200, STATUS streams numbered, timestamped JSON messages as chunks, and any other path
 * gets a 404.
 */
package jp.soldafen.hil.hot.webif;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class Main implements SimpleHttpServer.ProcCallback {
	DateTimeFormatter formatter =
			   DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss.SSS");
	
	@Override
	public void process(OutputStream out, String path) {
		System.out.println(String.format("process: path=[%s]", path));
		String[] elems = path.split("/", 0);
		boolean complete = elems.length > 3;
		String cmd = complete ? elems[2] : "";
		String arg = complete ? elems[3] : "";
		System.out.println(String.format("%s / %s", cmd, arg));
		
		try {
		boolean res = true;
		switch(cmd) {
		// /cmd/START/<device address>
		case "START":
			System.out.println("starting: " + arg);
			{
				HttpResponse response = new HttpResponse(Status.OK);
				// Sends only a status line, with no body set.
				response.writeTo(out);
			}
			break;
			
		case "STATUS":
			IOUtil.println(out, "HTTP/1.1 200 OK");
			IOUtil.println(out, "Content-type: application/octet-stream");
			IOUtil.println(out, "Transfer-encoding: chunked");
			IOUtil.println(out, "");

			int id = 0;
			// The loop has no break and stops only when a write fails or the sleep is interrupted,
			// so control never falls through to default.
			for ( ; ; ) {
				id += 1;
				// For example, id 7 gives "msg007".
				String message = String.format("msg%03d", id);
				ZonedDateTime zonedDateTime = ZonedDateTime.now();
				String createdAt = zonedDateTime.format(formatter);
				String body = String.format("{\"id\": %d, \"message\": \"%s\", \"createdAt\": \"%s\"}\n",
						                     id, message, createdAt);
				// The chunk size is the body's character count in hex, and the body includes its
				// trailing newline.
				IOUtil.println(out, String.format("%x", body.length()));
				IOUtil.println(out, body);

		    	out.flush();
				Thread.sleep(100);
			}

		default:
			res = false;
			break;
		}
    	
    	if (!res) {
    		HttpResponse response = new HttpResponse(Status.NOT_FOUND);
    		response.addHeader("Content-Type", ContentType.TEXT_PLAIN);
    		response.setBody("404 Not Found");
    		response.writeTo(out);
    	}    		
	} catch (InterruptedException | IOException | UncheckedIOException e) {
		System.err.println("probably disconnected");
	}
		
	}

	public static void main(String[] args) {
		SimpleHttpServer server = new SimpleHttpServer();
		server.setCallback(new Main());
		// Calling run directly blocks the main thread for as long as the server runs.
		server.run();
	}
}

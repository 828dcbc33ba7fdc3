/*
 * Singleton HTTP front end. Its private constructor creates a SimpleHttpServer with this object as
 * the callback, and start runs the server on its own thread. process reads paths of the form
 * /cmd/<CMD>/<arg>. START and STOP pass the address to ConnectionManager and reply 200, STATUS
 * turns the connection into a long-lived chunked stream, and anything else gets a 404. sendout
 * appends a line to a history and pushes it to every registered STATUS stream. outList and
 * cmd_history are guarded by the outList lock, and each stream's writes are guarded by the stream
 * itself.
 */
package jp.soldafen.hil.hot;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import jp.soldafen.hil.hot.webif.ContentType;
import jp.soldafen.hil.hot.webif.HttpResponse;
import jp.soldafen.hil.hot.webif.IOUtil;
import jp.soldafen.hil.hot.webif.SimpleHttpServer;
import jp.soldafen.hil.hot.webif.Status;

import trikita.log.Log;

public class WebInterface implements SimpleHttpServer.ProcCallback {
	
	// ================================================================
	// Singleton pattern
	// ================================================================	
    public static WebInterface instance = new WebInterface();
    private WebInterface() {
    	server = new SimpleHttpServer();  	
    	server.setCallback(this);
    }
	
	// ================================================================
	// webif
	// ================================================================	

	SimpleHttpServer server;
	Thread thread_server;
	boolean f_running;
	
	OutputStream out_current = null;
	/**
	 * Holds every line ever sent, so a new STATUS client first receives all earlier updates.
	 */
	String cmd_history = "";
	/**
	 * Open STATUS streams; add, remove and iteration all happen under a lock on this list.
	 */
	ArrayList <OutputStream> outList = new ArrayList <OutputStream>() ; 

	
	public void start() {
		f_running = true;
    	thread_server = new Thread(server);
    	thread_server.start();
    }
    
    public void stop() {
    	// Clearing the flag ends every STATUS keep-alive loop within one sleep period.
    	f_running = false;
    	thread_server.stop();
    }
    
    public void sendout(String body) {
    	body = body + "\n";

    	// Appending and broadcasting under the same lock that STATUS takes for replay and
    	// registration means a new client gets each line exactly once.
    	synchronized(outList) {
    		cmd_history += body;
    		
	    	// A failed send is ignored here; that stream is removed by its own keep-alive loop
	    	// when its next heartbeat fails.
	    	for (int i=0; i<outList.size(); i++) {
	    		sendOne(outList.get(i), body);
	    	}
    	}
    }
    
    // Returns false if the client has gone away.
    public boolean sendOne(OutputStream out, String body) {
    	// Locking the stream keeps a broadcast chunk and a heartbeat chunk from interleaving. Each
    	// chunk is the body length in hex followed by the body.
    	synchronized(out) {
	    	try {
				IOUtil.println(out, String.format("%x", body.length()));
				IOUtil.println(out, body);
		    	out.flush();
		    	return true;
			} catch (IOException | UncheckedIOException e) {
				// client disconnected
				return false;
			}
    	}
    }
    
    public void set_status(String addr, String msg, boolean is_err) {
    	// For example, address AA, message ok and no error give "update,AA,ok,", which sendout
    	// turns into a 14-character chunk framed as "e".
    	String body = String.format("update,%s,%s,%s", addr, msg, is_err ? "ERR" : "");
    	sendout(body);
    }
    
	DateTimeFormatter formatter =
			   DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss.SSS");
	
	@Override
	public void process(OutputStream out, String path) {
		// For example, "/cmd/START/AA" splits into "", "cmd", "START", "AA". Paths with fewer than
		// four parts leave cmd empty and fall to the 404 branch.
		String[] elems = path.split("/", 0);
		boolean complete = elems.length > 3;
		String cmd = complete ? elems[2] : "";
		String arg = complete ? elems[3] : "";
		
		try {
		boolean res = true;
		switch(cmd) {
		// /cmd/START/<device address>
		case "START":
			Log.d("starting: " + arg);
			ConnectionManager.instance.start_device(arg);
			{
				HttpResponse response = new HttpResponse(Status.OK);
				response.setBody("started " + arg);
				response.writeTo(out);
			}
			break;

		case "STOP":
			Log.d("stopping: " + arg);
			ConnectionManager.instance.stop_device(arg);
			{
				HttpResponse response = new HttpResponse(Status.OK);
				response.setBody("stopped " + arg);
				response.writeTo(out);
			}
			break;
			
		case "STATUS":
			Log.d("new client for STATUS");
			
			// The headers are written by hand because this response stays open and never has a
			// full body.
			IOUtil.println(out, "HTTP/1.1 200 OK");
			IOUtil.println(out, "Content-type: application/octet-stream");
			IOUtil.println(out, "Transfer-encoding: chunked");
			IOUtil.println(out, "");

			// Replaying the history and registering in one locked block means no broadcast can
			// slip in between the two steps.
			synchronized(outList) {	   	
				if (cmd_history != "") {
					sendOne(out, cmd_history);
				}
				outList.add(out); 
			}

			// keep-alive until the server stops or the client goes away
			while(f_running) {
				// A newline chunk every 3 seconds works as a heartbeat, so a closed client is
				// noticed by a failed write.
				if (!sendOne(out, "\n")) break;
				Thread.sleep(3000);
			}
			
			synchronized(outList) {
				// Removing the stream stops sendout from writing to a finished connection.
				outList.remove(out);
			}
			break;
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
		// Interruption or any write failure ends the request with only a warning.
		Log.w("probably disconnected");
	}
		
	}

}

package jp.soldafen.hil.hot.webif;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on port 8080 and hands each request's path to the callback, one thread a connection.
 */
public class SimpleHttpServer implements Runnable {

    public interface ProcCallback {
        void process(OutputStream out, String path);
    }

    private static final int PORT = 8080;

    private ProcCallback callback;

    public void setCallback(ProcCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try (ServerSocket serverSocket = new ServerSocket(PORT)) {
            for ( ; ; ) {
                Socket socket = serverSocket.accept();
                new Thread(() -> serve(socket)).start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void serve(Socket socket) {
        try (socket) {
            InputStream in = socket.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) throw new EmptyRequestException();
            String[] parts = requestLine.split(" ");
            HttpMethod.valueOf(parts[0]);
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                // headers are not used
            }
            callback.process(socket.getOutputStream(), parts[1]);
        } catch (EmptyRequestException e) {
            // nothing was asked: only this connection is closed
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one line ending in LF, without its CRLF; null at the end of the stream.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            sb.append((char) c);
        }
        if (c == -1 && sb.length() == 0) return null;
        String line = sb.toString();
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }
}

/*
 * Builds one HTTP/1.1 response: status line, headers in the order added, Content-Length, a blank
 * line, then the body.
 */
package jp.soldafen.hil.hot.webif;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpResponse {
    private final Status status;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String body = "";

    public HttpResponse(Status status) {
        this.status = status;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void writeTo(OutputStream out) throws IOException {
        // Length counts encoded bytes, not chars: a body "é" gives Content-Length 2.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        IOUtil.println(out, "HTTP/1.1 " + status.code + " " + status.reason);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            IOUtil.println(out, header.getKey() + ": " + header.getValue());
        }
        // Added on every write, so a Content-Length passed to addHeader would appear twice.
        IOUtil.println(out, "Content-Length: " + bytes.length);
        IOUtil.println(out, "");
        out.write(bytes);
        out.flush();
    }
}

package jp.soldafen.hil.hot.webif;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class IOUtil {
    /**
     * Writes the text and CRLF; an IOException comes back as UncheckedIOException.
     */
    public static void println(OutputStream out, String line) {
        try {
            out.write((line + Constant.CRLF).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

/*
 * HTTP status codes, each with the reason phrase written into the status line.
 */
package jp.soldafen.hil.hot.webif;

public enum Status {
    OK(200, "OK"),
    NOT_FOUND(404, "Not Found");

    public final int code;
    public final String reason;

    Status(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }
}

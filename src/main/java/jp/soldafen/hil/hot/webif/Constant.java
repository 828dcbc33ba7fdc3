/*
 * Defines the carriage-return line-feed sequence as a shared constant.
 */
package jp.soldafen.hil.hot.webif;

public class Constant {
    public static final String CRLF = "\r\n";
}

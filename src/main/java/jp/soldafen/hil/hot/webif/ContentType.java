/*
 * Content type value for responses whose body is plain text.
 */
package jp.soldafen.hil.hot.webif;

public class ContentType {
    public static final String TEXT_PLAIN = "text/plain";
}

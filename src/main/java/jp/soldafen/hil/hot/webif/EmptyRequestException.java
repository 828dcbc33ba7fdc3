/*
 * An unchecked exception type that adds nothing beyond its serial version.
 */
package jp.soldafen.hil.hot.webif;

public class EmptyRequestException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}

/*
 * Enumerates four HTTP request methods: GET, POST, PUT and DELETE.
 */
package jp.soldafen.hil.hot.webif;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}

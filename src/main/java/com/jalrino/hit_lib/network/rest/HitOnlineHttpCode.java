/*
 * Integer constants for common HTTP status codes, plus two non-HTTP results: 1 for a network
 * failure and -1 for any other error.
 */
package com.jalrino.hit_lib.network.rest;

public class HitOnlineHttpCode {

    public static final int OK = 200;
    public static final int SERVER_ERROR = 500;
    public static final int UNAUTHORIZED = 401;
    public static final int FORBIDDEN = 403;
    public static final int NOT_MODIFIED = 304;
    public static final int NOT_FOUND = 404;
    public static final int BAD_REQUEST = 400;
    public static final int CONFLICT = 409;
    public static final int NETWORK_ERROR = 1;
    public static final int OTHER_ERROR = -1;

}

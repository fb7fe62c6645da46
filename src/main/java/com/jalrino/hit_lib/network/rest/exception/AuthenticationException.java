/*
 * A RestException subtype that only wraps any Exception as its cause.
 */
package com.jalrino.hit_lib.network.rest.exception;

public class AuthenticationException extends RestException {

    public AuthenticationException(Exception e) {
        super(e);
    }

}

/*
 * RestException subtype that wraps any Exception, unlike its siblings, which accept only a
 * RetrofitError.
 */
package com.jalrino.hit_clock.network.rest.exception;

public class AuthenticationException extends RestException {
    public AuthenticationException(Exception e) {
        super(e);
    }
}

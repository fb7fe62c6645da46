/*
 * RestException subtype built only from a RetrofitError, so callers can catch this case by type.
 */
package com.jalrino.hit_clock.network.rest.exception;

import retrofit.RetrofitError;

public class AuthorizationException extends RestException {
    public AuthorizationException(RetrofitError e) {
        super(e);
    }
}

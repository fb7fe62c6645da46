/*
 * A RestException subtype that only wraps a RetrofitError as its cause.
 */
package com.jalrino.hit_lib.network.rest.exception;

import retrofit.RetrofitError;

public class AuthorizationException extends RestException {

    public AuthorizationException(RetrofitError cause) {
        super(cause);
    }

}

/*
 * A RestException subtype that only wraps a RetrofitError as its cause.
 */
package com.jalrino.hit_lib.network.rest.exception;

import retrofit.RetrofitError;

public class ConflictException extends RestException {

    public ConflictException(RetrofitError cause) {
        super(cause);
    }

}

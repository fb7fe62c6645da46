/*
 * RestException subtype that wraps a RetrofitError so this case can be caught by type.
 */
package com.jalrino.hit_clock.network.rest.exception;

import retrofit.RetrofitError;

public class BadRequestException extends RestException {

	public BadRequestException(RetrofitError e) {
		super(e);
	}

}

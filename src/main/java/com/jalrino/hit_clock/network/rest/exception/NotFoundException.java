/*
 * RestException subtype built from a RetrofitError, adding no behaviour beyond its own type.
 */
package com.jalrino.hit_clock.network.rest.exception;

import retrofit.RetrofitError;

public class NotFoundException extends RestException {

	public NotFoundException(RetrofitError e) {
		super(e);
	}

}

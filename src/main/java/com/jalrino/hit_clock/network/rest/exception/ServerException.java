/*
 * RestException subtype that wraps a RetrofitError and only marks the case by its type.
 */
package com.jalrino.hit_clock.network.rest.exception;

import retrofit.RetrofitError;

public class ServerException extends RestException {

	public ServerException(RetrofitError e) {
		super(e);
	}

}

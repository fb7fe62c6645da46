/*
 * Checked exception that wraps the failure behind a REST call and, when the cause is an HTTP-kind
 * RetrofitError, exposes the response status.
 */
package com.jalrino.hit_clock.network.rest.exception;

import retrofit.RetrofitError;

public class RestException extends Exception {

	public RestException(Exception e) {
		super(e);
	}
    public boolean isHTTPError(){
        return getCause() instanceof RetrofitError && (((RetrofitError)getCause())).getKind() == RetrofitError.Kind.HTTP;
    }

    /**
     * Returns the status, e.g. 404 for a not-found reply, or -1 when the cause is not an HTTP
     * RetrofitError, such as a network failure.
     */
    public int getHTTPCode(){
        if(getCause() instanceof RetrofitError){
            RetrofitError error = (RetrofitError) getCause();
            if(error.getKind() == RetrofitError.Kind.HTTP){
                return error.getResponse().getStatus();
            }
        }
        return -1;
    }
}

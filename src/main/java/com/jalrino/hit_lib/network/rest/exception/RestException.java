/*
 * Base checked exception for REST calls that inspects its cause. A RetrofitError of kind HTTP
 * counts as an HTTP error, and its response status is reported as the code.
 */
package com.jalrino.hit_lib.network.rest.exception;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RestException extends Exception {

    public RestException(Exception e) {
        super(e);
    }

    public boolean isHTTPError() {
        if (getCause() instanceof RetrofitError
                && ((RetrofitError) getCause()).getKind() == RetrofitError.Kind.HTTP) {
            return true;
        } else {
            return false;
        }
    }

    public int getHTTPCode() {
        if (getCause() instanceof RetrofitError
                && ((RetrofitError) getCause()).getKind() == RetrofitError.Kind.HTTP) {

            RetrofitError cause = (RetrofitError) getCause();
            Response response = cause.getResponse();
            return response.getStatus();
        } else {
            // Reached for non-Retrofit causes and for RetrofitErrors of any other kind; -1 equals
            // HitOnlineHttpCode.OTHER_ERROR.
            return -1;
        }
    }

}

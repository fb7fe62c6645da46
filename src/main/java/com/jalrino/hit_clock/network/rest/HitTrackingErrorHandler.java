/*
 * Turns Retrofit errors into the app's exception types. An HTTP error whose status matches one of
 * the listed HitOnlineHttpCode constants returns a specific exception straight away, with no toast
 * and no log. Every other error builds a description, logs it, shows it as a toast when the
 * context is an Activity, and returns a generic RestException.
 */
package com.jalrino.hit_clock.network.rest;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.jalrino.hit_clock.BaseApplication;
import com.jalrino.hit_clock.network.rest.exception.AuthorizationException;
import com.jalrino.hit_clock.network.rest.exception.BadRequestException;
import com.jalrino.hit_clock.network.rest.exception.NotFoundException;
import com.jalrino.hit_clock.network.rest.exception.RestException;
import com.jalrino.hit_clock.network.rest.exception.ServerException;
import com.jalrino.hit_lib.network.rest.HitOnlineHttpCode;
import com.jalrino.hit_lib.util.LogUtils;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

class HitTrackingErrorHandler implements ErrorHandler {

	private Context context;

    public HitTrackingErrorHandler(Context context) {
        this.context = context;
    }

    @Override
    public Throwable handleError(final RetrofitError cause) {
        Response r = cause.getResponse();

        String errorDescription = "";
        switch (cause.getKind()) {
            case CONVERSION:
                errorDescription = "Conversion error : ";
                break;
            case HTTP:
                errorDescription = "HTTP error : " + cause.getResponse().getStatus();
                int responseStatus = cause.getResponse().getStatus();
                switch (responseStatus) {
                    case HitOnlineHttpCode.SERVER_ERROR:
                        return new ServerException(cause);

                    case HitOnlineHttpCode.NOT_FOUND:
                        return new NotFoundException(cause);

                    case HitOnlineHttpCode.UNAUTHORIZED:
                        // An unauthorized response logs the user out first, then falls through, so
                        // it yields the same AuthorizationException as a forbidden one.
                        BaseApplication.getInstance().explicitLogout();
                        // fall through
                    case HitOnlineHttpCode.FORBIDDEN:
                        return new AuthorizationException(cause);

                    case HitOnlineHttpCode.BAD_REQUEST:
                        return  new BadRequestException(cause);

                    default:
                        break;
                }
                // An HTTP status that matches no case leaves the switch keeping the description
                // started above and continues on the generic path.
                break;
            case NETWORK:
                errorDescription = "Network error : ";
                break;
            case UNEXPECTED:
                errorDescription = "Unexpected error : ";
                break;
            default:
                break;
        }
        // For a status none of the cases match, say 409, the description is "HTTP error : 409",
        // then the error message, the request URL and " Response status : 409", so the status
        // appears twice; the status suffix is added only when a response exists.
        errorDescription = errorDescription + cause.getMessage() + ". Rest service : " + cause.getUrl() + ".";
        if (r != null) {
            errorDescription = errorDescription + " Response status : " + r.getStatus();
        }

        if (context instanceof  Activity) {
            final String finalErrorDescription = errorDescription;
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, finalErrorDescription, Toast.LENGTH_LONG).show();
                }
            });
        }

        LogUtils.e(errorDescription);

        return new RestException(cause);
    }
}

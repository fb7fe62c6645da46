/*
 * Signs a user in through AuthentificationService.login and turns its failures into the exceptions
 * the caller sees.
 */
package com.jalrino.hit_clock.authentication;

import android.content.Context;

import com.jalrino.hit_clock.model.UserLogged;
import com.jalrino.hit_clock.model.exception.BadLoginException;
import com.jalrino.hit_clock.model.exception.RestError;
import com.jalrino.hit_clock.network.rest.authentification.AuthentificationService;
import com.jalrino.hit_clock.network.rest.exception.BadRequestException;
import com.jalrino.hit_clock.network.rest.exception.RestException;

import retrofit.RetrofitError;

public class HitClockServer implements ServerAuthenticate {

	@Override
	public UserLogged userSignIn(Context context, String userMail,
			String appKey, String deviceId) throws Exception {
		// The final result object.
		UserLogged result = null;

		// Call login web service.
		try {
			result = AuthentificationService.login(context, userMail, appKey, deviceId);
			// A null result or user throws Exception("other"). The catches below do not match it,
			// so it leaves unchanged and otherError is not set. A RestException, by contrast, sets
			// otherError and becomes a plain Exception with the same message.
			if (result == null || result.user == null) {
				throw new Exception("other");
			}
		}
		// No right to access web service.
		catch (BadRequestException badRequestException) {
			// The Retrofit error behind the bad request is read, its body is parsed as RestError,
			// and the result is wrapped in a BadLoginException.
			BadLoginException badLoginException = new BadLoginException(
					(RestError) ((RetrofitError) badRequestException.getCause())
							.getBodyAs(RestError.class));
			throw badLoginException;
		}
		// Other errors.
		catch (RestException ex) {
			AuthentificationContext.otherError = true;
			throw new Exception(ex.getMessage());
		}

		// Return the user logged.
		return result;
	}
}

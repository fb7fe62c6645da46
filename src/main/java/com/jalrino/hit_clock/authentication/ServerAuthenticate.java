package com.jalrino.hit_clock.authentication;

import android.content.Context;

import com.jalrino.hit_clock.model.UserLogged;

/**
 * Provides utility methods for communicating with the server.
 */
public interface ServerAuthenticate {

	/**
	 * Sign in a user.
	 * 
	 * @param userMail
	 *            The user mail.
	 * @param appKey
	 *            The app key.
	 * @return The user logged.
	 */
	UserLogged userSignIn(Context context, String userMail, String appKey, String deviceId) throws Exception;

}

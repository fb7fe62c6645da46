/*
 * Static wrappers that send login and password-reset requests through getLoginAdapter instead of
 * the OAuth adapters the other services use, creating a new AuthentificationREST proxy on each
 * call.
 */
package com.jalrino.hit_clock.network.rest.authentification;

import android.content.Context;

import com.jalrino.hit_clock.model.UserLogged;
import com.jalrino.hit_clock.network.rest.HitTrackingService;
import com.jalrino.hit_clock.network.rest.exception.RestException;

import retrofit.client.Response;

public class AuthentificationService extends HitTrackingService {

    public static UserLogged login(Context context, String login, String password, String deviceId) throws RestException {
        return getLoginAdapter(context).create(AuthentificationREST.class).login(login, password, deviceId);
    }

    /**
     * The mail argument is posted as the login form field.
     */
    public static Response forgetPassword(Context context, String mail) throws RestException {
        return getLoginAdapter(context).create(AuthentificationREST.class).forgetPassword(mail);
    }


}

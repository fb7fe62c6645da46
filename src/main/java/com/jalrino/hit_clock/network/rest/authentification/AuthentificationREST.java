/*
 * Retrofit interface for the login and forgotten-password endpoints; both POST form-encoded
 * fields, login parses the reply into a UserLogged, and forgetPassword returns the raw Response
 * for the caller to inspect.
 */
package com.jalrino.hit_clock.network.rest.authentification;

import com.jalrino.hit_clock.model.UserLogged;
import com.jalrino.hit_clock.network.rest.exception.RestException;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

interface AuthentificationREST {

    @FormUrlEncoded
    @POST("/login")
    public UserLogged login(@Field("login") String login, @Field("password") String password, @Field("deviceId") String deviceId) throws RestException;

    @FormUrlEncoded
    @POST("/forgot_password")
    public Response forgetPassword(@Field("login") String login) throws RestException;

}

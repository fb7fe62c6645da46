/*
 * Retrofit interface for account reads: each method maps to a GET whose path and query parameters
 * are bound from its arguments, and returns the parsed body. The user-settings call sends its
 * second argument as the companyId query parameter.
 */
package com.jalrino.hit_clock.network.rest.authentification;

import com.jalrino.hit_clock.model.User;
import com.jalrino.hit_clock.model.setting.Setting;
import com.jalrino.hit_clock.network.rest.exception.RestException;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

interface AccountREST {

    @GET("/accounts/{accountId}")
    public User getAccount(@Path("accountId") String accountId, @Query("fields") String fields) throws RestException;

    @GET("/companies/{id}/settings")
    public List<Setting> loadCompanySettings(@Path("id") String id, @Query("prefix") String prefix) throws RestException ;

    @GET("/users/{id}/settings")
    public List<Setting> loadUserSettings(@Path("id") String id, @Query("companyId") String prefix) throws RestException ;

}

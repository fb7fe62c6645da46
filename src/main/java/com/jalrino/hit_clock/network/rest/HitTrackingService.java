/*
 * Hands out process-wide cached RestAdapters for four uses: unsigned API calls, login against the
 * bare host, OAuth-signed calls, and OAuth-signed calls under the user's company path. Each cache
 * is created on its first request and kept until invalidate clears it. As a result, the context
 * passed on that first request is the one its error handler keeps for toasts, and credentials are
 * read only when the adapter is created. New credentials therefore reach the signed adapters only
 * after invalidate.
 */
package com.jalrino.hit_clock.network.rest;

import android.content.Context;

import com.jalrino.hit_clock.network.rest.exception.AuthenticationException;
import com.jalrino.hit_lib.util.AccountUtils;

import retrofit.RestAdapter;

public class HitTrackingService {
    private static HitTrackingOAuthRestAdapter restOauthAdapter;
    private static HitTrackingOAuthRestAdapter restCompanyOauthAdapter;
    private static HitTrackingRestAdapter restAdapter;
    private static HitTrackingRestAdapter loginAdapter;

    public static RestAdapter getCompanyOauthRestAdapter(Context context) throws AuthenticationException {
        if (restCompanyOauthAdapter == null) {
            // Token, user and company are read only here, while the cache is empty; any failure
            // surfaces as AuthenticationException and leaves the cache empty.
            AuthServiceObject authServiceObject = new AuthServiceObject(context).invoke();
            String authToken = authServiceObject.getAuthToken();
            String userId = authServiceObject.getUserId();
            String companyId = authServiceObject.getCompanyId();
                    restCompanyOauthAdapter = new HitTrackingOAuthRestAdapter(userId, authToken, companyId, context);
        }
        return restCompanyOauthAdapter.getRestAdapter();
    }

    public static RestAdapter getOauthRestAdapter(Context context) throws AuthenticationException {
        if (restOauthAdapter == null) {
            AuthServiceObject authServiceObject = new AuthServiceObject(context).invoke();
            String authToken = authServiceObject.getAuthToken();
            String userId = authServiceObject.getUserId();
            restOauthAdapter = new HitTrackingOAuthRestAdapter(userId, authToken, context);
        }
        return restOauthAdapter.getRestAdapter();
    }

    public static RestAdapter getRestAdapter(Context context) {
        if (restAdapter == null) {
            restAdapter = new HitTrackingRestAdapter("https://maps.api-host.example/api", context);
        }

        return restAdapter.getRestAdapter();
    }

    public static RestAdapter getLoginAdapter(Context context) {
        if (loginAdapter == null) {
            // Login uses the host without the /api path that getRestAdapter's endpoint adds.
            loginAdapter = new HitTrackingRestAdapter("https://maps.api-host.example", context);
        }

        return loginAdapter.getRestAdapter();
    }

    /**
     * The rest and OAuth adapters, the company one included, are cleared; the login adapter keeps
     * its cached state.
     */
    public static void invalidate() {
        restAdapter = null;
        restOauthAdapter = null;
        restCompanyOauthAdapter = null;
    }

    protected static class AuthServiceObject {
        private Context ctx;
        private String authToken;
        private String userId;
        private String companyId;

        public AuthServiceObject(Context ctx) {
            this.ctx = ctx;
        }

        public String getAuthToken() {
            return authToken;
        }

        public String getUserId() {
            return userId;
        }

        public String getCompanyId() {
            return companyId;
        }

        /**
         * Must run before the getters, which return null until then; any exception from reading
         * the account, checked or not, is wrapped in AuthenticationException.
         */
        public AuthServiceObject invoke() throws AuthenticationException {
            try {
                this.authToken = AccountUtils.getBlockingAuthToken(ctx);
                this.userId = com.jalrino.hit_clock.utils.AccountUtils.getUserId(ctx);
                this.companyId = com.jalrino.hit_clock.utils.AccountUtils.getCompanyId(ctx);
            } catch (Exception e) {
                throw new AuthenticationException(e);
            }
            return this;
        }
    }
}

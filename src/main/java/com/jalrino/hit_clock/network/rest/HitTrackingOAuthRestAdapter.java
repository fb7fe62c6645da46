/*
 * OAuth-signed adapter for the tracking API, optionally scoped to one company, that reports errors
 * through HitTrackingErrorHandler.
 */
package com.jalrino.hit_clock.network.rest;

import android.content.Context;

public class HitTrackingOAuthRestAdapter extends OAuthRestAdapter {

    protected HitTrackingOAuthRestAdapter(String userId, String authToken, Context context) {
        super(userId, authToken,
                generateCompleteAPIPath("https://maps.api-host.example/api",
                        null));

        adapterBuilder.setErrorHandler(new HitTrackingErrorHandler(context));
    }

    protected HitTrackingOAuthRestAdapter(String userId, String authToken, String companyId, Context context) {
        super(userId, authToken,
                generateCompleteAPIPath("https://maps.api-host.example/api",
                        companyId));

        adapterBuilder.setErrorHandler(new HitTrackingErrorHandler(context));
    }

    /**
     * A null companyId gives the base URL plus "/"; any other id becomes an extra path segment, so
     * company "42" yields base + "/42/".
     */
    private static String generateCompleteAPIPath(String baseUrl, String companyId) {
        if (companyId == null) {
            return baseUrl + "/";
        }

        return baseUrl + "/" + companyId + "/";
    }
}

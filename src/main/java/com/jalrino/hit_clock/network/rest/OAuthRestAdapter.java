/*
 * Adds request signing to BaseRestAdapter. The two credentials serve both as consumer key and
 * secret and as token and secret. A SigningOkClient wrapping the base okHttpClient replaces the
 * plain client before the adapter is built.
 */
package com.jalrino.hit_clock.network.rest;

import se.akerfeldt.signpost.retrofit.RetrofitHttpOAuthConsumer;
import se.akerfeldt.signpost.retrofit.SigningOkClient;

public class OAuthRestAdapter extends BaseRestAdapter {
    private final String clientKey;
    private final String clientSecret;
    private SigningOkClient signingOkClient;

    protected OAuthRestAdapter(String clientKey, String clientSecret, String endpoint) {
        super(endpoint);

        this.clientKey = clientKey;
        this.clientSecret = clientSecret;

        RetrofitHttpOAuthConsumer consumer = new RetrofitHttpOAuthConsumer(clientKey, clientSecret);
        consumer.setTokenWithSecret(clientKey, clientSecret);

        signingOkClient = new SigningOkClient(okHttpClient, consumer);
        adapterBuilder.setClient(signingOkClient);
    }



}

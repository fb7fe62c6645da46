/*
 * Unsigned adapter for any endpoint, whose errors go through a HitTrackingErrorHandler bound to
 * the given context.
 */
package com.jalrino.hit_clock.network.rest;

import android.content.Context;

public class HitTrackingRestAdapter extends BaseRestAdapter {

    protected HitTrackingRestAdapter(String endpoint, Context context) {
        super(endpoint);

        adapterBuilder.setErrorHandler(new HitTrackingErrorHandler(context));
    }
}

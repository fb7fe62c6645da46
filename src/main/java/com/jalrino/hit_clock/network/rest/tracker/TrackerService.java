/*
 * Wraps a plain message string in a SendMessageBody and posts it to the given tracker number
 * through the company OAuth adapter, returning the server's SendMessageResponse; a RestException
 * from the proxy passes through.
 */
package com.jalrino.hit_clock.network.rest.tracker;

import android.content.Context;

import com.jalrino.hit_clock.model.tracker.SendMessageBody;
import com.jalrino.hit_clock.model.tracker.SendMessageResponse;
import com.jalrino.hit_clock.network.rest.HitTrackingService;
import com.jalrino.hit_clock.network.rest.exception.RestException;

public class TrackerService extends HitTrackingService {

    public static SendMessageResponse sendMessage(Context context, String trackerNo, String message) throws RestException {
        SendMessageBody messageBody = new SendMessageBody(message);
        return getCompanyOauthRestAdapter(context).create(TrackerREST.class).sendMessage(trackerNo, messageBody);
    }

}

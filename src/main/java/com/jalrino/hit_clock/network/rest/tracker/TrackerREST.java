/*
 * Retrofit interface with one call that POSTs a SendMessageBody to the messages of the tracker
 * named in the path and parses a SendMessageResponse.
 */
package com.jalrino.hit_clock.network.rest.tracker;

import com.jalrino.hit_clock.model.tracker.SendMessageBody;
import com.jalrino.hit_clock.model.tracker.SendMessageResponse;
import com.jalrino.hit_clock.network.rest.exception.RestException;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

interface TrackerREST {

    @POST("/trackers/{trackerNo}/messages")
    public SendMessageResponse sendMessage(@Path("trackerNo") String trackerNo, @Body SendMessageBody messageBody) throws RestException;

}

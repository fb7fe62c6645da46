package com.jalrino.hit_clock.model.tracker;

/**
 * Reply to a send-message request; sent reports whether the server processed it.
 */
public class SendMessageResponse
{
    // true - success
    // false error processing
    public boolean sent;
}

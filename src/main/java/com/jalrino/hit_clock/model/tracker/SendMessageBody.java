/*
 * Request body holding a single message string, set at construction.
 */
package com.jalrino.hit_clock.model.tracker;

public class SendMessageBody
{
    public SendMessageBody(String message)
    {
        this.message = message;
    }

    public String message;
}

/*
 * Hands each Runnable to a Handler bound to the main looper, so it runs later on the main thread
 * and never inline on the caller's thread.
 */
package com.jalrino.hit_clock.network.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs Retrofit callbacks on the main thread.
 */
public class UiThreadExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}

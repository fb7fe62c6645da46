package com.jalrino.hit_clock.authentication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service to handle Account authentication. It instantiates the authenticator
 * and returns its IBinder.
 */
public class HitClockAuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // A new authenticator is created on each bind.
        return new HitClockAuthenticator(this).getIBinder();
    }
}

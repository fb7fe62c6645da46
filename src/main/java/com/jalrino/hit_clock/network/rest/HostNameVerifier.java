/*
 * Hostname verifier that defers each check to HttpsURLConnection's default verifier, giving the
 * platform's standard hostname matching.
 */
package com.jalrino.hit_clock.network.rest;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class HostNameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

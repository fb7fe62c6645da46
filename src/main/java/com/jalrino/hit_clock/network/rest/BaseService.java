/*
 * Builds one Retrofit RestAdapter eagerly in the constructor and hands out that same instance from
 * getHitOnlineRestAdapter. JSON goes through a Jackson mapper that ignores unknown properties and
 * uses a UTC date format. The OkHttp client gets a TLS socket factory and a hostname verifier that
 * defers to the platform default. Unlike BaseRestAdapter, this class sets no timeouts, no Joda
 * module and no Setting deserializer.
 */
package com.jalrino.hit_clock.network.rest;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.OkHttpClient;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLContext;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.JacksonConverter;

public class BaseService {
    private final RestAdapter hitOnlineJacksonRestAdapter;

    protected BaseService(String endpoint) {
        final ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Single-letter day and time fields also parse unpadded values such as 2020-01-5T4:3:9Z;
        // the Z marks UTC, so the format reads and writes in UTC.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-d'T'H:m:s'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        objectMapper.setDateFormat(dateFormat);

        OkHttpClient client = new OkHttpClient();

        SSLContext sslContext;

        try {
            sslContext = SSLContext.getInstance("TLS");
            // Default trust managers: certificates are validated against the system trust store
            sslContext.init(null, null, new SecureRandom());
            HostNameVerifier hostnameVerifier = new HostNameVerifier();

            client.setSslSocketFactory(sslContext.getSocketFactory());
            client.setHostnameVerifier(hostnameVerifier);
        } catch (GeneralSecurityException e) {
            // A GeneralSecurityException here, such as TLS being unavailable, ends construction
            // with an AssertionError instead of a checked exception.
            throw new AssertionError();
        }

        hitOnlineJacksonRestAdapter = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setConverter(new JacksonConverter(objectMapper))
                .setExecutors(new ReqExecutor(), new UiThreadExecutor())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setClient(new OkClient(client))
                .build();
    }

    protected RestAdapter getHitOnlineRestAdapter() {
        return hitOnlineJacksonRestAdapter;
    }

    private class ReqExecutor implements Executor {
        @Override
        public void execute(Runnable command) {
            // Each request gets its own new thread, with no pool and no limit on concurrent
            // requests.
            new Thread(command).start();
        }
    }
}

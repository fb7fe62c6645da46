/*
 * Configures a Retrofit RestAdapter for one endpoint and builds it lazily. The constructor
 * prepares a Jackson mapper, an OkHttp client and a builder. Subclasses adjust the protected
 * builder or client in their own constructors, and getRestAdapter builds only once, on its first
 * call, so builder changes made after that never reach the returned adapter. Each request runs on
 * a new thread through ReqExecutor.
 */
package com.jalrino.hit_clock.network.rest;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.jalrino.hit_clock.model.setting.Setting;
import com.jalrino.hit_clock.model.setting.SettingDeserializer;
import com.squareup.okhttp.OkHttpClient;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.JacksonConverter;

public class BaseRestAdapter {

    protected RestAdapter.Builder adapterBuilder;
    protected OkHttpClient okHttpClient;
    private RestAdapter restAdapter;
    private ObjectMapper objectMapper = new ObjectMapper();

    protected BaseRestAdapter(String endpoint) {
        // Ignoring unknown JSON properties lets responses carry fields the model classes lack
        // without failing conversion.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Dates are read and written in UTC, with two-digit fields and a literal Z suffix.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        objectMapper.setDateFormat(df);
        objectMapper.registerModule(new JodaModule());

        SimpleModule simpleModule = new SimpleModule();
        simpleModule.addDeserializer(Setting.class, new SettingDeserializer());
        objectMapper.registerModule(simpleModule);

        okHttpClient = new OkHttpClient();
        // These timeouts travel with okHttpClient, which OAuthRestAdapter reuses when it swaps in
        // a signing client.
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(60, TimeUnit.SECONDS);

        adapterBuilder = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setConverter(new JacksonConverter(objectMapper))
                .setExecutors(new ReqExecutor(), new UiThreadExecutor())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setClient(new OkClient(okHttpClient));
    }

    protected RestAdapter getRestAdapter() {
        if (restAdapter == null) {
            restAdapter = adapterBuilder
                    .build();
        }

        return restAdapter;
    }

    private class ReqExecutor implements Executor {
        @Override
        public void execute(Runnable command) {
            new Thread(command).start();
        }
    }
}

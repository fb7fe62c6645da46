/*
 * Stand-in for signpost-retrofit (se.akerfeldt.signpost.retrofit), which no registry serves: it
 * signs Retrofit 1 requests with OAuth 1.0a (HMAC-SHA1) by handing on to oauth.signpost:signpost-core.
 */
package se.akerfeldt.signpost.retrofit;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;

import oauth.signpost.exception.OAuthException;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;

/** A Retrofit client that signs each request with its consumer, then sends it with OkHttp. */
public class SigningOkClient extends OkClient {
    private final RetrofitHttpOAuthConsumer consumer;

    public SigningOkClient(OkHttpClient client, RetrofitHttpOAuthConsumer consumer) {
        super(client);
        this.consumer = consumer;
    }

    @Override
    public Response execute(Request request) throws IOException {
        try {
            return super.execute((Request) consumer.sign(request).unwrap());
        } catch (OAuthException e) {
            throw new IOException(e);
        }
    }
}

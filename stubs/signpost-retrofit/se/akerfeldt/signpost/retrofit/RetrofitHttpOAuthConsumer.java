/*
 * Stand-in for signpost-retrofit (se.akerfeldt.signpost.retrofit), which no registry serves: it
 * signs Retrofit 1 requests with OAuth 1.0a (HMAC-SHA1) by handing on to oauth.signpost:signpost-core.
 */
package se.akerfeldt.signpost.retrofit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oauth.signpost.AbstractOAuthConsumer;
import oauth.signpost.http.HttpRequest;
import retrofit.client.Header;
import retrofit.client.Request;

/** An OAuth consumer that signs retrofit.client.Request objects. */
public class RetrofitHttpOAuthConsumer extends AbstractOAuthConsumer {

    public RetrofitHttpOAuthConsumer(String consumerKey, String consumerSecret) {
        super(consumerKey, consumerSecret);
    }

    @Override
    protected HttpRequest wrap(Object request) {
        return new RequestAdapter((Request) request);
    }

    /** A Retrofit request as signpost sees it; unwrap gives the request with the headers set. */
    private static class RequestAdapter implements HttpRequest {
        private final Request request;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String url;

        RequestAdapter(Request request) {
            this.request = request;
            this.url = request.getUrl();
            for (Header header : request.getHeaders()) headers.put(header.getName(), header.getValue());
        }

        @Override
        public String getMethod() {
            return request.getMethod();
        }

        @Override
        public String getRequestUrl() {
            return url;
        }

        @Override
        public void setRequestUrl(String url) {
            this.url = url;
        }

        @Override
        public void setHeader(String name, String value) {
            headers.put(name, value);
        }

        @Override
        public String getHeader(String name) {
            return headers.get(name);
        }

        @Override
        public Map<String, String> getAllHeaders() {
            return headers;
        }

        @Override
        public InputStream getMessagePayload() throws IOException {
            if (request.getBody() == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            request.getBody().writeTo(out);
            return new ByteArrayInputStream(out.toByteArray());
        }

        @Override
        public String getContentType() {
            return request.getBody() == null ? null : request.getBody().mimeType();
        }

        @Override
        public Object unwrap() {
            List<Header> list = new ArrayList<>();
            for (Map.Entry<String, String> header : headers.entrySet()) list.add(new Header(header.getKey(), header.getValue()));
            return new Request(request.getMethod(), url, list, request.getBody());
        }
    }
}

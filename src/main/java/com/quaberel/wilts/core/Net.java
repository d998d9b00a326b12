package com.quaberel.wilts.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP requests off the UI thread; the callback runs on a background thread. The system property
 * wilts.server (e.g. http://127.0.0.1:8080), when set, replaces the scheme and host of every URL.
 */
public class Net {
    public interface Callback {
        void onResponse(NetResponse netResponse);
    }

    public static class NetResponse {
        public boolean success;
        public String data;
        public String errorMessage;
    }

    /**
     * Cached pool: each request takes an idle or new thread, so requests never queue behind each
     * other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private final Callback callback;

    public Net(Global global, Callback callback) {
        this.callback = callback;
    }

    public void post(String url, String formBody) {
        executor.execute(() -> request(url, formBody));
    }

    public void get(String url) {
        executor.execute(() -> request(url, null));
    }

    private void request(String url, String formBody) {
        NetResponse response = new NetResponse();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(target(url)).openConnection();
            // Connect 10 s, read 15 s; a timeout lands in the catch as a failed response.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // Only a request with a body writes output; setDoOutput makes HttpURLConnection send
            // it as POST.
            if (formBody != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(formBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Any code under 400 counts as success; from 400 on, the error stream is read instead.
            response.success = code < 400;
            InputStream in = response.success ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getErrorStream is null when the server sent no body, and data is then the empty
            // string.
            if (in != null) {
                try (InputStream stream = in) {
                    stream.transferTo(body);
                }
            }
            response.data = body.toString(StandardCharsets.UTF_8);
            if (!response.success) response.errorMessage = "HTTP " + code;
        } catch (Exception e) {
            response.success = false;
            response.errorMessage = e.toString();
        }
        // Called once per request on the worker thread, whatever the outcome; errorMessage stays
        // null on success.
        callback.onResponse(response);
    }

    private static String target(String url) {
        // Read on every request, so a change applies to the next one. Path and query are kept,
        // e.g. the signup URL becomes the property value followed by /api/signup.php.
        String server = System.getProperty("wilts.server");
        if (server == null || server.isEmpty()) return url;
        URI uri = URI.create(url);
        return server + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }
}

/*
 * Wraps one blocking HttpURLConnection exchange in a cold Observable. Nothing is sent until
 * subscription, and the work runs on the subscribing thread, since no scheduler is set here. The
 * shared GSON instance writes request bodies and reads answers, and it also backs equals and
 * hashCode in the settings beans.
 */
package com.dallatia.network.http;

import com.dallatia.network.http.entity.LoginInfo;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import io.reactivex.Observable;

/**
 * JSON over HTTP to a camera, with basic authentication from its login info.
 */
public final class HttpClient {
    public static final Gson GSON = new Gson();
    private static final int TIMEOUT_MILLIS = 5000;

    private HttpClient() {
    }

    /** Posts body as JSON when subscribed and emits the answer read as the given type. */
    public static <T> Observable<T> post(LoginInfo login, String path, Object body, Type type) {
        // fromCallable emits the single parsed answer and completes, or passes any thrown
        // exception to onError.
        return Observable.fromCallable(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL("http", login.getAddress(), login.getPort(), path).openConnection();
            try {
                // Connect and read each have their own 5000 ms limit, so a stalled connect or a
                // stalled read fails after five seconds.
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                String credentials = login.getUser() + ":" + login.getPassword();
                connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
                try (OutputStream out = connection.getOutputStream()) {
                    // A null body goes out as {}, so the camera always gets a JSON object.
                    out.write(GSON.toJson(body == null ? new Object() : body).getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " from " + path);
                }
                try (InputStream in = connection.getInputStream()) {
                    T answer = GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
                    // Gson returns null for an empty answer text; turning that into an IOException
                    // keeps a null out of the stream.
                    if (answer == null) {
                        throw new IOException("Empty answer from " + path);
                    }
                    return answer;
                }
            } finally {
                connection.disconnect();
            }
        });
    }
}

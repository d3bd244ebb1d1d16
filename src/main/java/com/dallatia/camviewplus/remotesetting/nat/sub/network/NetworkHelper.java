package com.dallatia.camviewplus.remotesetting.nat.sub.network;

import android.content.Context;

import com.dallatia.network.http.HttpClient;
import com.dallatia.network.http.entity.LoginInfo;
import com.dallatia.network.http.entity.NetworkResponse;
import com.dallatia.network.http.entity.TransKey;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Encodes passwords for the camera with the transport key it hands out.
 */
public final class NetworkHelper {
    public static final String TRANS_KEY_PATH = "/API/Login/TransKey";
    /** One queue a camera, so its keys are fetched and applied in the order the password changed. */
    private static final Map<String, Scheduler> KEY_QUEUES = new ConcurrentHashMap<>();

    private NetworkHelper() {
    }

    /** Fetches the camera's transport key off the main thread, after its earlier requests, and encodes the password with it. */
    public static Observable<TransKey> getTransKey(Context context, LoginInfo login, String password) {
        Observable<NetworkResponse<KeyData>> key = HttpClient.post(login, TRANS_KEY_PATH, null, new TypeToken<NetworkResponse<KeyData>>() {
        }.getType());
        return key.map(response -> {
            if (response.getData() == null || response.getData().key == null || response.getData().key.isEmpty()) {
                throw new IOException("No transport key from the camera");
            }
            return new TransKey(response.getData().key, password);
        }).subscribeOn(KEY_QUEUES.computeIfAbsent(login.getAddress() + ":" + login.getPort(),
                camera -> Schedulers.from(Executors.newSingleThreadExecutor())));
    }

    private static class KeyData {
        String key;
    }
}

/*
 * Posts one PTZ request to the control path, with the answer typed as a NetworkResponse of
 * ResponseData.
 */
package com.dallatia.network.remote.api;

import android.content.Context;

import com.dallatia.network.http.HttpClient;
import com.dallatia.network.http.entity.LoginInfo;
import com.dallatia.network.http.entity.NetworkRequest;
import com.dallatia.network.http.entity.NetworkResponse;
import com.dallatia.network.remote.model.ResponseData;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

/**
 * PTZ commands of the camera's new API.
 */
public final class PtzRepository {
    public static final String PTZ_PATH = "/API/PTZ/Control";

    private PtzRepository() {
    }

    /**
     * No scheduler is set, so the request runs on the subscribing thread. A camera answer whose
     * result is failed still arrives through onNext rather than onError.
     */
    public static Observable<NetworkResponse<ResponseData>> controlPtz(Context context, NetworkRequest request, LoginInfo login) {
        return HttpClient.post(login, PTZ_PATH, request, new TypeToken<NetworkResponse<ResponseData>>() {
        }.getType());
    }
}

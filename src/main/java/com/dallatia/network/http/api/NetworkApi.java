/*
 * Builds the requests of the base network settings pages on HttpClient.post, each against its own
 * path, with the answer's data typed as the matching bean. Range and get come back without a
 * scheduler, so the caller picks where they run; set fixes its threads itself.
 */
package com.dallatia.network.http.api;

import android.content.Context;

import com.dallatia.network.dallatia.bean.remotesetting.network.general.NetWorkBaseInfo;
import com.dallatia.network.dallatia.bean.remotesetting.network.general.NetWorkBaseRange;
import com.dallatia.network.http.HttpClient;
import com.dallatia.network.http.entity.LoginInfo;
import com.dallatia.network.http.entity.NetworkRequest;
import com.dallatia.network.http.entity.NetworkResponse;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The camera's base network settings API.
 */
public final class NetworkApi {
    public static final String RANGE_PATH = "/API/NetworkConfig/NetBase/Range";
    public static final String GET_PATH = "/API/NetworkConfig/NetBase/Get";
    public static final String SET_PATH = "/API/NetworkConfig/NetBase/Set";

    private NetworkApi() {
    }

    public static Observable<NetworkResponse<NetWorkBaseRange>> getNetworkBaseRange(Context context, LoginInfo login) {
        // The body is null, so HttpClient sends {}.
        return HttpClient.post(login, RANGE_PATH, null, new TypeToken<NetworkResponse<NetWorkBaseRange>>() {
        }.getType());
    }

    public static Observable<NetworkResponse<NetWorkBaseInfo>> getNetworkBase(Context context, LoginInfo login) {
        return HttpClient.post(login, GET_PATH, null, new TypeToken<NetworkResponse<NetWorkBaseInfo>>() {
        }.getType());
    }

    /** Saves off the main thread and answers on it. */
    public static Observable<NetworkResponse<Object>> setNetworkBase(Context context, NetworkRequest<NetWorkBaseInfo> request, LoginInfo login) {
        // An answer whose result is failed still arrives through onNext, since HttpClient only
        // errors on a non-200 status or an empty body, so callers must check getResult. The
        // answer's data is read as a plain Object.
        Observable<NetworkResponse<Object>> save = HttpClient.post(login, SET_PATH, request, new TypeToken<NetworkResponse<Object>>() {
        }.getType());
        return save.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

package com.dallatia.camviewplus.model.data;

import com.dallatia.network.http.entity.LoginInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A camera: how to log in to its HTTP API, whether it speaks the new API, and its connection in the
 * native SDK.
 */
public class RSDevice {
    public final AtomicBoolean isConnected = new AtomicBoolean();
    private final LoginInfo apiLoginInfo;
    private final boolean newApi;
    private final Connection mConnection;

    public RSDevice(LoginInfo apiLoginInfo, boolean newApi, int deviceId) {
        this.apiLoginInfo = apiLoginInfo;
        this.newApi = newApi;
        this.mConnection = new Connection(deviceId);
    }

    public LoginInfo getApiLoginInfo() {
        return apiLoginInfo;
    }

    public boolean isNewApi() {
        return newApi;
    }

    public Connection getmConnection() {
        return mConnection;
    }

    /** The device's connection in the native SDK. */
    public static class Connection {
        private final int deviceId;

        public Connection(int deviceId) {
            this.deviceId = deviceId;
        }

        public int getDeviceId() {
            return deviceId;
        }
    }
}

package com.dallatia.network.http.entity;

/**
 * The body of a request to the camera: {"data": ...}.
 */
public class NetworkRequest<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

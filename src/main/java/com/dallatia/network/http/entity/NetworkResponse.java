/*
 * Gson fills these fields from the camera's JSON. There are no setters, and a key missing from the
 * answer leaves its field null.
 */
package com.dallatia.network.http.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The camera's answer: {"result": "success" | "failed", "error_code": ..., "data": ...}.
 */
public class NetworkResponse<T> {
    private String result;
    @SerializedName("error_code")
    private String errorCode;
    private T data;

    public String getResult() {
        return result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public T getData() {
        return data;
    }
}

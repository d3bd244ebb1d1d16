package com.dallatia.network.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A password as the camera takes it: XORed with the transport key the camera hands out, then
 * Base64-encoded.
 */
public class TransKey implements Serializable {
    private String key;
    @SerializedName("enc_password")
    private String encPassword;

    public TransKey(String key, String password) {
        this.key = key;
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = password.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= keyBytes[i % keyBytes.length];
        }
        this.encPassword = Base64.getEncoder().encodeToString(bytes);
    }
}

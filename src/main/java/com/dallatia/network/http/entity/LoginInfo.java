/*
 * Holds a camera's address, port, user and password, all final. HttpClient builds the URL from the
 * address and port and builds the Basic header from the user and password. NetworkHelper keys its
 * per-camera queue on address:port.
 */
package com.dallatia.network.http.entity;

import java.io.Serializable;

/**
 * Where a camera's HTTP API is and who logs in to it.
 */
public class LoginInfo implements Serializable {
    private final String address;
    private final int port;
    private final String user;
    private final String password;

    public LoginInfo(String address, int port, String user, String password) {
        this.address = address;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}

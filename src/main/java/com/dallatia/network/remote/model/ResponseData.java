package com.dallatia.network.remote.model;

/**
 * The data of the camera's answer to a PTZ command: the command it carried out.
 */
public class ResponseData {
    private String cmd;
}

/*
 * Filled only through setters and read only by Gson when it is sent as a request body, so the JSON
 * keys are the field names or their SerializedName overrides.
 */
package com.dallatia.network.dallatia.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One PTZ command of the camera's new API.
 */
public class PtzControlRequestBean {
    private String cmd;
    private String state;
    /**
     * The int fields are primitives, so Gson always sends them and an unset one goes out as 0. An
     * unset String field is left out of the JSON.
     */
    private int speed;
    private int channel;
    @SerializedName("focus_step")
    private int focusStep;
    @SerializedName("zoom_step")
    private int zoomStep;
    @SerializedName("focus_slider")
    private int focusSlider;
    @SerializedName("zoom_slider")
    private int zoomSlider;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setFocusStep(int focusStep) {
        this.focusStep = focusStep;
    }

    public void setZoomStep(int zoomStep) {
        this.zoomStep = zoomStep;
    }

    public void setFocusSlider(int focusSlider) {
        this.focusSlider = focusSlider;
    }

    public void setZoomSlider(int zoomSlider) {
        this.zoomSlider = zoomSlider;
    }
}

// Stand-in for the camera's native SDK (a device, outside code). It knows the devices logged in
// through it, reads PTZ commands as JSON and keeps what each device received.
package com.dallatia.sdkwrapper.functions;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class JniHandler {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, List<String>> RECEIVED = new ConcurrentHashMap<>();

    /** Logs in to a camera; returns its device id, or -1 without an address. */
    public static int rs_login(String address, int port, String user, String password) {
        if (address == null || address.isEmpty()) {
            return -1;
        }
        int id = NEXT_ID.getAndIncrement();
        RECEIVED.put(id, new CopyOnWriteArrayList<>());
        return id;
    }

    public static int rs_ptz_control(int deviceId, String cmd) {
        return send(deviceId, cmd);
    }

    public static int rs_new_ptz_control(int deviceId, String cmd) {
        return send(deviceId, "new:" + cmd);
    }

    private static int send(int deviceId, String cmd) {
        List<String> received = RECEIVED.get(deviceId);
        if (received == null) {
            return -1;
        }
        try {
            new JSONObject(cmd.startsWith("new:") ? cmd.substring(4) : cmd);
        } catch (JSONException | NullPointerException e) {
            return -2;
        }
        received.add(cmd);
        return 0;
    }

    /** The commands a device received, oldest first; a new-API command starts with "new:". */
    public static List<String> received(int deviceId) {
        List<String> received = RECEIVED.get(deviceId);
        return received == null ? new ArrayList<>() : new ArrayList<>(received);
    }
}

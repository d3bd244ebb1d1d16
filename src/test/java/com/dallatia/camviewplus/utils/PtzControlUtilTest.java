/*
 * Checks PtzControlUtil against a local CameraServer and the native SDK's recorded commands: the
 * JSON builders, sending commands by the legacy or new path, result callbacks, new-API requests
 * and the progress dialog for preset points. setUp logs in through JniHandler to get the device
 * id, builds an RSDevice and sets a channel on the util. Tests swap that channel to change the
 * path taken. A null channel makes the builders return an empty string, sends do nothing, and
 * callback sends report a failure.
 */
package com.dallatia.camviewplus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.dallatia.camviewplus.model.data.RSChannel;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.network.http.HttpClient;
import com.dallatia.network.http.entity.LoginInfo;
import com.dallatia.network.http.entity.NetworkRequest;
import com.dallatia.sdkwrapper.functions.JniHandler;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import camera.stub.CameraServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class PtzControlUtilTest {
    private CameraServer camera;
    private PtzControlUtil ptz;
    private int deviceId;
    private RSDevice device;

    @Before
    public void setUp() throws Exception {
        camera = new CameraServer();
        LoginInfo login = new LoginInfo(camera.getAddress(), camera.getPort(), CameraServer.USER, CameraServer.PASSWORD);
        // The id from rs_login is both the device's id and the key under which JniHandler.received
        // lists commands sent for it.
        deviceId = JniHandler.rs_login(login.getAddress(), login.getPort(), login.getUser(), login.getPassword());
        device = new RSDevice(login, true, deviceId);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ptz = new PtzControlUtil(activity);
        // Channel 3 shows up in the legacy JSON and 2 in the new-API data; the final true lets
        // handlePtzControl(cmd, true) take the new path.
        ptz.setRSChannel(new RSChannel(device, 3, 2, true));
    }

    @After
    public void tearDown() {
        camera.stop();
    }

    /** Results of handlePtzControl with a callback: "success" or "fail", and whether on the main thread. */
    private List<String> control(String cmd) {
        List<String> results = new CopyOnWriteArrayList<>();
        ptz.handlePtzControl(cmd, new PtzControlUtil.ResultCallback() {
            @Override
            public void onSuccess() {
                // Each result records whether it ran on the main looper, so the tests can expect
                // true.
                results.add("success:" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onFail() {
                results.add("fail:" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        Wait.until("the result", () -> !results.isEmpty());
        return results;
    }

    @Test
    public void buildersWriteTheCommandsJson() throws Exception {
        JSONObject normal = new JSONObject(ptz.ptzNormal(PtzControlUtil.PtzConstants.DIRECTION_UP_LEFT, 4, PtzControlUtil.PtzConstants.START));
        assertEquals("normal", normal.getString("ptz type"));
        assertEquals(3, normal.getInt("channel"));
        assertEquals("up left", normal.getString("operation"));
        assertEquals("start", normal.getString("flag"));
        assertEquals(4, normal.getInt("speed"));

        JSONObject preset = new JSONObject(ptz.ptzPreset(PtzControlUtil.PtzConstants.SET, 7));
        assertEquals("preset", preset.getString("ptz type"));
        assertEquals(7, preset.getInt("index"));

        JSONObject cruise = new JSONObject(ptz.ptzSetCruise(new Integer[]{1, 3, 5}, 4));
        assertEquals("set cruise", cruise.getString("ptz type"));
        assertEquals("[1,3,5]", cruise.getJSONArray("pps").toString());
        // preset count is the number of entries in the array, 3 here.
        assertEquals(3, cruise.getInt("preset count"));

        assertEquals("call cruise", new JSONObject(ptz.ptzCallParamCruise()).getString("ptz type"));

        ptz.setRSChannel(null);
        // With no channel every builder returns an empty string.
        assertEquals("", ptz.ptzNormal("up", 1, "start"));
        assertEquals("", ptz.ptzPreset("call", 1));
        assertEquals("", ptz.ptzSetCruise(new Integer[]{1}, 1));
        assertEquals("", ptz.ptzCallParamCruise());
    }

    @Test
    public void commandsReachTheNativeSdk() {
        String up = ptz.ptzNormal(PtzControlUtil.PtzConstants.DIRECTION_UP, 5, PtzControlUtil.PtzConstants.START);
        ptz.handlePtzControl(up);
        Wait.until("the legacy command", () -> JniHandler.received(deviceId).contains(up));
        // The new path is recorded with a new: prefix, the legacy path without it.
        ptz.handlePtzControl(up, true);
        Wait.until("the new command", () -> JniHandler.received(deviceId).contains("new:" + up));

        // With the final flag false the new path is not taken even when asked for, so the third
        // command lacks the prefix.
        ptz.setRSChannel(new RSChannel(device, 3, 2, false));
        ptz.handlePtzControl(ptz.ptzCallParamCruise(), true);
        Wait.until("the legacy command", () -> JniHandler.received(deviceId).size() == 3);
        assertFalse(JniHandler.received(deviceId).get(2).startsWith("new:"));

        ptz.setRSChannel(null);
        // Without a channel nothing is sent, so the count is still 3 after settling.
        ptz.handlePtzControl(up);
        Wait.settle();
        assertEquals(3, JniHandler.received(deviceId).size());
    }

    @Test
    public void callbacksReportTheResultOnTheMainThread() {
        assertEquals("success:true", control(ptz.ptzPreset(PtzControlUtil.PtzConstants.CALL, 1)).get(0));
        // Text that is not a command fails, as do a device with id -5 and, below, a missing
        // channel; every result still arrives on the main thread.
        assertEquals("fail:true", control("not a command").get(0));

        ptz.setRSChannel(new RSChannel(new RSDevice(device.getApiLoginInfo(), true, -5), 1, 1, true));
        assertEquals("fail:true", control(ptz.ptzPreset(PtzControlUtil.PtzConstants.CALL, 1)).get(0));

        ptz.setRSChannel(null);
        assertEquals("fail:true", control("{}").get(0));
        // A null callback is rejected at once with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ptz.handlePtzControl("{}", (PtzControlUtil.ResultCallback) null));
    }

    @Test
    public void newApiRequestsReachTheCamera() {
        NetworkRequest request = ptz.handleNewApiPtzControlData("zoom_in", "start", 6);
        JsonObject data = HttpClient.GSON.toJsonTree(request).getAsJsonObject().getAsJsonObject("data");
        assertEquals("zoom_in", data.get("cmd").getAsString());
        assertEquals("start", data.get("state").getAsString());
        assertEquals(6, data.get("speed").getAsInt());
        assertEquals(2, data.get("channel").getAsInt());
        // zoom_step 1 and focus_slider 50 are filled in though never passed, and channel comes
        // from the channel's second number.
        assertEquals(1, data.get("zoom_step").getAsInt());
        assertEquals(50, data.get("focus_slider").getAsInt());

        ptz.handleNewApiPtzControl(request);
        Wait.until("the camera", () -> camera.getPtzRequests().size() == 1);
        // The camera receives exactly the data the request was built with.
        assertEquals(data, camera.getPtzRequests().get(0));

        ptz.setRSChannel(new RSChannel(new RSDevice(device.getApiLoginInfo(), false, deviceId), 1, 1, true));
        // A device whose flag is false gets a request with no data.
        assertNull(ptz.handleNewApiPtzControlData("zoom_in", "start", 6).getData());
    }

    @Test
    public void presetPointsShowProgressUntilTheCameraAnswers() {
        ptz.handleNewApiPtzPresetPoint(ptz.handleNewApiPtzControlData("preset_call", "1", 5));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The progress dialog shows while the request is out and closes once the camera answers.
        assertTrue(dialog.isShowing());
        Wait.until("the answer", () -> !dialog.isShowing());
        assertEquals(1, camera.getPtzRequests().size());

        camera.stop();
        ptz.handleNewApiPtzPresetPoint(ptz.handleNewApiPtzControlData("preset_call", "1", 5));
        // After the camera stops, the same dialog is shown again and closes on the error.
        assertTrue(dialog.isShowing());
        Wait.until("the error", () -> !dialog.isShowing());
    }
}

/*
 * Launches MainActivity under Robolectric against a local CameraServer and checks two paths. A
 * settings field edited on screen and saved must end up in the camera's stored settings. A PTZ
 * button press must reach the native SDK as a command for the app's login. launch is also used by
 * StartApp, while fieldAfter and button find views by their visible text, failing the test when
 * nothing matches.
 */
package com.dallatia.camviewplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallatia.sdkwrapper.functions.JniHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import camera.stub.CameraServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private CameraServer camera;
    private MainActivity activity;
    private int deviceId;

    /** Starts the app on the given camera, as its launcher would with these extras. */
    static MainActivity launch(CameraServer camera) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_ADDRESS, camera.getAddress())
                .putExtra(MainActivity.EXTRA_PORT, camera.getPort())
                .putExtra(MainActivity.EXTRA_USER, CameraServer.USER)
                .putExtra(MainActivity.EXTRA_PASSWORD, CameraServer.PASSWORD)
                .putExtra(MainActivity.EXTRA_CHANNEL, 1);
        // setup() takes the activity through create, start and resume; the settings layout is
        // filled later, so having more than two children is taken as the sign that the page is
        // built.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        LinearLayout settings = activity.findViewById(R.id.settings);
        Wait.until("the settings page", () -> settings.getChildCount() > 2);
        return activity;
    }

    /** The view right after the title that reads text. */
    static View fieldAfter(ViewGroup group, String title) {
        // The loop stops one short of the end because it returns the child after the title; a
        // title in the last position is therefore not found.
        for (int i = 0; i < group.getChildCount() - 1; i++) {
            View child = group.getChildAt(i);
            // EditText is itself a TextView, so it is excluded to keep a field whose content
            // equals the title from being taken for the label.
            if (child instanceof TextView && !(child instanceof EditText) && title.equals(((TextView) child).getText().toString())) {
                return group.getChildAt(i + 1);
            }
        }
        throw new AssertionError("no field " + title);
    }

    /**
     * Returns the first Button whose text matches exactly, in child order.
     */
    static Button button(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof Button && text.equals(((Button) group.getChildAt(i)).getText().toString())) {
                return (Button) group.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Before
    public void setUp() throws Exception {
        camera = new CameraServer();
        // The native SDK numbers its logins in turn: the app's login comes next.
        deviceId = JniHandler.rs_login(camera.getAddress(), camera.getPort(), "", "") + 1;
        activity = launch(camera);
    }

    @After
    public void tearDown() {
        camera.stop();
    }

    @Test
    public void aChangedFieldIsSavedToTheCamera() {
        EditText gateway = (EditText) fieldAfter(activity.findViewById(R.id.settings), "Gateway");
        assertEquals("10.1.2.1", gateway.getText().toString());
        gateway.setText("10.1.2.254");
        activity.findViewById(R.id.save).performClick();
        Wait.until("the save", () -> "Saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10.1.2.254", camera.getSettings().getAsJsonObject("wan").get("gateway").getAsString());
    }

    @Test
    public void aPtzDirectionReachesTheNativeSdk() {
        button(activity.findViewById(R.id.ptz), "Left").performClick();
        // deviceId from setUp names the app's own login, so its command list should receive the
        // move as JSON with operation left.
        Wait.until("the command", () -> !JniHandler.received(deviceId).isEmpty());
        assertTrue(JniHandler.received(deviceId).get(0).contains("\"operation\":\"left\""));
    }
}

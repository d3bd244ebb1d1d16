/*
 * Prints the launched app's screen to standard output: the title, then each spinner, switch,
 * field, button and non-empty label in layout order. It reuses MainActivityTest.launch and stops
 * the camera in finally, so the local server is released even when the launch fails.
 */
package com.dallatia.camviewplus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import camera.stub.CameraServer;

/**
 * The app's start under Robolectric, against the camera stand-in on loopback: prints what the screen
 * shows. Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        CameraServer camera = new CameraServer();
        try {
            MainActivity activity = MainActivityTest.launch(camera);
            System.out.println("=== " + activity.getTitle() + " ===");
            print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
        } finally {
            camera.stop();
        }
    }

    private static void print(View view, String indent) {
        // The order of checks matters: Spinner is a ViewGroup, CompoundButton a Button, and
        // EditText and Button are TextViews, so each subclass is tested before its parent to get
        // its own label.
        if (view instanceof Spinner) {
            System.out.println(indent + "[spinner] " + ((Spinner) view).getSelectedItem());
        } else if (view instanceof CompoundButton) {
            System.out.println(indent + "[switch] " + (((CompoundButton) view).isChecked() ? "on" : "off"));
        } else if (view instanceof EditText) {
            System.out.println(indent + "[field" + (view.isEnabled() ? "" : ", read-only") + "] " + ((EditText) view).getText());
        } else if (view instanceof Button) {
            System.out.println(indent + "[button] " + ((Button) view).getText());
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty labels are skipped so only visible text is printed.
            if (text.length() > 0) {
                System.out.println(indent + text);
            }
        } else if (view instanceof ViewGroup) {
            // Children get the same indent as their parent, so the output stays flat however deep
            // the layout nests.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

package com.dallatia.camviewplus;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import com.blankj.utilcode.util.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void toast() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Save", app.getString(R.string.save));
        ToastUtils.showShort(R.string.IDS_SAVE_SUCCESS);
        ShadowLooper.idleMainLooper();
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
    }
}

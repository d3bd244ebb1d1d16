/*
 * Exercises RemoteSettingNetWorkViewModel against a local CameraServer: loading the WAN page,
 * switching between the DHCP and PPPoE pages, switches that make fields read-only, saving edits
 * and reporting failed saves. setUp builds a fresh device and view model for each test. load()
 * starts initData and waits until the item list exists and loading is false. save() clears earlier
 * toasts so it returns only its own message. Items are found by numeric id, whose order the first
 * test pins down, and changes go through setNewData, which holds edits back from the camera until
 * save.
 */
package com.dallatia.camviewplus.remotesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingEditItem;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingEditTipsItem;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingItem;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingSpinnerItem;
import com.dallatia.camviewplus.remotesetting.nat.sub.network.viewmodel.RemoteSettingNetWorkViewModel;
import com.dallatia.network.http.entity.LoginInfo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import camera.stub.CameraServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingNetWorkViewModelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CameraServer camera;
    private RSDevice device;
    private RemoteSettingNetWorkViewModel viewModel;
    /**
     * Every value loading takes is appended here through observeForever, giving each test the full
     * loading history.
     */
    private final List<Boolean> loading = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        camera = new CameraServer();
        device = new RSDevice(new LoginInfo(camera.getAddress(), camera.getPort(), CameraServer.USER, CameraServer.PASSWORD), true, 1);
        // The device is marked connected before the view model receives it.
        device.isConnected.set(true);
        viewModel = new RemoteSettingNetWorkViewModel(app);
        viewModel.setDevice(device);
        viewModel.loading.observeForever(loading::add);
    }

    @After
    public void tearDown() {
        camera.stop();
    }

    private List<MultiItemEntity> load() {
        viewModel.initData();
        Wait.until("the page", () -> viewModel.getNormalItemList().getValue() != null && !viewModel.loading.getValue());
        return viewModel.getNormalItemList().getValue();
    }

    private RemoteSettingItem item(int id) {
        for (MultiItemEntity entity : viewModel.getNormalItemList().getValue()) {
            // Every entity is cast to RemoteSettingItem; a list holding another kind would throw
            // ClassCastException here.
            if (((RemoteSettingItem) entity).getId() == id) {
                return (RemoteSettingItem) entity;
            }
        }
        throw new AssertionError("no item " + id);
    }

    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (MultiItemEntity entity : viewModel.getNormalItemList().getValue()) {
            ids.add(((RemoteSettingItem) entity).getId());
        }
        return ids;
    }

    private String save() {
        // Reset first, or a toast from an earlier save would satisfy the wait at once.
        ShadowToast.reset();
        viewModel.saveNetworkBaseInfo();
        Wait.until("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void initDataLoadsTheWanPageInTheRangesOrder() {
        List<MultiItemEntity> items = load();
        RemoteSettingSpinnerItem type = (RemoteSettingSpinnerItem) items.get(0);
        assertEquals(Arrays.asList("DHCP", "PPPoE"), type.getItems());
        // The ids follow the camera's ranges rather than numeric order: 5 and 6 come after 34, and
        // 26 and 27 close the page.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 7, 8, 34, 5, 6, 35, 36, 26, 27), ids());
        RemoteSettingEditTipsItem ip = (RemoteSettingEditTipsItem) item(2);
        assertEquals("10.1.2.30", ip.getEditValueFirst().getValue());
        assertFalse(ip.isReadOnly());
        assertEquals("IP Address", ip.getTitle());
        // Item 5 holds the IPv6 address first and its prefix length second, here 64.
        assertEquals("64", ((RemoteSettingEditItem) item(5)).getEditValueSecond().getValue());
        assertEquals("(224.0.0.0 ~ 239.255.255.255)", ((RemoteSettingEditTipsItem) item(27)).getTipsText());
        // observeForever is handed the current value at once, so the first false is the state
        // before initData, then true while loading and false when done.
        assertEquals(Arrays.asList(false, true, false), loading);
        assertFalse(viewModel.checkDataChanged());
    }

    @Test
    public void aCameraThatDoesNotAnswerIsReported() {
        camera.stop();
        viewModel.initData();
        // With the camera stopped, initData reports through toastError and still clears loading.
        Wait.until("the toast error", () -> Boolean.TRUE.equals(viewModel.toastError.getValue()));
        assertFalse(viewModel.loading.getValue());

        // With true as the argument, the failure is expected to set dialogError to false.
        viewModel.getNetworkRangeAndBase(true);
        Wait.until("the dialog error", () -> Boolean.FALSE.equals(viewModel.dialogError.getValue()));
    }

    @Test
    public void theSpinnerSwitchesToThePppoePageAndBack() {
        load();
        // DHCP is selected before PPPoE; the page is rebuilt asynchronously, so the test waits for
        // item 10 to lead the list.
        viewModel.setNewData(item(0), "DHCP");
        viewModel.setNewData(item(0), "PPPoE");
        Wait.until("the PPPoE page", () -> ids().get(0) == 10);
        assertEquals(Arrays.asList(10, 11, 12, 13, 14, 17, 18, 20, 21), ids());
        // Position 1 is PPPoE in the spinner's list of DHCP and PPPoE.
        assertEquals(1, (int) ((RemoteSettingSpinnerItem) item(10)).getCheckedPosition().getValue());
        // The PPPoE user name starts read-only with a limit of 32 characters; turning switch 11 on
        // makes it editable.
        assertTrue(((RemoteSettingEditTipsItem) item(20)).isReadOnly());
        assertEquals(32, (int) ((RemoteSettingEditTipsItem) item(20)).getMaxLength());

        viewModel.setNewData(item(11), true);
        Wait.until("the rebuilt page", () -> !((RemoteSettingEditTipsItem) item(20)).isReadOnly());

        viewModel.setNewData(item(10), "PPPoE");
        // Lower-case dhcp still leads back to the WAN page.
        viewModel.setNewData(item(10), "dhcp");
        Wait.until("the WAN page", () -> ids().get(0) == 0);
    }

    @Test
    public void switchesRebuildThePageWithReadOnlyFields() {
        load();
        // Turning switch 1 on makes address item 2 read-only and counts as a change still to be
        // saved.
        viewModel.setNewData(item(1), true);
        Wait.until("read-only address", () -> ((RemoteSettingEditTipsItem) item(2)).isReadOnly());
        assertTrue(viewModel.checkDataChanged());

        viewModel.setNewData(item(34), true);
        Wait.until("read-only IPv6 DNS", () -> ((RemoteSettingEditTipsItem) item(35)).isReadOnly());

        // The multicast address stays read-only until switch 26 is turned on.
        assertTrue(((RemoteSettingEditTipsItem) item(27)).isReadOnly());
        viewModel.setNewData(item(26), true);
        Wait.until("editable multicast address", () -> !((RemoteSettingEditTipsItem) item(27)).isReadOnly());
    }

    @Test
    public void editsAreSavedToTheCamera() {
        load();
        assertEquals("Saved successfully", save());
        // The request count is taken here so the check below can show that editing sent nothing to
        // the camera.
        int requests = camera.getRequests();

        viewModel.setNewData(item(2), "10.1.2.31");
        viewModel.setNewData(item(27), "239.0.0.9");
        RemoteSettingEditItem ipv6 = (RemoteSettingEditItem) item(5);
        ipv6.getEditValueFirst().setValue("fd00::31");
        ipv6.getEditValueSecond().setValue("48");
        // Both IPv6 values are set on the item's fields directly; passing null as the value still
        // records the change, as checkDataChanged shows.
        viewModel.setNewData(ipv6, null);
        assertTrue(viewModel.checkDataChanged());
        assertEquals(requests, camera.getRequests());

        assertEquals("Saved successfully", save());
        JsonObject wan = camera.getSettings().getAsJsonObject("wan");
        assertEquals("10.1.2.31", wan.get("ip_address").getAsString());
        assertEquals("239.0.0.9", wan.get("main_multicast_address").getAsString());
        assertEquals("fd00::31", wan.get("ipv6_address").getAsString());
        assertEquals(48, wan.get("ipv6_prefixlen").getAsInt());
        // After a successful save the view model's data counts as unchanged again.
        assertFalse(viewModel.checkDataChanged());
    }

    @Test
    public void aPppoePasswordTypedKeyByKeyReachesTheCameraEncoded() {
        load();
        viewModel.setNewData(item(0), "DHCP");
        viewModel.setNewData(item(0), "PPPoE");
        Wait.until("the PPPoE page", () -> ids().get(0) == 10);
        viewModel.setNewData(item(20), "user1");
        int before = camera.getRequests();
        String password = "s3cret-Pa55";
        // Each keystroke passes the password typed so far, and each call costs one camera request,
        // so the 11 characters make 11 requests.
        for (int typed = 1; typed <= password.length(); typed++) {
            viewModel.setNewData(item(21), password.substring(0, typed));
        }
        Wait.until("the transport keys", () -> camera.getRequests() == before + password.length());
        // settle lets any work left from the last keystroke finish before saving.
        Wait.settle();
        assertEquals("Saved successfully", save());
        JsonObject pppoe = camera.getSettings().getAsJsonObject("pppoe");
        assertEquals("user1", pppoe.get("username").getAsString());
        // The camera ends up holding the password exactly as typed.
        assertEquals(password, pppoe.get("password").getAsString());
    }

    @Test
    public void failedSavesSayWhy() {
        load();
        viewModel.setNewData(item(3), "255.255.0.0");
        // A busy camera gets its own message, and the unsaved change stays pending.
        camera.setBusy(true);
        assertEquals("The device is busy saving data, please try again later", save());
        assertTrue(viewModel.checkDataChanged());
        camera.setBusy(false);

        RemoteSettingEditItem ipv6 = (RemoteSettingEditItem) item(5);
        // A prefix length of 200 is refused as a failed save, and the camera keeps 64.
        ipv6.getEditValueSecond().setValue("200");
        viewModel.setNewData(ipv6, null);
        assertEquals("Save failed", save());
        assertEquals(64, camera.getSettings().getAsJsonObject("wan").get("ipv6_prefixlen").getAsInt());

        // With the camera gone the save fails too, and loading is cleared afterwards.
        camera.stop();
        assertEquals("Save failed", save());
        assertFalse(viewModel.loading.getValue());
    }

    @Test
    public void switchesStartFromTheCamerasValues() {
        load();
        viewModel.setNewData(item(1), true);
        viewModel.setNewData(item(0), "DHCP");
        viewModel.setNewData(item(0), "PPPoE");
        Wait.until("the PPPoE page", () -> ids().get(0) == 10);
        viewModel.setNewData(item(11), true);
        assertEquals("Saved successfully", save());

        // A fresh view model reloads from the camera, so the switches start from the values just
        // saved: address read-only, PPPoE user name editable.
        viewModel = new RemoteSettingNetWorkViewModel(app);
        viewModel.setDevice(device);
        load();
        assertTrue(((RemoteSettingEditTipsItem) item(2)).isReadOnly());
        viewModel.setNewData(item(1), false);
        Wait.until("editable address", () -> !((RemoteSettingEditTipsItem) item(2)).isReadOnly());
        viewModel.setNewData(item(0), "DHCP");
        viewModel.setNewData(item(0), "PPPoE");
        Wait.until("the PPPoE page", () -> ids().get(0) == 10);
        assertFalse(((RemoteSettingEditTipsItem) item(20)).isReadOnly());
        // Turning the switches back off departs from the camera's values, so the data counts as
        // changed.
        viewModel.setNewData(item(11), false);
        Wait.until("read-only user name", () -> ((RemoteSettingEditTipsItem) item(20)).isReadOnly());
        assertTrue(viewModel.checkDataChanged());
    }

    @Test
    public void aBadPrefixKeepsThePreviousOne() {
        load();
        RemoteSettingEditItem ipv6 = (RemoteSettingEditItem) item(5);
        // The non-numeric prefix is dropped without an error toast, while the new address in the
        // same item is still saved and the camera keeps prefix 64.
        ipv6.getEditValueSecond().setValue("abc");
        ipv6.getEditValueFirst().setValue("fd00::40");
        viewModel.setNewData(ipv6, null);
        assertEquals("Saved successfully", save());
        JsonObject wan = camera.getSettings().getAsJsonObject("wan");
        assertEquals("fd00::40", wan.get("ipv6_address").getAsString());
        assertEquals(64, wan.get("ipv6_prefixlen").getAsInt());
        assertNull(viewModel.toastError.getValue());
    }
}

/*
 * Builds a screen for one camera from the launch intent's extras. It logs in through the native
 * handler, wraps the result in a device, and hands that device to a network-settings view model
 * and a PTZ helper. The view model's item list drives showItems, which rebuilds the settings panel
 * as plain widgets. Every widget edit flows back through setNewData, and the save button asks the
 * view model to save the settings. Observers are attached in onCreate and removed in onDestroy,
 * and initData runs last, after the observers and the PTZ panel exist.
 */
package com.dallatia.camviewplus;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dallatia.camviewplus.model.data.RSChannel;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingEditItem;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingEditTipsItem;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingItem;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingSpinnerItem;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingSwitchItem;
import com.dallatia.camviewplus.remotesetting.nat.sub.network.viewmodel.RemoteSettingNetWorkViewModel;
import com.dallatia.camviewplus.utils.PtzControlUtil;
import com.dallatia.camviewplus.utils.PtzControlUtil.PtzConstants;
import com.dallatia.network.http.entity.LoginInfo;
import com.dallatia.sdkwrapper.functions.JniHandler;

import java.util.List;

/**
 * Opens the camera named by the launch intent (extras address, port, user, password, channel),
 * shows its network settings page and offers PTZ controls for the channel.
 */
public class MainActivity extends Activity {
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_PORT = "port";
    public static final String EXTRA_USER = "user";
    public static final String EXTRA_PASSWORD = "password";
    public static final String EXTRA_CHANNEL = "channel";
    /**
     * The speed passed with every direction and zoom command.
     */
    private static final int PTZ_SPEED = 5;

    private RemoteSettingNetWorkViewModel viewModel;
    private PtzControlUtil ptz;
    private LinearLayout settings;
    private TextView status;
    /**
     * The observers are fields so that onDestroy can remove the same instances that observeForever
     * added.
     */
    private final Observer<List<MultiItemEntity>> itemsObserver = this::showItems;
    private final Observer<Boolean> loadingObserver = loading -> status.setText(loading ? getString(R.string.loading) : "");
    /**
     * Any error value, true or false, shows the load-failed text.
     */
    private final Observer<Boolean> errorObserver = error -> status.setText(R.string.load_failed);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settings = findViewById(R.id.settings);
        status = findViewById(R.id.status);

        // The port defaults to 80 when its extra is missing; missing string extras come through as
        // null.
        LoginInfo login = new LoginInfo(getIntent().getStringExtra(EXTRA_ADDRESS), getIntent().getIntExtra(EXTRA_PORT, 80),
                getIntent().getStringExtra(EXTRA_USER), getIntent().getStringExtra(EXTRA_PASSWORD));
        int deviceId = JniHandler.rs_login(login.getAddress(), login.getPort(), login.getUser(), login.getPassword());
        RSDevice device = new RSDevice(login, true, deviceId);
        // The connected flag rests only on this login result: any id of 0 or more counts as
        // connected, while a negative id still yields a device, marked not connected.
        device.isConnected.set(deviceId >= 0);
        // The channel defaults to 0, and the same number fills both channel arguments of RSChannel
        // below.
        int channel = getIntent().getIntExtra(EXTRA_CHANNEL, 0);

        viewModel = new RemoteSettingNetWorkViewModel(getApplication());
        viewModel.setDevice(device);
        // observeForever ignores the activity lifecycle, so these observers stay active until
        // onDestroy removes them.
        viewModel.getNormalItemList().observeForever(itemsObserver);
        viewModel.loading.observeForever(loadingObserver);
        viewModel.toastError.observeForever(errorObserver);
        findViewById(R.id.save).setOnClickListener(v -> viewModel.saveNetworkBaseInfo());

        ptz = new PtzControlUtil(this);
        ptz.setRSChannel(new RSChannel(device, channel, channel, true));
        addPtzButtons(findViewById(R.id.ptz));
        // Runs after every observer and button is in place, so the first item list and loading
        // state reach views that exist.
        viewModel.initData();
    }

    @Override
    protected void onDestroy() {
        viewModel.getNormalItemList().removeObserver(itemsObserver);
        viewModel.loading.removeObserver(loadingObserver);
        viewModel.toastError.removeObserver(errorObserver);
        super.onDestroy();
    }

    private void addPtzButtons(LinearLayout panel) {
        // Each button builds its command when tapped. The zoom buttons pass an extra true to
        // handlePtzControl.
        addButton(panel, R.string.ptz_up, () -> ptz.handlePtzControl(ptz.ptzNormal(PtzConstants.DIRECTION_UP, PTZ_SPEED, PtzConstants.START)));
        addButton(panel, R.string.ptz_down, () -> ptz.handlePtzControl(ptz.ptzNormal(PtzConstants.DIRECTION_DOWN, PTZ_SPEED, PtzConstants.START)));
        addButton(panel, R.string.ptz_left, () -> ptz.handlePtzControl(ptz.ptzNormal(PtzConstants.DIRECTION_LEFT, PTZ_SPEED, PtzConstants.START)));
        addButton(panel, R.string.ptz_right, () -> ptz.handlePtzControl(ptz.ptzNormal(PtzConstants.DIRECTION_RIGHT, PTZ_SPEED, PtzConstants.START)));
        addButton(panel, R.string.ptz_zoom_in, () -> ptz.handlePtzControl(ptz.ptzNormal(PtzConstants.ZOOM_IN, PTZ_SPEED, PtzConstants.START), true));
        addButton(panel, R.string.ptz_zoom_out, () -> ptz.handlePtzControl(ptz.ptzNormal(PtzConstants.ZOOM_OUT, PTZ_SPEED, PtzConstants.START), true));
        // Calls preset 1 and is the only command whose outcome is shown in the status line.
        addButton(panel, R.string.ptz_preset, () -> ptz.handlePtzControl(ptz.ptzPreset(PtzConstants.CALL, 1), new PtzControlUtil.ResultCallback() {
            @Override
            public void onSuccess() {
                status.setText(R.string.ptz_ok);
            }

            @Override
            public void onFail() {
                status.setText(R.string.ptz_failed);
            }
        }));
        addButton(panel, R.string.ptz_cruise, () -> ptz.handlePtzControl(ptz.ptzCallParamCruise()));
    }

    private void addButton(LinearLayout panel, int text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        panel.addView(button);
    }

    private void showItems(List<MultiItemEntity> items) {
        // The panel is rebuilt from scratch on each list change, so between rebuilds the edits are
        // held only by the view model and the items.
        settings.removeAllViews();
        for (MultiItemEntity entity : items) {
            // Every entry must be a RemoteSettingItem, or the cast throws ClassCastException. An
            // entry of a subtype not handled below gets a title only.
            RemoteSettingItem item = (RemoteSettingItem) entity;
            TextView title = new TextView(this);
            title.setText(item.getTitle());
            settings.addView(title);
            if (item instanceof RemoteSettingSpinnerItem) {
                settings.addView(spinner((RemoteSettingSpinnerItem) item));
            } else if (item instanceof RemoteSettingSwitchItem) {
                Switch toggle = new Switch(this);
                toggle.setChecked(((RemoteSettingSwitchItem) item).isChecked());
                toggle.setOnCheckedChangeListener((button, checked) -> viewModel.setNewData(item, checked));
                settings.addView(toggle);
            } else if (item instanceof RemoteSettingEditTipsItem) {
                RemoteSettingEditTipsItem edit = (RemoteSettingEditTipsItem) item;
                settings.addView(editText(edit, edit.getEditValueFirst()));
                // An edit item gets a second field for its second value; both fields pass the same
                // item to setNewData.
                if (edit instanceof RemoteSettingEditItem) {
                    settings.addView(editText(edit, ((RemoteSettingEditItem) edit).getEditValueSecond()));
                }
                // The tips line appears only when tips text is set.
                if (edit.getTipsText() != null) {
                    TextView tips = new TextView(this);
                    tips.setText(edit.getTipsText());
                    settings.addView(tips);
                }
            }
        }
    }

    private View spinner(RemoteSettingSpinnerItem item) {
        Spinner spinner = new Spinner(this, Spinner.MODE_DROPDOWN);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, item.getItems()));
        // The selection is set before the listener is attached, and the checked position must
        // index into getItems.
        spinner.setSelection(item.getCheckedPosition().getValue());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Sends the chosen entry's value, not its position.
                viewModel.setNewData(item, item.getItems().get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return spinner;
    }

    /** A text field of the item; each change goes to the view model. */
    private EditText editText(RemoteSettingEditTipsItem item, MutableLiveData<String> value) {
        EditText text = new EditText(this);
        // The text is set before the watcher is added, so the initial value does not reach
        // setNewData.
        text.setText(value.getValue());
        // Read-only items show their value but cannot be edited.
        text.setEnabled(!item.isReadOnly());
        // Address items get the URI keyboard variant; all others get plain text.
        text.setInputType(item.getInputType() == RemoteSettingEditTipsItem.INPUT_ADDRESS
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI : InputType.TYPE_CLASS_TEXT);
        // A null max length leaves the field unlimited; otherwise this filter replaces any earlier
        // filters on the field.
        if (item.getMaxLength() != null) {
            text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(item.getMaxLength())});
        }
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The item's LiveData takes the new text before setNewData runs, so the item
                // already holds that text when the view model is told.
                value.setValue(s.toString());
                viewModel.setNewData(item, s.toString());
            }
        });
        return text;
    }
}

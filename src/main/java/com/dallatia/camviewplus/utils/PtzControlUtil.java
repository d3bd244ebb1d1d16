/*
 * Builds and sends pan-tilt-zoom commands for one camera channel, which setRSChannel supplies.
 * There are two routes. One hands string commands to the native layer through JniHandler, and the
 * ptz builder methods produce JSON text for it from the PtzConstants keys. The other builds a
 * request with handleNewApiPtzControlData and sends it through PtzRepository. Blocking work runs
 * on the RxJava IO scheduler, and the callback overload and the preset request deliver their
 * outcome on the Android main thread. The progress dialog created from the context is shown only
 * around preset requests.
 */
package com.dallatia.camviewplus.utils;

import android.content.Context;

import com.dallatia.camviewplus.customwidget.ProgressDialog;
import com.dallatia.camviewplus.model.data.RSChannel;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.network.remote.api.PtzRepository;
import com.dallatia.network.http.entity.NetworkRequest;
import com.dallatia.network.http.entity.NetworkResponse;
import com.dallatia.network.remote.model.ResponseData;
import com.dallatia.network.dallatia.bean.PtzControlRequestBean;
import com.dallatia.sdkwrapper.functions.JniHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PtzControlUtil {
    private static final String TAG = "PtzControlUtil";

    /**
     * Used for the dialog built in the constructor and for every repository call.
     */
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Null until setRSChannel is called. With no channel, the JSON builders log and return "", and
     * the callback overload reports onFail. The network methods dereference this field directly,
     * so they need it set first.
     */
    private RSChannel channel;

    public PtzControlUtil(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(this.context);
    }

    /**
     * Sends on the IO scheduler, and the observer ignores every event, so the caller gets no
     * result, error or completion signal. The channel and login info are read on the calling
     * thread when the call is made.
     */
    public void handleNewApiPtzControl(NetworkRequest networkRequest) {
        PtzRepository.controlPtz(context, networkRequest, channel.getmDevice().getApiLoginInfo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NetworkResponse<ResponseData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(NetworkResponse<ResponseData> response) {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * If the device is not on the new API, the returned request has no data attached. Otherwise
     * the bean carries the given command, state and speed, plus the channel number from the
     * channel's API info. The focus and zoom steps of 1 and the sliders of 50 are fixed and do not
     * come from the arguments.
     */
    public NetworkRequest handleNewApiPtzControlData(String cmd, String state, int speed) {
        NetworkRequest<PtzControlRequestBean> request = new NetworkRequest<>();
        if (!channel.getmDevice().isNewApi()) {
            return request;
        }

        PtzControlRequestBean bean = new PtzControlRequestBean();
        bean.setCmd(cmd);
        bean.setState(state);
        bean.setSpeed(speed);
        bean.setChannel(channel.getChannelApiInfo().getChannel());
        bean.setFocusStep(1);
        bean.setZoomStep( 1);
        bean.setFocusSlider( 50);
        bean.setZoomSlider( 50);

        request.setData(bean);
        return request;
    }

    /**
     * The dialog is shown on the calling thread before subscription. It stays up through onNext
     * and is dismissed only by onError or onComplete.
     */
    public void handleNewApiPtzPresetPoint(NetworkRequest networkRequest) {
        showProgressDialog();
        PtzRepository.controlPtz(context, networkRequest, channel.getmDevice().getApiLoginInfo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NetworkResponse<ResponseData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(NetworkResponse<ResponseData> response) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onComplete() {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Always takes the old native route, because newPtz is false and sendPtzCommand then never
     * consults isNewPtz.
     */
    public void handlePtzControl(final String cmd) {
        handlePtzControl(cmd, false);
    }

    /**
     * A null callback throws before any work starts, and a null channel calls onFail at once on
     * the calling thread. Otherwise the native call runs on the IO scheduler, and its return code
     * picks the callback on the main thread.
     */
    public void handlePtzControl(final String cmd, final ResultCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("ResultCallback must be not null");
        }

        if (channel == null) {
            callback.onFail();
            return;
        }

        final RSDevice device = channel.getmDevice();
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // The device was copied into a local variable before subscribing, so this call
                // uses it even if setRSChannel changes the channel in the meantime. Only onNext is
                // emitted, never onComplete.
                int nRet = JniHandler.rs_ptz_control(device.getmConnection().getDeviceId(), cmd);
                emitter.onNext(nRet);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer nRet) {
                        // Zero or above counts as success: 0 gives onSuccess, and -1 gives onFail.
                        if (nRet >= 0) {
                            callback.onSuccess();
                        } else {
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception thrown inside subscribe, including one from the native
                        // call, arrives here and is reported as a failure.
                        callback.onFail();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void handlePtzControl(final String cmd, final boolean newPtz) {
        // The channel is read once, so a later setRSChannel does not reach the queued command.
        final RSChannel channel = this.channel;
        if (channel == null) {
            return;
        }

        final RSDevice device = channel.getmDevice();
        // just(1) only carries the work. observeOn moves the emission to the IO scheduler, where
        // the lambda sends the command, and no result or failure is passed back.
        Observable.just(1)
                .observeOn(Schedulers.io())
                .subscribe(integer -> {
                    sendPtzCommand(newPtz, channel, device, cmd);
                });
    }

    /**
     * The new native call is used only when the caller asks for it and the channel supports it.
     * When both are true, rs_new_ptz_control is sent; any other combination falls back to
     * rs_ptz_control.
     */
    private void sendPtzCommand(boolean newPtz, RSChannel channel, RSDevice device, String cmd) throws Exception {
        if (newPtz && channel.isNewPtz()) {
            JniHandler.rs_new_ptz_control(device.getmConnection().getDeviceId(), cmd);
        } else {
            JniHandler.rs_ptz_control(device.getmConnection().getDeviceId(), cmd);
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        // The isShowing check stops a second preset request from calling show again while the
        // dialog is already up.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Each call of the callback overload invokes exactly one of these. The null-channel case does
     * so on the calling thread, and every other case on the main thread.
     */
    public interface ResultCallback {
        void onSuccess();
        void onFail();
    }

    /**
     * These are the keys and values of the JSON text the ptz builders produce. Several contain
     * spaces, such as "ptz type" and "preset count", and they are emitted exactly as written.
     */
    public interface PtzConstants{
        String KEY_CHANNEL = "channel";
        String KEY_OPERATION = "operation";
        String KEY_FLAG = "flag";
        String KEY_SPEED = "speed";
        String KEY_INDEX = "index";
        String KEY_PPS = "pps";
        String KEY_PRESET_COUNT = "preset count";

        String TYPE_NORMAL = "normal";
        String TYPE_PRESET = "preset";
        String TYPE_SET_CRUISE = "set cruise";
        String TYPE_CALL_CRUISE = "call cruise";

        /**
         * Each diagonal direction is a single string containing a space, e.g. "up left", not two
         * separate values.
         */
        String DIRECTION_LEFT = "left", DIRECTION_UP_LEFT = "up left",DIRECTION_UP = "up",
                DIRECTION_UP_RIGHT = "up right", DIRECTION_RIGHT = "right" ,DIRECTION_DOWN_RIGHT = "down right", DIRECTION_DOWN
                = "down", DIRECTION_DOWN_LEFT = "down left";

        String ZOOM_OUT = "zoom out", ZOOM_IN = "zoom in", FOCUS_NEAR = "focus near",

                FOCUS_FAR = "focus far", IRIS_OPEN = "iris open", IRIS_CLOSE = "iris close",

                AUTO_SCAN = "auto scan", SCAN_LINE = "scan line", CALL = "call",
                SET = "set", CLEAR = "clear",  START = "start",  STOP = "stop";

        String KEY_PTZ_TYPE = "ptz type";
    }

    /**
     * Produces JSON with only the type and the channel number. For example, channel 2 gives "ptz
     * type" = "call cruise" and "channel" = 2. On a JSONException the partly filled object is
     * still returned.
     */
    public String ptzCallParamCruise() {
        if (channel == null){
            LogUtil.e(TAG, "ptzCallParamCruise fail");
            return "";
        }
        JSONObject object = new JSONObject();
        try {
            object.put(PtzConstants.KEY_PTZ_TYPE,PtzConstants.TYPE_CALL_CRUISE);
            object.put(PtzConstants.KEY_CHANNEL,channel.getModel().getChannelNO());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * For example, ptzNormal("left", 4, "start") yields type "normal", the channel number,
     * operation "left", flag "start" and speed 4. The param argument is stored under the flag key.
     */
    public String ptzNormal(String direction, int speed, String param) {
        if (channel == null){
            LogUtil.e(TAG, "ptzNormal fail");
            return "";
        }

        JSONObject object = new JSONObject();
        try {
            object.put(PtzConstants.KEY_PTZ_TYPE,PtzConstants.TYPE_NORMAL);
            object.put(PtzConstants.KEY_CHANNEL,channel.getModel().getChannelNO());
            object.put(PtzConstants.KEY_OPERATION,direction);
            object.put(PtzConstants.KEY_FLAG,param);
            object.put(PtzConstants.KEY_SPEED,speed);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * Carries a preset operation string and the preset index exactly as given. No range check is
     * made on index.
     */
    public String ptzPreset(String operation, int index) {
        if (channel == null){
            LogUtil.e(TAG, "ptzPreset fail");
            return "";
        }

        JSONObject object = new JSONObject();
        try {
            object.put(PtzConstants.KEY_PTZ_TYPE,PtzConstants.TYPE_PRESET);
            object.put(PtzConstants.KEY_CHANNEL,channel.getModel().getChannelNO());
            object.put(PtzConstants.KEY_OPERATION,operation);
            object.put(PtzConstants.KEY_INDEX,index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * The preset list becomes a JSON array, and its length is stored separately. For example, {2,
     * 5, 7} with speed 3 gives pps [2,5,7], speed 3 and preset count 3. The finished JSON is
     * logged at debug level before it is returned.
     */
    public String ptzSetCruise(Integer[] data,int speed) {
        if (channel == null){
            LogUtil.e(TAG, "ptzSetCruise fail");
            return "";
        }

        JSONObject object = new JSONObject();
        JSONArray array = null;

        try {
            array = new JSONArray(data);
            object.put(PtzConstants.KEY_PTZ_TYPE,PtzConstants.TYPE_SET_CRUISE);
            object.put(PtzConstants.KEY_CHANNEL,channel.getModel().getChannelNO());
            object.put(PtzConstants.KEY_PPS, array);
            object.put(PtzConstants.KEY_SPEED, speed);
            object.put(PtzConstants.KEY_PRESET_COUNT, data.length);
            LogUtil.d(TAG, "ptzSetCruise: " + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();

    }

    /**
     * Affects only work that reads the field afterwards. Both handlePtzControl overloads that send
     * native commands copy what they need at call time.
     */
    public void setRSChannel(RSChannel channel){
        this.channel =  channel;
    }
}

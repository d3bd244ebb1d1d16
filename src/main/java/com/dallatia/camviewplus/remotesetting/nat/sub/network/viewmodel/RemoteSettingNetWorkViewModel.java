/*
 * Loads a device's network settings and its per-field limits, turns them into adapter items for a
 * settings screen, writes the user's edits back and saves them. initData starts
 * getNetworkRangeAndBase, which fetches the limits into range and then the settings into editData,
 * with a copy kept in originalData, before building the DHCP (wan) list. The item ids assigned in
 * addWanItem and addPppoeItem are the cases setNewData switches on to write each change into
 * editData. Switch and spinner changes also rebuild the list so that dependent fields update.
 * range must be loaded before any build method runs, and saveNetworkBaseInfo compares editData
 * with originalData to skip the request when nothing changed.
 */
package com.dallatia.camviewplus.remotesetting.nat.sub.network.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dallatia.camviewplus.R;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.BaseRemoteSettingViewModel;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingEditTipsItem;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingItem;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingEditItem;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingSpinnerItem;
import com.dallatia.camviewplus.remotesetting.nat.sub.network.NetworkHelper;
import com.dallatia.camviewplus.remotesetting.nat.sub.network.factory.MultiItemFactory;
import com.dallatia.camviewplus.utils.copy.ObjectCopier;
import com.dallatia.network.http.entity.NetworkRequest;
import com.dallatia.network.http.entity.NetworkResponse;
import com.dallatia.network.http.entity.TransKey;
import com.dallatia.network.http.api.NetworkApi;
import com.dallatia.network.dallatia.bean.remotesetting.network.general.NetWorkBaseInfo;
import com.dallatia.network.dallatia.bean.remotesetting.network.general.NetWorkBaseRange;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * editData, originalData, device, loading, dialogError and toastError are inherited from
 * BaseRemoteSettingViewModel; editData is the working object the UI edits and originalData the
 * baseline it is compared with.
 */
public class RemoteSettingNetWorkViewModel extends BaseRemoteSettingViewModel<NetWorkBaseInfo> {

    private static final String TAG = RemoteSettingNetWorkViewModel.class.getSimpleName();
    /**
     * Holds the current item list; both build methods replace it whole with postValue, so an
     * observer receives a complete new list rather than single-item updates.
     */
    private MutableLiveData<List<MultiItemEntity>> normalItemList = new MutableLiveData<>();
    /**
     * Per-field limits for the wan and pppoe sections, set by readRange before the settings
     * arrive; both build methods read it to choose which keys get items and what their max lengths
     * are.
     */
    private NetWorkBaseRange range;

    /**
     * Spinner value held between setNewData calls: empty or null means the next spinner call only
     * records its value, and non-empty means the next call triggers a rebuild.
     */
    private String connectType;
    /**
     * These cached switch states are loaded from the data whenever their switch is built. A value
     * equal to the cached one returns early without touching editData or rebuilding.
     */
    private boolean dhcp;
    private boolean pppoeEnable;
    private boolean dhcpv6;
    private boolean mainMulticastEnable = false;

    /**
     * Order matters here: buildPppoeMultipleItems preselects position 1 to show PPPoE, and
     * setNewData matches these names case-insensitively as dhcp and pppoe.
     */
    private final String[] types = {"DHCP", "PPPoE"};

    public final MutableLiveData<Boolean> switchState = new MutableLiveData<>(false);

    public RemoteSettingNetWorkViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Compares with NetWorkBaseInfo.equals against the snapshot taken at load or after the last
     * successful save.
     */
    public boolean checkDataChanged(){
        return !editData.equals(originalData);
    }

    /**
     * isShowLoading picks the failure channel: true reports through dialogError (false on failure,
     * true after a successful build), false through toastError. The range result is stored by
     * readRange in doOnNext, so range is set before fetchBase starts the settings request; an
     * error in either request reaches onError. Nothing is requested when device is null.
     */
    public void getNetworkRangeAndBase(boolean isShowLoading) {
        loading.setValue(true);
        if (device != null) {
            NetworkApi.getNetworkBaseRange(application, device.getApiLoginInfo()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).doOnNext(networkResponse -> readRange(networkResponse))
                    .flatMap(networkResponse -> fetchBase(networkResponse)).subscribe(new Observer<NetworkResponse<NetWorkBaseInfo>>() {

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(NetworkResponse<NetWorkBaseInfo> networkResponse) {
                    // Only a response with both a result and data is applied; the loaded object
                    // becomes editData and its ObjectCopier copy becomes originalData, the
                    // baseline for checkDataChanged and saveNetworkBaseInfo.
                    if (networkResponse.getResult() != null && networkResponse.getData() != null) {
                        if (networkResponse.getData() != null) {
                            editData = networkResponse.getData();
                            originalData = (NetWorkBaseInfo) ObjectCopier.copy(editData);
                            buildNormalMultipleItems(editData, isShowLoading);
                        } else {
                            if (isShowLoading) {
                                dialogError.setValue(false);
                            } else {
                                toastError.setValue(true);
                            }
                        }
                    } else {
                        // A missing result or missing data counts as a failure and is reported the
                        // same way as onError.
                        loading.setValue(false);
                        if (isShowLoading) {
                            dialogError.setValue(false);
                        } else {
                            toastError.setValue(true);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    loading.setValue(false);
                    if (isShowLoading) {
                        dialogError.setValue(false);
                    } else {
                        toastError.setValue(true);
                    }
                }

                @Override
                public void onComplete() {
                    // loading is cleared here on success, because the successful onNext path
                    // leaves it set.
                    loading.setValue(false);
                }
            });
        }
    }

    @SuppressLint("NewApi")
    private void buildNormalMultipleItems(NetWorkBaseInfo networkInfo, boolean isShowLoading) {
        List<MultiItemEntity> types = new ArrayList<>();

        RemoteSettingSpinnerItem typeSpinner = new RemoteSettingSpinnerItem(0, application.getString(R.string.IDS_TYPE));
        typeSpinner.setItems(CollectionUtils.newArrayList(this.types));
        types.add(typeSpinner);
        try {
            range.getWan().getItems().keySet().forEach(key -> {
                addWanItem(types, networkInfo, key);
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        normalItemList.postValue(types);
        // After a load with isShowLoading, true on dialogError signals success; rebuilds from
        // setNewData pass false and skip this.
        if (isShowLoading) {
            dialogError.setValue(true);
        }
    }

    @SuppressLint("NewApi")
    private void buildPppoeMultipleItems(NetWorkBaseInfo networkInfo) {
        List<MultiItemEntity> types = new ArrayList<>();

        RemoteSettingSpinnerItem typeSpinner = new RemoteSettingSpinnerItem(10, application.getString(R.string.IDS_TYPE));
        typeSpinner.setItems(CollectionUtils.newArrayList(this.types));
        typeSpinner.getCheckedPosition().setValue(1);
        types.add(typeSpinner);
        if (range.getPppoe() != null) {
            try {
                range.getPppoe().getItems().keySet().forEach(key -> {
                    addPppoeItem(types, networkInfo, key);
                });

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        normalItemList.postValue(types);
    }

    public MutableLiveData<List<MultiItemEntity>> getNormalItemList() {
        return normalItemList;
    }

    /**
     * @param networkInfo 网络基础配置
     * @param key         配置key
     */
    private void addWanItem(List<MultiItemEntity> types, NetWorkBaseInfo networkInfo, String key) {
        // Each wan item's id here is the case setNewData uses to write it back, so the two must
        // stay in step. For the IPv4 fields, the boolean argument is the dhcp flag, and the last
        // argument is 0 while dhcp is on and a per-field value otherwise.
        switch (key) {
            case "ip_address":
                types.add(MultiItemFactory.buildMultiTipsItem(key,
                        2, getString(R.string.IDS_IP_ADDRESS), networkInfo.getWan().getIpAddress(),
                        networkInfo.getWan().isDhcp(), range.getWan().getItems().get(key).getMaxLen(),
                        2, networkInfo.getWan().isDhcp() ? 0 : 1));
                break;
            case "subnet_mask":
                types.add(MultiItemFactory.buildMultiTipsItem(key,
                        3, getString(R.string.IDS_SUB_NETMASK), networkInfo.getWan().getSubnetMask(),
                        networkInfo.getWan().isDhcp(), range.getWan().getItems().get(key).getMaxLen(),
                        2, networkInfo.getWan().isDhcp() ? 0 : 2));
                break;
            case "gateway":
                types.add(MultiItemFactory.buildMultiTipsItem(key,
                        4, getString(R.string.IDS_GATEWAY), networkInfo.getWan().getGateway(),
                        networkInfo.getWan().isDhcp(), range.getWan().getItems().get(key).getMaxLen(),
                        2, networkInfo.getWan().isDhcp() ? 0 : 3));
                break;
            case "dns1":
                types.add(MultiItemFactory.buildMultiTipsItem(key,
                        7, getString(R.string.IDS_DNS1), networkInfo.getWan().getDns1(),
                        networkInfo.getWan().isDhcp(), range.getWan().getItems().get(key).getMaxLen(),
                        2, networkInfo.getWan().isDhcp() ? 0 : 6));
                break;
            case "dns2":
                types.add(MultiItemFactory.buildMultiTipsItem(key,
                        8, getString(R.string.IDS_DNS2), networkInfo.getWan().getDns2(),
                        networkInfo.getWan().isDhcp(), range.getWan().getItems().get(key).getMaxLen(),
                        2, networkInfo.getWan().isDhcp() ? 0 : 6));
                break;
            case "dhcp":
                // Caching dhcp here is what lets case 1 of setNewData ignore a repeat of the value
                // the list was built with.
                dhcp = networkInfo.getWan().isDhcp();
                types.add(MultiItemFactory.buildMultiSwitchItem(key,
                        1, getString(R.string.IDS_ENABLE), networkInfo.getWan().isDhcp()));
                break;
            case "dhcpv6":
                dhcpv6 = networkInfo.getWan().getDhcpv6();
                types.add(MultiItemFactory.buildMultiSwitchItem(key,
                        34, getString(R.string.DHCP_IPV6), networkInfo.getWan().getDhcpv6()));
                break;
            case "ipv6_address":
                // This item carries both the address and the prefix length as a string (prefix 64
                // becomes "64"), and case 5 of setNewData parses it back. Its boolean uses dhcpv6
                // when the range lists a dhcpv6 key and falls back to dhcp otherwise; for example,
                // a range without dhcpv6 and dhcp on gives true.
                types.add(MultiItemFactory.buildMultiDoubleItem(key,
                        5, getString(R.string.IDS_IPV6_ADDRESS), networkInfo.getWan().getIpv6Address(), String.valueOf(networkInfo.getWan().getIpv6Prefixlen()),
                        range.getWan().getItems().containsKey("dhcpv6") ? networkInfo.getWan().getDhcpv6() : networkInfo.getWan().isDhcp(),
                        range.getWan().getItems().get(key).getMaxLen(),
                        2, !networkInfo.getWan().isDhcp() ? 4 : 0));
                break;
            case "ipv6_gateway":
                types.add(MultiItemFactory.buildMultiTipsItem(key,
                        6, getString(R.string.IDS_IPV6_GATEWAY), networkInfo.getWan().getIpv6Gateway(),
                        range.getWan().getItems().containsKey("dhcpv6") ? networkInfo.getWan().getDhcpv6() : networkInfo.getWan().isDhcp(),
                        range.getWan().getItems().get(key).getMaxLen(),
                        1, !networkInfo.getWan().isDhcp() ? 5 : 0));
                break;
            case "ipv6_dns1":
                // Unlike the ipv6 address and gateway, the ipv6 DNS items take dhcpv6 directly,
                // with no fallback to dhcp, while their last argument still follows dhcp.
                types.add(MultiItemFactory.buildMultiTipsItem(key,
                        35, getString(R.string.IDS_IPV6_DNS1), networkInfo.getWan().getIpv6Dns1(),
                        networkInfo.getWan().getDhcpv6(), range.getWan().getItems().get(key).getMaxLen(),
                        2, networkInfo.getWan().isDhcp() ? 0 : 13));
                break;
            case "ipv6_dns2":
                types.add(MultiItemFactory.buildMultiTipsItem(key,
                        36, getString(R.string.IDS_IPV6_DNS2), networkInfo.getWan().getIpv6Dns2(),
                        networkInfo.getWan().getDhcpv6(), range.getWan().getItems().get(key).getMaxLen(),
                        2, networkInfo.getWan().isDhcp() ? 0 : 13));
                break;
            case "main_multicast_enable":
                mainMulticastEnable = networkInfo.getWan().isMainMulticastEnable();
                types.add(MultiItemFactory.buildMultiSwitchItem(key,
                        26, getString(R.string.IDS_MAIN_MULTICAST), networkInfo.getWan().isMainMulticastEnable()));
                break;
            case "main_multicast_address":
                // The address item's boolean is the inverse of the multicast switch, so a change
                // on id 26 flips it through the rebuild in setNewData; the factory result is cast
                // so its tips text can be replaced.
                RemoteSettingEditTipsItem multicastItem = (RemoteSettingEditTipsItem) MultiItemFactory.buildMultiTipsItem(key,
                        27, getString(R.string.IDS_MAIN_MULTICASTADDR), networkInfo.getWan().getMainMulticastAddress(),
                        !networkInfo.getWan().isMainMulticastEnable(), range.getWan().getItems().get(key).getMaxLen(),
                        2, !networkInfo.getWan().isDhcp() ? 2 : 0);
                // the lengths are only read; the tip always shows the fixed multicast range
                range.getWan().getItems().get(key).getMinLen().intValue();
                range.getWan().getItems().get(key).getMaxLen().intValue();
                multicastItem.setTipsText("(224.0.0.0 ~ 239.255.255.255)");
                types.add(multicastItem);
                break;
        }
    }

    private void addPppoeItem(List<MultiItemEntity> types, NetWorkBaseInfo networkInfo, String key) {
        // PPPoE ids 11 to 21 are kept apart from the wan ids so that setNewData writes them into
        // the pppoe section. The ip address, subnet mask, gateway and dns1 items get a fixed true
        // and 0 whatever the switch says, while dns2, username and password follow the inverse of
        // enable.
        switch (key) {
            case "enable":
                pppoeEnable = networkInfo.getPppoe().isEnable();
                types.add(MultiItemFactory.buildMultiSwitchItem(key,
                        11, application.getString(R.string.IDS_ENABLE), networkInfo.getPppoe().isEnable()));
                break;
            case "ip_address":
                types.add(MultiItemFactory.buildMultiTipsItem(key,
                        12, application.getString(R.string.IDS_IP_ADDRESS), networkInfo.getPppoe().getIpAddress(),
                        true, range.getPppoe().getItems().get(key).getMaxLen(),
                        2, 0));
                break;
            case "subnet_mask":
                types.add(MultiItemFactory.buildMultiTipsItem(key,
                        13, application.getString(R.string.IDS_SUB_NETMASK), networkInfo.getPppoe().getSubNetMask(),
                        true, range.getPppoe().getItems().get(key).getMaxLen(),
                        2, 0));
                break;
            case "gateway":
                types.add(MultiItemFactory.buildMultiTipsItem(key,
                        14, application.getString(R.string.IDS_GATEWAY), networkInfo.getPppoe().getGateway(),
                        true, range.getPppoe().getItems().get(key).getMaxLen(),
                        2, 0));
                break;
            case "dns1":
                types.add(MultiItemFactory.buildMultiTipsItem(key,
                        17, application.getString(R.string.IDS_DNS1), networkInfo.getPppoe().getDns1(),
                        true, range.getPppoe().getItems().get(key).getMaxLen(),
                        2, 0));
                break;
            case "dns2":
                types.add(MultiItemFactory.buildMultiTipsItem(key,
                        18, application.getString(R.string.IDS_DNS2), networkInfo.getPppoe().getDns2(),
                        !networkInfo.getPppoe().isEnable(), range.getPppoe().getItems().get(key).getMaxLen(),
                        2, networkInfo.getPppoe().isEnable() ? 6 : 0));
                break;
            case "username":
                types.add(MultiItemFactory.buildMultiTipsItem(key,
                        20, application.getString(R.string.IDS_USERNAME), networkInfo.getPppoe().getUsername(),
                        !networkInfo.getPppoe().isEnable(), CollectionUtils.isEmpty(range.getPppoe().getItems().get(key).getRanges()) ? 35 : range.getPppoe().getItems().get(key).getRanges().get(0).getMaxLen(),
                        1, networkInfo.getPppoe().isEnable() ? 7 : 0));
                break;
            case "password":
                types.add(MultiItemFactory.buildMultiTipsItem(key,
                        21, application.getString(R.string.IDS_PASSWORD), networkInfo.getPppoe().getPassword(),
                        !networkInfo.getPppoe().isEnable(), CollectionUtils.isEmpty(range.getPppoe().getItems().get(key).getRanges()) ? 35 : range.getPppoe().getItems().get(key).getRanges().get(0).getMaxLen(),
                        1, networkInfo.getPppoe().isEnable() ? 8 : 0));
                break;
        }
    }

    @Override
    public void initData() {
        // Loads without the dialog, so any failure shows up through toastError.
        getNetworkRangeAndBase(false);
    }

    /**
     * Runs in doOnNext, so range is replaced before the settings request starts; null data leaves
     * range null, and the wan build then posts only the spinner.
     */
    private void readRange(NetworkResponse<NetWorkBaseRange> response) throws Exception {
        range = response.getData();
    }

    /**
     * Ignores the range response and requests the settings with the device's login info; device
     * must be non-null, which getNetworkRangeAndBase checks first.
     */
    private ObservableSource<NetworkResponse<NetWorkBaseInfo>> fetchBase(NetworkResponse<NetWorkBaseRange> response) throws Exception {
        return NetworkApi.getNetworkBase(application, device.getApiLoginInfo());
    }

    /**
     * Values are cast to String or Boolean to match the item built under each id. A
     * NullPointerException, for example from a null Boolean or a missing wan or pppoe section, is
     * caught and leaves editData otherwise unchanged. Only the switch and spinner ids rebuild the
     * list; text ids just update editData.
     */
    public void setNewData(RemoteSettingItem remoteSettingItem, Object newValue) {
        // item ids are the ones given to the items when they are built
        try {
            switch (remoteSettingItem.getId()) {
                case 0:
                case 10:
                    // A call while connectType is empty only records the choice. The next call
                    // records its value, rebuilds the list for it and clears connectType. So
                    // "PPPoE" followed by "DHCP" rebuilds the DHCP list once, and a third call
                    // only records again without rebuilding.
                    if (TextUtils.isEmpty(connectType)) {
                        connectType = (String) newValue;
                        break;
                    }
                    connectType = (String) newValue;
                    if ("dhcp".equalsIgnoreCase(connectType)) {
                        buildNormalMultipleItems(editData, false);
                    } else if ("pppoe".equalsIgnoreCase(connectType)) {
                        buildPppoeMultipleItems(editData);
                    }
                    connectType = null;
                    break;
                case 1:
                    if (dhcp == (Boolean) newValue) return;
                    // A changed value goes into both the cache and editData before the rebuild,
                    // because buildNormalMultipleItems reads the flag from editData.
                    dhcp = (Boolean) newValue;
                    editData.getWan().setDhcp((Boolean) newValue);
                    buildNormalMultipleItems(editData, false);
                    break;
                case 34:
                    // Same pattern for dhcpv6, which the ipv6 items read whenever the range lists
                    // dhcpv6.
                    if (dhcpv6 == (Boolean) newValue) return;
                    dhcpv6 = (Boolean) newValue;
                    editData.getWan().setDhcpv6((Boolean) newValue);
                    buildNormalMultipleItems(editData, false);
                    break;
                case 5:
                    // The ipv6 item holds two edit values, so both are read from the item instead
                    // of from newValue. A null prefix length stores 0, and a non-numeric one keeps
                    // the old prefix while the address is still stored; "64" stores 64.
                    if (remoteSettingItem instanceof RemoteSettingEditItem) {
                        String address = (String) ((RemoteSettingEditItem) remoteSettingItem).getEditValueFirst().getValue();
                        String lenght = (String) ((RemoteSettingEditItem) remoteSettingItem).getEditValueSecond().getValue();
                        editData.getWan().setIpv6Address(address);
                        try {
                            editData.getWan().setIpv6Prefixlen(lenght == null ? 0 : Integer.parseInt(lenght));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 6:
                    editData.getWan().setIpv6Gateway((String) newValue);
                    break;
                case 21:
                    // The password is stored as typed, then a transfer key is requested for it and
                    // stored by applyTransKey when it arrives on the main thread. A failed request
                    // is only logged, leaving the previous base enc password as it was.
                    String password = (String) newValue;
                    editData.getPppoe().setPassword(password);
                    NetworkHelper.getTransKey(application, device.getApiLoginInfo(),
                            password).observeOn(AndroidSchedulers.mainThread()).subscribe(transKey -> applyTransKey(transKey),
                            throwable -> Log.e(TAG, "network setNewData: " + throwable.getMessage()));
                    break;
                case 2:
                    editData.getWan().setIpAddress((String) newValue);
                    break;
                case 3:
                    editData.getWan().setSubnetMask((String) newValue);
                    break;
                case 4:
                    editData.getWan().setGateway((String) newValue);
                    break;
                case 7:
                    editData.getWan().setDns1((String) newValue);
                    break;
                case 8:
                    editData.getWan().setDns2((String) newValue);
                    break;
                case 9:
                    editData.setP2pSwitch((Boolean) newValue);
                    break;
                case 35:
                    editData.getWan().setIpv6Dns1((String) newValue);
                    break;
                case 36:
                    editData.getWan().setIpv6Dns2((String) newValue);
                    break;
                case 26:
                    // The change must reach editData before the rebuild so that the address item's
                    // inverse flag follows it.
                    if (mainMulticastEnable == (Boolean) newValue) return;
                    mainMulticastEnable = (Boolean) newValue;
                    editData.getWan().setMainMulticastEnable((Boolean) newValue);
                    buildNormalMultipleItems(editData, false);
                    break;
                case 11:
                    // Rebuilds the PPPoE list rather than the wan one, so dns2, username and
                    // password follow the new enable flag.
                    if (pppoeEnable == (Boolean) newValue) return;
                    pppoeEnable = (Boolean) newValue;
                    editData.getPppoe().setEnable((Boolean) newValue);
                    buildPppoeMultipleItems(editData);
                    break;
                case 12:
                    editData.getPppoe().setIpAddress((String) newValue);
                    break;
                case 13:
                    editData.getPppoe().setSubNetMask((String) newValue);
                    break;
                case 14:
                    editData.getPppoe().setGateway((String) newValue);
                    break;
                case 17:
                    editData.getPppoe().setDns1((String) newValue);
                    break;
                case 18:
                    editData.getPppoe().setDns2((String) newValue);
                    break;
                case 20:
                    editData.getPppoe().setUsername((String) newValue);
                    break;
                case 27:
                    editData.getWan().setMainMulticastAddress((String) newValue);
                    break;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the key obtained for the password typed in case 21, so the whole editData sent on
     * save carries it alongside the plain password.
     */
    private void applyTransKey(TransKey transKey) throws Exception {
        editData.getPppoe().setBaseEncPassword(transKey);
    }


    /**
     * When editData equals originalData, no request is made and success is still shown. Otherwise
     * the whole editData is sent; an error clears loading and shows the failure toast, and any
     * result goes to onSaveResult.
     */
    public void saveNetworkBaseInfo() {
        if (editData.equals(originalData)){
            ToastUtils.showShort(R.string.IDS_SAVE_SUCCESS);
            return;
        }
        loading.setValue(true);
        NetworkRequest<NetWorkBaseInfo> request = new NetworkRequest<>();
        request.setData(editData);
        NetworkApi.setNetworkBase(application, request, device.getApiLoginInfo()).subscribe(networkResponse -> onSaveResult(networkResponse),
                throwable -> {
                    loading.setValue(false);
                    ToastUtils.showShort(R.string.IDS_SAVE_FAILED);
                });

    }

    private void onSaveResult(NetworkResponse<?> networkResponse) throws Exception {
        loading.setValue(false);
        // A "success" result, or a device reporting itself not connected, counts as saved and
        // moves the baseline to a copy of editData, so later checks compare against the saved
        // values. Other results show the busy message for the data_saving_busy error code and the
        // generic failure otherwise, keeping originalData so the edits still count as changed.
        if ("success".equals(networkResponse.getResult()) || !device.isConnected.get()) {
            ToastUtils.showShort(R.string.IDS_SAVE_SUCCESS);
            originalData = (NetWorkBaseInfo) ObjectCopier.copy(editData);
        } else {
            ToastUtils.showShort("data_saving_busy".equals(networkResponse.getErrorCode()) ? R.string.REMOTESETTING_DATA_SAVING_BUSY : R.string.IDS_SAVE_FAILED);
        }
    }
}

package com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model;

import androidx.lifecycle.MutableLiveData;

/**
 * A row of two text values edited together, such as an address and its prefix length.
 */
public class RemoteSettingEditItem extends RemoteSettingEditTipsItem {
    private final MutableLiveData<String> editValueSecond;

    public RemoteSettingEditItem(String key, int id, String title, String first, String second, boolean readOnly, Integer maxLength, int inputType, String tipsText) {
        super(key, id, title, first, readOnly, maxLength, inputType, tipsText, TYPE_EDIT);
        this.editValueSecond = new MutableLiveData<>(second);
    }

    public MutableLiveData<String> getEditValueSecond() {
        return editValueSecond;
    }
}

/*
 * Keeps the choices as a plain list and the chosen index as LiveData, so the checked position can
 * be observed while the list is swapped through setItems.
 */
package com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

/**
 * A row with a choice among items; the first is checked until told otherwise.
 */
public class RemoteSettingSpinnerItem extends RemoteSettingItem {
    private final MutableLiveData<Integer> checkedPosition = new MutableLiveData<>(0);
    /**
     * Null until setItems is called; nothing checks the checked position against the list's size.
     */
    private List<String> items;

    public RemoteSettingSpinnerItem(int id, String title) {
        super(null, id, title, TYPE_SPINNER);
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public MutableLiveData<Integer> getCheckedPosition() {
        return checkedPosition;
    }
}

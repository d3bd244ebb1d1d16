/*
 * Holds a final on/off state set at construction, so a later toggle is not stored here, unlike the
 * LiveData in the text and choice rows.
 */
package com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model;

/**
 * A row that is on or off.
 */
public class RemoteSettingSwitchItem extends RemoteSettingItem {
    private final boolean checked;

    public RemoteSettingSwitchItem(String key, int id, String title, boolean checked) {
        super(key, id, title, TYPE_SWITCH);
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}

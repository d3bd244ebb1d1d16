package com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of a remote setting page: the setting's key, the id the view model knows it by, its
 * title and the kind of row.
 */
public class RemoteSettingItem implements MultiItemEntity {
    public static final int TYPE_SPINNER = 1;
    public static final int TYPE_SWITCH = 2;
    public static final int TYPE_EDIT_TIPS = 3;
    public static final int TYPE_EDIT = 4;

    private final String key;
    private final int id;
    private final String title;
    private final int itemType;

    public RemoteSettingItem(String key, int id, String title, int itemType) {
        this.key = key;
        this.id = id;
        this.title = title;
        this.itemType = itemType;
    }

    public String getKey() {
        return key;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}

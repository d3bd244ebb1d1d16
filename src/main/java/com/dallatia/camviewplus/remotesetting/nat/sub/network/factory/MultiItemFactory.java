/*
 * Static builders that turn a setting's key, id, title and value into row models for a multi-type
 * list, translating a numeric tips kind into tip text along the way. Rows with one value and rows
 * with a pair of values share the same lookup.
 */
package com.dallatia.camviewplus.remotesetting.nat.sub.network.factory;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingEditItem;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingEditTipsItem;
import com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model.RemoteSettingSwitchItem;

/**
 * Builds the rows of the network settings pages. The tips kind picks the tip shown under a text
 * row; kind 0 shows none.
 */
public final class MultiItemFactory {
    /**
     * Indexed by tips kind. Slots 0 and 9 to 12 hold null, so those kinds show no tip, the same as
     * kind 0.
     */
    private static final String[] TIPS = {null, "IPv4 address", "Subnet mask", "Gateway address",
            "IPv6 address / prefix length", "IPv6 gateway", "DNS server", "User name", "Password",
            null, null, null, null, "IPv6 DNS server"};

    private MultiItemFactory() {
    }

    private static String tips(int tipsType) {
        // Kinds outside 1 to 13 give null instead of an index error: tips(13) is IPv6 DNS server,
        // while tips(14) or tips(-1) is null.
        return tipsType > 0 && tipsType < TIPS.length ? TIPS[tipsType] : null;
    }

    public static MultiItemEntity buildMultiTipsItem(String key, int id, String title, String value, boolean readOnly, Integer maxLength, int inputType, int tipsType) {
        return new RemoteSettingEditTipsItem(key, id, title, value, readOnly, maxLength, inputType, tips(tipsType));
    }

    public static MultiItemEntity buildMultiSwitchItem(String key, int id, String title, boolean checked) {
        return new RemoteSettingSwitchItem(key, id, title, checked);
    }

    public static MultiItemEntity buildMultiDoubleItem(String key, int id, String title, String first, String second, boolean readOnly, Integer maxLength, int inputType, int tipsType) {
        return new RemoteSettingEditItem(key, id, title, first, second, readOnly, maxLength, inputType, tips(tipsType));
    }
}

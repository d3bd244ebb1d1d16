/*
 * Holds a text row's value as LiveData, so a bound view and the page can both read and write it,
 * next to fixed settings for read-only, length limit and input kind. The public constructor always
 * tags the row TYPE_EDIT_TIPS. Subclasses go through the protected one to pick their own row kind,
 * as RemoteSettingEditItem does with TYPE_EDIT.
 */
package com.dallatia.camviewplus.remotesetting.nat.sub.base.multiadapter.model;

import androidx.lifecycle.MutableLiveData;

/**
 * A text row with a tip under it. A read-only row shows its value without letting it change.
 */
public class RemoteSettingEditTipsItem extends RemoteSettingItem {
    /** Input kinds: free text, or an address of digits and separators. */
    public static final int INPUT_TEXT = 1;
    public static final int INPUT_ADDRESS = 2;

    private final MutableLiveData<String> editValueFirst;
    private final boolean readOnly;
    /**
     * May be null; it is stored as given.
     */
    private final Integer maxLength;
    private final int inputType;
    /**
     * Not LiveData, so changing it through setTipsText tells no observer of the change.
     */
    private String tipsText;

    public RemoteSettingEditTipsItem(String key, int id, String title, String value, boolean readOnly, Integer maxLength, int inputType, String tipsText) {
        this(key, id, title, value, readOnly, maxLength, inputType, tipsText, TYPE_EDIT_TIPS);
    }

    protected RemoteSettingEditTipsItem(String key, int id, String title, String value, boolean readOnly, Integer maxLength, int inputType, String tipsText, int itemType) {
        super(key, id, title, itemType);
        this.editValueFirst = new MutableLiveData<>(value);
        this.readOnly = readOnly;
        this.maxLength = maxLength;
        this.inputType = inputType;
        this.tipsText = tipsText;
    }

    public MutableLiveData<String> getEditValueFirst() {
        return editValueFirst;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public int getInputType() {
        return inputType;
    }

    public String getTipsText() {
        return tipsText;
    }

    public void setTipsText(String tipsText) {
        this.tipsText = tipsText;
    }
}

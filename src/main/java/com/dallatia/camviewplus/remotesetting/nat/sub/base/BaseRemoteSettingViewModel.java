package com.dallatia.camviewplus.remotesetting.nat.sub.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.dallatia.camviewplus.model.data.RSDevice;

/**
 * A remote setting page of one camera: the data being edited, the copy it started from, and what
 * the page shows while it loads or fails. Values are set on the main thread.
 */
public abstract class BaseRemoteSettingViewModel<T> extends AndroidViewModel {
    protected final Application application;
    protected RSDevice device;
    protected T editData;
    protected T originalData;
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    /** In the dialog flow: true when loaded, false when loading failed. */
    public final MutableLiveData<Boolean> dialogError = new MutableLiveData<>();
    public final MutableLiveData<Boolean> toastError = new MutableLiveData<>();

    public BaseRemoteSettingViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    public void setDevice(RSDevice device) {
        this.device = device;
    }

    protected String getString(int resId) {
        return application.getString(resId);
    }

    public abstract void initData();
}

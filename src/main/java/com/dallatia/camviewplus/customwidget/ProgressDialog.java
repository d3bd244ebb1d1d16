package com.dallatia.camviewplus.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A plain dialog showing a progress indicator while a request runs.
 */
public class ProgressDialog extends Dialog {
    public ProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}

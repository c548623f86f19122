package com.sybevan.kamigami2.utils.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's progress dialog: loading, saving, reconnecting and firmware upload.
 */
public class ILQProgressDialog extends ProgressDialog {

    public ILQProgressDialog(Context context) {
        super(context);
    }
}

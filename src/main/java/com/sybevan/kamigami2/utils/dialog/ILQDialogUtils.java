/*
 * Builds and shows dialogs for an Activity and returns them to the caller. The not-implemented
 * alert can be dismissed by back or an outside touch. Each progress helper shows an
 * ILQProgressDialog with an empty title and a message from a string resource.
 */
package com.sybevan.kamigami2.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.sybevan.kamigami2.R;

public class ILQDialogUtils {

    public static AlertDialog showNotImplemented(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.not_yet_implemented).setTitle(R.string.error);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // A finishing activity gets no dialog shown, but the built dialog is still returned.
        if (!activity.isFinishing())
            dialog.show();
        return dialog;
    }

    public static ILQProgressDialog showLoading(Activity activity) {
        ILQProgressDialog pd = new ILQProgressDialog(activity);
        pd.setTitle("");
        pd.setMessage(activity.getString(R.string.loading));
        pd.show();
        return pd;
    }

    public static ILQProgressDialog showReconnecting(Activity activity) {
        ILQProgressDialog pd = new ILQProgressDialog(activity);
        pd.setTitle("");
        pd.setMessage(activity.getString(R.string.reconnecting));
        pd.show();
        return pd;
    }

    public static ILQProgressDialog showSaving(Activity activity) {
        ILQProgressDialog pd = new ILQProgressDialog(activity);
        pd.setTitle("");
        pd.setMessage(activity.getString(R.string.saving));
        pd.show();
        return pd;
    }
}

package com.sybevan.kamigami2.utils.bluetooth.dfu;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuServiceInitiator;

/**
 * Runs the Nordic firmware upload that DefaultFirmwareManager starts; the library reports its
 * progress and errors through local broadcasts.
 */
public class DfuService extends DfuBaseService {

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android 8 the service's foreground notification needs the library's channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(this);
        }
    }

    /**
     * The service's notification opens the app at its launcher screen.
     */
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        try {
            return Class.forName(launchIntent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

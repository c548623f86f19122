package com.sybevan.kamigami2.utils.bluetooth.dfu;

import android.app.Activity;
import android.os.Build;

import com.sybevan.kamigami2.views.MainActivity;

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
        return MainActivity.class;
    }
}

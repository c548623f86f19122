package com.sybevan.kamigami2.managers.firmware;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.dfu.DfuBaseService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultFirmwareManagerTest {

    /** Sends a broadcast the way the DFU library's service does */
    private static void libraryBroadcast(String action, int data) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent(action).putExtra(DfuBaseService.EXTRA_DATA, data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bundledFirmwareIsNewerOnlyForStrictlyOlderRobots() {
        FirmwareManager manager = new DefaultFirmwareManager(RuntimeEnvironment.getApplication());

        // the bundle is version 1.0.0
        assertTrue(manager.newFirmwareAvailable("0.9.9"));
        assertTrue(manager.newFirmwareAvailable("0.10"));
        assertFalse(manager.newFirmwareAvailable("1.0.0"));
        assertFalse(manager.newFirmwareAvailable("1.0"));
        assertFalse(manager.newFirmwareAvailable("1.0.1"));
    }

    @Test
    public void libraryBroadcastsReachTheListener() {
        FirmwareManager manager = new DefaultFirmwareManager(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        manager.addFirmwareUploadListener(new FirmwareManager.FirmwareUploadListener() {
            @Override
            public void firmwareUploadProgress(int progress) {
                events.add("progress " + progress);
            }

            @Override
            public void firmwareUploadProgressStatus(FirmwareManager.FirmwareUploadStatus status) {
                events.add("status " + status);
            }

            @Override
            public void firmwareUploadSuccess(String version) {
                events.add("success " + version);
            }

            @Override
            public void firmwareUploadFailure(String message) {
                events.add("failure");
            }
        });

        libraryBroadcast(DfuBaseService.BROADCAST_PROGRESS, DfuBaseService.PROGRESS_CONNECTING);
        assertEquals(FirmwareManager.FirmwareUploadStatus.CONNECTING, manager.getStatus());
        libraryBroadcast(DfuBaseService.BROADCAST_PROGRESS, 42);
        libraryBroadcast(DfuBaseService.BROADCAST_PROGRESS, DfuBaseService.PROGRESS_COMPLETED);
        assertEquals(FirmwareManager.FirmwareUploadStatus.NONE, manager.getStatus());
        libraryBroadcast(DfuBaseService.BROADCAST_PROGRESS, DfuBaseService.PROGRESS_VALIDATING);
        libraryBroadcast(DfuBaseService.BROADCAST_ERROR, DfuBaseService.ERROR_FILE_INVALID);
        assertEquals(FirmwareManager.FirmwareUploadStatus.NONE, manager.getStatus());
        assertEquals("[status CONNECTING, progress 42, success 1.0.0, status VALIDATING, failure]", events.toString());

        // a removed listener hears nothing more
        manager.removeFirmwareUploadListener(null);
        libraryBroadcast(DfuBaseService.BROADCAST_PROGRESS, 50);
        assertEquals(5, events.size());
    }
}

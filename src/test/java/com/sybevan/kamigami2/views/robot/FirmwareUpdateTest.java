/*
 * Tests the firmware update that the robot screen starts, from the DFU service's start through the
 * progress, success and failure dialogs to the robot reconnecting. Each test opens the robot
 * screen through RobotScreens, then plays the DFU library's part by sending its broadcasts with
 * dfuBroadcast. dfuBroadcast idles the main looper after each broadcast so the screen has reacted
 * before the test checks it. Tests that reach success also simulate the robot's restart by
 * disconnecting it before the completed broadcast. The last test calls DefaultFirmwareManager
 * directly against files in its cache folder.
 */
package com.sybevan.kamigami2.views.robot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.TestSupport;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.firmware.DefaultFirmwareManager;
import com.sybevan.kamigami2.managers.firmware.FirmwareManager;
import com.sybevan.kamigami2.managers.robotsearch.MockRobotSearchManager;
import com.sybevan.kamigami2.utils.bluetooth.dfu.DfuService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import no.nordicsemi.android.dfu.DfuBaseService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The firmware update that the robot screen starts for a registered mock robot with older firmware
 * (index 2 reports 0.9.0, the app bundles 1.0.0); the DFU library's part is played by sending its
 * broadcasts as dfu 1.12.0 sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    /**
     * An index into MockRobotSearchManager.ROBOT_ADDRESSES; it is used both to build the screen
     * and to check the upload's device address.
     */
    private static final int OLDER_FIRMWARE_ROBOT = 2;

    private KamigamiApplication app;

    @Before
    public void setUp() {
        app = TestSupport.phoneWithMockRobot();
    }

    @Test
    public void enteringTheScreenOfARobotWithOlderFirmwareUploadsTheBundleWithProgress() throws Exception {
        RobotActivity activity = screenOfRobotWithOlderFirmware();

        // getNextStartedService removes the intent from the queue, so each started service can be
        // checked only once.
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(DfuService.class.getName(), upload.getComponent().getClassName());
        String address = MockRobotSearchManager.ROBOT_ADDRESSES[OLDER_FIRMWARE_ROBOT];
        assertEquals(address, upload.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        // The upload names a file on disk; it must be the bundled 1.0.0 zip and must not be empty.
        File zip = new File(upload.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        assertEquals("1.0.0.zip", zip.getName());
        assertTrue(zip.length() > 0);

        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(activity.getString(R.string.uploading_firmware), shadowOf(progress).getTitle().toString());
        // CONNECTING is a special progress value that the dialog shows as a status message rather
        // than as a percentage.
        dfuBroadcast(DfuBaseService.BROADCAST_PROGRESS, DfuBaseService.PROGRESS_CONNECTING);
        assertEquals(FirmwareManager.FirmwareUploadStatus.CONNECTING.getStatus(), shadowOf(progress).getMessage().toString());
        // An ordinary value goes straight into the progress bar, from 42 up to 100.
        dfuBroadcast(DfuBaseService.BROADCAST_PROGRESS, 42);
        assertEquals(42, progress.getProgress());
        dfuBroadcast(DfuBaseService.BROADCAST_PROGRESS, 100);
        assertEquals(100, progress.getProgress());
    }

    @Test
    public void completedUploadShowsSuccessAndAcceptingReconnects() throws Exception {
        RobotActivity activity = screenOfRobotWithOlderFirmware();
        Dialog progress = ShadowDialog.getLatestDialog();
        // the update restarts the robot, which drops its link
        app.getRobotManager().disconnectFromRobot();

        // Completion must close the progress dialog and show the success alert in its place.
        dfuBroadcast(DfuBaseService.BROADCAST_PROGRESS, DfuBaseService.PROGRESS_COMPLETED);
        assertFalse(progress.isShowing());
        AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        assertEquals(activity.getString(R.string.robot_firmware_update_success), shadowOf(success).getMessage().toString());

        // The count of dialogs shown so far is the index of the next dialog shown, which is the
        // reconnecting one.
        int shown = ShadowDialog.getShownDialogs().size();
        success.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(success.isShowing());
        // "reconnecting" was shown, and the link's return hid it
        AlertDialog reconnecting = (AlertDialog) ShadowDialog.getShownDialogs().get(shown);
        assertEquals(activity.getString(R.string.reconnecting), shadowOf(reconnecting).getMessage().toString());
        assertFalse(reconnecting.isShowing());
        // One idle after accepting is enough for the mock robot to come back and for the connected
        // panel to be shown.
        assertTrue(app.getRobotManager().isConnected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connected).getVisibility());
    }

    @Test
    public void leavingTheScreenBeforeTheReconnectKeepsTheReconnectedRobot() throws Exception {
        RobotActivity activity = screenOfRobotWithOlderFirmware();
        app.getRobotManager().disconnectFromRobot();
        dfuBroadcast(DfuBaseService.BROADCAST_PROGRESS, DfuBaseService.PROGRESS_COMPLETED);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Only one task runs, so the reconnect has begun but is not finished when the screen is
        // left.
        shadowOf(getMainLooper()).runOneTask();

        // the player opens the evolve screen before the robot is back
        activity.findViewById(R.id.evolve_button).performClick();
        // Pausing the robot screen and building the evolve screen from the queued intent stands in
        // for the real switch of screens.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        Robolectric.buildActivity(EvolveActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // Sixteen seconds of looper time lets any pending reconnect work run; the robot must end
        // up connected even though its screen is gone.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(app.getRobotManager().isConnected());
    }

    @Test
    public void failedUploadShowsTheFailureDialog() throws Exception {
        RobotActivity activity = screenOfRobotWithOlderFirmware();

        // A disconnected-device error stands for a failed upload and must lead to the failure
        // alert.
        dfuBroadcast(DfuBaseService.BROADCAST_ERROR, DfuBaseService.ERROR_DEVICE_DISCONNECTED);
        AlertDialog failure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(failure.isShowing());
        assertEquals(activity.getString(R.string.robot_firmware_update_fail), shadowOf(failure).getMessage().toString());
    }

    @Test
    public void robotWithTheBundledFirmwareGetsNoUpload() throws Exception {
        // Robot 1 already reports the bundled version, so neither a service nor any dialog may
        // start.
        RobotScreens.robotScreen(RobotScreens.registeredRobot(1));

        assertNull(shadowOf(app).getNextStartedService());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNewerFirmwareInTheFolderStaysTheLatestWhenTheBundleIsCopiedAgain() throws Exception {
        // The firmware folder under the app's cache directory, where the bundle is copied.
        File folder = new File(app.getCacheDir(), "firmwares");
        folder.mkdirs();
        File newer = new File(folder, "2.0.0.zip");
        // An empty file: the test needs only its name and its age.
        new FileOutputStream(newer).close();
        // The file is dated a minute back, so the bundle copied later is the more recent file by
        // time; the check must still find 2.0.0 newer than 1.0.0.
        newer.setLastModified(System.currentTimeMillis() - 60000);

        assertTrue(new DefaultFirmwareManager(app).newFirmwareAvailable("1.0.0"));
    }

    private RobotActivity screenOfRobotWithOlderFirmware() throws Exception {
        return RobotScreens.robotScreen(RobotScreens.registeredRobot(OLDER_FIRMWARE_ROBOT));
    }

    /**
     * A broadcast as DfuBaseService sends it: on the androidx LocalBroadcastManager, its value in
     * EXTRA_DATA.
     */
    private void dfuBroadcast(String action, int data) {
        // DfuBaseService sends its updates on the local broadcast manager, so the screen's
        // receivers only hear broadcasts sent here.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action).putExtra(DfuBaseService.EXTRA_DATA, data));
        // Runs the receivers before the caller checks the dialogs.
        shadowOf(getMainLooper()).idle();
    }
}

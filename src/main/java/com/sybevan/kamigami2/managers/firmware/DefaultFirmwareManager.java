/*
 * Keeps firmware zip files in a folder under the app cache, picks the one with the highest version
 * in its file name, and pushes it to a robot over Bluetooth through the Nordic DFU service. The
 * constructor sets up the folder and copies the firmware bundled in the app resources into it as
 * 1.0.0.zip. newFirmwareAvailable and uploadFirmware both rescan the folder on every call. After
 * uploadFirmware starts the DFU service, progress and error broadcasts come back through
 * onReceive, which updates status and forwards them to the single listener. A listener must be
 * added first, since adding it is also what registers this receiver for those broadcasts.
 */
package com.sybevan.kamigami2.managers.firmware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.utils.bluetooth.dfu.DfuService;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;
import com.sybevan.kamigami2.utils.version.VersionUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.UUID;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.error.GattError;

public class DefaultFirmwareManager extends BroadcastReceiver
        implements FirmwareManager {

    private static final String TAG = "DefaultFirmwareManager";

    /**
     * Begins with a slash because it is appended directly to the cache directory's absolute path.
     */
    private static final String FIRMWARE_DIRECTORY = "/firmwares";

    private final Context context;
    /**
     * Only one listener is held, so adding another replaces it. onReceive updates status only
     * while this is non-null.
     */
    @Nullable
    private FirmwareUploadListener listener;

    /**
     * Stays empty when the cache dir is missing or the folder can't be created, and
     * copyBundledFirmware then skips the copy.
     */
    private String firmwareDirPath = "";

    /**
     * Static, so all instances share it. It is the version reported when the folder holds no zip,
     * and it becomes 1.0.0 once a bundle copy finishes.
     */
    private static String localFirmwareVersion = "0.0";

    /**
     * Starts at NONE and becomes INITIATED when an upload starts. It then follows the DFU stages
     * in onReceive and goes back to NONE on completion, abort or error.
     */
    private FirmwareManager.FirmwareUploadStatus status =
            FirmwareManager.FirmwareUploadStatus.NONE;

    public DefaultFirmwareManager(Context context) {
        this.context = context;
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            String candidateDirPath =
                    cacheDir.getAbsolutePath()
                            + FIRMWARE_DIRECTORY;
            File firmwareDir = new File(candidateDirPath);
            // An existing folder is reused as it is, so zips already in it are kept and still
            // count when the latest version is picked.
            if (firmwareDir.exists()) {
                firmwareDirPath = candidateDirPath;
            } else if (firmwareDir.mkdir()) {
                firmwareDirPath = candidateDirPath;
            } else {
                LoggerProvider.getInstance().logUnexpectedError(TAG,
                        "Failed to create firmware directory");
            }
        } else {
            LoggerProvider.getInstance().logUnexpectedError(TAG,
                    "Failed to locate cache dir");
        }
        // This runs on every construction and rewrites 1.0.0.zip; latestLocalFirmware goes by the
        // version in the file names, so a newer zip in the folder still wins.
        copyBundledFirmware();
    }

    @Override
    public FirmwareManager.FirmwareUploadStatus getStatus() {
        return status;
    }

    /**
     * Copies the raw resource firmware_bundle into the folder as 1.0.0.zip in 1024-byte chunks.
     * localFirmwareVersion changes only after the whole copy runs without an exception. On any
     * failure it keeps its old value and the error is logged.
     */
    private void copyBundledFirmware() {
        if (!TextUtils.isEmpty(firmwareDirPath)) {
            InputStream inputStream =
                    context.getResources().openRawResource(R.raw.firmware_bundle);
            FileOutputStream outputFile = null;
            try {
                outputFile = new FileOutputStream(pathForVersion("1.0.0"));
                byte[] buff = new byte[1024];
                int read;
                // read returns -1 at end of stream, which ends the loop.
                while ((read = inputStream.read(buff)) > 0) {
                    outputFile.write(buff, 0, read);
                }
                localFirmwareVersion = "1.0.0";
            } catch (FileNotFoundException fnfe) {
                LoggerProvider.getInstance().logUnexpectedError(TAG,
                        "Failed to open bundle file: " + fnfe);
            } catch (IOException e) {
                LoggerProvider.getInstance().logUnexpectedError(TAG,
                        "Failed to copy data from bundle: " + e);
            } finally {
                // Both streams are closed here whether or not the copy worked. outputFile is still
                // null when FileOutputStream could not open the target.
                try {
                    inputStream.close();
                    if (outputFile != null) {
                        outputFile.close();
                    }
                } catch (IOException e) {
                    LoggerProvider.getInstance().logUnexpectedError(TAG,
                            "Could not close input/output streams: " + e);
                }
            }
        }
    }

    /**
     * For example, a folder path ending in "/firmwares" and version "1.0.0" give
     * ".../firmwares/1.0.0.zip".
     */
    private String pathForVersion(String version) {
        return firmwareDirPath + "/" + version + ".zip";
    }

    @Override
    public boolean newFirmwareAvailable(String robotVersion) {
        // Falls back to localFirmwareVersion when the folder holds no zip. The answer is whatever
        // VersionUtils.versionStrictlyBefore returns for the robot's version against this one.
        String localVersion = latestLocalFirmwareVersion();
        return VersionUtils.versionStrictlyBefore(robotVersion, localVersion);
    }

    @Override
    public void uploadFirmware(String deviceAddress, String deviceName) {
        File firmware = latestLocalFirmware();
        // With no zip found, only the listener, if set, hears of it, and status is left unchanged.
        if (firmware == null) {
            if (listener != null) {
                listener.firmwareUploadFailure(
                        "Could not find the firmware file to upload");
            }
        } else {
            final DfuServiceInitiator starter =
                    new DfuServiceInitiator(deviceAddress);

            // The legacy DFU service and characteristic UUIDs are read from string resources.
            // UUID.fromString throws IllegalArgumentException if one is not a valid UUID string.
            UUID DFU_SERVICE_UUID = UUID.fromString(
                    context.getResources()
                            .getString(R.string.NORDIC_DFU_service_uuid));
            UUID DFU_CONTROL_POINT_UUID = UUID.fromString(
                    context.getResources()
                            .getString(R.string.NORDIC_DFU_control_point_uuid));
            UUID DFU_PACKET_UUID = UUID.fromString(
                    context.getResources()
                            .getString(R.string.NORDIC_DFU_packet_uuid));
            UUID DFU_VERSION = UUID.fromString(
                    context.getResources()
                            .getString(R.string.NORDIC_DFU_version_uuid));

            // setDisableNotification(true) turns off the DFU library's own progress notification.
            // The service then runs in DfuService and reports back through local broadcasts.
            starter.setDeviceName(deviceName)
                    .setZip(firmware.getAbsolutePath())
                    .setCustomUuidsForLegacyDfu(DFU_SERVICE_UUID,
                            DFU_CONTROL_POINT_UUID,
                            DFU_PACKET_UUID,
                            DFU_VERSION)
                    .setDisableNotification(true)
                    .start(context, DfuService.class);
            // Progress 0 is sent right away, before any broadcast arrives from the service.
            if (listener != null) {
                listener.firmwareUploadProgress(0);
            }
            status = FirmwareManager.FirmwareUploadStatus.INITIATED;
        }
    }

    @Override
    public void addFirmwareUploadListener(FirmwareUploadListener listener) {
        // Registration happens on every call. It must come before uploadFirmware, or progress,
        // results and status changes are never received.
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(this, generateDfuUpdateIntentFilter());
        this.listener = listener;
    }

    @Override
    public void removeFirmwareUploadListener(FirmwareUploadListener listener) {
        // The argument is ignored, and whichever listener is set is cleared.
        this.listener = null;
        LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(this);
    }

    @Nullable
    private File[] allFirmwares() {
        File[] firmwareFiles = null;
        try {
            File firmwareDir = new File(firmwareDirPath);
            firmwareFiles = firmwareDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".zip");
                }
            });
        } catch (NullPointerException npe) {
            LoggerProvider.getInstance().logException(TAG, npe);
        }
        return firmwareFiles;
    }

    private String latestLocalFirmwareVersion() {
        // Takes the version from the same file that latestLocalFirmware picks, so the reported
        // version matches the file that would be uploaded.
        File latestFirmware = latestLocalFirmware();
        String version;
        if (latestFirmware != null) {
            // Uri.parse with getLastPathSegment yields the file name. For example,
            // ".../firmwares/1.2.zip" gives "1.2.zip", which becomes "1.2".
            version = versionInFileName(Uri.parse(latestFirmware.getPath())
                    .getLastPathSegment());
        } else {
            version = localFirmwareVersion;
        }
        return version;
    }

    /**
     * For example, "2.1.0_beta.zip" gives "2.1.0" and "1.0.0.zip" gives "1.0.0".
     */
    private static String versionInFileName(String fileName) {
        // replace removes every ".zip" in the name, not only the suffix. split keeps the text
        // before the first underscore, or the whole name when there is none.
        return fileName.replace(".zip", "").split("_")[0];
    }

    @Nullable
    private File latestLocalFirmware() {
        File[] firmwareFiles = allFirmwares();
        File latestFile = null;
        // A null or empty listing leaves the result null. uploadFirmware reports that as a
        // failure, and latestLocalFirmwareVersion replaces it with localFirmwareVersion.
        if (firmwareFiles != null && firmwareFiles.length > 0) {
            // Sorts highest version first, read from the file name as latestLocalFirmwareVersion
            // reads it. The highest version is taken as the latest firmware.
            Arrays.sort(firmwareFiles, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    String v1 = versionInFileName(o1.getName());
                    String v2 = versionInFileName(o2.getName());
                    // A result of 0 keeps equal versions in listed order, because Arrays.sort on
                    // objects is stable.
                    return VersionUtils.versionStrictlyBefore(v2, v1) ? -1
                            : VersionUtils.versionStrictlyBefore(v1, v2) ? 1 : 0;
                }
            });
            latestFile = firmwareFiles[0];
        }
        return latestFile;
    }

    private static IntentFilter generateDfuUpdateIntentFilter() {
        // Only progress and error broadcasts are matched, so any other DFU service broadcast never
        // reaches onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DfuBaseService.BROADCAST_PROGRESS);
        intentFilter.addAction(DfuBaseService.BROADCAST_ERROR);
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Without a listener nothing is forwarded and status is not updated. Only the error
        // logging at the end still runs.
        if (listener != null) {
            switch (action) {
                case DfuBaseService.BROADCAST_PROGRESS:
                    int extraData = intent.getIntExtra(DfuBaseService.EXTRA_DATA, 0);
                    // Non-negative values are upload percentages, negative values are DFU state codes
                    if (extraData >= 0) {
                        listener.firmwareUploadProgress(extraData);
                    } else {
                        // Negative codes not listed here leave status and the listener untouched.
                        switch (extraData) {
                            case DfuBaseService.PROGRESS_STARTING:
                                status = FirmwareUploadStatus.STARTING;
                                listener.firmwareUploadProgressStatus(status);
                                break;
                            case DfuBaseService.PROGRESS_ENABLING_DFU_MODE:
                                status = FirmwareUploadStatus.ENABLING_UPLOAD_SERVICE;
                                listener.firmwareUploadProgressStatus(status);
                                break;
                            case DfuBaseService.PROGRESS_CONNECTING:
                                status = FirmwareUploadStatus.CONNECTING;
                                listener.firmwareUploadProgressStatus(status);
                                break;
                            case DfuBaseService.PROGRESS_VALIDATING:
                                status = FirmwareUploadStatus.VALIDATING;
                                listener.firmwareUploadProgressStatus(status);
                                break;
                            case DfuBaseService.PROGRESS_DISCONNECTING:
                                status = FirmwareUploadStatus.DISCONNECTING;
                                listener.firmwareUploadProgressStatus(status);
                                break;
                            case DfuBaseService.PROGRESS_COMPLETED:
                                status = FirmwareUploadStatus.NONE;
                                // The version is read from the folder again at completion, not
                                // kept from when the upload started.
                                listener.firmwareUploadSuccess(latestLocalFirmwareVersion());
                                break;
                            case DfuBaseService.PROGRESS_ABORTED:
                                status = FirmwareUploadStatus.NONE;
                                String message = "Upload failed because it was aborted";
                                LoggerProvider.getInstance().logUndesirableError(TAG, message);
                                listener.firmwareUploadFailure(message);
                                break;
                        }
                    }
                    break;
                case DfuBaseService.BROADCAST_ERROR:
                    status = FirmwareUploadStatus.NONE;
                    // The listener gets only a generic message, and the error code is decoded and
                    // logged below.
                    listener.firmwareUploadFailure("Upload failed");
                    break;
            }
        }

        // Runs whether or not a listener is set. GattError.parse turns the numeric code in
        // EXTRA_DATA, 0 when absent, into readable text.
        if (action.equalsIgnoreCase(DfuBaseService.BROADCAST_ERROR)) {
            int error = intent.getIntExtra(DfuBaseService.EXTRA_DATA, 0);
            String message = "Failed to upload DFU because " + GattError.parse(error);
            LoggerProvider.getInstance().logNiceToKnow(TAG, message);
        }
    }
}

package com.sybevan.kamigami2.managers.robotsearch;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.robot.models.BleRobotRecord;
import com.sybevan.kamigami2.managers.robot.models.RobotRecord;
import com.sybevan.kamigami2.utils.bluetooth.adapter.BluetoothAdapterListener;
import com.sybevan.kamigami2.utils.bluetooth.adapter.BluetoothAdapterReceiver;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implementation of the RobotSearchManager interface that finds Bluetooth Low Energy devices.  This
 * class uses the Bluetooth LE scanner to look for nearby Bluetooth peripherals and will report devices to
 * the specified RobotFoundListener callback.
 */
public class BleRobotSearchManager implements RobotSearchManager, BluetoothAdapter.LeScanCallback, BluetoothAdapterListener {

    public static final String COMPANY_NAME = "C002";

    /** Tag for logging */
    private static final String TAG = "BleRobotSearchManager";
    /** The amount of time past all other callbacks we should wait to receive a timeout callback */
    private static final long RESTART_DELAY = 3000;

    /** Context used for registering the Bluetooth state receiver */
    private final Context context;
    /** The BluetoothAdapter provided by the Context */
    private final BluetoothAdapter adapter;
    /** A Set storing identifiers of devices we have found for the filter we are searching for */
    private final Set<String> deviceIds;
    /** Callback listener for the owner of this manager */
    @Nullable
    private RobotSearchManager.RobotFoundListener callback;

    /** The current search filter we are using to determine whether we have found the correct robot
     * type */
    @Nullable
    private RobotSearchManager.RobotSearchFilter searchFilter;
    /** The callback listener we will notify for a timeout */
    @Nullable
    private RobotSearchManager.RobotSearchResetListener resetListener;
    /** The BluetoothAdapterReceiver we are using to listen for Bluetooth on confirmations */
    @Nullable
    private BluetoothAdapterReceiver bluetoothStateReceiver;
    /** A Runnable we are currently delaying on the UI thread */
    @Nullable
    private Runnable future;

    /** An internal handler for delaying the timeout, which will not outlive the Application context. */
    private WeakHandler handler = new WeakHandler(KamigamiApplication.getApp().getMainLooper());
    /** If set, indicates that scanning was stopped and we no longer need to listen for
     * new devices */
    private boolean stopAddingDevices;
    /** The Scan Callback we are using to process device search results */
    @Nullable
    private RobotSearchCallback searchCallback;

    /**
     * Creates a new Bluetooth Low Energy Robot Search Manager.
     * <p>
     * This may be called on any thread, and will create an internal Handler using the main thread
     * looper.  This handler may be used to delay steps in the reset process.
     *
     * @param context A Context we may use to register the Bluetooth state receiver
     * @param adapter The Bluetooth peripheral
     */
    public BleRobotSearchManager(Context context, BluetoothAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        this.deviceIds = new HashSet<>();

        stopAddingDevices = false;
        // One callback instance is kept for the manager's lifetime because
        // BluetoothLeScanner.stopScan only stops the scan that was started with that same callback
        // object.
        searchCallback = new RobotSearchCallback();
    }

    @Override
    public boolean startScanningForRobots(RobotSearchManager.RobotSearchFilter searchFilter, RobotSearchManager.RobotFoundListener callback) {
        // Clearing the stop flag lets a restarted search report devices again. The filter and
        // listener are set before startScan so that early results are not dropped by the null
        // checks in onLeScan.
        stopAddingDevices = false;
        this.callback = callback;
        this.searchFilter = searchFilter;
        // The scanner is null when there is no adapter, and the platform also returns null while
        // Bluetooth is off. The result is true whether or not a scan was actually started.
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            scanner.startScan(searchCallback);
        }
        return true;
    }

    @Override
    public boolean stopScanningForRobots() {
        // No longer adding any devices
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            scanner.stopScan(searchCallback);
        }
        // Results already queued after stopScan still reach onLeScan, and this flag drops them.
        // Clearing deviceIds lets the next search report the same robots again.
        stopAddingDevices = true;
        deviceIds.clear();
        callback = null;
        searchFilter = null;

        // Stopping also ends any pending reset: the receiver is unregistered and the listener is
        // dropped, so a later timeout notifies nobody.
        releaseReceiver();

        // No longer listening for a reset
        resetListener = null;

        return true;
    }

    @Override
    public void resetScanner(@NonNull RobotSearchManager.RobotSearchResetListener resetListener) {
        // Stopping first releases any receiver from an earlier reset, so at most one receiver is
        // registered at a time.
        stopScanningForRobots();

        boolean success = false;
        // Registration holds the same lock as releaseReceiver and reportResetComplete, so it
        // cannot interleave with their unregistering.
        synchronized (this) {
            bluetoothStateReceiver = new BluetoothAdapterReceiver(this);
            context.registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            // registerReceiver throws when it fails, so reaching here means the receiver listens.
            success = true;
        }

        if (!success) {
            resetListener.resetCompleted(false);
        }
        else {
            // Create a callback to be called on timeout
            this.resetListener = resetListener;
            this.future = new Runnable() {
                @Override
                public void run() {
                    reportResetComplete(false);
                }
            };
            // The timeout runs on the main looper after RESTART_DELAY (3000 ms) and reports
            // failure only if the receiver is still registered.
            handler.postDelayed(future, RESTART_DELAY);
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Only an active search with a non-empty address is considered, because the address is the
        // key used to report each device once.
        if (searchFilter != null && callback != null &&
                device.getAddress() != null && !device.getAddress().isEmpty()) {

            // Create and store a record for it, if it fits the search criteria
            RobotRecord record = new BleRobotRecord(scanRecord, device.getName(), device.getAddress());
            // A device is reported at most once per search, keyed by address. Nothing is reported
            // after stopScanningForRobots.
            if (searchFilter.deviceFits(record) && !deviceIds.contains(device.getAddress()) && !stopAddingDevices) {
                deviceIds.add(device.getAddress());
                callback.robotFound(record);
            }
        }
    }

    // Bluetooth Confirmation

    @Override
    public boolean bluetoothEnabled() {
        return this.adapter.isEnabled();
    }

    @Override
    public void bluetoothIsOn() {
        // Bluetooth is on again, cancel the timeout
        if (future != null) {
            // Cancelling is not required for correctness, because reportResetComplete releases the
            // receiver and a late timeout then does nothing.
            handler.removeCallbacks(future);
        }
        reportResetComplete(true);
    }

    /**
     * Calls the reset callback given to us to notify of a completed reset attempt.  This method
     * also removes the reusable RobotSearchResetListener from itself and releases the Bluetooth
     * status listener.
     *
     * @param success Whether the reset was successful
     */
    private synchronized void reportResetComplete(boolean success) {
        // The receiver check makes each reset report once: whichever comes first, Bluetooth on or
        // the timeout, releases the receiver, and the other call then finds it null.
        if (bluetoothStateReceiver != null) {
            if (resetListener != null) {
                // Notify the callback
                resetListener.resetCompleted(success);
                // Clear callback
                resetListener = null;
            }

            releaseReceiver();
        }
    }

    /**
     * Cleans up the internal Bluetooth state receiver, releasing it from the application context.
     */
    private synchronized void releaseReceiver() {
        if (bluetoothStateReceiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // the field is nulled to prevent a second unregister.
            context.unregisterReceiver(bluetoothStateReceiver);
            bluetoothStateReceiver = null;
        }
    }

    // New Scanning Stuff

    /**
     * Gets the scanner object of the adapter, or null if there is no adapter
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private BluetoothLeScanner getScanner() {
        if (adapter != null) {
            return adapter.getBluetoothLeScanner();
        }
        return null;
    }

    /**
     * This adapts the API 21 scanner results to onLeScan, so both scan paths share the same
     * filtering and the same once-per-address reporting.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private class RobotSearchCallback extends ScanCallback {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            onLeScan(result.getDevice(), 0, result.getScanRecord().getBytes());
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            for(ScanResult result: results) {
                // A device that appears in several batches is still reported only once, because
                // every result passes the deviceIds check.
                onLeScan(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
            }
        }
    }



}

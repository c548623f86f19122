/*
 * Serialises GATT work across all connected robots. Callers queue operations, and the single
 * current operation is ended by a completion callback from its device, by its timeout, or by
 * removal of its device; each of these paths then calls runNextOperation. One callback object
 * serves every connection and checks the gatts map to ignore connections that were replaced or
 * closed. Lost connections are closed, their queued work is dropped and the loss is reported.
 */
package com.sybevan.kamigami2.utils.bluetooth.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.sybevan.kamigami2.utils.bluetooth.gatt.operations.GattCharacteristicReadOperation;
import com.sybevan.kamigami2.utils.bluetooth.gatt.operations.GattOperation;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the GATT connections to the robots and runs the operations queued for them one at a time,
 * in the order they were queued. An operation is done when its GATT callback arrives or its
 * timeout passes. GATT callbacks arrive on binder threads; listeners are called there, outside
 * this object's lock.
 */
public class GattManager {

    private static final String TAG = "GattManager";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One callback instance serves every connection, and each callback method tells connections
     * apart by the BluetoothGatt it receives.
     */
    private final GattCallback gattCallback = new GattCallback();

    /** The open connections, by device address */
    private final Map<String, BluetoothGatt> gatts = new HashMap<>();
    /**
     * First in, first out; guarded by this object's lock, like the map and the two fields below.
     */
    private final LinkedList<GattOperation> operations = new LinkedList<>();
    /**
     * Non-null from the moment an operation starts until it is finished; while it is set,
     * runNextOperation starts nothing else.
     */
    @Nullable
    private GattOperation currentOperation;
    @Nullable
    private Runnable currentTimeout;

    /**
     * Copy-on-write lists let listeners be added while callbacks iterate them on other threads,
     * without taking the lock.
     */
    private final List<ServicesDiscoveredListener> servicesDiscoveredListeners = new CopyOnWriteArrayList<>();
    private final List<ConnectionFailedListener> connectionFailedListeners = new CopyOnWriteArrayList<>();
    private final List<CharacteristicChangedListener> characteristicChangedListeners = new CopyOnWriteArrayList<>();

    public GattManager(Context context) {
        this.context = context;
    }

    // region Listeners

    public void addServicesDiscoveredListener(ServicesDiscoveredListener listener) {
        servicesDiscoveredListeners.add(listener);
    }

    public void addConnectionFailedListener(ConnectionFailedListener listener) {
        connectionFailedListeners.add(listener);
    }

    public void addCharacteristicChangedListener(CharacteristicChangedListener listener) {
        characteristicChangedListeners.add(listener);
    }

    // endregion

    // region Connection

    /**
     * Opens a new connection to the device, closing any earlier one. Its services are discovered
     * once it is connected.
     */
    public synchronized void connect(BluetoothDevice device) {
        // Dropping the old entry first also discards work queued for the old connection and ends
        // any operation running on it.
        BluetoothGatt oldGatt = removeGatt(device.getAddress());
        if (oldGatt != null) {
            oldGatt.close();
        }
        // autoConnect false asks for a direct attempt. Because this method holds the lock, a state
        // callback that arrives early waits in isOpen until the new gatt is stored.
        gatts.put(device.getAddress(), device.connectGatt(context, false, gattCallback));
    }

    /**
     * Closes the connection to the device and drops its queued operations. A requested disconnect
     * is not reported as a failure.
     */
    public void disconnect(BluetoothDevice device) {
        BluetoothGatt gatt;
        synchronized (this) {
            // Removing before disconnecting makes isOpen false, so the resulting state callback
            // returns early and no failure is reported.
            gatt = removeGatt(device.getAddress());
        }
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        runNextOperation();
    }

    /**
     * Makes the device's services be discovered from scratch on the next discovery instead of
     * from the system's cache.
     */
    public void refreshDeviceCache(BluetoothDevice device) {
        BluetoothGatt gatt;
        synchronized (this) {
            gatt = gatts.get(device.getAddress());
        }
        if (gatt != null) {
            try {
                // The method is looked up by name at run time; if it is absent or throws, the
                // error is only logged and the cache is kept.
                gatt.getClass().getMethod("refresh").invoke(gatt);
            } catch (Exception e) {
                LoggerProvider.getInstance().logException(TAG, e);
            }
        }
    }

    /**
     * Forgets the connection to the address along with the operations waiting for it.
     */
    @Nullable
    private BluetoothGatt removeGatt(String address) {
        // Callers hold the lock. Queued work for the address is removed so that it never runs
        // against a closed connection.
        Iterator<GattOperation> iterator = operations.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getDevice().getAddress().equals(address)) {
                iterator.remove();
            }
        }
        // The running operation is ended as well, rather than leaving the queue to wait out its
        // timeout.
        if (currentOperation != null && currentOperation.getDevice().getAddress().equals(address)) {
            finishCurrentOperation();
        }
        return gatts.remove(address);
    }

    private synchronized boolean isOpen(BluetoothGatt gatt) {
        // Compares identity, not address: a gatt replaced by a later connect to the same device,
        // or one already removed, counts as closed, so its late callbacks are ignored.
        return gatts.get(gatt.getDevice().getAddress()) == gatt;
    }

    /**
     * Closes a connection that was lost or could not be set up, and reports it.
     */
    private void connectionFailed(BluetoothGatt gatt) {
        BluetoothDevice device = gatt.getDevice();
        synchronized (this) {
            // The check and the removal happen under one lock hold, so of two failure callbacks
            // for the same gatt only the first closes and reports it.
            if (!isOpen(gatt)) {
                return;
            }
            removeGatt(device.getAddress());
        }
        gatt.close();
        LoggerProvider.getInstance().logNiceToKnow(TAG, "Connection failed or lost: " + device.getAddress());
        for (ConnectionFailedListener listener : connectionFailedListeners) {
            listener.onConnectionFailed(device);
        }
        runNextOperation();
    }

    // endregion

    // region Operation Queue

    public void queue(GattOperation operation) {
        // The connection is not checked here; an operation for an unconnected device is dropped
        // when its turn comes.
        synchronized (this) {
            operations.add(operation);
        }
        runNextOperation();
    }

    /**
     * Starts the next queued operation unless one is running. Operations whose device is not
     * connected, or that cannot start, are dropped.
     */
    private synchronized void runNextOperation() {
        // Loops so that operations that are dropped or fail to start do not stall the queue; it
        // stops once one is running or none is left.
        while (currentOperation == null && !operations.isEmpty()) {
            final GattOperation operation = operations.poll();
            BluetoothGatt gatt = gatts.get(operation.getDevice().getAddress());
            if (gatt == null) {
                LoggerProvider.getInstance().logUndesirableError(TAG, "Dropped an operation for a device that is not connected");
                continue;
            }
            currentOperation = operation;
            // Captures its own operation, so a timeout that fires after that operation has ended
            // and another has begun finishes nothing.
            currentTimeout = new Runnable() {
                @Override
                public void run() {
                    synchronized (GattManager.this) {
                        if (currentOperation != operation) {
                            return;
                        }
                        LoggerProvider.getInstance().logUndesirableError(TAG, "Operation timed out");
                        finishCurrentOperation();
                    }
                    runNextOperation();
                }
            };
            // Posted before execute so that the operation is covered even if its callback never
            // comes.
            handler.postDelayed(currentTimeout, operation.getTimeoutInMillis());
            // A false return means no callback will follow, so the operation is ended at once and
            // the loop tries the next one.
            if (!operation.execute(gatt) && currentOperation == operation) {
                LoggerProvider.getInstance().logUndesirableError(TAG, "Operation could not start");
                finishCurrentOperation();
            }
        }
    }

    /**
     * Ends the running operation if it belongs to the gatt's device, and returns it.
     */
    @Nullable
    private synchronized GattOperation finishOperationOf(BluetoothGatt gatt) {
        GattOperation operation = currentOperation;
        // Matching by address keeps a callback from one robot from ending another robot's
        // operation. Any completion callback from that device ends its running operation, whatever
        // the operation's kind.
        if (operation == null || !operation.getDevice().getAddress().equals(gatt.getDevice().getAddress())) {
            return null;
        }
        finishCurrentOperation();
        return operation;
    }

    private void finishCurrentOperation() {
        handler.removeCallbacks(currentTimeout);
        currentOperation = null;
        currentTimeout = null;
    }

    // endregion

    private class GattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (!isOpen(gatt)) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                if (!gatt.discoverServices()) {
                    connectionFailed(gatt);
                }
            } else if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
                connectionFailed(gatt);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (!isOpen(gatt)) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                connectionFailed(gatt);
                return;
            }
            List<BluetoothGattService> services = gatt.getServices();
            for (ServicesDiscoveredListener listener : servicesDiscoveredListeners) {
                listener.onServicesDiscovered(gatt.getDevice(), services);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            GattOperation operation = finishOperationOf(gatt);
            // The read result is handed over only on success and only to a read operation; a
            // failed read still ends the operation, with no callback.
            if (status == BluetoothGatt.GATT_SUCCESS && operation instanceof GattCharacteristicReadOperation) {
                ((GattCharacteristicReadOperation) operation).onRead(characteristic);
            }
            runNextOperation();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The status is not checked: a failed write ends the operation just as a confirmed one
            // does.
            finishOperationOf(gatt);
            runNextOperation();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            finishOperationOf(gatt);
            runNextOperation();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications bypass the queue and the isOpen check.
            for (CharacteristicChangedListener listener : characteristicChangedListeners) {
                listener.onCharacteristicChanged(gatt.getDevice().getAddress(), characteristic);
            }
        }
    }

    public interface ServicesDiscoveredListener {
        void onServicesDiscovered(BluetoothDevice device, List<BluetoothGattService> services);
    }

    public interface ConnectionFailedListener {
        void onConnectionFailed(BluetoothDevice device);
    }

    public interface CharacteristicChangedListener {
        void onCharacteristicChanged(String deviceAddress, BluetoothGattCharacteristic characteristic);
    }
}

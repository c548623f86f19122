package com.sybevan.kamigami2.managers.robotsearch;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigami2.managers.robot.models.RobotRecord;
import com.sybevan.kamigami2.models.parse.RobotModel;
import com.sybevan.kamigami2.utils.bluetooth.BluetoothUtils;
import com.sybevan.kamigami2.utils.bytearray.ByteArrayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the robots' Bluetooth LE advertising, as there is no robot here. It reports MAX_ROBOT
 * fake robots, one every SCAN_DELAY ms on the main looper, each advertising as a real robot does:
 * company id C002, then the 16 bytes of the robot's UUID. The first starts unregistered (the
 * placeholder UUID), the last is an unsupported robot. A UUID written to a robot is what it
 * advertises from then on, for the life of the process.
 */
public class MockRobotSearchManager implements RobotSearchManager {

    /**
     * The fake robots, read in parallel by index: address, advertised name, firmware version. The
     * third reports an older firmware than the one bundled with the app.
     */
    public static final String[] ROBOT_ADDRESSES = {"5C:31:3E:A0:00:01", "5C:31:3E:A0:00:02", "5C:31:3E:A0:00:03", "5C:31:3E:A0:00:04"};
    private static final String[] ROBOT_NAMES = {"Kamigami", "Kamigami", "Kamigami", "KRB0001"};
    private static final String[] FIRMWARE_VERSIONS = {"1.0.0", "1.0.0", "0.9.0", "1.0.0"};
    private static final String[] INITIAL_UUIDS = {RobotModel.PLACEHOLDER_UUID,
            "3F6B2C1A-4D5E-4F60-8172-93A4B5C6D702", "3F6B2C1A-4D5E-4F60-8172-93A4B5C6D703",
            "3F6B2C1A-4D5E-4F60-8172-93A4B5C6D704"};
    private static final byte[] COMPANY_ID = {(byte) 0xC0, 0x02};
    private static final Map<String, String> advertisedUUIDs = new HashMap<>();

    Runnable finderRunnable;
    int nFound;
    private int SCAN_DELAY = 1000;
    private int MAX_ROBOT = ROBOT_ADDRESSES.length;

    private WeakHandler handler = new WeakHandler(Looper.getMainLooper());

    static {
        for (int i = 0; i < ROBOT_ADDRESSES.length; i++) {
            advertisedUUIDs.put(ROBOT_ADDRESSES[i], INITIAL_UUIDS[i]);
        }
    }

    public MockRobotSearchManager() {
    }

    /**
     * The UUID the robot at this address advertises.
     */
    public static synchronized String getAdvertisedUUID(String address) {
        return advertisedUUIDs.get(address);
    }

    /**
     * Writes a UUID to the robot at this address, as the robot's set-UUID command does.
     */
    public static synchronized void setAdvertisedUUID(String address, String uuid) {
        advertisedUUIDs.put(address, uuid);
    }

    /**
     * The firmware version the robot at this address reports, or null for an unknown address.
     */
    public static String getFirmwareVersion(String address) {
        for (int i = 0; i < ROBOT_ADDRESSES.length; i++) {
            if (ROBOT_ADDRESSES[i].equals(address)) {
                return FIRMWARE_VERSIONS[i];
            }
        }
        return null;
    }

    @Override
    public boolean startScanningForRobots(final RobotSearchFilter robotSearchFilter, final RobotFoundListener robotFoundListener) {

        // Repeated start calls do nothing until stopScanningForRobots clears finderRunnable.
        if (finderRunnable == null) {
            nFound = 0;
            finderRunnable = new Runnable() {
                @Override
                public void run() {
                    // The index is copied so each record keeps its own number after nFound
                    // increments.
                    final int found = nFound;
                    RobotRecord record = new RobotRecord() {
                        @Override
                        public byte[] getRecord() {
                            byte[] scanRecord = new byte[22];
                            if (found < MAX_ROBOT) {
                                // Record layout: byte 0 is 19, byte 1 is the type code, bytes 2 to
                                // 19 are the payload (company id, then the UUID), and the rest stays 0.
                                byte[] uuid = ByteArrayUtils.hexStringToByteArray(getAdvertisedUUID(ROBOT_ADDRESSES[found]).replace("-", ""));
                                scanRecord[0] = 19;
                                scanRecord[1] = (byte) BluetoothUtils.AdRecord.Type.MANUFACTURER_SPECIFIC.getCode();
                                System.arraycopy(COMPANY_ID, 0, scanRecord, 2, COMPANY_ID.length);
                                System.arraycopy(uuid, 0, scanRecord, 2 + COMPANY_ID.length, uuid.length);
                            }
                            return scanRecord;
                        }

                        @Override
                        public String getName() {
                            return ROBOT_NAMES[found];
                        }

                        @Override
                        public String getAddress() {
                            return ROBOT_ADDRESSES[found];
                        }
                    };
                    robotFoundListener.robotFound(record);
                    nFound++;

                    // The runnable reposts itself until every record has gone out, one a second
                    // after start.
                    if (nFound < MAX_ROBOT) {
                        handler.postDelayed(this, SCAN_DELAY);
                    }
                }
            };
            handler.postDelayed(finderRunnable, SCAN_DELAY);
        }
        return true;
    }

    @Override
    public boolean stopScanningForRobots() {
        if (finderRunnable != null) {
            // The runnable reposts itself as the same instance, so removing it cancels the whole
            // sequence.
            handler.removeCallbacks(finderRunnable);
            finderRunnable = null;
        }
        return true;
    }

    @Override
    public void resetScanner(final RobotSearchResetListener callback) {
        stopScanningForRobots();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.resetCompleted(true);
            }
        });
    }

    /**
     * The phone's Bluetooth, which the fake robots need as real ones do.
     */
    @Override
    public boolean bluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}

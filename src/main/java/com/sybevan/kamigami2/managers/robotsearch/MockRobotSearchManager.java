package com.sybevan.kamigami2.managers.robotsearch;

import android.os.Looper;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigami2.managers.robot.models.RobotRecord;
import com.sybevan.kamigami2.utils.bluetooth.BluetoothUtils;

import java.util.Random;
import java.util.UUID;

/**
 * Reports MAX_ROBOT fabricated records, one every SCAN_DELAY ms on the main looper. It ignores the
 * search filter and has no Bluetooth reset behaviour.
 */
public class MockRobotSearchManager implements RobotSearchManager {

    byte uuids[][];
    Runnable finderRunnable;
    int nFound;
    private int SCAN_DELAY = 1000;
    private int MAX_ROBOT = 3;

    private WeakHandler handler = new WeakHandler(Looper.getMainLooper());

    public MockRobotSearchManager() {
        uuids = new byte[MAX_ROBOT][19];
        for (int i=0; i<MAX_ROBOT; i++) {
            // Each UUID string is 36 bytes long and replaces the 19-byte array. Only the first 19
            // bytes are copied into a record.
            uuids[i] = UUID.randomUUID().toString().getBytes();
        }

        int rand = new Random().nextInt(MAX_ROBOT);
        // One randomly chosen robot gets 19 zero bytes as its payload instead of UUID text.
        uuids[rand] = new byte[19];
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
                            byte[] tmp = new byte[22];
                            if (found < MAX_ROBOT) {
                                // Record layout: byte 0 is 19, byte 1 is the type code, bytes 2 to
                                // 20 are the payload, and byte 21 stays 0.
                                tmp[0] = 19;
                                tmp[1] = (byte) BluetoothUtils.AdRecord.Type.MANUFACTURER_SPECIFIC.getCode();
                                System.arraycopy(uuids[found], 0, tmp, 2, 19);
                            }
                            return tmp;
                        }

                        @Override
                        public String getName() {
                            return "FakeRobot";
                        }

                        @Override
                        public String getAddress() {
                            return String.valueOf(found);
                        }
                    };
                    robotFoundListener.robotFound(record);
                    nFound++;

                    // The runnable reposts itself until 3 records have gone out, about 1, 2 and 3
                    // seconds after start.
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
    public void resetScanner(RobotSearchResetListener callback) {
    }

    @Override
    public boolean bluetoothEnabled() {
        return true;
    }
}

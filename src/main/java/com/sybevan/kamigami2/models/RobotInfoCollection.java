/*
 * A process-wide map from robot address to RobotInfo, created on the first getInstance call;
 * BleRobot and FakeRobot read entries by address through it.
 */
package com.sybevan.kamigami2.models;

import java.util.HashMap;
import java.util.Map;

public class RobotInfoCollection {

    private static RobotInfoCollection instance;

    private Map<String, RobotInfo> storage = new HashMap<>();

    public static RobotInfoCollection getInstance() {
        if (instance == null) {
            instance = new RobotInfoCollection();
        }
        return instance;
    }

    public RobotInfo get(String address) {
        // Returns null for an address with no entry; put replaces any earlier entry for the same
        // address.
        return storage.get(address);
    }

    public void put(String address, RobotInfo robotInfo) {
        storage.put(address, robotInfo);
    }


    public void clear() {
        storage.clear();
    }

    public void remove(String address) {
        storage.remove(address);
    }

}

/*
 * Decodes one IMU feature packet received over BLE. Byte 1 selects the feature type, and the later
 * bytes are read according to that type. Fields that a type does not carry keep their Undefined or
 * false defaults. The object is not changed after construction, and the getters return the decoded
 * values.
 */
package com.sybevan.kamigami2.managers.robot;

import com.sybevan.kamigami2.bluetooth.RobotControllerManager;

/**
 * The implementation of robot imu features read off the ble interface
 */
public class BleRobotIMUFeature implements RobotIMUFeature {

    private boolean triggeredX = false;
    private boolean triggeredY = false;
    private boolean triggeredZ = false;

    private OrientationZ orientationZ = OrientationZ.Undefined;
    private Orientation orientation = Orientation.Undefined;

    private FlatPosition position = FlatPosition.Undefined;;

    private Sign sign = Sign.Undefined;
    private RobotControllerManager.IMUFeatureType type;

    /**
     * data must hold at least 6 bytes for the motion and tap types, 4 for Orientation and 3 for
     * Flat; byte 0 is not read.
     */
    public BleRobotIMUFeature(byte[] data) {
        this.type = RobotControllerManager.IMUFeatureType.valueOf(data[1]);

        switch (type) {
            case AnyMotion:
            case SingleTap:
            case DoubleTap:
            case HighG: {
                // The enum index is the raw byte plus one, so a raw -1 selects the first declared
                // Sign constant and a raw 0 selects the second.
                sign = Sign.values()[data[2] + 1];

                // Any nonzero byte counts as triggered on that axis.
                triggeredX = (data[3] != 0);
                triggeredY = (data[4] != 0);
                triggeredZ = (data[5] != 0);
                break;
            }

            case Orientation: {
                // Bytes 2 and 3 use the same plus-one offset into their enums.
                orientationZ = OrientationZ.values()[data[2] + 1];
                orientation = Orientation.values()[data[3] + 1];
                break;
            }

            case Flat: {
                position = FlatPosition.values()[data[2] + 1];
                break;
            }

            // Any other feature type reads nothing past byte 1 and keeps every default.
            default:
                break;
        }
    }

    @Override
    public FlatPosition getFlatPosition() {
        return position;
    }

    @Override
    public RobotControllerManager.IMUFeatureType getFeatureType() {
        return type;
    }

    @Override
    public Orientation getOrientation() {
        return orientation;
    }

    @Override
    public OrientationZ getOrientationZ() {
        return orientationZ;
    }

    @Override
    public Sign getSign() {
        return sign;
    }

    @Override
    public boolean triggeredX() {
        return triggeredX;
    }

    @Override
    public boolean triggeredY() {
        return triggeredY;
    }

    @Override
    public boolean triggeredZ() {
        return triggeredZ;
    }
}

package com.sybevan.kamigami2.managers.robot;

import com.sybevan.kamigami2.bluetooth.RobotControllerManager;

/**
 * Defines a IMU feature from a Robot.
 * Wiggle trigger, orientation and flat features detected by the IMU.
 */
public interface RobotIMUFeature {
    /**
     * Each constant carries a byte code; -1 marks a reading the feature did not determine.
     */
    enum Orientation {
        Undefined(-1),
        PortraitUp(0),
        PortraitDown(1),
        LandscapeLeft(2),
        LandscapeRight(3);

        private byte orientation;

        Orientation(int orientation) {
            // Every code fits in a byte, so the cast keeps the value unchanged, including -1.
            this.orientation = (byte) orientation;
        }
    }

    /**
     * Z-axis orientation, with the same -1 convention for Undefined.
     */
    enum OrientationZ {
        Undefined(-1),
        Upside(0),
        Downside(1);

        private byte orientation;

        OrientationZ(int orientation) {
            this.orientation = (byte) orientation;
        }
    }

    /**
     * Sign of the Wiggle trigger, with -1 for Undefined.
     */
    enum Sign {
        Undefined(-1),
        Positive(0),
        Negative(1);

        private byte sign;

        Sign(int sign) {
            this.sign = (byte) sign;
        }
    }

    /**
     * Result of the Flat feature, with -1 for Undefined.
     */
    enum FlatPosition {
        Undefined(-1),
        NotFlat(0),
        Flat(1);

        private byte position;

        FlatPosition(int position) {
            this.position = (byte) position;
        }
    }

    /**
     * Returns the type of IMU Feature detected.
     */
    RobotControllerManager.IMUFeatureType getFeatureType();

    /**
     * Flag indicating if a X trigger has occurred for the Wiggle feature.
     */
    boolean triggeredX();

    /**
     * Flag indicating if a Y trigger has occurred for the Wiggle feature.
     */
    boolean triggeredY();

    /**
     * Flag indicating if a Z trigger has occurred for the Wiggle feature.
     */
    boolean  triggeredZ();

    /**
     * Flag indicating which sign triggered the Wiggle feature.
     */
    Sign getSign();

    /**
     * Returns the detected orientation of the IMU as detected by the Orientation feature.
     */
    Orientation getOrientation();

    /**
     * Returns the detected orientation Z of the IMU as detected by the OrientationZ feature.
     */
    OrientationZ getOrientationZ();

    /**
     * Returns the detected flat position of the IMU as detected by the Flat feature.
     */
    FlatPosition getFlatPosition();
}

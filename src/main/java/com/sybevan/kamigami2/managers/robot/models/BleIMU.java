/*
 * Turns one raw IMU packet into acceleration and angular-rate vectors scaled by an IMUConfig, and
 * on later packets integrates them over time into rotation, velocity and displacement. The
 * constructor only decodes. update() decodes the new packet and, given the previous timestamp it
 * returned, adds each rate times the elapsed seconds to its running total. Callers pass each
 * returned timestamp back on the next call, starting from zero.
 */
package com.sybevan.kamigami2.managers.robot.models;

import com.sybevan.kamigami2.utils.bytearray.ByteArrayUtils;

import java.nio.ByteOrder;
import java.util.Date;

public class BleIMU implements IMU {

    private Robot3DVector acceleration;
    private Robot3DVector rotation;
    private Robot3DVector velocity;
    private Robot3DVector displacement;
    private Robot3DVector angularRate;
    private boolean _filtered;

    private static final long MILLIS_IN_SEC = 1000;
    private static final String TAG = "BleIMU";

    public BleIMU(IMUConfig imuConfig, byte[] imuBytes) {
        rotation = new BleRobot3DVector();
        velocity = new BleRobot3DVector();
        displacement = new BleRobot3DVector();
        _filtered = imuConfig.isIMUFiltered();
        updateAccelerations(imuConfig, imuBytes);
    }

    private void updateAccelerations(IMUConfig imuConfig, byte[] imuBytes) {
        // Decodes the bytes as little-endian shorts and reads the first six: three acceleration
        // axes, then three angular-rate axes, each scaled by its own factor. A buffer that decodes
        // to fewer than six values throws here.
        final short[] imuData = ByteArrayUtils.fromByteArrayToShortArray(imuBytes, ByteOrder.LITTLE_ENDIAN);
        acceleration = new BleRobot3DVector(applyScalingFactor(imuData[0], imuConfig.getAccelerationScale().getFactor()),
                applyScalingFactor(imuData[1], imuConfig.getAccelerationScale().getFactor()),
                applyScalingFactor(imuData[2], imuConfig.getAccelerationScale().getFactor()));
        angularRate = new BleRobot3DVector(applyScalingFactor(imuData[3], imuConfig.getRotationScale().getFactor()),
                applyScalingFactor(imuData[4], imuConfig.getRotationScale().getFactor()),
                applyScalingFactor(imuData[5], imuConfig.getRotationScale().getFactor()));
    }

    @Override
    public Robot3DVector getAcceleration() {
        return acceleration;
    }

    @Override
    public Robot3DVector getRotation() {
        return rotation;
    }

    @Override
    public Robot3DVector getVelocity() {
        return velocity;
    }

    @Override
    public Robot3DVector getAngularRate() {
        return angularRate;
    }

    @Override
    public Robot3DVector getDisplacement() {
        return displacement;
    }

    @Override
    public boolean isFiltered() {
        return _filtered;
    }

    @Override
    public long update(IMUConfig imuConfig, byte[] imuBytes, long lastIMUTimestamp) {
        updateAccelerations(imuConfig, imuBytes);

        Date now = new Date();
        // A zero timestamp marks the first update. That update only refreshes acceleration and
        // angular rate, since there is no interval to integrate over.
        if (lastIMUTimestamp != 0L) {
            long timeDiff = now.getTime() - lastIMUTimestamp;
            rotation = updateRotation(getRotation(), getAngularRate(), timeDiff);
            // Displacement is advanced before velocity so that it uses the previous velocity;
            // swapping the two lines would integrate the newly updated velocity instead. For
            // example, 50 ms at velocity x 0.2 adds 50 * 0.2 / 1000 = 0.01 to displacement x.
            displacement = updateIntegral(getDisplacement(), getVelocity(), timeDiff);
            velocity = updateIntegral(getVelocity(), getAcceleration(), timeDiff);
        }

        return now.getTime();
    }


    /**
     * Positive readings are divided by Short.MAX_VALUE, and the rest are negated and divided by
     * Short.MIN_VALUE, so both ends map onto plus or minus the factor. With a factor of 4, 16384
     * gives about 2.0001, -16384 gives exactly -2.0, and zero gives 0.
     */
    private float applyScalingFactor(short dataComponent, int scalingFactor) {
        if (dataComponent > 0) {
            return ((float) dataComponent * scalingFactor) / Short.MAX_VALUE;
        } else {
            return ((float) -dataComponent * scalingFactor) / Short.MIN_VALUE;
        }
    }


    private Robot3DVector updateIntegral(Robot3DVector initialValue, Robot3DVector rhs, long elapsedTimeInMillis) {
        return new BleRobot3DVector(
                initialValue.getX() + (elapsedTimeInMillis * rhs.getX()) / MILLIS_IN_SEC,
                initialValue.getY() + (elapsedTimeInMillis * rhs.getY()) / MILLIS_IN_SEC,
                initialValue.getZ() + (elapsedTimeInMillis * rhs.getZ()) / MILLIS_IN_SEC);
    }

    private Robot3DVector updateRotation(Robot3DVector initialValue, Robot3DVector rhs, long elapsedTimeInMillis) {
        return new BleRobot3DVector(
                initialValue.getX() + (elapsedTimeInMillis * rhs.getX()) / MILLIS_IN_SEC,
                initialValue.getY() + (elapsedTimeInMillis * rhs.getY()) / MILLIS_IN_SEC,
                initialValue.getZ() + (elapsedTimeInMillis * rhs.getZ()) / MILLIS_IN_SEC);
    }

    @Override
    public String toString() {
        return "BleIMU{" +
                "acceleration=" + acceleration +
                ", rotation=" + rotation +
                ", filtered=" + _filtered +
                '}';
    }
}

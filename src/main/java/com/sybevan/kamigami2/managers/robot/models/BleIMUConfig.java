/*
 * Holds the acceleration and rotation scales and the filtering flag that BleIMU reads when it
 * decodes a packet. One constructor takes the enum values directly, and the other converts raw
 * bytes through each scale's fromByte.
 */
package com.sybevan.kamigami2.managers.robot.models;

public class BleIMUConfig implements IMUConfig{

    private RotationScale rotationScale;
    private AccelerationScale accelerationScale;
    private boolean enableIMUFiltering;

    /**
     * Accepts the scales as raw bytes, so what fromByte returns for a given byte decides the scale
     * factors BleIMU will later apply.
     */
    public BleIMUConfig(byte accelerationScale, byte rotationScale, boolean enableIMUFiltering){
        this.accelerationScale = AccelerationScale.fromByte(accelerationScale);
        this.rotationScale = RotationScale.fromByte(rotationScale);
        this.enableIMUFiltering = enableIMUFiltering;
    }

    public BleIMUConfig(AccelerationScale scale, RotationScale rotScale, boolean enableIMUFiltering){
        accelerationScale = scale;
        rotationScale = rotScale;
        this.enableIMUFiltering = enableIMUFiltering;
    }

    @Override
    public RotationScale getRotationScale() {
        return rotationScale;
    }

    @Override
    public AccelerationScale getAccelerationScale() {
        return accelerationScale;
    }

    @Override
    public boolean isIMUFiltered() {
        return enableIMUFiltering;
    }

    @Override
    public String toString() {
        return "BleIMUConfig{" +
                "rotationScale=" + rotationScale +
                ", accelerationScale=" + accelerationScale +
                ", enableIMUFiltering=" + enableIMUFiltering +
                '}';
    }
}

/*
 * Holds the stabilization tuning values p, i, antiWindUp and the low and high deadband. They are
 * either decoded from a raw byte buffer or passed in directly, and the MotorStabilizationConfig
 * getters hand them out unchanged.
 */
package com.sybevan.kamigami2.managers.robot.models;

import com.sybevan.kamigami2.utils.bytearray.ByteArrayUtils;

import java.nio.ByteOrder;

public class BleMotorStabilizationConfig implements MotorStabilizationConfig {

    private int p;
    private int i;
    private int antiWindUp;
    private short deadbandLow;
    private short deadbandHigh;

    /**
     * Fixed layout, all little-endian: bytes 0-3 are p, 4-7 are i and 8-11 are antiWindUp as ints,
     * then 12-13 are deadbandLow and 14-15 are deadbandHigh as shorts. A buffer under 16 bytes
     * throws ArrayIndexOutOfBoundsException, and bytes past index 15 are ignored.
     */
    public BleMotorStabilizationConfig(byte[] config){
        p = ByteArrayUtils.fromByteArrayToInt(new byte[]{config[0],config[1],config[2],config[3]}, ByteOrder.LITTLE_ENDIAN);
        i = ByteArrayUtils.fromByteArrayToInt(new byte[]{config[4],config[5],config[6],config[7]}, ByteOrder.LITTLE_ENDIAN);
        antiWindUp = ByteArrayUtils.fromByteArrayToInt(new byte[]{config[8],config[9],config[10],config[11]}, ByteOrder.LITTLE_ENDIAN);
        deadbandLow = ByteArrayUtils.fromByteArrayToShort(new byte[]{config[12],config[13]},ByteOrder.LITTLE_ENDIAN);
        deadbandHigh = ByteArrayUtils.fromByteArrayToShort(new byte[]{config[14],config[15]},ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * No range checks are done; the values are stored as given.
     */
    public BleMotorStabilizationConfig(int p, int i, int antiWindUp, short deadbandLow, short deadbandHigh) {
        this.p = p;
        this.i = i;
        this.antiWindUp = antiWindUp;
        this.deadbandLow = deadbandLow;
        this.deadbandHigh = deadbandHigh;
    }

    @Override
    public int getAntiWindUp() {
        return antiWindUp;
    }

    @Override
    public short getDeadbandLow() {
        return deadbandLow;
    }

    @Override
    public int getI() {
        return i;
    }

    @Override
    public short getDeadbandHigh() {
        return deadbandHigh;
    }

    @Override
    public int getP() {
        return p;
    }
}

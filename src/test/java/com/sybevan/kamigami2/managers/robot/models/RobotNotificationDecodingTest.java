/*
 * Decodes raw notification payloads into BleIMU and BleMotorState values. The IMU readings use a
 * plus or minus 4 g and 1000 dps configuration with filtering on. The IMU test checks
 * little-endian 16-bit decoding, scaling to full range and rotation integrated over elapsed time.
 * The motor test checks that the first byte picks direct or stabilized mode and what each mode
 * decodes.
 */
package com.sybevan.kamigami2.managers.robot.models;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RobotNotificationDecodingTest {

    private static final IMUConfig CONFIG = new BleIMUConfig(IMUConfig.AccelerationScale.ACCELERATION_SCALE_4G,
            IMUConfig.RotationScale.ROTATION_SCALE_1000DPS, true);

    @Test
    public void imuPayloadIsLittleEndianAndScaled() {
        // acceleration 32767, -32768, 0 then angular rate 16384 (0x4000), -16384, 0x0100
        byte[] payload = {(byte) 0xFF, 0x7F, 0x00, (byte) 0x80, 0x00, 0x00,
                0x00, 0x40, 0x00, (byte) 0xC0, 0x00, 0x01};
        // The extremes both land on full scale: 32767 reads as +4 g and -32768 as -4 g. For
        // angular rate, 16384 gives 16384 × 1000 / 32767 ≈ 500.015 dps, while -16384 gives exactly
        // -500.
        IMU imu = new BleIMU(CONFIG, payload);

        assertEquals(4f, imu.getAcceleration().getX(), 1e-4);
        assertEquals(-4f, imu.getAcceleration().getY(), 1e-4);
        assertEquals(0f, imu.getAcceleration().getZ(), 1e-4);
        assertEquals(16384f * 1000 / 32767, imu.getAngularRate().getX(), 1e-3);
        assertEquals(-500f, imu.getAngularRate().getY(), 1e-3);
        assertEquals(256f * 1000 / 32767, imu.getAngularRate().getZ(), 1e-3);
        assertTrue(imu.isFiltered());

        // the first update only reads; a later one integrates the angular rate over the elapsed time
        long timestamp = imu.update(CONFIG, payload, 0L);
        assertEquals(0f, imu.getRotation().norm(), 0f);
        // Giving a previous timestamp 500 ms earlier integrates half a second of rate, so X ≈ 250
        // and Y ≈ -250. The 25-degree tolerance absorbs time passing between the two calls.
        imu.update(CONFIG, payload, timestamp - 500);
        assertEquals(16384f * 1000 / 32767 * 0.5f, imu.getRotation().getX(), 25f);
        assertEquals(-250f, imu.getRotation().getY(), 25f);
    }

    @Test
    public void motorStateDecodesDirectAndStabilizedPackets() {
        // Mode byte 0 is direct, and the next two bytes are left and right power as signed bytes.
        // The absolute power is 40 here and 63 for the stabilized packet, which matches the larger
        // magnitude in both.
        MotorState direct = new BleMotorState(new byte[]{0x00, 40, -10, 0, 0, 100, -100, 5, 2});
        assertEquals(MotorState.MotorMode.MODE_DIRECT, direct.getMode());
        assertTrue(direct.getValue() instanceof MotorState.MotorDirectValue);
        assertEquals(40, direct.getLeftPower());
        assertEquals(-10, direct.getRightPower());
        assertEquals(40f, direct.getAbsolutePower(), 0f);
        assertEquals((byte) 200, direct.getLeftRawPWM());
        assertEquals(3, direct.getRightRawPWM());

        // yaw rate and mix are big-endian
        MotorState stabilized = new BleMotorState(new byte[]{0x01, -63, 20, 0x01, 0x02, 0, 0, 0, 0, 0x00, 0x00, 0x01, 0x00});
        assertEquals(MotorState.MotorMode.MODE_STABILIZED, stabilized.getMode());
        MotorState.MotorStabilizedValue value = (MotorState.MotorStabilizedValue) stabilized.getValue();
        assertEquals(-63, value.getLeft());
        assertEquals(20, value.getRight());
        assertEquals(0x0102, value.getYawRate());
        assertEquals(0x0100, value.getMix());
        assertEquals(63f, stabilized.getAbsolutePower(), 0f);
    }
}

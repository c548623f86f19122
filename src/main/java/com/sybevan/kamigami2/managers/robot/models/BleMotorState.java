/*
 * Decodes one motor status packet into left power, right power, two raw PWM differences and a
 * mode. The mode bit decides whether the two powers are wrapped in a direct or a stabilized value
 * object, and stabilized values also carry a yaw rate and a mix read from further bytes. The
 * percent getters scale the stored powers against limits held in RobotManager.
 */
package com.sybevan.kamigami2.managers.robot.models;

import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.utils.bytearray.ByteArrayUtils;

import java.nio.ByteOrder;

public class BleMotorState implements MotorState{

    private MotorValue motorValue;
    private byte leftRawPWM;
    private byte rightRawPWM;
    private MotorMode motorMode;

    public BleMotorState (byte[] data){
        // Each raw PWM is the difference of two bytes, computed in int and narrowed back to byte,
        // so it can wrap: data[5]=100 and data[6]=-100 give 200, which is stored as -56.
        leftRawPWM = (byte)(data[5] - data[6]);
        rightRawPWM = (byte)(data[7] - data[8]);
        // Only bit 0 of the first byte picks the mode, 0 for direct and 1 for stabilized; the
        // other bits are ignored.
        motorMode = (data[0] & 1) == 0 ? MotorMode.MODE_DIRECT : MotorMode.MODE_STABILIZED;

        // The powers are set before the switch because both value constructors take them.
        leftPower = data[1];
        rightPower = data[2];
        switch (motorMode){
            case MODE_DIRECT:
                motorValue = new BleMotorDirectValue(leftPower, rightPower);
                break;
            case MODE_STABILIZED:
                // Stabilized packets need at least 13 bytes, with yaw in bytes 3-4 and mix in
                // bytes 9-12, both big-endian. Direct packets are read only up to index 8.
                byte[] yaw = {data[3], data[4]};
                byte[] mix = {data[9], data[10], data[11], data[12]};

                motorValue = new BleMotorStabilizedValue(
                        leftPower,
                        rightPower,
                        ByteArrayUtils.fromByteArrayToShort(yaw, ByteOrder.BIG_ENDIAN),
                        ByteArrayUtils.fromByteArrayToInt(mix, ByteOrder.BIG_ENDIAN)
                );
                break;
        }


    }


    @Override
    public MotorValue getValue() {
        return motorValue;
    }

    @Override
    public MotorMode getMode() {
        return motorMode;
    }

    private byte leftPower;
    @Override
    public byte getLeftPower() {
        return leftPower;
    }

    @Override
    public float getLeftPowerPercent() {
        // Multiplying by 100F first makes the whole expression float, so small powers are not
        // truncated to 0 as integer division would do.
        return 100F * getLeftPower()/RobotManager.MAX_MOTOR_POWER;
    }

    private byte rightPower;

    @Override
    public byte getRightPower() {
        return rightPower;
    }

    @Override
    public float getRightPowerPercent() {
        return 100F * getRightPower()/RobotManager.MAX_SERVO_POSITION;
    }

    @Override
    public float getAbsolutePower() {
        // Only the left (motor) power counts. Math.abs works on the byte promoted to int, so -128
        // yields 128 rather than staying negative.
        return Math.abs(getLeftPower());
    }

    @Override
    public byte getLeftRawPWM() {
        return leftRawPWM;
    }

    @Override
    public byte getRightRawPWM() {
        return rightRawPWM;
    }

    /**
     * The value classes are inner (non-static) classes, so each instance is bound to a
     * BleMotorState; here they are created only in its constructor.
     */
    public abstract class BleMotorValue implements MotorValue {

        protected byte left;
        protected byte right;

        @Override
        public byte getLeft(){
            return left;
        }

        @Override
        public byte getRight(){
            return right;
        }

        public BleMotorValue (byte left, byte right){
            this.left = left;
            this.right = right;
        }

        @Override
        public String toString() {
            return "BleMotorValue{" +
                    "left=" + left +
                    ", right=" + right +
                    '}';
        }
    }

    public class BleMotorDirectValue extends BleMotorValue implements MotorDirectValue{
        public BleMotorDirectValue(byte left, byte right){
            super(left, right);
        }
    }

    public class BleMotorStabilizedValue extends BleMotorValue implements  MotorStabilizedValue {

        private short yawRate;

        @Override
        public short getYawRate() {
            return yawRate;
        }

        @Override
        public int getMix() {
            return mix;
        }

        private int mix;


        public BleMotorStabilizedValue (byte left, byte right, short yawRate, int mix){
            super(left, right);
            this.yawRate = yawRate;
            this.mix = mix;
        }

        @Override
        public String toString() {
            return "BleMotorStabilizedValue{" +
                    "left=" + left +
                    ", right=" + right +
                    ", yawRate=" + yawRate +
                    ", mix=" + mix +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "BleMotorState{" +
                "motorValue=" + motorValue +
                ", leftRawPWM=" + leftRawPWM +
                ", rightRawPWM=" + rightRawPWM +
                ", motorMode=" + motorMode +
                '}';
    }
}

package com.sybevan.kamigami2.managers.robot.models;

import android.support.annotation.FloatRange;

import com.sybevan.kamigami2.utils.joystick.JoystickCoordinates;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

/**
 * BLEMotor specific coordinates, normalized -1 <=> 1
 */
public class BleMotorCoordinates implements MotorCoordinates {

    private final static String TAG = "BleMotorCoordinates";

    private static final double MAX_YAW = 26000;

    //cap max angle value for dino
    private static final float MAX_TURN_ANGLE = 0.95f;

    //Min turning value for dino servo
    private static final float MIN_TURN_ANGLE = 0.15f;

    //minimum throttle and offset for throttle for dino
    private static final float MIN_THROTTLE_PERC = 0.28f;
    private static final float STOP_ZONE_OFFSET = 0.2f;

    private static final float MAX_THROTTLE_PERC = 1.0f;


    public float left; // motor power  flaot(-1,1)
    public float right; // servo direction float(-1, 1)
    public short refYaw = 0;
    public boolean stabilized;

    @Override
    public String toString(){
        return "{ left(motor): "+left+ ", right(servo): "+right+", yaw:"+refYaw +"}";
    }

    /**
     * Convert normalized coordinates to Kami motor coordinates (not stabilized)
     *
     * @param angleDeg robot servo direction anle <-90, 90>
     * @param power    normalized power <-1,1>
     */
    public BleMotorCoordinates(@FloatRange(from = -1.0, to = 1.0) float power, int angleDeg) {
        LoggerProvider.getInstance().logDebugging(TAG,
                               String.format("Power: %02f, Degrees: %d", power, angleDeg));
        stabilized = false;
        left = power;
        right = getServoDirection(angleDeg);
        refYaw = 0;

    }

    /**
     * Joystick drive mapping. The sign of power follows the sign of jsc.angle, and throttlePerc is
     * only logged. refYaw stays 0 and stabilized stays false.
     */
    public BleMotorCoordinates(JoystickCoordinates jsc, int throttlePerc) {
        float power = 0f;
        //angle( -90 <=> - 90)
        float direction = getServoDirection(jsc.angle);

        float rawPower = jsc.offset * Math.signum(jsc.angle);
        //in the turn zone the offset scales the servo direction and the motor stays off
        if (Math.abs(direction) > 0.8f){
            // Example: an offset of 0.5 turns a direction of -1.0 into -0.5 and leaves the motor
            // off.
            direction *= Math.abs(rawPower);
            rawPower = 0f;
        }
        //scale non-zero power into the range above the minimum throttle
        if (0 != rawPower){
            // Since 0.72 + 0.28 = 1.0, non-zero power lands in 0.28..1.0 by magnitude. An offset
            // of 0.5 at a positive angle gives 0.36 + 0.28 = 0.64.
            power = 0.72f * rawPower + Math.signum(jsc.angle) * MIN_THROTTLE_PERC;
        }

        left = power;
        right = direction;

        LoggerProvider.getInstance().logDebugging(TAG, String.format("JStick coords: angle= %02f, offset= %02f, throttle= %d",
                jsc.angle, jsc.offset, throttlePerc));
        LoggerProvider.getInstance().logDebugging(TAG, String.format("Dino drive values: direction= %02f, power= %02f => left(motor): %02f, right(servo): %02f",
                direction, power, left, right));

    }

    public BleMotorCoordinates(float left, float right) {
        this.left = left;
        this.right = right;
        stabilized = false;
    }

    @Override
    public boolean isStabilized() {
        return stabilized;
    }

    @Override
        public @FloatRange(from = 0.0f, to = 1.0f) float getLeft(){
            return this.left;
    }

    @Override
    public @FloatRange(from = 0.0f, to = 1.0f) float getRight(){
            return this.right;
    }

    @Override
    public short getRefYaw() {
        return refYaw;
    }

    /**
     * Clamps a percentage into 0.28..1.0, so 10 gives 0.28 and 150 gives 1.0.
     */
    private float getThrottlePerc(int throttle){
        //interpret throttle percentage
        float perc = throttle / 100.0f;
        if (perc < MIN_THROTTLE_PERC)
            perc = MIN_THROTTLE_PERC;
        else if (perc > MAX_THROTTLE_PERC)
            perc = MAX_THROTTLE_PERC;

        return perc;      
    }

    /**
     * For inputs from -90 to 90 the result lies in -1..0 and is the same for +a and -a: ±45 gives
     * -0.5 and ±90 gives -0.0. An input of exactly 0 returns 0, while ±1 already rounds to -1.0.
     */
    private float getServoDirection(float jsAngle){
        //angle( -90 <=> - 90) => (-1 <=> 1), rounded to 0.1 steps
        float result = 0;
        if(jsAngle != 0f){
            float angle = jsAngle + 90;
            if (angle > 90) {
                // Folds angles above 90 back down, so 135 becomes 45.
                angle = 90 - (angle - 90);
            }
            float direction = angle / 90;
            result = -(Math.round(direction * 10f) / 10f);

        }
        
        return result;
    }


}

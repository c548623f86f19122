/*
 * Carries one sensor sample of a single kind. Each constructor records a DataType and fills only
 * the field for that kind, and each getter returns its field only when the stored type matches,
 * otherwise null. The timestamp is the creation time in epoch milliseconds.
 */
package com.sybevan.kamigami2.managers.robot.models;

import android.support.annotation.Nullable;

import java.util.Date;

public class DefaultRobotData implements RobotData {

    /**
     * Only the vector constructor sets this, so IR, LUX and motor-state samples stay false.
     */
    private boolean _filtered;
    /**
     * Field initializers run for every constructor, so each sample is stamped at the moment it is
     * built.
     */
    private long timestamp = new Date().getTime();
    private Robot3DVector vector;
    private LUX lux;
    private Infrared infrared;

    private DataType dataType;
    private MotorState motorState;

    private DefaultRobotData(){

    }

    /**
     * The vector is kept only for ACCELERATION, ROTATION, ANGULAR_RATE and MOTOR_POWER; any other
     * type leaves it null, but dataType is still recorded.
     */
    public DefaultRobotData(Robot3DVector vector, DataType dataType, boolean filtered){
        this();
        this._filtered = filtered;
        switch (dataType){
            case ACCELERATION:
            case ROTATION:
            case ANGULAR_RATE:
            case MOTOR_POWER:
                 this.vector = vector;
        }
        this.dataType = dataType;
    }

    public DefaultRobotData(Infrared infrared){
        this();
        this.dataType = DataType.IR;
        this.infrared = infrared;
    }

    public DefaultRobotData(LUX lux){
        this();
        this.dataType = DataType.LUX;
        this.lux = lux;
    }

    public DefaultRobotData(MotorState state){
        this();
        this.dataType = DataType.MOTOR_STATE;
        this.motorState = state;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    @Nullable
    @Override
    public Robot3DVector getAcceleration() {
        // This getter is type-gated: a ROTATION sample returns null here even though its vector is
        // set.
        return dataType == DataType.ACCELERATION ? vector : null;
    }

    @Nullable
    @Override
    public Robot3DVector getRotation() {
        return dataType == DataType.ROTATION? vector : null;
    }

    @Nullable
    @Override
    public Robot3DVector getAngularRate() {
        return dataType == DataType.ANGULAR_RATE ? vector : null;
    }

    @Nullable
    @Override
    public LUX getLUX() {
        return dataType == DataType.LUX ? lux : null;
    }

    @Nullable
    @Override
    public Infrared getInfrared() {
        return dataType == DataType.IR ? infrared : null;
    }

    @Override
    public MotorState getMotorState() {
        return dataType == DataType.MOTOR_STATE ? motorState :null;
    }

    @Override
    public DataType getDataType() {
        return dataType;
    }

    @Override
    public boolean isFiltered() {
        return this._filtered;
    }


}

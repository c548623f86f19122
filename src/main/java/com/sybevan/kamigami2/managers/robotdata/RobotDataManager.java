package com.sybevan.kamigami2.managers.robotdata;

import com.sybevan.kamigami2.managers.robot.models.IMU;
import com.sybevan.kamigami2.managers.robot.models.Infrared;
import com.sybevan.kamigami2.managers.robot.models.LUX;
import com.sybevan.kamigami2.managers.robot.models.MotorState;
import com.sybevan.kamigami2.managers.robot.models.RobotData;

import java.util.List;

/**
 * Keeps the robot's recent readings and answers statistics over them.
 */
public interface RobotDataManager {

    /**
     * How long readings are kept, in milliseconds.
     */
    void setMaxTimeInterval(long newValue);

    long getMaxTimeInterval();

    void addIMUData(IMU imu);

    void addLUXData(LUX lux);

    void addInfraredData(Infrared infrared);

    void addMotorData(MotorState motorState);

    /**
     * The statistic over the readings of dataType taken since sinceTime: a RobotData for vector
     * types, a Float for scalar ones.
     */
    Object dataForStatistic(RobotData.DataType dataType, StatType statType, long sinceTime, boolean bFiltered);

    float floatForStatistic(RobotData.DataType dataType, StatType statType, long sinceTimestamp, boolean bFiltered);

    List dataForType(RobotData.DataType dataType, long sinceTimestamp, boolean bFiltered);

    enum StatType {
        MEAN,
        STANDARD_DEVIATION,
        MEAN_NORMAL,
        MEAN_MAGNITUDE,
        STANDARD_DEVIATION_MAGNITUDE
    }
}

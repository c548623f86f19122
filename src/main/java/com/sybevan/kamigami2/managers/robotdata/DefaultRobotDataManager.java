/*
 * Keeps a time-limited queue of robot sensor readings and computes statistics over them. Each add
 * first drops readings older than the window, then pushes the new ones at the head, so the queue
 * runs from newest to oldest. Statistic requests go from floatForStatistic to dataForStatistic to
 * dataForType. dataForType collects readings that match the filter flag, the since-time and the
 * type, and private helpers then apply the mean, standard deviation, normalization or magnitude.
 * The queue is shared between the add methods and dataForType, which lock on this object.
 */
package com.sybevan.kamigami2.managers.robotdata;

import android.support.annotation.Nullable;

import com.sybevan.kamigami2.managers.robot.models.BleRobot3DVector;
import com.sybevan.kamigami2.managers.robot.models.DefaultRobotData;
import com.sybevan.kamigami2.managers.robot.models.IMU;
import com.sybevan.kamigami2.managers.robot.models.Infrared;
import com.sybevan.kamigami2.managers.robot.models.LUX;
import com.sybevan.kamigami2.managers.robot.models.MotorState;
import com.sybevan.kamigami2.managers.robot.models.Robot3DVector;
import com.sybevan.kamigami2.managers.robot.models.RobotData;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DefaultRobotDataManager implements RobotDataManager {
    private final static String TAG = "DefaultRobotDataManager";

    /**
     * Default window in milliseconds, since it is compared against differences of
     * System.currentTimeMillis.
     */
    private final int DATA_EXPIRY_DURATION = 5000;

    /**
     * Newest reading first, because every add uses addFirst; access goes through synchronized
     * blocks or methods on this object.
     */
    private LinkedList<RobotData> dataQueue;
    /**
     * A reading whose timestamp is at or before now minus this value is removed at the next add.
     */
    private long maxTimeInterval;

    public DefaultRobotDataManager() {
        dataQueue = new LinkedList<>();
        maxTimeInterval = DATA_EXPIRY_DURATION;
    }

    @Override
    public void setMaxTimeInterval(long newValue) {
        // A new window only takes effect at the next add, because reads never prune the queue;
        // readings already removed do not come back when the window is widened.
        maxTimeInterval = newValue;
    }

    @Override
    public long getMaxTimeInterval() {
        return maxTimeInterval;
    }

    @Override
    public void addIMUData(IMU imu) {
        // Prunes before inserting, and this call takes the lock separately from the insert below.
        removeOldData();

        // One IMU sample becomes three entries with the same filtered flag, so dataForType can
        // match each by its own data type.
        RobotData accelerationData = new DefaultRobotData(imu.getAcceleration(), RobotData.DataType.ACCELERATION, imu.isFiltered());
        RobotData rotationData = new DefaultRobotData(imu.getRotation(), RobotData.DataType.ROTATION, imu.isFiltered());
        RobotData angularRateData = new DefaultRobotData(imu.getAngularRate(), RobotData.DataType.ANGULAR_RATE, imu.isFiltered());

        // All three inserts happen under one lock, so a reader sees either none or all of them;
        // afterwards the head order is angular rate, rotation, acceleration.
        synchronized (this) {
            dataQueue.addFirst(accelerationData);
            dataQueue.addFirst(rotationData);
            dataQueue.addFirst(angularRateData);
        }
    }

    @Override
    public void addLUXData(LUX lux) {
        removeOldData();

        RobotData data = new DefaultRobotData(lux);

        synchronized (this) {
            dataQueue.addFirst(data);
        }
    }

    @Override
    public void addInfraredData(Infrared infrared) {
        removeOldData();

        RobotData data = new DefaultRobotData(infrared);

        synchronized (this) {
            dataQueue.addFirst(data);
        }
    }

    @Override
    public void addMotorData(MotorState motorState) {
        removeOldData();

        RobotData data = new DefaultRobotData(motorState);

        synchronized (this) {
            dataQueue.addFirst(data);
        }
    }

    /**
     * Scans the whole queue instead of stopping at the first old entry.
     */
    private void removeOldData(){
        long nowTimestamp = System.currentTimeMillis();
        synchronized (this) {
            Iterator<RobotData> iterator = dataQueue.iterator();
            while (iterator.hasNext()) {
                RobotData d = iterator.next();
                // With a window of 5000 and a now of 10000, a reading stamped 5000 is removed
                // (10000 - 5000 >= 5000), and one stamped 5001 stays.
                if ((nowTimestamp - maxTimeInterval) >= d.getTimestamp())
                    iterator.remove();
            }
        }
    }

    @Nullable
    @Override
    public Object dataForStatistic(RobotData.DataType dataType, StatType statType, long sinceTime, boolean bFiltered) {
        // Returns a DefaultRobotData wrapping a vector for the three IMU types, a boxed Float for
        // motor power, a zero Float or null for other combinations.
        switch(statType) {
            case MEAN: {
                switch(dataType) {
                    case ACCELERATION:
                    case ANGULAR_RATE:
                    case ROTATION: {
                        // The list comes back raw from dataForType and is used here as vectors,
                        // which holds because only IMU types reach this branch.
                        List<Robot3DVector> dataPoints = dataForType(dataType, sinceTime, bFiltered);
                        return new DefaultRobotData(calculateMean3DVector(dataPoints), dataType, bFiltered);
                    }

                    case MOTOR_POWER: {
                        // Matches MOTOR_STATE entries but extracts their absolute power, so motor
                        // power is never stored as a type of its own.
                        List<Float> dataPoints = dataForType(RobotData.DataType.MOTOR_STATE, RobotData.DataType.MOTOR_POWER, sinceTime, bFiltered);
                        return calculateMean(dataPoints);
                    }
                }
                // Unsupported data types yield a zero scalar
                return 0.0f;
            }

            case STANDARD_DEVIATION: {
                // Defaults that stay in place when the data type is neither an IMU type nor motor
                // power.
                RobotData meanData = null;
                Float meanScalar = (float) 0.0;
                List<Float> dataScalars = null;
                List<Robot3DVector> dataPoints = null;

                // Aggregate the data common to all statTypes first
                switch(dataType) {
                    case ACCELERATION:
                    case ANGULAR_RATE:
                    case ROTATION:
                        dataPoints = dataForType(dataType, sinceTime, bFiltered);
                        // Reuses the MEAN branch with the same filter and since-time; that call
                        // collects the readings in its own pass.
                        meanData = (RobotData) dataForStatistic(dataType, StatType.MEAN, sinceTime, bFiltered);
                        break;

                    case MOTOR_POWER:
                        dataScalars = dataForType(RobotData.DataType.MOTOR_STATE, RobotData.DataType.MOTOR_POWER, sinceTime, bFiltered);
                        // For motor power the MEAN branch returns a boxed float from
                        // calculateMean.
                        meanScalar = (Float) dataForStatistic(dataType, StatType.MEAN, sinceTime, bFiltered);
                        break;
                }

                Robot3DVector finalFloat3D = null;
                Float finalScalar = (float) 0.0;

                // Perform the statistic
                switch(dataType) {
                    case ACCELERATION:
                        // The mean result holds a vector only in the field for its own type, so
                        // each case reads the matching getter.
                        if (meanData != null)
                            finalFloat3D = calculateStandardVariationVector(dataPoints, meanData.getAcceleration());
                        break;

                    case ANGULAR_RATE:
                        if (meanData != null)
                            finalFloat3D = calculateStandardVariationVector(dataPoints, meanData.getAngularRate());
                        break;

                    case ROTATION:
                        if (meanData != null)
                            finalFloat3D = calculateStandardVariationVector(dataPoints, meanData.getRotation());
                        break;

                    case MOTOR_POWER:
                        finalScalar = calculateStandardVariation(dataScalars, meanScalar);
                        break;
                }

                // Convert to the correct type for return
                if (finalFloat3D != null)
                    return new DefaultRobotData(finalFloat3D, dataType, bFiltered);
                // Types with no statistic here end up returning the zero scalar set above.
                return finalScalar;
            }

            // Produces the unit direction of the mean vector: the mean divided by its own
            // magnitude.
            case MEAN_NORMAL: {
                Robot3DVector finalFloat3D = null;
                RobotData meanData = null;

                // Aggregate the data common to all statTypes first
                switch(dataType) {
                    case ACCELERATION:
                    case ANGULAR_RATE:
                    case ROTATION:
                        meanData = (RobotData) dataForStatistic(dataType, StatType.MEAN, sinceTime, bFiltered);
                        break;
                }

                if (meanData != null) {
                    switch(dataType) {
                        case ACCELERATION:
                            finalFloat3D = meanData.getAcceleration();
                            break;

                        case ANGULAR_RATE:
                            finalFloat3D = meanData.getAngularRate();
                            break;

                        case ROTATION:
                            finalFloat3D = meanData.getRotation();
                            break;
                    }

                    // Computes the mean a second time through floatForStatistic and takes its
                    // magnitude; a mean of (3, 0, 4) with magnitude 5 becomes (0.6, 0, 0.8).
                    float magnitude = floatForStatistic(dataType, StatType.MEAN_MAGNITUDE, sinceTime, bFiltered);
                    finalFloat3D = calculateNormal3DVector(finalFloat3D, magnitude);

                    return new DefaultRobotData(finalFloat3D, dataType, bFiltered);
                }
                // Non-IMU types leave meanData null and fall through to return null.
                break;
            }
        }

        return null;
    }

    @Override
    public float floatForStatistic(RobotData.DataType dataType, StatType statType, long sinceTimestamp, boolean bFiltered) {
        // First set which statistic (to nullify MEAN_NORMAL)
        StatType dataStat;
        // Maps the requested statistic to the base statistic that dataForStatistic computes. The
        // magnitude variants use the vector mean or deviation, and plain MEAN or
        // STANDARD_DEVIATION is accepted only for motor power.
        switch(statType) {
            case MEAN:
            case STANDARD_DEVIATION:
                // Only the scalar motor power is supported here
                if (dataType == RobotData.DataType.MOTOR_POWER) {
                    dataStat = statType;
                    break;
                }
                LoggerProvider.getInstance().logUnexpectedError(TAG, "Unknown case");
                return 0.0f;

            case MEAN_MAGNITUDE:
                dataStat = StatType.MEAN;
                break;

            case STANDARD_DEVIATION_MAGNITUDE:
                dataStat = StatType.STANDARD_DEVIATION;
                break;

            default:
                // Error case
                LoggerProvider.getInstance().logUnexpectedError(TAG, "Unknown case");
                return 0.0f;
        }

        // Get the base data point, in either vector form or scalar
        RobotData finalFloat3D = null;
        Float finalScalar = null;
        // Starts as the no-argument vector, so a magnitude can still be taken when no vector
        // result is found.
        Robot3DVector dataPoints = new BleRobot3DVector();
        // For IMU types this is the wrapped vector result, and for motor power it is a boxed
        // float.
        Object object = dataForStatistic(dataType, dataStat, sinceTimestamp, bFiltered);
        switch(dataType) {
            case ACCELERATION:
            case ANGULAR_RATE:
            case ROTATION:
                finalFloat3D = (RobotData) object;
                break;
            case MOTOR_POWER:
                finalScalar = (Float) object;
                break;
        }

        if (finalFloat3D != null) {
            switch(dataType) {
                case ACCELERATION:
                    dataPoints = finalFloat3D.getAcceleration();
                    break;

                case ANGULAR_RATE:
                    dataPoints = finalFloat3D.getAngularRate();
                    break;

                case ROTATION:
                    dataPoints = finalFloat3D.getRotation();
                    break;
            }
        }

        // Calculate the magnitude if need be
        switch(statType) {
            case MEAN_MAGNITUDE:
            case STANDARD_DEVIATION_MAGNITUDE:
                // For a magnitude request on motor power, dataPoints is still the no-argument
                // vector, and its norm is returned.
                return calculateMagnitude3DVector(dataPoints);

            case MEAN:
            case STANDARD_DEVIATION:
                // Only motor power reaches here with a scalar, because the first switch already
                // returned for other types.
                if (finalScalar != null)
                    return finalScalar;
                break;
        }

        // Error case
        LoggerProvider.getInstance().logUnexpectedError(TAG, "Unknown case");
        return 0.0f;
    }

    @Override
    public List dataForType(RobotData.DataType dataType, long sinceTimestamp, boolean bFiltered) {
        // Matches and extracts the same type, which suits the IMU entries because each stores its
        // own type.
        return dataForType(dataType, dataType, sinceTimestamp, bFiltered);
    }

    // Need to specify two "typed" items, as we have got nested data. Holds the lock that the adds
    // take, so readings arriving from another thread do not change the queue during the walk.
    public synchronized List dataForType(RobotData.DataType matchType, RobotData.DataType dataType, long sinceTimestamp, boolean bFiltered) {
        // Raw list holding Robot3DVector or Float elements depending on dataType, in queue order,
        // newest first.
        List dataPoints = new ArrayList();

        for (RobotData data : dataQueue) {
            // The since-time is inclusive, the filtered flag must match exactly, and only entries
            // stored with matchType are considered.
            if (data.isFiltered() == bFiltered && sinceTimestamp <= data.getTimestamp() && data.getDataType() == matchType) {
                switch(dataType) {
                    case ACCELERATION:
                        dataPoints.add(data.getAcceleration());
                        break;

                    case ANGULAR_RATE:
                        dataPoints.add(data.getAngularRate());
                        break;

                    case ROTATION:
                        dataPoints.add(data.getRotation());
                        break;

                    case MOTOR_POWER:
                        // Uses absolute power, so readings of opposite sign do not cancel in the
                        // mean.
                        dataPoints.add(data.getMotorState().getAbsolutePower());
                        break;
                }
            }
        }

        return dataPoints;
    }

    private Robot3DVector calculateMean3DVector(List<Robot3DVector> dataPoints) {
        float x_total = 0;
        float y_total = 0;
        float z_total = 0;

        for (Robot3DVector dataPoint : dataPoints) {
            if (dataPoint != null) {
                x_total += dataPoint.getX();
                y_total += dataPoint.getY();
                z_total += dataPoint.getZ();
            }
        }

        // The divisor is the full list size, including null entries skipped above; points (2, 0,
        // 0) and (4, 0, 0) give (3, 0, 0).
        int count = dataPoints.size();

        // An empty list yields the no-argument vector instead of dividing by zero.
        return count > 0 ? new BleRobot3DVector(x_total / count, y_total / count, z_total / count) : new BleRobot3DVector();
    }

    private float calculateMean(List<Float> dataPoints) {
        float total = 0;

        for (Float dataPoint : dataPoints) {
            total += dataPoint;
        }

        // An empty list gives 0; values 1 and 3 give 2.
        return (dataPoints.size() == 0) ? 0 : total / dataPoints.size();
    }

    private float calculateMagnitude3DVector(Robot3DVector dataPoint) {
        // Delegates to the vector's own norm.
        return dataPoint.norm();
    }

    private Robot3DVector calculateNormal3DVector(@Nullable Robot3DVector dataPoint, float magnitude) {
        // A zero magnitude, as for a mean over no readings, has no direction and also yields the
        // no-argument vector.
        if (dataPoint == null || magnitude == 0)
            return new BleRobot3DVector();

        // Divides component by component; a magnitude of 2 turns (2, 4, 0) into (1, 2, 0).
        return new BleRobot3DVector(dataPoint.getX() / magnitude,
                dataPoint.getY() / magnitude,
                dataPoint.getZ() / magnitude);
    }

    private float calculateStandardVariation(List<Float> dataPoints, float mean) {
        float total = 0;

        for (Float dataPoint : dataPoints) {
            // Each squared difference is computed in double and then added into the float total.
            total += Math.pow((dataPoint - mean), 2);
        }

        // Population deviation, dividing by the count rather than count minus one. Values 1 and 3
        // with mean 2 give sqrt((1 + 1) / 2) = 1. An empty list yields 0 instead of dividing by zero.
        return (dataPoints.size() == 0) ? 0 : (float) Math.sqrt(total / dataPoints.size());
    }

    private Robot3DVector calculateStandardVariationVector(List<Robot3DVector> dataPoints, @Nullable Robot3DVector mean) {
        // Without a mean the no-argument vector is returned, which happens when dataForStatistic
        // gave no vector.
        if (mean == null)
            return new BleRobot3DVector();

        float x_total = 0;
        float y_total = 0;
        float z_total = 0;

        for (Robot3DVector dataPoint : dataPoints) {
            if (dataPoint != null) {
                // Deviation is computed per axis, not as a distance; points (1, 0, 0) and (3, 0,
                // 0) with mean (2, 0, 0) give (1, 0, 0).
                x_total += Math.pow((dataPoint.getX() - mean.getX()), 2);
                y_total += Math.pow((dataPoint.getY() - mean.getY()), 2);
                z_total += Math.pow((dataPoint.getZ() - mean.getZ()), 2);
            }
        }

        // As in the mean, null points still count toward the divisor, and an empty list yields the
        // no-argument vector instead of dividing by zero.
        int count = dataPoints.size();

        return count > 0 ? new BleRobot3DVector((float) Math.sqrt(x_total / count),
                (float) Math.sqrt(y_total / count),
                (float) Math.sqrt(z_total / count)) : new BleRobot3DVector();
    }
}

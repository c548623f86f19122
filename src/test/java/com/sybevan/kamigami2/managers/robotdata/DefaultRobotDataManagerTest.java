/*
 * Tests DefaultRobotDataManager, which keeps timestamped IMU and motor samples within a time
 * window and computes statistics over them. Each query passes a start time, and a flag that
 * selects samples by their filter setting. The expected values are worked from two acceleration
 * samples, (2,0,0) and (2,-2,0), and two motor samples with powers 20 and 40. The tests cover
 * pruning by window, empty windows and reads while samples arrive on another thread.
 */
package com.sybevan.kamigami2.managers.robotdata;

import com.sybevan.kamigami2.managers.robot.models.BleIMU;
import com.sybevan.kamigami2.managers.robot.models.BleIMUConfig;
import com.sybevan.kamigami2.managers.robot.models.BleMotorState;
import com.sybevan.kamigami2.managers.robot.models.IMUConfig;
import com.sybevan.kamigami2.managers.robot.models.Robot3DVector;
import com.sybevan.kamigami2.managers.robot.models.RobotData;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DefaultRobotDataManagerTest {

    /**
     * Acceleration is scaled to plus or minus 2 g here, so the full-range raw values below read as
     * exactly ±2.
     */
    private static final IMUConfig CONFIG = new BleIMUConfig(IMUConfig.AccelerationScale.ACCELERATION_SCALE_2G,
            IMUConfig.RotationScale.ROTATION_SCALE_2000DPS, true);

    // raw 32767 reads as +2 g and -32768 as -2 g
    private static final byte[] ACC_2_0_0 = {(byte) 0xFF, 0x7F, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] ACC_2_M2_0 = {(byte) 0xFF, 0x7F, 0x00, (byte) 0x80, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Builds a direct-mode packet with only the left power set; its absolute power is |leftPower|,
     * so -40 counts as 40.
     */
    private static BleMotorState motor(int leftPower) {
        return new BleMotorState(new byte[]{0, (byte) leftPower, 0, 0, 0, 0, 0, 0, 0});
    }

    @Test
    public void statisticsOverTheWindow() {
        DefaultRobotDataManager manager = new DefaultRobotDataManager();
        manager.addIMUData(new BleIMU(CONFIG, ACC_2_0_0));
        manager.addIMUData(new BleIMU(CONFIG, ACC_2_M2_0));
        manager.addMotorData(motor(20));
        manager.addMotorData(motor(-40));

        // The mean is taken per axis: Y of 0 and -2 gives -1. The deviation is the population
        // form, √(((0+1)² + (-2+1)²) / 2) = 1.
        Robot3DVector mean = ((RobotData) manager.dataForStatistic(RobotData.DataType.ACCELERATION,
                RobotDataManager.StatType.MEAN, 0, true)).getAcceleration();
        assertEquals(2f, mean.getX(), 1e-4);
        assertEquals(-1f, mean.getY(), 1e-4);
        Robot3DVector deviation = ((RobotData) manager.dataForStatistic(RobotData.DataType.ACCELERATION,
                RobotDataManager.StatType.STANDARD_DEVIATION, 0, true)).getAcceleration();
        assertEquals(0f, deviation.getX(), 1e-4);
        assertEquals(1f, deviation.getY(), 1e-4);
        // The mean vector (2,-1,0) normalized has length 1.
        Robot3DVector normal = ((RobotData) manager.dataForStatistic(RobotData.DataType.ACCELERATION,
                RobotDataManager.StatType.MEAN_NORMAL, 0, true)).getAcceleration();
        assertEquals(1f, normal.norm(), 1e-4);

        // MEAN_MAGNITUDE is the length of the mean vector, |(2,-1,0)| = √5 ≈ 2.236. It is not the
        // mean of the sample lengths, (2 + √8) / 2 ≈ 2.414.
        assertEquals(Math.sqrt(5), manager.floatForStatistic(RobotData.DataType.ACCELERATION,
                RobotDataManager.StatType.MEAN_MAGNITUDE, 0, true), 1e-4);
        assertEquals(1f, manager.floatForStatistic(RobotData.DataType.ACCELERATION,
                RobotDataManager.StatType.STANDARD_DEVIATION_MAGNITUDE, 0, true), 1e-4);
        // motor power is the absolute left power
        assertEquals(30f, manager.floatForStatistic(RobotData.DataType.MOTOR_POWER,
                RobotDataManager.StatType.MEAN, 0, false), 1e-4);
        // Powers 20 and 40 give a mean of 30 and a population deviation of 10.
        assertEquals(10f, manager.floatForStatistic(RobotData.DataType.MOTOR_POWER,
                RobotDataManager.StatType.STANDARD_DEVIATION, 0, false), 1e-4);

        // samples of the other filter setting are not counted
        assertTrue(manager.dataForType(RobotData.DataType.ACCELERATION, 0, false).isEmpty());
        // With no samples for this filter setting, the magnitude statistic returns 0.
        assertEquals(0f, manager.floatForStatistic(RobotData.DataType.ACCELERATION,
                RobotDataManager.StatType.MEAN_MAGNITUDE, 0, false), 0f);
    }

    @Test
    public void samplesOlderThanTheWindowAreDropped() throws InterruptedException {
        DefaultRobotDataManager manager = new DefaultRobotDataManager();
        // With a 50 ms window, the 100 ms sleep ages the first sample out before the second is
        // added.
        manager.setMaxTimeInterval(50);
        manager.addIMUData(new BleIMU(CONFIG, ACC_2_0_0));
        Thread.sleep(100);
        // Taken before the second sample is added, so that sample's time is at or after since.
        long since = System.currentTimeMillis();
        manager.addIMUData(new BleIMU(CONFIG, ACC_2_M2_0));

        List<Robot3DVector> samples = manager.dataForType(RobotData.DataType.ACCELERATION, 0, true);
        assertEquals(1, samples.size());
        assertEquals(-2f, samples.get(0).getY(), 1e-4);
        // Only (2,-2,0) remains, whose length is √8.
        assertEquals(Math.sqrt(8), manager.floatForStatistic(RobotData.DataType.ACCELERATION,
                RobotDataManager.StatType.MEAN_MAGNITUDE, 0, true), 1e-4);
        // a query only counts samples taken since the time it gives
        assertTrue(manager.dataForType(RobotData.DataType.ACCELERATION, since + 1000, true).isEmpty());
    }

    @Test
    public void statisticsOfAnEmptyWindowAreZero() {
        DefaultRobotDataManager manager = new DefaultRobotDataManager();

        // Neither statistic returns NaN on an empty window: the test requires a zero vector,
        // including for the normal of a zero mean.
        for (RobotDataManager.StatType stat : new RobotDataManager.StatType[]{
                RobotDataManager.StatType.STANDARD_DEVIATION, RobotDataManager.StatType.MEAN_NORMAL}) {
            Robot3DVector vector = ((RobotData) manager.dataForStatistic(RobotData.DataType.ACCELERATION, stat, 0, true)).getAcceleration();
            assertEquals(0f, vector.norm(), 0f);
        }
        assertEquals(0f, manager.floatForStatistic(RobotData.DataType.MOTOR_POWER,
                RobotDataManager.StatType.STANDARD_DEVIATION, 0, false), 0f);
    }

    @Test
    public void statisticsAreReadWhileReadingsArrive() throws InterruptedException {
        final DefaultRobotDataManager manager = new DefaultRobotDataManager();
        // Adds 5000 samples on another thread while the main thread keeps computing the mean; the
        // main loop fails the test if reading a statistic throws during the additions.
        Thread sensor = new Thread(() -> {
            for (int i = 0; i < 5000; i++) {
                manager.addMotorData(motor(20));
            }
        });
        sensor.start();
        while (sensor.isAlive()) {
            manager.floatForStatistic(RobotData.DataType.MOTOR_POWER, RobotDataManager.StatType.MEAN, 0, false);
        }
        // join waits for every addition to end before the test returns.
        sensor.join();
    }
}

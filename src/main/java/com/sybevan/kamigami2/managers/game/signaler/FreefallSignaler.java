/*
 * Detects free fall from acceleration history: on every IMU update it counts stored acceleration
 * samples from the last 250 ms whose squared norm is at most 0.06, reports RECOGNIZED when more
 * than one matches and NONE otherwise, and triggers only when that state differs from the last one
 * sent.
 */
package com.sybevan.kamigami2.managers.game.signaler;

import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.managers.robot.models.IMU;
import com.sybevan.kamigami2.managers.robot.models.Robot3DVector;
import com.sybevan.kamigami2.managers.robot.models.RobotData;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

import java.util.List;

public class FreefallSignaler extends InterfaceSignaler<Signaler.State> implements RobotManagerListeners.RobotIMUListener {
    private static final String TAG = "FreefallSignaler";

    private static final long SIGNALER_PERIOD = 250; // In milliseconds

    private final long sensorPeriod;
    /**
     * Starts null, so the first update always triggers its state.
     */
    private Signaler.State _state;

    public FreefallSignaler() {
        super();

        this.sensorPeriod = SIGNALER_PERIOD;
    }

    @Override
    public void imuChanged(RobotManager robotManager, IMU imu) {
        long sinceTime = System.currentTimeMillis() - sensorPeriod;

        State state;
        int matches = 0;

        List<Robot3DVector> vectors = robotManager.getRobotDataManager().dataForType(RobotData.DataType.ACCELERATION, sinceTime, true);

        for (Robot3DVector vector : vectors) {
            // 0.06 is a squared magnitude, so a sample counts up to a magnitude of about 0.245;
            // e.g. squared norms 0.05, 0.04 and 1.0 give two matches and RECOGNIZED.
            if (vector.norm_sq() <= 0.06f) matches++;
        }

        // Logging only: a near-zero current reading dumps the window without affecting the result.
        if (imu.getAcceleration().norm_sq() < 0.2f) {
            // Debug information

            LoggerProvider.getInstance().logDebugging(TAG, this.toString() + " " + imu.toString());

            for (Robot3DVector vector : vectors) {
                LoggerProvider.getInstance().logDebugging(TAG, "vector = " + vector.toString() + ", magnitude2 = " + vector.norm_sq());
            }

            LoggerProvider.getInstance().logDebugging(TAG, "");
        }

        if (matches > 1) {
            state = Signaler.State.RECOGNIZED;
        } else {
            state = Signaler.State.NONE;
        }

        if (state != _state) {
            triggerValue(state);
            _state = state;
        }
    }
}

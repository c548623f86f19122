/*
 * Gathers infrared readings into short batches: each accepted reading is stored by direction,
 * keeping the latest per direction, and the flush is rescheduled 50 ms ahead on the main looper.
 * Once 50 ms pass with no new accepted reading, every stored reading is triggered and the batch is
 * cleared.
 */
package com.sybevan.kamigami2.managers.game.signaler;

import android.os.Handler;

import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.managers.robot.models.Infrared;

import java.util.HashMap;
import java.util.List;

public class InfraredSignaler extends InterfaceSignaler<List<Infrared>> implements RobotManagerListeners.RobotInfraredListener {
    private static final long SENSOR_DELAY = 50; // In milliseconds

    private Handler handler;
    private Runnable pendingFlush;

    // Prevent too many triggers
    private Infrared lastInfrared;
    private boolean isFiltering;
    private HashMap<Byte, Infrared> infrareds;

    public InfraredSignaler() {
        this.handler = new Handler(KamigamiApplication.getApp().getMainLooper());
        this.infrareds = new HashMap<>();
    }

    @Override
    public void infraredChanged(RobotManager robotManager, Infrared infrared) {
        // After a flush, readings with the same id as the previous reading are ignored until one
        // with a different id arrives; e.g. ids 7, 7 flush together, then another 7 is dropped and
        // an 8 opens a new batch.
        if (lastInfrared == null || lastInfrared.getId() != infrared.getId() || !isFiltering) {
            isFiltering = false;

            if (pendingFlush != null) {
                handler.removeCallbacks(pendingFlush);
            }

            pendingFlush = new Runnable() {
                @Override
                public void run() {
                    triggerInfraredMessage();
                }
            };

            handler.postDelayed(pendingFlush, SENSOR_DELAY);
            infrareds.put(infrared.getDirection(), infrared);
        }

        lastInfrared = infrared;
    }

    private void triggerInfraredMessage() {
        for (Infrared infrared : infrareds.values()) {
            triggerValue(infrared);
        }

        infrareds = new HashMap<>();
        isFiltering = true;
    }
}

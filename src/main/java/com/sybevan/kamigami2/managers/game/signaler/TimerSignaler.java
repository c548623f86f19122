package com.sybevan.kamigami2.managers.game.signaler;

import java.util.Timer;
import java.util.TimerTask;

public class TimerSignaler extends VariableSignaler {

    private Timer _timer;
    private TimerTask _timerTask;

    private Double duration;

    /**
     * Each call stops the Timer of an earlier call and creates a new one.
     */
    public void startTimer() {
        stopTimer();
        _timer = new Timer();
        _timerTask = new TimerTask() {
            @Override
            public void run() {
                // With a variable set, each tick adds one to it as an int. Null counts as 0, and
                // 2.7 becomes 3. With no variable, it triggers true instead.
                if (isEnabled()) {
                    if (getVariable() != null) {
                        Number n = (Number)getVariableValue();

                        if (n == null) n = 0;
                        n = n.intValue() + 1;

                        setVariableValue(n);
                    }
                    else {
                        triggerValue(true);
                    }
                }
            }
        };

        // Duration is in seconds, so 1.5 gives a first tick after 1500 ms and then one every 1500
        // ms. A null duration throws, and so does a period that rounds to 0 ms.
        _timer.scheduleAtFixedRate(_timerTask, (long)(duration * 1000.0), (long)(duration * 1000.0));
    }

    public void stopTimer() {
        if (_timerTask != null) {
            _timerTask.cancel();
        }

        if (_timer != null) {
            _timer.cancel();
            _timer.purge();
        }
    }

    @Override
    public void reset() {
        // The timer stops before the counter is zeroed, so no tick counts on from the old value.
        stopTimer();

        if (getVariable() != null) {
            setVariableValue(0);
        }
    }
}

/*
 * Wraps one light reading as a short and reports it as a percentage of MAX_LUX_VALUE.
 */
package com.sybevan.kamigami2.managers.robot.models;

import com.sybevan.kamigami2.managers.robot.RobotManager;

public class BleLUX implements LUX, Comparable<BleLUX> {

    private final short lux;

    public BleLUX(short lux) {
        this.lux = lux;
    }

    @Override
    public short getValue() {
        return lux;
    }

    @Override
    public float getLuxPercent() {
        // Masks the reading to 16 unsigned bits first, so 1023 gives 100 and 512 gives about
        // 50.05.
        return Math.abs(((float)(lux & 0xFFFF) * 100) / RobotManager.MAX_LUX_VALUE);
    }

    @Override
    public int compareTo(BleLUX otherLux) {
        return getValue() - otherLux.getValue();
    }
}

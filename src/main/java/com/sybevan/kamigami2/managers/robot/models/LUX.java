package com.sybevan.kamigami2.managers.robot.models;

/**
 * Light sensor reading.
 */
public interface LUX {

    short getValue();

    float getLuxPercent();
}

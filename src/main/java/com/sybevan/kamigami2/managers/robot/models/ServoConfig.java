/*
 * Holds a servo's center and its left and right limits; the copy constructor copies all three
 * ints, so the copy can change independently.
 */
package com.sybevan.kamigami2.managers.robot.models;

import android.support.annotation.IntRange;

public class ServoConfig {
    /**
     * IntRange is only a lint hint; nothing here checks these bounds at runtime.
     */
    @IntRange(from = 0, to=255)
    public int center;
    @IntRange(from = -127, to=0)
    public int rightLimit;
    @IntRange(from = 0, to=127)
    public int leftLimit;
    public ServoConfig(){}
    public ServoConfig(ServoConfig scg){
        this.center = scg.center;
        this.rightLimit = scg.rightLimit;
        this.leftLimit = scg.leftLimit;
    }
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder("Center=");
        sb.append(center).append(",");
        sb.append("RightLimit=").append(rightLimit).append(",");
        sb.append("LeftLimit=").append(leftLimit);
        return sb.toString();
    }
}

/*
 * Stores an eye color as three signed bytes, one per channel, as passed to setRobotEyeColor. The
 * static factories build a new full-intensity red, green, blue or white instance on each call, and
 * the no-argument constructor leaves all channels at 0.
 */
package com.sybevan.kamigami2.managers.robot.models;

public class BleLEDColor implements LEDColor {
    private byte red;
    private byte green;
    private byte blue;

    public BleLEDColor(){

    }

    public BleLEDColor(byte red, byte green, byte blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public byte getRed() {
        return red;
    }

    @Override
    public byte getGreen() {
        return green;
    }

    @Override
    public byte getBlue() {
        return blue;
    }

    public static LEDColor redLEDColor() {
        BleLEDColor color = new BleLEDColor();
        color.red = (byte) 0xFF;
        color.green = 0x00;
        color.blue = 0x00;
        return color;
    }

    public static LEDColor greenLEDColor() {
        BleLEDColor color = new BleLEDColor();
        color.red = 0x00;
        color.green = (byte) 0xFF;
        color.blue = 0x00;
        return color;
    }

    public static LEDColor blueLEDColor() {
        BleLEDColor color = new BleLEDColor();
        color.red = 0x00;
        color.green = 0x00;
        color.blue = (byte) 0xFF;
        return color;
    }

    public static LEDColor whiteColor() {
        BleLEDColor color = new BleLEDColor();
        color.red =  (byte) 0xFF;
        color.green = (byte) 0xFF;
        color.blue =  (byte) 0xFF;
        return color;
    }

    @Override
    public String toString() {
        // Casts each channel to int without masking, so a channel set to 0xFF prints as -1.
        return "BleLEDColor{" +
                "red=" + (int)red +
                ", green=" + (int)green +
                ", blue=" + (int)blue +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal;
        // Two BleLEDColor instances are equal when all three channels match. For any other object,
        // null included, Object.equals compares identity, so the result is false.
        if(obj instanceof BleLEDColor){
            BleLEDColor rhs = (BleLEDColor) obj;
            equal = rhs.getBlue() == this.blue && rhs.getRed() == this.red && rhs.getGreen() == this.green;
        }else{
            equal = super.equals(obj);
        }
        return equal;
    }
}

/*
 * Compares floats and doubles against a fixed absolute tolerance of 0.01. For example,
 * equal(1.004f, 1.0f) has a difference of 0.004 and is true, while equal(1.0, 1.02) is false.
 */
package com.sybevan.kamigami2.utils.numbers;

public class FloatUtils {

    private static final float EPSILON = 0.01f;

    public static boolean isZero(final float number) {
        // NaN is never zero, because every comparison with NaN is false.
        return Math.abs(number) < EPSILON;
    }

    public static boolean isZero(final double number) {
        return Math.abs(number) < EPSILON;
    }

    public static boolean equal(final float f1, final float f2) {
        return isZero(f1 - f2);
    }

    public static boolean equal(final double d1, final double d2) {
        return isZero(d1 - d2);
    }
}

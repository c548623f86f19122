/*
 * Draws one of three gauge layouts over a text view, chosen by setDefaultGauge, setSpeedGauge or
 * setSneakGauge. Setters only store values; nothing repaints until the owner invalidates the view.
 * onDraw then passes the stored values and the theme tint colors to DRKGGaugesStyleKit within the
 * view's bounds. Which values are drawn depends on the draw type: heading and motor power for
 * DEFAULT, motor power, seconds and feet for SPEED, and seconds, feet and score for SNEAK.
 */
package com.sybevan.kamigami2.views.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.annotation.ColorRes;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.managers.robot.RobotManager;

/**
 * Draws the game gauges (default, speed or sneak) using DRKGGaugesStyleKit.
 */

public class GameGaugesView extends AppCompatTextView {
    private static final DRKGGaugesStyleKit.ResizingBehavior resizing = DRKGGaugesStyleKit.ResizingBehavior.AspectFit;

    private float batteryScalar;
    private float rotationAngle;
    private float score = 0.0f;
    private float shield = 0.0f;
    private float seconds = 0.0f;
    private float feet = 0.0f;
    private float leftMotor;
    private float rightMotor;
    private String timer = "";
    private String distance = "";
    private DrawType drawType = DrawType.DEFAULT;
    @ColorRes int tintColorRes = R.color.colorPrimary;
    @ColorRes int tintColorDarkRes = R.color.colorPrimaryDark;

    /**
     * Reused on every draw so onDraw allocates no rectangle.
     */
    private RectF boundingRect = new RectF();

    public enum DrawType {
        DEFAULT, SPEED, SNEAK;
    }

    public GameGaugesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The same TypedValue is reused for both lookups; each result's resourceId replaces the
        // colorPrimary defaults set on the fields.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.themeGaugesTint, typedValue, true);
        tintColorRes = typedValue.resourceId;

        context.getTheme().resolveAttribute(R.attr.themeGaugesTintDark, typedValue, true);
        tintColorDarkRes = typedValue.resourceId;
    }

    public GameGaugesView(Context context) {
        this(context, null);
    }

    public GameGaugesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Set the battery level as a fraction between 0 and 1.
     */
    public void setBatteryScalar(float batteryScalar) {
        this.batteryScalar = batteryScalar;
    }

    /**
     * Set the rotation angle shown on the heading gauge.
     */
    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Stored as a float; only the sneak layout draws it.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public void setShield(int shield) {
        this.shield = shield;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public void setLeftMotor(float leftPower) {
        this.leftMotor = leftPower;
    }

    public void setRightMotor(float rightPower) {
        this.rightMotor = rightPower;
    }

    public void setSeconds(float seconds) {
        this.seconds = seconds;
    }

    public void setFeet(float feet) {
        this.feet = feet;
    }

    public void setDefaultGauge() {
        this.drawType = DrawType.DEFAULT;
    }

    public void setSpeedGauge() {
        this.drawType = DrawType.SPEED;
    }

    public void setSneakGauge() {
        this.drawType = DrawType.SNEAK;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text view draws first, so the gauges paint on top of any text.
        super.onDraw(canvas);

        boundingRect.set(0, 0, getWidth(), getHeight());
        // Magnitude of the left motor power as a fraction of RobotManager.MAX_MOTOR_POWER, capped
        // at 1: a power of minus half the maximum gives 0.5, and anything beyond the maximum gives
        // 1.
        float motorPowerFraction = Math.min((Math.abs(leftMotor) / RobotManager.MAX_MOTOR_POWER), 1.0f);

        switch (drawType) {
            case DEFAULT:
                // Colors are resolved from the tint resource ids on each draw; the default layout
                // shows the heading from rotationAngle together with the motor fraction.
                DRKGGaugesStyleKit.drawKjwGauges(canvas, boundingRect, resizing, getContext().getResources().getColor(tintColorDarkRes), getContext().getResources().getColor(tintColorRes), getContext().getResources().getColor(R.color.gaugesBackground), rotationAngle, motorPowerFraction);
                break;
            case SPEED:
                DRKGGaugesStyleKit.drawKjwRaceGauges(canvas, getContext(), boundingRect, resizing, getContext().getResources().getColor(tintColorDarkRes), getContext().getResources().getColor(tintColorRes), getContext().getResources().getColor(R.color.gaugesBackground), motorPowerFraction, seconds, feet);
                break;
            case SNEAK:
                DRKGGaugesStyleKit.drawKjwSneakGauges(canvas, getContext(), boundingRect, resizing, getContext().getResources().getColor(tintColorDarkRes), getContext().getResources().getColor(tintColorRes), getContext().getResources().getColor(R.color.gaugesBackground), seconds, feet, this.score);
                break;
            default:
                break;
        }
    }
}

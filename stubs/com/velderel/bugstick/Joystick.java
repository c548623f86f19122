package com.velderel.bugstick;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the bugstick joystick library, which no registry here serves: a view group whose single child,
 * the handle, follows the finger inside the joystick's radius and returns to the centre when released. It
 * reports to its {@link JoystickListener}.
 */
public class Joystick extends FrameLayout {
    private static final int MOTION_NONE = 0;
    private static final int MOTION_HORIZONTAL = 1;
    private static final int MOTION_VERTICAL = 2;

    private JoystickListener listener;
    private final boolean bForceSquare;
    private final boolean bStartOnFirstTouch;
    private final int motionConstraint;
    private final float radius;
    private boolean bDragging;

    public Joystick(Context context) {
        this(context, null);
    }

    public Joystick(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Joystick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Joystick, defStyleAttr, 0);
        bForceSquare = a.getBoolean(R.styleable.Joystick_force_square, true);
        bStartOnFirstTouch = a.getBoolean(R.styleable.Joystick_start_on_first_touch, true);
        motionConstraint = a.getInt(R.styleable.Joystick_motion_constraint, MOTION_NONE);
        radius = a.getDimension(R.styleable.Joystick_radius, 0f);
        a.recycle();
    }

    public void setJoystickListener(JoystickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (bForceSquare) {
            int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
            int spec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
            super.onMeasure(spec, spec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The handle rests in the centre.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childLeft = (right - left - child.getMeasuredWidth()) / 2;
            int childTop = (bottom - top - child.getMeasuredHeight()) / 2;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The handle never takes the touch itself: the joystick moves it.
        return isEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getChildCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!bStartOnFirstTouch && !isOnHandle(event.getX(), event.getY())) {
                    return false;
                }
                bDragging = true;
                if (listener != null) {
                    listener.onDown();
                }
                moveHandle(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (bDragging) {
                    moveHandle(event.getX(), event.getY());
                }
                return bDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (bDragging) {
                    bDragging = false;
                    View handle = getChildAt(0);
                    handle.setTranslationX(0f);
                    handle.setTranslationY(0f);
                    if (listener != null) {
                        listener.onUp();
                    }
                }
                return true;
            default:
                return bDragging;
        }
    }

    private boolean isOnHandle(float x, float y) {
        View handle = getChildAt(0);
        float left = handle.getLeft() + handle.getTranslationX();
        float top = handle.getTop() + handle.getTranslationY();
        return x >= left && x <= left + handle.getWidth() && y >= top && y <= top + handle.getHeight();
    }

    /** The distance the handle may travel from the centre. */
    private float getTravel() {
        if (radius > 0f) {
            return radius;
        }
        View handle = getChildAt(0);
        return (Math.min(getWidth(), getHeight()) - Math.max(handle.getWidth(), handle.getHeight())) / 2f;
    }

    private void moveHandle(float x, float y) {
        float dx = motionConstraint == MOTION_VERTICAL ? 0f : x - getWidth() / 2f;
        float dy = motionConstraint == MOTION_HORIZONTAL ? 0f : y - getHeight() / 2f;
        float travel = Math.max(getTravel(), 1f);
        float distance = (float) Math.hypot(dx, dy);
        if (distance > travel) {
            dx *= travel / distance;
            dy *= travel / distance;
            distance = travel;
        }
        View handle = getChildAt(0);
        handle.setTranslationX(dx);
        handle.setTranslationY(dy);
        if (listener != null) {
            // Screen y grows downwards, so it is turned round to make up 90 degrees.
            listener.onDrag((float) Math.toDegrees(Math.atan2(-dy, dx)), distance / travel);
        }
    }
}

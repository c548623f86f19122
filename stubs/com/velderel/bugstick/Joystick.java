package com.velderel.bugstick;

import android.content.Context;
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
    private JoystickListener listener;
    private boolean bDragging;

    public Joystick(Context context) {
        this(context, null);
    }

    public Joystick(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Joystick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setJoystickListener(JoystickListener listener) {
        this.listener = listener;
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

    /** The distance the handle may travel from the centre. */
    private float getTravel() {
        View handle = getChildAt(0);
        return (Math.min(getWidth(), getHeight()) - Math.max(handle.getWidth(), handle.getHeight())) / 2f;
    }

    private void moveHandle(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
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

/*
 * Adds recents-screen branding, keyboard hiding, fragment back-stack navigation and a simpler
 * full-screen toggle on top of BaseMvpActivity. goBack and goBackToTop hide the keyboard before
 * popping fragments. Full-screen state lives in this class's own field, which only
 * setEnableFullScreen changes, calling updateSystemUI on each real change.
 */
package com.sybevan.kamigami2.utils.base;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sybevan.kamigami2.R;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

public abstract class BaseExtendedMvpActivity<V extends MvpView, P extends MvpPresenter<V>>
        extends BaseMvpActivity<V, P> {
    private boolean bEnableFullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Strictly greater than LOLLIPOP, so API 21 itself skips this block; the task description
        // sets the label, icon and color used for this task in the recents screen.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
        {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

            ActivityManager.TaskDescription taskDesc =
                    new ActivityManager.TaskDescription(getString(R.string.app_name), icon, getResources().getColor(R.color.colorPrimary));
            setTaskDescription(taskDesc);
        }
    }

    protected void forceHideKeyboard()
    {
        View view = this.getCurrentFocus();

        // With nothing focused no call is made; otherwise the focused view's window token names
        // the window whose keyboard is hidden.
        if (view != null)
        {
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void goBack()
    {
        forceHideKeyboard();

        // Keeps the bottom entry: with a count of 1, nothing is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1)
            getSupportFragmentManager().popBackStackImmediate();
    }

    public void goBackToTop()
    {
        forceHideKeyboard();

        // popBackStackImmediate pops synchronously, so the count drops on each pass and the loop
        // stops at zero.
        while (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStackImmediate();
    }

    protected void setEnableFullScreen(boolean bFullScreen)
    {
        if (bFullScreen != bEnableFullScreen)
        {
            bEnableFullScreen = bFullScreen;

            updateSystemUI();
        }
    }

    protected void updateSystemUI()
    {
        if (bEnableFullScreen)
        {
            findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        else
        {
            // Unlike BaseActivity, leaving full screen drops the layout flags, so content goes
            // back to laying out inside the system bars.
            findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}

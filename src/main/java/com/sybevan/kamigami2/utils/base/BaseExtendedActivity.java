/*
 * Abstract activity base that, on newer systems, sets the recents entry's label, icon and colour.
 * It also gives subclasses keyboard hiding and two ways to pop the fragment back stack, each of
 * which hides the keyboard first.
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

/**
 * This adds task description, keyboard hiding and back-stack navigation on top of BaseActivity,
 * whose fullscreen handling it keeps.
 */
public abstract class BaseExtendedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The comparison is strictly greater, so this runs on API 22 and later only; on 21 and
        // below the default recents entry stays.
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

        // With nothing focused there is no window token to hide from, so the keyboard is left as
        // it is.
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

        // Keeps the last entry: with one entry or none nothing is popped, and with three entries
        // it drops to two.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1)
            getSupportFragmentManager().popBackStackImmediate();
    }

    public void goBackToTop()
    {
        forceHideKeyboard();

        // Pops one entry at a time until the stack is empty; with three entries this loops three
        // times.
        while (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStackImmediate();
    }
}

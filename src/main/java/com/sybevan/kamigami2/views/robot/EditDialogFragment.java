/*
 * Shows the robot's config menu as a title-less dialog whose width is a fraction of the screen
 * width, and each of its three buttons closes it and calls the matching handler on the host
 * activity. FragmentArgs fills its arguments when the dialog is built, ButterKnife binds the
 * clicks when its view is inflated, and onStart sets the final width once the dialog is shown.
 */
package com.sybevan.kamigami2.views.robot;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.models.Robot;
import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

/**
 * The robot's config menu: adjust trim, reset the robot, reset its challenges.
 */
@FragmentWithArgs
public class EditDialogFragment extends DialogFragment {

    /**
     * Read once when the class loads; onStart divides the screen width by it.
     */
    public static final int DIALOG_TO_WINDOW_RATIO = KamigamiApplication.getApp().getResources().getInteger(R.integer.dialog_to_window_ratio);

    /**
     * The fully qualified class name, one value for this whole dialog class.
     */
    public static final String TAG = EditDialogFragment.class.getName();

    /**
     * Filled from the fragment's arguments by FragmentArgs.inject in onCreateDialog.
     */
    @Arg
    Robot robot;

    /**
     * Each handler dismisses the dialog first, then hands off to the host, which must be a
     * RobotActivity.
     */
    @OnClick(R.id.adjust_trim_button)
    public void onAdjustTrimClick() {
        getDialog().dismiss();
        ((RobotActivity)getActivity()).handleAdjustTrim();
    }

    @OnClick(R.id.reset_button)
    public void onResetClick() {
        getDialog().dismiss();
        ((RobotActivity)getActivity()).handleRobotReset();
    }

    @OnClick(R.id.reset_challenges_button)
    public void onResetChallengesClick() {
        getDialog().dismiss();
        ((RobotActivity)getActivity()).handleChallengesReset();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_edit, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentArgs.inject(this);
        // The base dialog is built here, before the fragment adds its view to it, which is why the
        // title feature can still be requested on it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // turns off the title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, so its window exists now and the size set below replaces
        // the default one.
        super.onStart();

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Window window = getDialog().getWindow();
        if (window != null) {
            // Integer division: a 1080-pixel-wide screen and a ratio of 3 give 360 pixels, and any
            // remainder is dropped. The height follows the content.
            int width = metrics.widthPixels / DIALOG_TO_WINDOW_RATIO;
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}

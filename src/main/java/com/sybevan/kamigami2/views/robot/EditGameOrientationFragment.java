/*
 * Shows a title-less two-button dialog whose width is a fraction of the screen width. Either
 * button closes it and passes a landscape flag, true or false, to the host activity. Setup follows
 * the same order as the robot config menu: arguments are injected when the dialog is built, clicks
 * are bound when the view is inflated, and the width is set in onStart.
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
import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

/**
 * Dialog choosing whether the game screen runs in landscape or portrait. The choice is stored by
 * the host RobotActivity and used for the next game.
 */
@FragmentWithArgs
public class EditGameOrientationFragment extends DialogFragment {

    /**
     * Read from the application's resources when the class first loads, so the application must
     * exist by then.
     */
    public static final int DIALOG_TO_WINDOW_RATIO = KamigamiApplication.getApp().getResources().getInteger(R.integer.dialog_to_window_ratio);

    public static final String TAG = EditGameOrientationFragment.class.getName();

    /**
     * The host must be a RobotActivity. With any other activity the cast fails, after the dialog
     * has already been dismissed.
     */
    @OnClick(R.id.landscape_button)
    public void onLandscapeClick() {
        getDialog().dismiss();
        ((RobotActivity)getActivity()).setIsGameOrientationLandscape(true);
    }

    @OnClick(R.id.portrait_button)
    public void onPortraitClick() {
        getDialog().dismiss();
        ((RobotActivity)getActivity()).setIsGameOrientationLandscape(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_game_orientation, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentArgs.inject(this);
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // turns off the title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Window window = getDialog().getWindow();
        if (window != null) {
            // Width is the screen width divided by the ratio, rounded down: 720 pixels and a ratio
            // of 2 give 360.
            int width = metrics.widthPixels / DIALOG_TO_WINDOW_RATIO;
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}

/*
 * Shows a dialog that lets the user power the robot down or disconnect from it; each button
 * dismisses the dialog and then calls into the hosting RobotActivity. The optional
 * showRobotResetOption argument is injected in onCreateDialog, which the support DialogFragment
 * runs before onCreateView, so the flag is set by the time the view decides whether to hide the
 * reset buttons. ButterKnife binds the two click handlers to the inflated view, and onStart sizes
 * the window to a fraction of the screen width.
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
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

/**
 * Dialog offering to turn off or disconnect from the robot.
 */
@FragmentWithArgs
public class DisconnectDialogFragment extends DialogFragment {

    /**
     * Loaded once when the class initializes, so the application instance must already exist then;
     * it is the divisor in onStart, so it must be nonzero.
     */
    public static final int DIALOG_TO_WINDOW_RATIO = KamigamiApplication.getApp().getResources().getInteger(R.integer.dialog_to_window_ratio);

    public static final String TAG = DisconnectDialogFragment.class.getName();

    /**
     * Stays false unless the arguments bundle holds this key.
     */
    @Arg(required = false)
    boolean showRobotResetOption = false;

    @OnClick(R.id.turn_off_button)
    public void onTurnOffClick() {
        // The host activity must be a RobotActivity, or this cast throws.
        getDialog().dismiss();
        ((RobotActivity)getActivity()).handleRobotPowerDown();
    }

    @OnClick(R.id.disconnect_button)
    public void onDisconnectClick() {
        getDialog().dismiss();
        ((RobotActivity)getActivity()).clickedDisconnect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_disconnect, container, false);
        // Both lookups are null-checked, so a layout without these buttons still works.
        if (!showRobotResetOption) {
            View resetButton = view.findViewById(R.id.reset_button);
            if (resetButton != null) {
                resetButton.setVisibility(View.GONE);
            }
            View resetChallengesButton = view.findViewById(R.id.reset_challenges_button);
            if (resetChallengesButton != null) {
                resetChallengesButton.setVisibility(View.GONE);
            }
        }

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
            // Integer division: a 1080-pixel-wide screen with a ratio of 2 gives a 540-pixel
            // dialog, while the height follows the content.
            int width = metrics.widthPixels / DIALOG_TO_WINDOW_RATIO;
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}

/*
 * Help dialog with a troubleshooting button that opens the support link in a browser and an about
 * button that opens AboutDialogFragment for the same robot; each then dismisses this dialog.
 * Arguments are injected in onCreateDialog, and onStart sizes the window to a fraction of the
 * screen width.
 */
package com.sybevan.kamigami2.views.robot;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.models.RobotInfo;
import com.sybevan.kamigami2.views.AboutDialogFragment;
import com.sybevan.kamigami2.views.AboutDialogFragmentBuilder;
import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

/**
 * A simple {@link DialogFragment} subclass.
 */
@FragmentWithArgs
public class HelpDialogFragment extends DialogFragment {

    /**
     * Read once when the class loads, so the application instance must already exist; onStart
     * divides the screen width by it.
     */
    public static final int DIALOG_TO_WINDOW_RATIO = KamigamiApplication.getApp().getResources().getInteger(R.integer.dialog_to_window_ratio);
    public static final String TAG = HelpDialogFragment.class.getName();

    @Arg
    RobotInfo robotInfo;

    @Arg(required=false)
    boolean showPlayVideoOption = true;

    @OnClick(R.id.troubleshooting_button)
    public void onTroubleshootClick() {
        Log.d(TAG, "Troubleshooting button clicked");
        launchUrl(getString(R.string.support_troubleshooting_link));
        getDialog().dismiss();
    }

    @OnClick(R.id.about_button)
    public void onAboutClick() {
        Log.d(TAG, "About button clicked");
        AboutDialogFragment aboutDialogFragment = AboutDialogFragmentBuilder.newAboutDialogFragment(robotInfo);
        aboutDialogFragment.show(getActivity().getSupportFragmentManager(), AboutDialogFragment.class.getName());
        getDialog().dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_help, container, false);
        // Binds the click handlers; the layout must contain both buttons.
        ButterKnife.bind(this, view);
        return view;
    }

    /** Inject fragment arguments and remove dialog title **/
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Injection runs while the dialog is built, which precedes onCreateView, so robotInfo is
        // set before any click.
        FragmentArgs.inject(this);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Hide title for dialog fragment
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /** Set the dialog window layout to a factor of the window size **/
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Window window = getDialog().getWindow();
        if (null != window) {
            // Integer division: a screen 1080 pixels wide with a ratio of 2 gives a 540-pixel
            // dialog, with height wrapping the content.
            int windowWidth = (metrics.widthPixels / DIALOG_TO_WINDOW_RATIO);
            window.setLayout(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void launchUrl(String url) {
        // Opens the URL with whatever app handles ACTION_VIEW for it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }
}

/*
 * About dialog that shows the app version and, when robot details were passed in, the robot's
 * model identifier and firmware version. onCreateDialog injects the robotInfo argument, inflates
 * the layout, binds its views and fills the texts. It then wraps the view in an AlertDialog whose
 * OK button dismisses the fragment. onStart later sizes the dialog window to its content.
 */
package com.sybevan.kamigami2.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.models.RobotInfo;
import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

@FragmentWithArgs
public class AboutDialogFragment extends DialogFragment {

    /**
     * Filled from the fragment arguments under the key robotInfo when FragmentArgs.inject runs.
     */
    @Arg
    RobotInfo robotInfo;

    @BindView(R.id.version)
    TextView versionText;

    @BindView(R.id.robot_info_group)
    View robotInfoGroup;

    @BindView(R.id.robot_id)
    TextView robotIdText;

    @BindView(R.id.firmware_version)
    TextView firmwareVersionText;

    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // This must run before the fields are used. It throws IllegalStateException when no
        // arguments or no robotInfo entry were set, as the builder's injectArguments shows.
        FragmentArgs.inject(this);
        final LayoutInflater inflater = this.getActivity().getLayoutInflater();
        // No parent is given, because the view goes to the dialog builder below rather than being
        // attached here.
        final View view = inflater.inflate(getLayoutRes(), null, false);
        // Binding needs the inflated view, and any bound id missing from the layout makes it
        // throw.
        ButterKnife.bind(this, view);
        final String versionStr = getString(R.string.ABOUT_version_string,
                getString(R.string.app_name), "1.2.0", 25);
        versionText.setText(versionStr);
        // Without robot info, the group's visibility is left as the layout sets it.
        if (robotInfo != null) {
            robotInfoGroup.setVisibility(View.VISIBLE);
            robotIdText.setText(getString(R.string.ABOUT_robot_identifier_string,
                    robotInfo.getRobotModelUUID()));
            firmwareVersionText.setText(getString(R.string.ABOUT_firmware_version_string,
                    robotInfo.getVersion()));
        }
        final Dialog aboutDialog = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog)
                .setView(view).setTitle(R.string.ABOUT_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(
                            final DialogInterface dialog, final int whichButton) {
                        dismiss();
                    }
                })
                .create();
        return aboutDialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final Window window = getDialog().getWindow();
        if (window != null) {
            // This runs after super.onStart(), which shows the dialog; a null window is skipped.
            window.setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Subclasses may return another layout, but it must still contain all four bound view ids.
     */
    protected int getLayoutRes() {
        return R.layout.fragment_about;
    }
}

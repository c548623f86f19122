/*
 * Shows a robot's name and image and opens dialogs to disconnect, edit the robot or get help. The
 * robot comes in as a fragment argument and is read three ways. onViewCreated sends its model ID
 * to tracking. Each onResume redraws the name and image from its info. The click handlers pass it,
 * or its info, to the dialogs they open. The view fields and click hooks are wired by
 * RobotDetailsFragment_ViewBinding, which must run before any handler or updateRobotInfoUI touches
 * them.
 */
package com.sybevan.kamigami2.views.robot;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.models.RobotInfo;
import com.sybevan.kamigami2.utils.base.BaseFragment;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;
import com.sybevan.kamigami2.utils.tracking.Tracking;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

@FragmentWithArgs
public class RobotDetailsFragment extends BaseFragment {
    private static final String TAG = "RobotDetailsFragment";

    /**
     * Restored from the "robot" entry of the fragment arguments by
     * RobotDetailsFragmentBuilder.injectArguments. Every handler here dereferences it without a
     * null check, so it must be set before the view is created.
     */
    @Arg Robot robot;

    @BindView(R.id.robot_name) TextView robotName;

    @BindView(R.id.robot_image) ImageView robotImage;



    @OnClick(R.id.disconnect_button)
    public void disconnect() {
        // Passing false builds the disconnect dialog without its robot reset option.
        showDisconnectMenu(false);
    }

    @OnClick(R.id.config_button)
    public void configRobot() {
        // The edit dialog gets the same Robot object that this fragment holds.
        EditDialogFragment fragment = EditDialogFragmentBuilder.newEditDialogFragment(robot);
        fragment.show(getActivity().getSupportFragmentManager(), EditDialogFragment.TAG);
    }
    @OnClick(R.id.help_button)
    public void goToHelpPage() {
        // The help dialog is built from the robot's info rather than the robot, with its
        // play-video option turned off.
        HelpDialogFragment fragment =  new HelpDialogFragmentBuilder(robot.getRobotInfo())
                .showPlayVideoOption(false).build();
        fragment.show(getActivity().getSupportFragmentManager(), HelpDialogFragment.TAG);
    }


    @Override
    protected void injectDependencies() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_robot_details;
    }

    @Override
    protected void onInitialCreate(){

    }

    @Override
    public void onViewCreated(View view, @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The robot ID is set on the tracker before the screen name. A robot without info, which
        // updateRobotInfoUI also allows, clears the ID.
        Tracking mTracker = KamigamiApplication.getApp().getTracking();
        RobotInfo robotInfo = robot.getRobotInfo();
        mTracker.setRobotId(robotInfo != null ? robotInfo.getRobotModelUUID() : null);
        mTracker.setScreenName("profile/");
    }
    @Override
    public void onResume(){
        super.onResume();
        // Redrawing on every resume, not once at view creation, means the name and image follow
        // whatever info the robot holds each time this screen comes back to the front.
        updateRobotInfoUI();
    }

    private void showDisconnectMenu(boolean showRobotResetOption) {

        DisconnectDialogFragment fragment = new DisconnectDialogFragmentBuilder()
                .showRobotResetOption(showRobotResetOption).build();

        fragment.show(getActivity().getSupportFragmentManager(), DisconnectDialogFragment.TAG);
    }

    private void updateRobotInfoUI() {
        RobotInfo robotInfo = robot.getRobotInfo();
        // Without robot info, the name and image views keep whatever the layout gave them.
        if (robotInfo != null) {
            String distance = robotInfo.getDistance();
            robotInfo.getDuration(getActivity());
            LoggerProvider.getInstance().logDebugging(TAG, "updating UI " + distance);
            robotImage.setImageResource(robotInfo.getImageResource());
            robotName.setText(robotInfo.getName());
        }
    }
}

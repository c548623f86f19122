package com.sybevan.kamigami2.views.robot;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.models.RobotInfo;
import com.sybevan.kamigami2.presenters.EditRobotDetailsPresenter;
import com.sybevan.kamigami2.utils.base.BaseExtendedMvpActivity;
import com.sybevan.kamigami2.views.BuildInstructionsActivity;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

/**
 * Activity screen for registering a new robot.
 */
public class NewRobotActivity extends BaseExtendedMvpActivity {

    //region Constants

    /**
     * Identifier for passing a robot into this activity.
     */
    public final static String ROBOT_ACTIVITY_ROBOT = "ROBOT_ACTIVITY_ROBOT";

    //endregion

    //region Fields

    /**
     * Robot passed into this activity to create.
     */
    private Robot robot;

    //endregion

    //region Base Activity methods

    /**
     * Initialize data from the intent.
     */
    @Override
    protected void injectDependencies()
    {
        // The extra must be present: every screen method below reads robot.getRobotInfo(), so a
        // missing robot fails on the first screen.
        robot = getIntent().getParcelableExtra(ROBOT_ACTIVITY_ROBOT);
    }

    /**
     * Open up the robot image editing.
     */
    @Override
    protected void onInitialCreate()
    {
        showRegisterNewRobot();
    }

    /**
     * Get the layout id to use.
     *
     * @return The id.
     */
    @Override
    protected int getLayoutRes()
    {
        return R.layout.activity_new_robot;
    }

    /**
     * Create the presenter.
     *
     * @return The instance.
     */
    @NonNull
    @Override
    public MvpPresenter createPresenter()
    {
        return new EditRobotDetailsPresenter();
    }

    //endregion

    //region Methods

    public void showRegisterNewRobot()
    {
        // The first screen of registration. Each screen gets a clone of the robot info, so the
        // fragment edits a separate RobotInfo object from the one the robot holds.
        showEditRobotImage(false, (RobotInfo) robot.getRobotInfo().clone());
    }

    public void showEditRobotImage()
    {
        showEditRobotImage(true);
    }

    /**
     * Switch to editing the robot details.
     */
    public void showEditRobotDetails()
    {
        showEditRobotDetails((RobotInfo) robot.getRobotInfo().clone());
    }

    private void showEditRobotImage(boolean bAddBackStack)
    {
        showEditRobotImage(bAddBackStack, (RobotInfo) robot.getRobotInfo().clone());
    }

    /**
     * Replace the current fragment with a fragment displaying the selected images for the robot.
     */
    private void showEditRobotImage(boolean bAddBackStack, RobotInfo robotInfo)
    {
        KamigamiApplication kamigamiApplication = KamigamiApplication.getApp();
        // The shared presenter is re-initialised with this robot before each fragment is created,
        // so the fragment finds it set up for the current robot.
        EditRobotDetailsPresenter.getInstance().init(robot, kamigamiApplication.getRobotManager(), kamigamiApplication.getResourceManager());

        EditRobotImageFragment f = EditRobotImageFragmentBuilder.newEditRobotImageFragment(robotInfo);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Only recorded when asked. The public entry point passes true, so Back returns to the
        // screen before.
        if (bAddBackStack)
        {
            ft.addToBackStack(f.getClass().getName());
        }
        // This commit is allowed after state is saved instead of throwing, at the cost that the
        // change can be lost if the activity is restored.
        ft.replace(R.id.robot_single_fragment, f)
                .commitAllowingStateLoss();
    }

    /**
     * Replace the current fragment with a fragment displaying the robot details for editing.
     */
    void showEditRobotDetails(RobotInfo robotInfo)
    {
        KamigamiApplication kamigamiApplication = KamigamiApplication.getApp();
        EditRobotDetailsPresenter.getInstance().init(robot, kamigamiApplication.getRobotManager(), kamigamiApplication.getResourceManager());

        EditRobotDetailsFragment f = EditRobotDetailsFragmentBuilder.newEditRobotDetailsFragment(robotInfo);
        // Pushed on the back stack under the class name, so Back returns from the details form to
        // the image screen.
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(f.getClass().getName())
                .replace(R.id.robot_single_fragment, f)
                .commitAllowingStateLoss();
    }

    /**
     * Back to the previous screen.
     */
    @Override
    public void onBackPressed()
    {
        // With no back stack entries, this Back press leaves the activity, so the presenter is
        // disconnected first. Otherwise Back only pops a fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            EditRobotDetailsPresenter.getInstance().disconnect();
        }
        super.onBackPressed();
    }

    /**
     * Clear the back stack and continue to the build instructions.
     */
    @Override
    public void goBackToTop()
    {
        super.goBackToTop();

        KamigamiApplication.getApp().setCharacterFromRobot(robot);

        // The robot is made the current character before this screen closes. Build instructions
        // are then opened as the next step for a new robot.
        finish();

        findViewById(R.id.robot_single_fragment).setVisibility(View.GONE);
        Intent intent = new Intent(this, BuildInstructionsActivity.class);
        intent.putExtra(BuildInstructionsActivity.LAUNCH_ROBOT_ACTIVITY, true);
        intent.putExtra(ROBOT_ACTIVITY_ROBOT, robot);
        intent.putExtra(BuildInstructionsActivity.IS_NEW_ROBOT_PARAM, true);
        startActivity(intent);
    }

    //endregion

    //region Overrides

    @Override
    protected boolean shouldPlayBackgroundMusic()
    {
        return true;
    }

    @Override
    protected int getBackgroundMusicResource()
    {
        return R.raw.music_main_theme;
    }

    @Override
    protected boolean shouldLoopBackgroundMusic()
    {
        // The theme plays once and does not repeat.
        return false;
    }

    //endregion
}

package com.sybevan.kamigami2.views.robot;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import bolts.Task;

import butterknife.ButterKnife;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.DefaultGameManager;
import com.sybevan.kamigami2.managers.game.GameManager;
import com.sybevan.kamigami2.managers.resource.ResourceManager;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.sound.SoundPlayer;
import com.sybevan.kamigami2.models.Data;
import com.sybevan.kamigami2.models.Game;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.models.RobotInfo;
import com.sybevan.kamigami2.presenters.EditRobotDetailsPresenter;
import com.sybevan.kamigami2.presenters.RobotDetailsPresenter;
import com.sybevan.kamigami2.utils.base.BaseExtendedMvpActivity;
import com.sybevan.kamigami2.utils.dialog.ILQDialogUtils;
import com.sybevan.kamigami2.utils.dialog.ILQProgressDialog;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;
import com.sybevan.kamigami2.utils.tracking.Tracking;
import com.sybevan.kamigami2.views.BuildInstructionsActivity;
import com.sybevan.kamigami2.views.ConnectionFragmentBuilder;
import com.sybevan.kamigami2.views.game.BaseGameActivity;
import com.sybevan.kamigami2.views.game.GameActivity;

import java.util.concurrent.Callable;

/**
 * Contains all the robot information screens and handles swapping between them.
 */
public class RobotActivity extends BaseExtendedMvpActivity<RobotDetailsView, RobotDetailsPresenter> implements RobotDetailsView
{
    //region Constants

    /**
     * Identifier to store the selected orientation in user settings.
     */
    public final static String PREFS_IS_GAME_ORIENTATION_LAND = "USER_IS_GAME_ORIENTATION_LAND";

    /**
     * Identifier for passing a robot into this activity.
     */
    public final static String ROBOT_ACTIVITY_ROBOT = "ROBOT_ACTIVITY_ROBOT";

    /**
     * Request code for normal navigation.
     */
    public final static int NORMAL_REQUEST_CODE_FOR_NAV = 101;

    //endregion

    //region Fields

    /**
     * Presenter this class interacts with.
     */
    private RobotDetailsPresenter presenter;

    /**
     * Handle posting changes to the view.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper());

    /**
     * Robot passed into this activity to display.
     */
    private Robot robot;

    /**
     * Fragment displaying the details of the robot.
     */
    private RobotDetailsFragment detailsFragment;

    /**
     * Fragment for editing the robot image.
     */
    private Fragment editImageFragment;

    /**
     * Fragment for editing the robot details.
     */
    private Fragment editDetailsFragment;

    /**
     * Progress dialog to display for firmware uploads.
     */
    private ILQProgressDialog firmwareUploadDialog;

    /**
     * Progress dialog to display for long running operations.
     */
    private ILQProgressDialog progressDialog;

    /**
     * Dialog showing the result of a firmware upload.
     */
    private AlertDialog uploadStatusDialog;

    /**
     * Value to track the orientation the game requires.
     */
    private boolean isGameLandscape = true;

    //endregion

    //region Base Activity methods

    /**
     * Initialize data from the intent.
     */
    @Override
    protected void injectDependencies()
    {
        robot = getIntent().getParcelableExtra(ROBOT_ACTIVITY_ROBOT);

        // Defaults to landscape when no orientation has been saved yet.
        isGameLandscape = KamigamiApplication.getApp().getSharedSettings().getBoolean(PREFS_IS_GAME_ORIENTATION_LAND, true);
    }

    /**
     * Set up this screen UI.
     */
    @Override
    protected void onInitialCreate()
    {
        showRobotDetails();
    }

    /**
     * Get the presenter for this class.
     *
     * @return The instance.
     */
    @NonNull
    @Override
    public RobotDetailsPresenter createPresenter()
    {
        KamigamiApplication application =  (KamigamiApplication) getApplication();
        // Built from robot, so the intent must be read before this runs. The presenter is kept in
        // a field for the resume, pause and destroy callbacks.
        presenter = new RobotDetailsPresenter(robot, application.getRobotManager(), application.getFirmwareManager(), application.getResourceManager(), application.getNetworkManager());

        return presenter;
    }

    /**
     * Handle results from evolve activity, launching the main game.
     *
     * @param requestCode The code returning.
     * @param resultCode The result for the code.
     * @param data Any data that was given.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // Result of the evolve screen started in showEvolve. Only RESULT_OK starts the driving
            // game; any other result does nothing.
            case NORMAL_REQUEST_CODE_FOR_NAV:
                if (RESULT_OK == resultCode)
                {
                    showDrivingGame();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Make sure we are on screen when activated.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        // Paired with leaveRobotDetails in onPause, so the presenter knows whether this screen is
        // in front.
        presenter.entersRobotDetails();
    }

    /**
     * Notify the presenter when we leave the screen.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        presenter.leaveRobotDetails();
    }

    /**
     * Disconnect when this activity is finished.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Leaving this activity always ends the robot connection.
        clickedDisconnect();
    }

    /**
     * Get the layout for this activity.
     *
     * @return The id.
     */
    @Override
    protected int getLayoutRes()
    {
        return R.layout.activity_robot;
    }

    /**
     * Finds the resources for the views to use.
     *
     * @param savedInstanceState The previously saved state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Read the robot before super.onCreate, which can create the presenter, and
        // createPresenter needs robot.
        injectDependencies();
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        LoggerProvider.getInstance().logNiceToKnow(getClass().getName(), "creating robot activity");
    }

    //endregion

    //region Methods

    private void createDetailsFragment()
    {
        // A fresh details fragment for the current robot replaces whatever is in the details slot.
        detailsFragment = RobotDetailsFragmentBuilder.newRobotDetailsFragment(robot);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.robot_details_fragment, detailsFragment);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.robot_details_fragment, detailsFragment)
                .commitAllowingStateLoss();

        if (editImageFragment != null)
        {
            transaction.remove(editImageFragment);
            // Clear the edit fragment references. They are rebuilt the next time an edit screen is
            // opened.
            editImageFragment = null;
        }
        if (editDetailsFragment != null)
        {
            transaction.remove(editDetailsFragment);
            editDetailsFragment = null;
        }
    }

    /**
     * Set up the fragments showing the robot information and options.
     */
    public void showRobotDetails()
    {
        Fragment f = RobotOptionsFragmentBuilder.newRobotOptionsFragment(robot);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.robot_options_fragment, f)
                .commitAllowingStateLoss();


        createDetailsFragment();

        f = new ConnectionFragmentBuilder(robot).build();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The connection fragment is kept off the back stack, so Back never removes it.
        transaction.disallowAddToBackStack();

        transaction.add(R.id.connection_fragment, f);
        transaction.commitAllowingStateLoss();
    }

    private void showEditRobotImage(boolean bAddBackStack)
    {
        showEditRobotImage(bAddBackStack, (RobotInfo) robot.getRobotInfo().clone());
    }

    /**
     * Replace the current fragment with a fragment displaying the selected images for the robot.
     *
     * @param bAddBackStack Whether to add the change to the back stack.
     */
    private void showEditRobotImage(boolean bAddBackStack, RobotInfo robotInfo)
    {
        KamigamiApplication kamigamiApplication = KamigamiApplication.getApp();
        EditRobotDetailsPresenter.getInstance().init(robot, kamigamiApplication.getRobotManager(), kamigamiApplication.getResourceManager());

        // Switch from the two-pane layout to the single pane. The details fragment is no longer
        // shown, so its reference is dropped.
        findViewById(R.id.robot_double_fragment).setVisibility(View.GONE);
        findViewById(R.id.robot_single_fragment).setVisibility(View.VISIBLE);
        detailsFragment = null;

        EditRobotImageFragment f = EditRobotImageFragmentBuilder.newEditRobotImageFragment(robotInfo);
        editImageFragment = f;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Only recorded when asked. The public entry point passes true, so Back returns to the
        // robot details.
        if (bAddBackStack)
        {
            ft.addToBackStack(f.getClass().getName());
        }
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

        findViewById(R.id.robot_double_fragment).setVisibility(View.GONE);
        findViewById(R.id.robot_single_fragment).setVisibility(View.VISIBLE);
        // Always on the back stack, so Back returns to the previous screen.
        EditRobotDetailsFragment f = EditRobotDetailsFragmentBuilder.newEditRobotDetailsFragment(robotInfo);
        editDetailsFragment = f;
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(f.getClass().getName())
                .replace(R.id.robot_single_fragment, f)
                .commitAllowingStateLoss();
    }

    /**
     * Start the activity for showing instructions for the current build.
     */
    @Override
    public void showBuildInstructions(boolean isContinuing)
    {
        Intent intent = new Intent(this, BuildInstructionsActivity.class);
        intent.putExtra(BuildInstructionsActivity.IS_NEW_ROBOT_PARAM, isContinuing);
        intent.putExtra(ROBOT_ACTIVITY_ROBOT, robot);
        startActivity(intent);
    }

    /**
     * Close down any related dialogs since resources are no longer available.
     */
    @Override
    public void showRobotDisconnected()
    {
        // Posted to the main looper, so the dialogs are only touched on the UI thread, whichever
        // thread reports the disconnect.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                hideFirmwareUploading();
                hideUploadStatus();
            }
        });
    }

    /**
     * Hide the firmware upload status dialog.
     */
    private void hideUploadStatus()
    {
        // The reference is cleared only after a dismiss of a showing dialog. A second call then
        // does nothing.
        if (uploadStatusDialog != null && uploadStatusDialog.isShowing())
        {
            uploadStatusDialog.dismiss();
            uploadStatusDialog = null;
        }
    }

    /**
     * Indicate status during firmware upload failure.
     */
    @Override
    public void showFirmwareUploadFail()
    {
        hideFirmwareUploading();
        // The hide call above is posted, so the progress dialog is dismissed after this status
        // dialog appears. On failure, OK and cancelling both disconnect and close the screen.
        uploadStatusDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.robot_firmware_update)
                .setMessage(R.string.robot_firmware_update_fail)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                        clickedDisconnect();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialogInterface)
                    {
                        dialogInterface.dismiss();
                        clickedDisconnect();
                    }
                })
                .show();
    }

    /**
     * Indicate status after successful firmware upload.
     */
    @Override
    public void showFirmwareUploaded()
    {
        hideFirmwareUploading();
        // Whether the user confirms or cancels, the success is acknowledged to the presenter.
        uploadStatusDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.robot_firmware_update)
                .setMessage(R.string.robot_firmware_update_success)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                        presenter.acceptedFirmwareSuccess();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialogInterface)
                    {
                        dialogInterface.dismiss();
                        presenter.acceptedFirmwareSuccess();
                    }
                })
                .show();
    }

    /**
     * Show  progress and status on screen.
     *
     * @param progress The percent completed.
     * @param status A status message to display.
     */
    @Override
    public void showFirmwareUploading(final int progress, final String status)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The dialog is created on the first progress report and reused for later ones. It
                // cannot be cancelled, so the user cannot dismiss it during the upload. Max 100
                // makes progress a percentage.
                if (firmwareUploadDialog == null)
                {
                    firmwareUploadDialog = new ILQProgressDialog(RobotActivity.this);
                    firmwareUploadDialog.setCancelable(false);
                    firmwareUploadDialog.setCanceledOnTouchOutside(false);
                    firmwareUploadDialog.setIndeterminate(false);
                    firmwareUploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    firmwareUploadDialog.setMax(100);
                    firmwareUploadDialog.setTitle(getString(R.string.uploading_firmware));
                    firmwareUploadDialog.setMessage(getString(R.string.initializing_firmware));

                    // A dialog is not shown on an activity that is finishing, and the screen view
                    // is only tracked when the dialog is actually shown.
                    if (!isFinishing())
                    {
                        firmwareUploadDialog.show();

                        Tracking.getDefaultTracker().setScreenName("profile/firmware");
                    }
                }

                // A negative progress leaves the bar where it is; only the message is updated.
                if (progress >= 0)
                {
                    firmwareUploadDialog.setProgress(progress);
                }

                firmwareUploadDialog.setMessage(status);
            }
        });
    }

    /**
     * Hide any firmware progress being shown.
     */
    private void hideFirmwareUploading()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Clearing the reference lets the next upload create a new dialog.
                if (firmwareUploadDialog != null)
                {
                    firmwareUploadDialog.dismiss();
                    firmwareUploadDialog = null;
                }
            }
        });
    }

    /**
     * Show a dialogue to indicate to the user that a recoverable error has occurred during control and mobile-app will attempt to reconnect to the robot
     */
    @Override
    public void showReconnectingRobot()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // At most one reconnecting dialog exists; repeated calls while it is up do
                // nothing.
                if (null == progressDialog)
                {
                    progressDialog = ILQDialogUtils.showReconnecting(RobotActivity.this);
                }
            }
        });
    }

    /**
     * Hide the dialogue showing that reconnecting is occurring.
     */
    @Override
    public void hideReconnectingRobot()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (null != progressDialog)
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * Reset the challenges for the robot.
     */
    void handleChallengesReset()
    {
        getPresenter().resetChallenges(robot);
    }

    /**
     * Reset the robot and close this screen.
     */
    void handleRobotReset()
    {
        getPresenter().resetRobot(robot);
        // After a reset this robot screen is closed.
        finish();
    }

    /**
     * Power down the robot.
     */
    void handleRobotPowerDown()
    {
        getPresenter().powerDownRobot();
    }

    /**
     * Request a trim adjustment for the robot.
     */
    void handleAdjustTrim()
    {
        getPresenter().adjustTrimRequested();
    }

    /**
     * Back to the previous screen.
     */
    @Override
    public void goBack()
    {
        // The count is taken before going back, so updateBackState can tell whether this step
        // emptied the stack.
        int entryCount = getSupportFragmentManager().getBackStackEntryCount();
        super.goBack();
        updateBackState(entryCount);
    }

    /**
     * Clear the back stack and update the views.
     */
    @Override
    public void goBackToTop()
    {
        int entryCount = getSupportFragmentManager().getBackStackEntryCount();
        super.goBackToTop();
        updateBackState(entryCount);
    }

    /**
     * Handle a back press to either return to previous screen or close this activity.
     */
    @Override
    public void onBackPressed()
    {
        int entryCount = getSupportFragmentManager().getBackStackEntryCount();
        super.onBackPressed();
        updateBackState(entryCount);
    }

    /**
     * Restore the robot details views once the back stack has been emptied.
     *
     * @param count The back stack entry count before going back.
     */
    protected void updateBackState(int count)
    {
        // The details are restored only when the stack went from non-empty to empty and the robot
        // is registered. For example, 1 to 0 restores them, but 0 to 0 (leaving the activity) does
        // not.
        if (count > 0 && getSupportFragmentManager().getBackStackEntryCount() == 0 && getPresenter().isRobotRegistered())
        {
            findViewById(R.id.robot_double_fragment).setVisibility(View.VISIBLE);
            findViewById(R.id.robot_single_fragment).setVisibility(View.GONE);
            createDetailsFragment();
        }
    }

    /**
     * Show the driving game.
     */
    public void showDrivingGame()
    {
        showDrivingGame(robot);
    }

    /**
     * Show the driving game.
     */
    public void showDrivingGame(Robot robot)
    {
        // The first game in the initialized list is used as the driving game.
        final Game drivingGame = Data.getInstance().initializeGames().get(0);
        showGame(robot, drivingGame);
    }

    /**
     * Set up the game state and start the game activity.
     *
     * @param robot The robot to control the game.
     * @param game The game to create the game manager with.
     */
    public void showGame(final Robot robot, final Game game)
    {
        // The game manager is built on a background thread. The continuation runs on the UI thread
        // to hand it over and open the game.
        Task.callInBackground(new Callable<GameManager>()
        {
            @Override
            public GameManager call() throws Exception
            {
                KamigamiApplication kamigamiApplication = KamigamiApplication.getApp();
                RobotManager robotManager = kamigamiApplication.getRobotManager();
                SoundPlayer soundPlayer = kamigamiApplication.getSoundPlayer();
                ResourceManager resourceManager = kamigamiApplication.getResourceManager();

                return new DefaultGameManager(game, robot, robotManager, soundPlayer, resourceManager);
            }
        })
                .onSuccess(new bolts.Continuation<GameManager, Void>()
                {
                    @Override
                    public Void then(bolts.Task<GameManager> task) throws Exception
                    {
                        KamigamiApplication application = KamigamiApplication.getApp();
                        application.setCurrentGameManager(task.getResult());
                        // progressDialog is assigned at the end of showGame. The UI-thread
                        // executor posts the continuation, so when showGame is called on the UI
                        // thread, the dialog exists by the time this runs.
                        progressDialog.dismiss();
                        progressDialog = null;

                        Intent intent = new Intent(RobotActivity.this, GameActivity.class);
                        // If a GameActivity is already on top, it is reused instead of a second
                        // one being stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        intent.putExtra(BaseGameActivity.GAME_ACTIVITY_GAME, game);
                        intent.putExtra(BaseGameActivity.GAME_ACTIVITY_ROBOT, robot);
                        // Orientation comes from the saved setting or the latest choice made in
                        // setIsGameOrientationLandscape.
                        intent.putExtra(BaseGameActivity.GAME_ORIENTATION, isGameLandscape);

                        startActivity(intent);
                        overridePendingTransition(R.anim.animate_right_to_left, R.anim.animate_right_to_left_out);

                        return null;
                    }

                }, bolts.Task.UI_THREAD_EXECUTOR);

        progressDialog = ILQDialogUtils.showLoading(this);
    }

    /**
     * Handler for begin activity for evolve screen.
     *
     * @param robot The selected robot.
     * @param evolveProgrammingGame The game the evolve game will use to configure the game.
     */
    public void showEvolve(Robot robot, Game evolveProgrammingGame)
    {
        Intent intent = new Intent(this, EvolveActivity.class);
        intent.putExtra(EvolveActivity.ROBOT_PARAM, robot);
        intent.putExtra(EvolveActivity.GAME_PARAM, evolveProgrammingGame);

        // The request code ties the evolve result to onActivityResult, which starts the driving
        // game on RESULT_OK.
        startActivityForResult(intent, RobotActivity.NORMAL_REQUEST_CODE_FOR_NAV);
        overridePendingTransition(R.anim.animate_right_to_left, R.anim.animate_right_to_left_out);
    }

    /**
     * Show an unknown robot dialog.
     */
    @Override
    public void showUnknownRobot()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // An offline device gets a different warning text.
                boolean bOnline = KamigamiApplication.getApp().getNetworkManager().isNetworkAvailable();
                new AlertDialog.Builder(RobotActivity.this)
                        .setTitle(R.string.ROBOT_DETAILS_unknown_robot_title)
                        .setMessage(bOnline ? R.string.ROBOT_DETAILS_unknown_robot_warning : R.string.ROBOT_DETAILS_unknown_robot_with_offline_warning)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    //endregion

    //region Implement methods

    /**
     * There is a problem with the connection to the robot, so let the user know.
     */
    @Override
    public void showConnectionRequired()
    {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(R.string.connection_required_title)
                .setMessage(R.string.connection_required_trim_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                })
                .show();
    }

    /**
     * Show the robot trim settings to adjust trim.
     */
    @Override
    public void showAdjustTrim()
    {
        Intent intent = new Intent(this, RobotSettingsActivity.class);
        intent.putExtra(RobotSettingsActivity.ROBOT_PARAM, robot);
        startActivity(intent);
    }

    /**
     * Force control portrait or landscape.
     *
     * @param isGameOrientationLandscape If landscape orientation, or portrait.
     */
    @Override
    public void setIsGameOrientationLandscape(boolean isGameOrientationLandscape)
    {
        SharedPreferences prefs = KamigamiApplication.getApp().getSharedSettings();
        // The field is updated at once, so the next game launch uses it. apply() writes the
        // preference asynchronously.
        isGameLandscape = isGameOrientationLandscape;
        prefs.edit().putBoolean(PREFS_IS_GAME_ORIENTATION_LAND, isGameLandscape).apply();
    }

    @Override
    public void showEditRobotImage()
    {
        showEditRobotImage(true);
    }

    @Override
    public void showEditRobotDetails()
    {
        showEditRobotDetails((RobotInfo) robot.getRobotInfo().clone());
    }

    @Override
    public void showEditGameOrientation()
    {
        EditGameOrientationFragment fragment = new EditGameOrientationFragmentBuilder().build();
        fragment.show(getSupportFragmentManager(), EditGameOrientationFragment.TAG);
    }

    @Override
    public void showAchievements()
    {

    }

    protected void clickedDisconnect()
    {
        // Disconnect before closing. This is reached from onDestroy and from the firmware failure
        // dialog.
        presenter.disconnect();
        finish();
    }

    //endregion
}

/*
 * Drives the in-game control screen. It fills up to four action buttons from the game's button
 * list, sends button taps and joystick drags to an ExtendedGamePresenter, and applies the
 * presenter's view callbacks to the layout or passes them on to the host GameActivity. Child
 * fragments for connection status and gauges are added once in onInitialCreate, and the presenter
 * is built from managers held by the application. Most view updates are posted through a
 * main-looper WeakHandler, so they run later on the main thread and must cope with views that
 * unbinding has already set to null. The restart flag and progressDialog are shared state that
 * endGame and the dialog hide methods read later.
 */
package com.sybevan.kamigami2.views.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.GameManager;
import com.sybevan.kamigami2.managers.game.coordinators.ExtendedExecutionCoordinator;
import com.sybevan.kamigami2.managers.resource.ResourceManager;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.models.Game;
import com.sybevan.kamigami2.presenters.ExtendedGamePresenter;
import com.sybevan.kamigami2.utils.dialog.ILQDialogUtils;
import com.sybevan.kamigami2.utils.dialog.ILQProgressDialog;
import com.sybevan.kamigami2.utils.joystick.JoystickCoordinates;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;
import com.sybevan.kamigami2.views.ConnectionFragment;
import com.sybevan.kamigami2.views.ConnectionFragmentBuilder;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.velderel.bugstick.Joystick;
import com.velderel.bugstick.JoystickListener;

@FragmentWithArgs
public class GameFragment extends BaseGameFragment implements ExtendedGameView, GameDialogFragment.OnClickListener {

    private static final String TAG = "GameFragment";

    /**
     * Nullable because the binding looks this wrapper up as optional, so layouts without it leave
     * the field null.
     */
    @BindView(R.id.game_fragment_wrapper)
    @Nullable
    ConstraintLayout mainView;
    @BindView(R.id.game_first_button_label)
    TextView firstButtonLabel;
    @BindView(R.id.game_first_image_button)
    ImageButton firstImageButton;
    @BindView(R.id.game_second_button_label)
    TextView secondButtonLabel;
    @BindView(R.id.game_second_image_button)
    ImageButton secondImageButton;
    @BindView(R.id.game_third_button_label)
    TextView thirdButtonLabel;
    @BindView(R.id.game_third_image_button)
    ImageButton thirdImageButton;
    /**
     * The fourth label and image button are optional in the layout, so a three-button layout
     * leaves both null and every use of them is null-checked.
     */
    @BindView(R.id.game_fourth_button_label)
    @Nullable
    TextView fourthButtonLabel;
    @BindView(R.id.game_fourth_image_button)
    @Nullable
    ImageButton fourthImageButton;
    @BindView(R.id.game_joystick)
    Joystick joystick;
    @BindView(R.id.game_joystick_handle)
    Button joystickHandle;
    @BindView(R.id.game_joystick_container)
    ViewGroup gameJoystickContainer;
    @BindView(R.id.game_joystick_disabled)
    TextView disabledText;
    @BindView(R.id.gauge_placeholder)
    ViewGroup gaugePlaceholder;
    @BindView(R.id.exit_button)
    ImageButton exitButton;

    /**
     * Bound to the main looper, so runnables posted from any thread touch views on the main
     * thread.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper());
    private AlertDialog gameInstructionsDialog;
    /**
     * One slot shared by the saving dialog and the reconnection dialog, so showing one replaces
     * the reference to the other.
     */
    private ILQProgressDialog progressDialog;
    private GameManager gameManager;
    private GameGaugesFragment gameGaugesFragment;
    /**
     * Set only by clickedRestart and read by endGame, which tells the activity whether to restart
     * or finish.
     */
    private boolean restart;

    @Override
    public ExtendedGamePresenter getPresenter() {
        // The cast holds because createPresenter always builds an ExtendedGamePresenter.
        return (ExtendedGamePresenter) super.getPresenter();
    }

    @OnClick(R.id.game_first_image_button)
    void clickedFirstButton() {
        getPresenter().clickedFirstButton();
    }

    @OnClick(R.id.game_second_image_button)
    void clickedSecondButton() {
        getPresenter().clickedSecondButton();
    }

    @OnClick(R.id.game_third_image_button)
    void clickedThirdButton() {
        getPresenter().clickedThirdButton();
    }

    /**
     * Optional because the fourth button may be absent, in which case no listener is attached.
     */
    @OnClick(R.id.game_fourth_image_button)
    @Optional
    void clickedFourthButton() {
        getPresenter().clickedFourthButton();
    }

    @OnClick(R.id.exit_button)
    public void exitActivity() {
        clickedClose();
    }

    @OnClick(R.id.info_button)
    public void clickedInfo() {
        showInstructionsDialog();
    }


    @Override
    public void clickedBack() {
        // Runs the base back handling first, then leaves the game the same way the close button
        // does.
        super.clickedBack();

        clickedClose();
    }

    /**
     * onExit and onRestart are this fragment's GameDialogFragment.OnClickListener callbacks for
     * the game-over dialog.
     */
    @Override
    public void onExit() {
        clickedClose();
    }

    @Override
    public void onRestart() {
        clickedRestart();
    }

    @Override
    protected void injectDependencies() {

        // The dialog is built once from the game's description and reused by every
        // showInstructionsDialog call, so game must already be set here.
        gameInstructionsDialog = new AlertDialog.Builder(getContext())
                .setPositiveButton(android.R.string.ok,
                        (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        }
                )
                .setTitle(game.getDescriptionTitle())
                .setMessage(game.getDescriptionDetails())
                .setCancelable(true)
                .create();
        // A tap outside the dialog does not close it, but the back key still cancels it because
        // setCancelable(true) was set.
        gameInstructionsDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onInitialCreate() {
        super.onInitialCreate();

        ConnectionFragment connectionFragment = new ConnectionFragmentBuilder(robot).build();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Keeps the connection fragment off the back stack, so a back press never pops it.
        transaction.disallowAddToBackStack();
        // commitAllowingStateLoss does not throw when the host state is already saved, but the
        // transaction may then be lost on restore.
        transaction.replace(R.id.connection_fragment, connectionFragment).commitAllowingStateLoss();

        gameGaugesFragment =  new GameGaugesFragmentBuilder(robot).build();
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.gauge_placeholder, gameGaugesFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public ExtendedGamePresenter createPresenter() {

        KamigamiApplication application = (KamigamiApplication) getActivity().getApplication();
        final RobotManager robotManager = application.getRobotManager();
        final ResourceManager resourceManager = application.getResourceManager();
        gameManager = application.getCurrentGameManager();
        return new ExtendedGamePresenter(robot, robotManager, gameManager, resourceManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance survives activity recreation, so restart, gameManager and the
        // dialogs stay on the same object.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null list leaves every button in its layout default. For a list of size 2, slots 0 and
        // 1 get content and are enabled, and slots 2 and 3 are disabled.
        if (game.getButtonContents() != null) {
            if (game.getButtonContents().size() > 0) {
                loadContentForButton(firstButtonLabel, firstImageButton, game.getButtonContents().get(0));
                updateButtonState(0, true);
            } else {
                updateButtonState(0, false);
            }
            if (game.getButtonContents().size() > 1) {
                loadContentForButton(secondButtonLabel, secondImageButton, game.getButtonContents().get(1));
                updateButtonState(1, true);
            } else {
                updateButtonState(1, false);
            }
            if (game.getButtonContents().size() > 2) {
                loadContentForButton(thirdButtonLabel, thirdImageButton, game.getButtonContents().get(2));
                updateButtonState(2, true);
            } else {
                updateButtonState(2, false);
            }
            if (game.getButtonContents().size() > 3) {
                // If the fourth views are null, loadContentForButton logs an error instead of
                // crashing, and updateButtonState's null checks cover the enable call.
                loadContentForButton(fourthButtonLabel, fourthImageButton, game.getButtonContents().get(3));
                updateButtonState(3, true);
            } else {
                updateButtonState(3, false);
            }
        }

        // Called after the buttons are filled, so any state the presenter sets applies on top of
        // these defaults.
        getPresenter().setupGameControls();

        joystick.setJoystickListener(new JoystickListener() {
            @Override
            public void onDown() {
            }

            @Override
            public void onDrag(float degrees, float offset) {
                // Each drag event gets a fresh coordinates object holding the angle in degrees and
                // the offset from the listener.
                JoystickCoordinates coordinates = new JoystickCoordinates();
                coordinates.angle = degrees;
                coordinates.offset = offset;
                // Every drag is scaled against the same maximum throttle constant from
                // RobotManager.
                getPresenter().movedJoystick(coordinates, RobotManager.MAX_JOYSTICK_THROTTLE_PERCENTAGE);
            }

            @Override
            public void onUp() {
                // Releasing the stick stops the robot. onDown does nothing, so movement starts
                // only with the first drag.
                getPresenter().stopJoystick();
            }
        });


        // The tracked screen name is the game's name prefixed with game/play/.
        KamigamiApplication.getApp().getTracking().setScreenName("game/play/" + game.getName());
    }


    /**
     * Shows either an icon or a text label for one button slot, depending on the content value.
     * The two views for a slot are never both left visible.
     */
    private void loadContentForButton(TextView buttonLabel, ImageButton imageButton, Game.ButtonContent buttonContent) {
        if (buttonLabel != null && imageButton != null && buttonContent != null) {
            switch (buttonContent) {
                case BUTTON_DANCE:
                    imageButton.setImageResource(R.drawable.icon_dance_selector);
                    imageButton.setVisibility(View.VISIBLE);
                    buttonLabel.setVisibility(View.GONE);
                    break;
                case BUTTON_SPEAK:
                    imageButton.setImageResource(R.drawable.icon_roar_selector);
                    imageButton.setVisibility(View.VISIBLE);
                    buttonLabel.setVisibility(View.GONE);
                    break;
                case BUTTON_CHARGE:
                    imageButton.setImageResource(R.drawable.icon_charge_selector);
                    imageButton.setVisibility(View.VISIBLE);
                    buttonLabel.setVisibility(View.GONE);
                    break;
                case BUTTON_EYE:
                    imageButton.setImageResource(R.drawable.icon_eye_selector);
                    imageButton.setVisibility(View.VISIBLE);
                    buttonLabel.setVisibility(View.GONE);
                    break;
                case BUTTON_SNEAK:
                    imageButton.setImageResource(R.drawable.icon_eye_selector);
                    imageButton.setVisibility(View.VISIBLE);
                    buttonLabel.setVisibility(View.GONE);
                    break;
                case BUTTON_GO:
                    imageButton.setImageResource(R.drawable.button_go);
                    imageButton.setVisibility(View.VISIBLE);
                    buttonLabel.setVisibility(View.GONE);
                    break;
                // Any value without an icon is shown as text, using the enum constant's name, and
                // the image button is hidden.
                default:
                    buttonLabel.setText(buttonContent.name());
                    buttonLabel.setVisibility(View.VISIBLE);
                    imageButton.setVisibility(View.GONE);
                    break;
            }
        } else {
            // A missing view or content is logged, not thrown, so optional fourth-slot views
            // cannot crash onViewCreated.
            LoggerProvider.getInstance().logUnexpectedError(TAG, "Button content or view object is null.");
        }
    }

    @Override
    public void showInstructionsDialog() {
        // Re-shows the single dialog built in injectDependencies.
        gameInstructionsDialog.show();
    }

    @Override
    public void showDisconnectionView() {
    }

    @Override
    public void hideDisconnectionView() {
    }

    @Override
    public void showGameEnabled() {
        // Posted rather than run directly. The null checks matter because unbind may clear these
        // views before the runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (joystickHandle != null) {
                    joystickHandle.setVisibility(View.VISIBLE);
                }
                if(disabledText != null) {
                    disabledText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showGameDisabled() {
        // The reverse of showGameEnabled: it hides the joystick handle and shows the disabled
        // text.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (joystickHandle != null) {
                    joystickHandle.setVisibility(View.GONE);
                }
                if(disabledText != null){
                    disabledText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void showShootingDisabled() {
        // Applies the same visibility as showGameEnabled: the handle is shown and the disabled
        // text is hidden.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (joystickHandle != null) {
                    joystickHandle.setVisibility(View.VISIBLE);
                }
                if(disabledText != null) {
                    disabledText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showGameOverOverlay(String message) {
       handler.post(new Runnable() {
           @Override
           public void run() {
               // A new GameDialogFragment is shown in the child fragment manager, tagged with the
               // dialog's class name.
               GameDialogFragment gameOverDialog = new GameDialogFragment();

               if(gameOverDialog != null && !gameOverDialog.isAdded()){
                   gameOverDialog.show(getChildFragmentManager(), gameOverDialog.getClass().getName());
               }
           }
       });
    }

    @Override
    public void showGameInstructions(String instruction) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void updateThrottle(float throttle) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void updateCounter(ExtendedExecutionCoordinator.Counter type, int counter) {
        // getActivity returns null while the fragment is detached, and the update is then dropped.
        GameActivity activity = (GameActivity) getActivity();
        if(activity != null) {
            activity.updateCounter(type, counter);
        }
    }

    @Override
    public void updateTimer(int timer) {
        GameActivity activity = (GameActivity) getActivity();
        if(activity != null) {
            activity.updateTimer(timer);
        }
    }

    @Override
    public void updateButtonState(int buttonIndex, boolean enabled) {

        handler.post(new Runnable() {
            @Override
            public void run() {

                // -1 applies the state to all buttons
                switch (buttonIndex) {
                    // Only the fourth pair is null-checked because only those views are optional.
                    // An index outside -1 to 3 matches no case and changes nothing.
                    case -1:
                        firstImageButton.setEnabled(enabled);
                        firstButtonLabel.setEnabled(enabled);
                        secondImageButton.setEnabled(enabled);
                        secondButtonLabel.setEnabled(enabled);
                        thirdImageButton.setEnabled(enabled);
                        thirdButtonLabel.setEnabled(enabled);
                        if (fourthImageButton != null) {
                            fourthImageButton.setEnabled(enabled);
                        }
                        if (fourthButtonLabel != null) {
                            fourthButtonLabel.setEnabled(enabled);
                        }
                        break;
                    case 0:
                        firstImageButton.setEnabled(enabled);
                        firstButtonLabel.setEnabled(enabled);
                        break;
                    case 1:
                        secondImageButton.setEnabled(enabled);
                        secondButtonLabel.setEnabled(enabled);
                        break;
                    case 2:
                        thirdImageButton.setEnabled(enabled);
                        thirdButtonLabel.setEnabled(enabled);
                        break;
                    case 3:
                        if (fourthImageButton != null) {
                            fourthImageButton.setEnabled(enabled);
                        }
                        if (fourthButtonLabel != null) {
                            fourthButtonLabel.setEnabled(enabled);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void showSavingStats() {
        // Overwrites progressDialog, replacing any reconnection dialog reference held there.
        progressDialog = ILQDialogUtils.showSaving(getActivity());
    }

    @Override
    public void hideSavingStats() {
        // Dismisses only a dialog that is showing, but clears the field in every case so a later
        // showReconnectionView creates a new one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Passes the restart flag, which is true only if clickedRestart ran before the presenter ended
     * the game.
     */
    @Override
    public void endGame() {
        ((GameActivity) getActivity()).finishGame(restart);
    }

    @Override
    public void updateDistance(float distance) {
        //do nothing
    }

    @Override
    public void setOrientation(int orientation) {
        getActivity().setRequestedOrientation(orientation);
    }

    @Override
    public void reportDriving(int activeTimeSeconds, double distance, double drivingTime) {
        //no needed for here
    }

    @Override
    public void hideReconnectionView() {
        // Dismisses whatever dialog the shared field holds, then re-enables every button at once
        // through index -1.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        updateButtonState(-1, true);
    }

    @Override
    public void showReconnectionView() {
        // runOnUiThread runs at once when already on the main thread, and otherwise posts the work
        // there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Creates a dialog only when none is held, so repeated reconnection calls do not
                // stack loading dialogs.
                if (progressDialog == null) {
                    progressDialog = ILQDialogUtils.showLoading(getActivity());
                }
            }
        });
    }

    @Override
    public void highlightInstructionAt(String title) {
        GameActivity activity = (GameActivity) getActivity();
        if (activity != null) {
            activity.showInstructionHighlighted(title);
        }
    }

    @Override
    public void stopHighlightInstructionAt(String title) {
        GameActivity activity = (GameActivity) getActivity();
        if (activity != null) {
            activity.hideInstructionHighlighted(title);
        }
    }

    @Override
    public void updateGameViewState(GameViewState state) {
        GameActivity activity = (GameActivity) getActivity();
        if (activity != null) {
            // STARTED starts the activity's timer and both game-over outcomes stop it. Any other
            // state is ignored.
            switch (state) {
                case STARTED:
                    activity.startGameTimer();
                    break;
                case GAMEOVER_SUCCESS:
                case GAMEOVER_FAILURE:
                    activity.stopGameTimer();
                    break;
            }
        }

    }

    public void clickedClose() {
        getPresenter().leaveGame();
    }

    private void clickedRestart() {
        // The flag is set before leaveGame so that endGame, which reads it, sees the restart
        // request.
        restart = true;
        getPresenter().leaveGame();
    }
}

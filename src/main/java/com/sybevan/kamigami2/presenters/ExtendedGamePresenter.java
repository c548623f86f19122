/*
 * Runs a driving-style game on top of GamePresenter. It adds first-play instructions, a portrait
 * lock and end-of-game statistics to the parent's join and leave flow, and it passes joystick and
 * button input to an ExtendedGameManager. Coordinator callbacks become view updates for counters,
 * the timer, distance, throttle, buttons and game-over overlays, and each one first checks
 * isViewAttached. On leaving, driving time and distance are captured before the parent stops the
 * game. They then go to tracking, to a game log and, for a known robot, to the remote robot
 * record, after which endGameView reports the totals and closes the game. setupGameControls locks
 * all four challenge buttons and then unlocks those whose achievement keys the robot record lists.
 */
package com.sybevan.kamigami2.presenters;

import android.content.pm.ActivityInfo;
import android.support.annotation.Nullable;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.ExtendedGameManager;
import com.sybevan.kamigami2.managers.game.GameManager;
import com.sybevan.kamigami2.managers.game.RobotChallenge;
import com.sybevan.kamigami2.managers.game.coordinators.ExecutionCoordinator;
import com.sybevan.kamigami2.managers.game.coordinators.ExtendedExecutionCoordinator;
import com.sybevan.kamigami2.managers.game.trigger.Trigger;
import com.sybevan.kamigami2.managers.network.NetworkManager;
import com.sybevan.kamigami2.managers.resource.ResourceManager;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.models.GameLog;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.models.parse.RobotModel;
import com.sybevan.kamigami2.utils.joystick.JoystickCoordinates;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;
import com.sybevan.kamigami2.utils.tracking.Tracking;
import com.sybevan.kamigami2.views.game.ExtendedGameView;
import com.sybevan.kamigami2.views.game.GameView;

public class ExtendedGamePresenter extends GamePresenter {


    private static final String TAG = "ExtendedGamePresenter";

    /**
     * unlocked state of the four challenge buttons
     */
    private boolean activeButtons[] = {false, false, false, false};

    public ExtendedGamePresenter(Robot robot, RobotManager robotManager, GameManager gameManager, ResourceManager resourceManager) {
        super(robot, robotManager, gameManager, resourceManager);
    }

    @Nullable
    @Override
    public ExtendedGameView getView()
    {
        // The parent's view is typed as a GameView, so it is cast here; callers rely on the
        // attached view being an ExtendedGameView, and on null when no view is attached.
        return (ExtendedGameView) super.getView();
    }


    @Override
    public void joinGame() {
        if (!joined) {
            // The play count is read before super.joinGame runs, so the first-play check below
            // uses the count as it stood on entry, whatever the parent's start-up does to it.
            int numPlayed = gameManager.numberOfTimesPlayed();

            super.joinGame();

            // See if we should show the instructions
            if (numPlayed == 0) {
                // Shows the game's detailed description; the parent's joinGame opens its own
                // instructions dialog on the same zero-plays condition.
                getView().showGameInstructions(gameManager.getGame().getDescriptionDetails());
            }

            // Games that do not allow landscape are locked to portrait; otherwise the orientation
            // is left as the view set it.
            if (!gameManager.getGame().isAllowLandscape()) {
                getView().setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }


    @Override
    public void leaveGame() {
        if (joined) {

            // Time and distance are captured before super.leaveGame stops the game and detaches
            // listeners; these final copies are also read inside the network callback below.
            final double drivingTime = gameManager.getDrivingTime();
            final double drivingDistance = gameManager.getDrivingDistance();
            super.leaveGame();

            final Tracking tracker = KamigamiApplication.getApp().getTracking();
            tracker.trackDrivingTime(gameManager.getGame().getName(), drivingTime);
            tracker.trackGamePlayed(gameManager.getGame().getName());
            // Active time is truncated to whole seconds for tracking, e.g. 83.9 s is reported as
            // 83.
            tracker.trackRuntime(gameManager.getGame().getName(), (int) activeTime.getTotalTimeSeconds());

            // Unlike the tracking call, the game log keeps the untruncated active time, and the
            // game id is sent lower-cased.
            final GameLog gameLog = new GameLog(robot.getRobotInfo().getRobotModelUUID(), gameManager.getGame().getId().toLowerCase(), activeTime.getTotalTimeSeconds(), drivingTime, drivingDistance);
            KamigamiApplication.getApp().getNetworkManager().updateGameLog(robot, gameLog);

            // A robot with unknown info skips the remote update and ends the view at once; a known
            // robot ends it only after the query answers, whether it succeeds or fails.
            if (!robot.getRobotInfo().isUnknown()) {
                KamigamiApplication.getApp().getNetworkManager().queryForRobot(robot, true, new NetworkManager.RobotCallback() {
                    @Override
                    public void run(Object result, Exception e) {
                        if (result != null) {
                            try {
                                RobotModel robotModel = (RobotModel) result;
                                // Adds this session's distance and time to both the fetched remote
                                // model and the local robot info. Any exception is logged, and
                                // endGameView still runs afterwards.
                                robotModel.updateDrivingInfo(drivingDistance, drivingTime);
                                robot.getRobotInfo().incrementDistance(drivingDistance);
                                robot.getRobotInfo().incrementDrivingTime(drivingTime);
                                LoggerProvider.getInstance().logDebugging(TAG, "driving updated, distance = " + drivingDistance);
                            } catch (Exception ex) {
                                LoggerProvider.getInstance().logException(TAG, ex);
                            }
                        } else if (e != null) {
                            try {
                                LoggerProvider.getInstance().logException(TAG, e);
                            } catch (Exception ex) {
                                LoggerProvider.getInstance().logException(TAG, ex);
                            }
                        }
                        endGameView();

                    }
                });

            } else {
                endGameView();
            }

        }
    }


    /**
     * Only the drive game uses the four challenge buttons. All four are locked first; the
     * asynchronous query then unlocks each button whose achievement the robot record lists, so a
     * failed query leaves them all locked.
     */
    public void setupGameControls() {
        if (isViewAttached() && gameManager.getGame().getId().equals(KamigamiApplication.getApp().getString(R.string.GAME_ID_drive))) {

            getView().updateButtonState(0, false);
            getView().updateButtonState(1, false);
            getView().updateButtonState(2, false);
            getView().updateButtonState(3, false);

            KamigamiApplication.getApp().getNetworkManager().queryForRobot(robot, true, new NetworkManager.RobotCallback() {
                @Override
                public void run(Object result, Exception e) {
                    // The view may have detached while the query ran, so it is checked again
                    // before any button is touched.
                    if (result != null && isViewAttached()) {
                        RobotModel robotModel = (RobotModel) result;
                        if (robotModel.getAchievements() != null) {
                            // Each achievement string is compared with the four challenge keys.
                            // Unknown strings match nothing, and a repeated key just enables the
                            // same button again.
                            for (String achievement : robotModel.getAchievements()) {
                                if (achievement.equals(RobotChallenge.SPEED.getAchievementKey())) {
                                    getView().updateButtonState(0, true);
                                    activeButtons[0] = true;
                                } else if (achievement.equals(RobotChallenge.SNEAK.getAchievementKey())) {
                                    getView().updateButtonState(1, true);
                                    activeButtons[1] = true;

                                } else if (achievement.equals(RobotChallenge.DANCE.getAchievementKey())) {
                                    getView().updateButtonState(2, true);
                                    activeButtons[2] = true;

                                } else if (achievement.equals(RobotChallenge.CHARGE.getAchievementKey())) {
                                    getView().updateButtonState(3, true);
                                    activeButtons[3] = true;

                                }
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * user actions
     */
    public void movedJoystick(JoystickCoordinates move, int throttle) {
        // only the extended game manager handles joystick input
        if (gameManager instanceof ExtendedGameManager) {
            ((ExtendedGameManager) gameManager).fireJoystick(move, throttle);
        }
    }

    public void stopJoystick() {
        // Stopping calls the robot manager directly instead of going through the game manager, so
        // the motors halt even when the manager is not an ExtendedGameManager.
        robotManager.stopDrivingRobotMotors();
    }

    public void clickedFirstButton() {
        // Buttons map to indices 0 to 3 on the extended manager; with any other manager type a
        // click does nothing.
        if (gameManager instanceof ExtendedGameManager) {
            ((ExtendedGameManager) gameManager).fireButtonAtIndex(0);
        }
    }

    public void clickedSecondButton() {
        if (gameManager instanceof ExtendedGameManager) {
            ((ExtendedGameManager) gameManager).fireButtonAtIndex(1);
        }
    }

    public void clickedThirdButton() {
        if (gameManager instanceof ExtendedGameManager) {
            ((ExtendedGameManager) gameManager).fireButtonAtIndex(2);
        }
    }

    public void clickedFourthButton() {
        if (gameManager instanceof ExtendedGameManager) {
            ((ExtendedGameManager) gameManager).fireButtonAtIndex(3);
        }
    }

    /**
     * bridge coordinator to view
     */

    @Override
    public void executorStartExecutingTrigger(Trigger trigger) {
        if (isViewAttached()) {
            // Triggers are matched to view instructions by name, so the highlight starts and stops
            // on the instruction with the same name.
            getView().highlightInstructionAt(trigger.getName());
        }
    }

    @Override
    public void executorStopExecutingTrigger(Trigger trigger) {
        if (isViewAttached()) {
            getView().stopHighlightInstructionAt(trigger.getName());
        }
    }

    @Override
    public void executorInterfaceChanged(ExecutionCoordinator.ExecutorInterfaceState state) {
        super.executorInterfaceChanged(state); // makes the views GameView updated

        if (isViewAttached()) {
            // After the parent has set the general view state, this adds the extended overlays.
            // PAUSED_MOVING enables the game but disables shooting, and the two stop states show
            // the failure or success text from the resource manager.
            switch (state) {
                case PAUSED_DISABLED:
                    getView().showGameDisabled();
                    break;
                case PAUSED_MOVING:
                    getView().showGameEnabled();
                    getView().showShootingDisabled();
                    break;
                case RESUMED:
                    getView().showGameEnabled();
                    break;
                case STOPPED:
                    getView().updateGameViewState(GameView.GameViewState.GAMEOVER_FAILURE);
                    getView().showGameOverOverlay(resourceManager.getGameOverString());
                    break;
                case STOPPED_SUCCESS:
                    getView().updateGameViewState(GameView.GameViewState.GAMEOVER_SUCCESS);
                    getView().showGameOverOverlay(resourceManager.getGameOverSuccessString());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void executorUpdatedCounter(ExtendedExecutionCoordinator.Counter counter, int count) {
        if (isViewAttached()) {
            getView().updateCounter(counter, count);
        }
    }

    @Override
    public void executorUpdatedTimer(int time) {
        if (isViewAttached()) {
            getView().updateTimer(time);
        }
    }

    @Override
    public void executorUpdatedDistance(float distance) {
        if (isViewAttached()) {
            getView().updateDistance(distance);
        }
    }

    @Override
    public void executorJoystickChanged(boolean bEnable, float throttle) {
        if (isViewAttached()) {
            if (bEnable) {
                getView().showGameEnabled();
            } else {
                getView().showGameDisabled();

            }
            // The throttle is pushed to the view whether the joystick was enabled or disabled.
            getView().updateThrottle(throttle);
        }
    }

    @Override
    public void executorButtonChanged(int index, boolean bEnabled) {
        if (isViewAttached()) {
            getView().updateButtonState(index, bEnabled);
        }
    }


    private void endGameView() {
        // Time and distance are read again here instead of reusing the values captured in
        // leaveGame; these fresh readings are what the end screen reports.
        final double drivingTime = gameManager.getDrivingTime();
        final double drivingDistance = gameManager.getDrivingDistance();
        if (isViewAttached()) {
            // Active time is passed as whole seconds, while distance and driving time are passed
            // unrounded.
            getView().reportDriving((int) activeTime.getTotalTimeSeconds(), drivingDistance, drivingTime);
            getView().endGame();

        }

    }


}

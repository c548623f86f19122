/*
 * Provides the shared game presenter. It joins and leaves a game, times active play with a
 * stopwatch, and listens both to robot connection events and to the game's execution coordinator.
 * joinGame registers for robot events and starts the game, leaveGame undoes both, and the joined
 * flag makes repeated calls do nothing. A disconnect stops the game and shows a disconnection
 * view; reconnectToRobot starts a 15-second timeout that a successful connection cancels. Most
 * coordinator callbacks are empty here so that subclasses can override them.
 */
package com.sybevan.kamigami2.presenters;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.GameManager;
import com.sybevan.kamigami2.managers.game.ProgramEntity;
import com.sybevan.kamigami2.managers.game.coordinators.ExecutionCoordinator;
import com.sybevan.kamigami2.managers.game.coordinators.ExtendedExecutionCoordinator;
import com.sybevan.kamigami2.managers.game.trigger.Trigger;
import com.sybevan.kamigami2.managers.resource.ResourceManager;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.utils.time.Stopwatch;
import com.sybevan.kamigami2.views.game.GameView;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

public class GamePresenter<V extends GameView> extends MvpBasePresenter<V> implements RobotManagerListeners.RobotConnectionListener, ExtendedExecutionCoordinator.ExtendedExecutionCoordinatorListener {

    /**
     * 15 * 1000 = 15000 milliseconds, the delay passed to postDelayed.
     */
    private static final long CONNECTION_TIMEOUT_DURATION = 15 * 1000; // 15s

    protected final Robot robot;
    protected final RobotManager robotManager;
    protected final GameManager gameManager;
    protected final ResourceManager resourceManager;
    protected boolean joined = false;
    /**
     * Accumulates play time between resumeGame and pauseGame; subclasses read its total for
     * tracking and game logs.
     */
    protected Stopwatch activeTime = new Stopwatch();

    /**
     * Posts to the application's main looper, so the timeout runnable runs on the main thread.
     */
    private WeakHandler handler;
    /**
     * The pending timeout runnable, kept so it can be removed; null when no timeout is pending.
     */
    private Runnable future;

    public GamePresenter(Robot robot, RobotManager robotManager, GameManager gameManager, ResourceManager resourceManager) {
        this.handler = new WeakHandler(KamigamiApplication.getApp().getMainLooper());
        this.robot = robot;
        this.robotManager = robotManager;
        this.gameManager = gameManager;
        this.resourceManager = resourceManager;
    }

    @Override
    public void executorInterfaceChanged(ExecutionCoordinator.ExecutorInterfaceState state) {
        if (isViewAttached()) {
            // Both paused states map to PAUSED, and both stop states map to STOPPED whether the
            // game was won or lost.
            switch (state) {
                case PAUSED_DISABLED:
                case PAUSED_MOVING:
                    getView().updateGameViewState(GameView.GameViewState.PAUSED);
                    break;
                case RESUMED:
                    getView().updateGameViewState(GameView.GameViewState.STARTED);
                    break;
                case STOPPED:
                case STOPPED_SUCCESS:
                    getView().updateGameViewState(GameView.GameViewState.STOPPED);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void executorUpdatedCounter(ExtendedExecutionCoordinator.Counter counter, int count) {
    }

    @Override
    public void executorUpdatedTimer(int time) {
    }

    @Override
    public void executorUpdatedDistance(float distance) {
    }

    @Override
    public void executorJoystickChanged(boolean bEnabled, float throttle) {

    }

    @Override
    public void executorStartExecutingTrigger(Trigger trigger) {

    }

    @Override
    public void executorStopExecutingTrigger(Trigger trigger) {

    }


    @Override
    public void executorStopExecutingProgramEntity(ProgramEntity entity) {
    }

    @Override
    public void executorStartExecutingProgramEntity(ProgramEntity entity) {
    }

    @Override
    public void executorButtonChanged(int index, boolean bEnabled) {

    }

    public void joinGame() {
        if (!joined) {
            joined = true;
            // The count is read before prepareGame starts the game.
            int numPlayed = gameManager.numberOfTimesPlayed();
            robotManager.addRobotListener(this);
            prepareGame();

            // See if we should show the instructions
            if (numPlayed == 0) {
                getView().showInstructionsDialog();
            }
        }
    }

    public void leaveGame() {
        if (joined) {
            joined = false;
            robotManager.removeRobotListener(this);
            // Besides removing this presenter, this clears every robot listener on the manager.
            robotManager.clearListeners();
            cleanUpGame();
        }
    }

    private void prepareGame() {
        // The coordinator listener is added before startGame, so any callback fired while the game
        // starts already reaches this presenter.
        gameManager.addExecutionCoordinatorListener(this);
        gameManager.startGame();
        resumeGame();
    }

    private void cleanUpGame() {
        // The stopwatch stops before the game does, so time after a leave or a disconnect is not
        // counted as active.
        pauseGame();
        gameManager.removeExecutionCoordinatorListener(this);
        gameManager.stopGame();
    }

    public void pauseGame() {
        activeTime.stop();
    }

    public void resumeGame() {
        activeTime.start();
    }

    /**
     * RobotManagerListeners
     */

    @Override
    public void connectedToRobot(RobotManager robotManager, String id) {
        // A connection cancels any pending timeout. With a view attached, the game is then
        // prepared again, which re-registers with the coordinator and restarts the stopwatch.
        cancelConnectionTimeout();
        if (isViewAttached()) {
            getView().hideReconnectionView();
            prepareGame();
        }
    }

    @Override
    public void disconnectedFromRobot(RobotManager robotManager, String id, boolean bError) {
        if (isViewAttached()) {
            getView().showDisconnectionView();
            // Cleanup pauses and stops the game but leaves joined true and the robot listener
            // registered, so a later reconnect still reaches connectedToRobot.
            cleanUpGame();
        }
    }

    /**
     * Connecting/Disconnecting
     */

    private void cancelConnectionTimeout() {
        if (future != null) {
            handler.removeCallbacks(future);
            future = null;
        }
    }

    public void reconnectToRobot(Robot robot) {
        robotManager.connectToRobot();

        if (isViewAttached()) {
            // Optimistically hide the disconnection view so if we reconnect this view is hidden
            getView().hideDisconnectionView();
            // Let the user know we're trying to reconnect
            getView().showReconnectionView();
        }

        // The timeout is started even when no view is attached.
        startConnectionTimeout(robot);
    }

    private void startConnectionTimeout(final Robot robot) {
        // A timeout still pending from an earlier reconnect is replaced by this one.
        cancelConnectionTimeout();
        future = new Runnable() {
            @Override
            public void run() {
                robotManager.disconnectFromRobot();
                if (isViewAttached()) {
                    getView().hideReconnectionView();
                }
                // Clearing future after the timeout fires lets cancelConnectionTimeout see that
                // nothing is pending.
                future = null;
            }
        };

        handler.postDelayed(future, CONNECTION_TIMEOUT_DURATION);
    }

}

/*
 * Shows live robot and game gauges in a GameGaugesView while a game runs. injectDependencies pulls
 * the robot and current game managers from the application. onViewCreated picks the gauge layout
 * from the game's name, sizes the view once it is laid out and registers the fragment as a
 * listener; onDestroy removes it again. Robot callbacks (motor, battery, IMU) and coordinator
 * callbacks (counters, timer, distance) each post an update to a main-looper handler, which sets a
 * value on the view and then invalidates it through redraw.
 */
package com.sybevan.kamigami2.views.game;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.BindView;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.GameManager;
import com.sybevan.kamigami2.managers.game.ProgramEntity;
import com.sybevan.kamigami2.managers.game.RobotChallenge;
import com.sybevan.kamigami2.managers.game.coordinators.ExecutionCoordinator;
import com.sybevan.kamigami2.managers.game.coordinators.ExtendedExecutionCoordinator;
import com.sybevan.kamigami2.managers.game.trigger.Trigger;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.managers.robot.models.IMU;
import com.sybevan.kamigami2.managers.robot.models.MotorState;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.utils.base.BaseFragment;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

/**
 * Fragment that shows the robot and game gauges during a game
 */

@FragmentWithArgs
public class GameGaugesFragment extends BaseFragment implements RobotManagerListeners.RobotMotorStateListener, RobotManagerListeners.BatteryLevelListener, RobotManagerListeners.RobotIMUListener, ExtendedExecutionCoordinator.ExtendedExecutionCoordinatorListener {

    /**
     * Bound by GameGaugesFragment_ViewBinding and set back to null by its unbind, which is why
     * every posted update checks it before use.
     */
    @BindView(R.id.game_gauges_view)
    GameGaugesView gameGaugesView;

    /**
     * Filled from the fragment arguments by GameGaugesFragmentBuilder.injectArguments under the
     * key robot.
     */
    @Nullable
    @Arg
    Robot robot;

    // Dependencies
    RobotManager robotManager;
    GameManager gameManager;

    /**
     * Main-looper handler that every listener callback posts through, so the view is only touched
     * on the UI thread whichever thread calls in; onDestroy clears anything still queued.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper());

    // BaseFragment
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_game_gauges;
    }

    @Override
    protected void injectDependencies() {
        // Both managers come from the application; gameManager supplies the game name that picks
        // the gauge layout and the score shown on resume.
        KamigamiApplication app = (KamigamiApplication) getActivity().getApplication();
        if (app != null) {
            robotManager = app.getRobotManager();
            gameManager = app.getCurrentGameManager();
        }
    }

    @Override
    protected void onInitialCreate() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (gameGaugesView != null) {
            // Listener callbacks only report changes, so resuming reads the current battery level
            // and counter directly; a battery level of 80 becomes a scalar of 0.8.
            gameGaugesView.setBatteryScalar(robot.getRobotInfo().getBatteryLevelInt() / 100.0f);
            gameGaugesView.setScore(gameManager.getCounter());

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is needed to determine what kind of a game the view is in.
        // i.e. Normal remote control, just a speed round, just a sneak round, etc
        final GameGaugesView gaugesView = view.findViewById(R.id.game_gauges_view);
        // A game whose name matches neither the SPEED nor the SNEAK challenge key falls through to
        // the default gauges.
        if (RobotChallenge.SPEED.key.equals(gameManager.getGame().getName())) {
            gaugesView.setSpeedGauge();
        } else if (RobotChallenge.SNEAK.key.equals(gameManager.getGame().getName())) {
            gaugesView.setSneakGauge();
        } else {
            gaugesView.setDefaultGauge();
        }

        // Once laid out, shrink one side so the gauges keep a 280:130 aspect ratio
        // within the space they were given. The observer fetched here, before the view is
        // attached, is merged into the window's on attach, so the listener asks the view for the
        // live one.
        gaugesView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver vto = gaugesView.getViewTreeObserver();
                if (vto.isAlive()) {
                    ViewGroup.LayoutParams params = gaugesView.getLayoutParams();
                    int pWidth, pHeight;
                    int width = gaugesView.getWidth();
                    int height = gaugesView.getHeight();

                    // Worked example: a 560x400 view gives pWidth 560*130/280 = 260, below the
                    // height of 400, so the height shrinks to 260; a 560x200 view gives pWidth
                    // 260, not below 200, so the width becomes 200*280/130 = 430 after integer
                    // truncation.
                    pHeight = height * 280 / 130;
                    pWidth = width  * 130 / 280;

                    if (pWidth < height) {
                        params.height = pWidth;
                    } else {
                        params.width = pHeight;
                    }

                    gaugesView.setLayoutParams(params);
                    // Removed only after a successful pass, so the resize happens once; if the
                    // observer was not alive the listener stays for the next layout pass.
                    vto.removeOnGlobalLayoutListener(this);
                }

            }
        });

        // Add listeners
        robotManager.addRobotListener(this);
        // Both registrations are undone in onDestroy, so they must stay paired with the removals
        // there.
        gameManager.addExecutionCoordinatorListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops updates still queued so none run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null); // Clear handler
        robotManager.removeRobotListener(this); // Remove robot listener
        gameManager.removeExecutionCoordinatorListener(this);
    }

    /**
     * The view's setters only store values, so each update ends here to have onDraw repaint with
     * them.
     */
    public void redraw() {
        if (gameGaugesView != null) {
            gameGaugesView.invalidate();
        }
    }

    // RobotMotorStateListener
    @Override
    public void motorStateChanged(RobotManager robotManager, final MotorState motorState) {
        // Each update callback follows the same pattern: post to the UI thread, set the value if
        // the view is still bound, then redraw.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameGaugesView != null) {
                    gameGaugesView.setLeftMotor(motorState.getLeftPower());
                    gameGaugesView.setRightMotor(motorState.getRightPower());
                }
                redraw();
            }
        });
    }


    // BatteryLevelListener
    @Override
    public void batteryLevelChanged(RobotManager robotManager, final int level) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameGaugesView != null) {
                    // Battery level arrives as a whole percentage; 45 becomes 0.45, the fraction
                    // the view expects.
                    gameGaugesView .setBatteryScalar(level / 100.0f);
                }
                redraw();
            }
        });
    }

    // RobotIMUListener
    @Override
    public void imuChanged(RobotManager robotManager, final IMU imu) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameGaugesView != null) {
                    // Only the Z component of the IMU rotation reaches the heading gauge.
                    gameGaugesView.setRotationAngle(imu.getRotation().getZ());
                }
                redraw();
            }
        });
    }

    // ExtendedExecutionCoordinatorListener
    @Override
    public void executorStartExecutingTrigger(Trigger trigger) {

    }

    @Override
    public void executorStopExecutingTrigger(Trigger trigger) {

    }

    @Override
    public void executorInterfaceChanged(ExecutionCoordinator.ExecutorInterfaceState state) {

    }

    @Override
    public void executorStartExecutingProgramEntity(ProgramEntity programEntity) {

    }

    @Override
    public void executorStopExecutingProgramEntity(ProgramEntity programEntity) {

    }

    @Override
    public void executorUpdatedCounter(final ExtendedExecutionCoordinator.Counter type, final int counter) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // SCORE and SHIELD update their gauges; any other Counter value only triggers a
                // redraw.
                switch (type) {
                    case SCORE:
                        if (gameGaugesView != null) {
                            gameGaugesView.setScore(counter);
                        }
                        break;
                    case SHIELD:
                        if (gameGaugesView != null) {
                            gameGaugesView.setShield(counter);
                        }
                        break;
                }
                redraw();
            }
        });
    }

    @Override
    public void executorUpdatedTimer(final int timer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameGaugesView != null) {
                    // The timer value is passed as seconds, which the speed and sneak gauges draw.
                    gameGaugesView.setSeconds(timer);
                }
                redraw();
            }
        });
    }

    @Override
    public void executorUpdatedDistance(final float distance) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameGaugesView != null) {
                    // Distance feeds the feet readout of the speed and sneak gauges.
                    gameGaugesView.setFeet(distance);
                }
                redraw();
            }
        });
    }

    /**
     * Joystick and button changes, like the trigger, interface and program entity events above,
     * are not shown on the gauges.
     */
    @Override
    public void executorJoystickChanged(boolean bEnabled, float joystickPosition) {

    }

    @Override
    public void executorButtonChanged(int buttonId, boolean bPressed) {

    }
}

/*
 * Exercises the programming engine directly: a RobotProgram is loaded from JSON against the class
 * dictionary from the app's assets, run through RobotProgramExecutionCoordinator, and driven by
 * setting its variables by hand. Actions go through ImmediateActionScheduler, which performs them
 * on the test thread, so effects such as the eye colour can be asserted straight after each set
 * call. Other tests check load failures, a spin action, a timer signaler and the double-tap
 * signaler on their own. setUp registers the class dictionary before any init, since init resolves
 * each _class through it.
 */
package com.sybevan.kamigami2.managers.programming;

import android.app.Application;

import com.sybevan.kamigami2.TestSupport;
import com.sybevan.kamigami2.managers.game.action.Action;
import com.sybevan.kamigami2.managers.game.action.SpinMotorDirectAction;
import com.sybevan.kamigami2.managers.game.coordinators.ExecutionCoordinator;
import com.sybevan.kamigami2.managers.game.coordinators.RobotProgramExecutionCoordinator;
import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigami2.managers.game.signaler.DoubleTapSignaler;
import com.sybevan.kamigami2.managers.game.signaler.Signaler;
import com.sybevan.kamigami2.managers.game.signaler.TimerSignaler;
import com.sybevan.kamigami2.managers.robot.BleRobotIMUFeature;
import com.sybevan.kamigami2.managers.robot.MockRobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.models.BleMotorState;
import com.sybevan.kamigami2.managers.robot.models.Infrared;
import com.sybevan.kamigami2.managers.robot.models.LEDColor;
import com.sybevan.kamigami2.managers.robot.models.MotorCoordinates;
import com.sybevan.kamigami2.utils.joystick.JoystickCoordinates;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * A plain Application is used, so the app's own application class is not started for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RobotProgramTest {

    // The counter starts at 1; at 3 the trigger performs "win", which turns the eyes red and ends
    // the program.
    private static final String PROGRAM = "{'name':'test','desc':'Counter game','initial_action_refid':'start',"
            + "'signalers':[{'id':'counterSignaler','_class':'VariableSignaler','variable':'counter'}],"
            + "'triggers':[{'id':'onCounter','_class':'ActionTrigger','signalerClass':'counterSignaler','comparison':'>=','value':3,'actionRef':'win'}],"
            + "'actions':[{'id':'start','_class':'DefaultVariableAction','variable':'counter','value':1,'operation':'set'},"
            + "{'id':'win','_class':'ActionGroup','objects':["
            + "{'id':'red','_class':'DefaultLEDAction','color':'#FF0000'},"
            + "{'id':'end','_class':'DefaultVariableAction','variable':'" + RobotProgram.PROGRAM_TERMINATE + "','value':true,'operation':'set'}]}]}";

    private MockRobotManager robotManager;
    private ImmediateActionScheduler actionScheduler;

    @Before
    public void setUp() throws Exception {
        // Read from the app's assets and registered with the package prefix its classes are
        // resolved under; unknownClassOrReferenceFailsToLoad relies on NoSuchAction being absent
        // from it.
        Map<String, Object> dictionary = new ObjectMapper().readValue(RuntimeEnvironment.getApplication().getAssets().open("games/programming_class.json"), Map.class);
        RobotProgram.initializeClassDictionary(dictionary, "com.sybevan.kamigami2.managers");
        // Built without a robot; the tests read its current eye colour and feed its data manager.
        robotManager = new MockRobotManager(null);
        // Shared by every program a test builds, and records the drives sent through it.
        actionScheduler = new ImmediateActionScheduler(robotManager);
    }

    /**
     * Lets the JSON here be written with single quotes; every apostrophe is replaced, so text
     * containing one would change too.
     */
    private static String json(String text) {
        return text.replace('\'', '"');
    }

    @Test
    public void triggerPerformsItsReferencedActionAndTheProgramEndsWithSuccess() throws Exception {
        RobotProgram program = new RobotProgram();
        program.init(json(PROGRAM), robotManager, actionScheduler);
        // The coordinator runs the program, while the termination listener and interface states
        // record how it ends.
        RobotProgramExecutionCoordinator coordinator = new RobotProgramExecutionCoordinator(program, actionScheduler);

        final List<RobotProgram.TerminationListener.TerminationState> terminations = new ArrayList<>();
        program.addTerminationListener(new RobotProgram.TerminationListener() {
            @Override
            public void onTerminate(RobotProgram robotProgram, TerminationState terminationState) {
                terminations.add(terminationState);
            }
        });
        TestSupport.InterfaceStates states = new TestSupport.InterfaceStates();
        coordinator.addExecutionListener(states);

        // Starting runs the initial action, which sets counter to 1.
        coordinator.start();
        // 2 is still below the trigger's 3, so the eyes stay unset and only RESUMED has been
        // reported.
        program.getVariables().set("counter", 2);
        assertNull(robotManager.getCurrentLEDColor());
        assertEquals(Arrays.asList(ExecutionCoordinator.ExecutorInterfaceState.RESUMED), states);

        // 3 meets >= 3: within this call the trigger performs win, which lights the eyes and sets
        // the terminate variable, ending the program with success.
        program.getVariables().set("counter", 3);
        LEDColor eyes = robotManager.getCurrentLEDColor();
        // The red byte -1 is 0xFF as a signed byte, so the eyes are #FF0000.
        assertEquals(Arrays.asList((byte) -1, (byte) 0, (byte) 0), Arrays.asList(eyes.getRed(), eyes.getGreen(), eyes.getBlue()));
        assertEquals(Arrays.asList(RobotProgram.TerminationListener.TerminationState.TerminateGameOverSuccess), terminations);
        assertEquals(Arrays.asList(ExecutionCoordinator.ExecutorInterfaceState.RESUMED, ExecutionCoordinator.ExecutorInterfaceState.STOPPED_SUCCESS), states);
        assertFalse(coordinator.isStarted());

        // Stopping cleared the signaler's listeners; the next run is wired again.
        coordinator.start();
        // 4 still meets >= 3, so the second run ends the same way and adds a second termination.
        program.getVariables().set("counter", 4);
        assertEquals(2, terminations.size());
        assertEquals(ExecutionCoordinator.ExecutorInterfaceState.STOPPED_SUCCESS, states.get(states.size() - 1));
    }

    @Test
    public void aRangeOfWholeNumbersLoadsAndTriggersWithinIt() throws Exception {
        RobotProgram program = new RobotProgram();
        // Swaps the single value for an inclusive range of 3 to 4 written as JSON integers;
        // counter 3 sits on its lower end.
        program.init(json(PROGRAM.replace("'comparison':'>=','value':3", "'comparison':'between','rangeValue':[3,4]")), robotManager, actionScheduler);
        new RobotProgramExecutionCoordinator(program, actionScheduler).start();

        program.getVariables().set("counter", 3);
        assertEquals((byte) -1, robotManager.getCurrentLEDColor().getRed());
    }

    @Test
    public void initKeepsTheNestedObjectsOfALoadedModel() throws Exception {
        // A model read on its own, outside any program, to check that init leaves its one nested
        // object in place.
        RobotProgramObjectModel group = new ObjectMapper().readValue(json("{'_class':'ActionGroup','objects':[{'_class':'DefaultLEDAction','color':'#FF0000'}]}"),
                RobotProgramObjectModel.class);
        group.init();
        assertEquals(1, group.getObjects().size());
    }

    @Test
    public void unknownClassOrReferenceFailsToLoad() {
        // One program names a class missing from the dictionary, the other a trigger pointing at
        // an action id that no action has; each must make init throw.
        String[] programs = {
                "{'actions':[{'id':'a','_class':'NoSuchAction'}]}",
                "{'triggers':[{'id':'t','_class':'ActionTrigger','actionRef':'missing'}]}"};
        for (String program : programs) {
            try {
                new RobotProgram().init(json(program), robotManager, actionScheduler);
                // Reached only if init accepted the program, and names the program in the failure.
                fail(program);
            } catch (RobotProgramException expected) {
            }
        }
    }

    @Test
    public void aSpinGivenItsPowerFirstDrivesAndEachRunCallsBackOnce() {
        SpinMotorDirectAction spin = new SpinMotorDirectAction();
        // Power 0.5 with direction 1 is expected to drive left at 0.5 and right at -0.5.
        spin.setMotorPower(0.5);
        spin.setDirection(1);
        // -1 ms: no timer, the drive completes the run
        spin.setDuration(-0.001);
        final List<Action> callbacks = new ArrayList<>();
        Action.ActionComplete callback = new Action.ActionComplete() {
            @Override
            public void onComplete(ActionScheduler scheduler, Action action) {
                callbacks.add(action);
            }
        };
        actionScheduler.performAction(spin, callback);
        // The same action object runs twice; only the first drive is inspected, and each run must
        // complete exactly once.
        actionScheduler.performAction(spin, callback);
        assertEquals(Arrays.asList(0.5f, -0.5f), Arrays.asList(actionScheduler.drives.get(0).getLeft(), actionScheduler.drives.get(0).getRight()));
        assertEquals(2, callbacks.size());
    }

    @Test
    public void aTimerStartedTwiceStopsAtItsReset() throws Exception {
        RobotProgram program = new RobotProgram();
        // A timer of 0.02 s that writes its count to the timer variable.
        program.init(json("{'signalers':[{'id':'clock','_class':'TimerSignaler','variable':'timer','duration':0.02}]}"), robotManager, actionScheduler);
        TimerSignaler clock = (TimerSignaler) program.getGlobal("clock");
        clock.startTimer();
        // Started twice, then reset; the 100 ms wait is five timer durations, so if either start
        // kept running the variable would have moved off 0.
        clock.startTimer();
        clock.reset();
        Thread.sleep(100);
        assertEquals(0, program.getVariables().get("timer"));
    }

    @Test
    public void aDoubleTapPassesOnlyWhileTheMotorsRest() {
        DoubleTapSignaler signaler = new DoubleTapSignaler();
        final List<Object> taps = new ArrayList<>();
        signaler.addListener(new Signaler.SignalerListener() {
            @Override
            public void onSignalTriggered(Signaler s, Object value) {
                taps.add(value);
            }
        });
        // The test expects these feature bytes to be reported as a double tap from behind, passed
        // on as "BACK".
        BleRobotIMUFeature doubleTapFromBehind = new BleRobotIMUFeature(new byte[]{0, 3, 0, 0, 1, 0});
        signaler.imuFeatureDetected(robotManager, doubleTapFromBehind);
        assertEquals(Arrays.<Object>asList("BACK"), taps);

        // the motors at full power
        robotManager.getRobotDataManager().addMotorData(new BleMotorState(new byte[]{0, 63, 0, 0, 0, 0, 0, 0, 0}));
        // The same tap, now with motor data present, is not passed on.
        signaler.imuFeatureDetected(robotManager, doubleTapFromBehind);
        assertEquals(1, taps.size());
    }

    /**
     * Runs every action and scheduled step at once, on the calling thread.
     */
    private static class ImmediateActionScheduler implements ActionScheduler {
        private final RobotManager robotManager;
        private final List<ActionSchedulerListener> listeners = new ArrayList<>();
        /**
         * Every MotorCoordinates given to the four-argument driveRobot, in order.
         */
        final List<MotorCoordinates> drives = new ArrayList<>();

        ImmediateActionScheduler(RobotManager robotManager) {
            this.robotManager = robotManager;
        }

        @Override
        public void performAction(Action action, Action.ActionComplete actionComplete) {
            // Runs the action at once on the caller's thread; the action itself decides when to
            // call actionComplete.
            action.perform(this, actionComplete);
        }

        @Override
        public void scheduleAction(Action action, Action.ActionComplete actionComplete, Date when, ActionPriority priority) {
            // The time is ignored; this takes the delayed route with no delay.
            scheduleAction(action, actionComplete, 0L, priority);
        }

        @Override
        public void scheduleAction(Action action, Action.ActionComplete actionComplete, long delay, ActionPriority priority) {
            // Reports completion at once without calling the action's perform, so scheduled steps
            // finish immediately; a null callback is skipped.
            if (actionComplete != null) {
                actionComplete.onComplete(this, action);
            }
        }

        @Override
        public void informActionPerforming(Action action) {
            // Iterates over a copy so a listener may add or remove listeners while being told,
            // without a ConcurrentModificationException.
            for (ActionSchedulerListener listener : new ArrayList<>(listeners)) {
                listener.actionStatusChanged(action, ActionStatus.Started, this);
            }
        }

        @Override
        public void informActionCompleted(Action action) {
            for (ActionSchedulerListener listener : new ArrayList<>(listeners)) {
                listener.actionStatusChanged(action, ActionStatus.Completed, this);
            }
        }

        @Override
        public void addListener(ActionSchedulerListener listener) {
            // A listener is kept once, however often it is added.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void removeListener(ActionSchedulerListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void setLED(LEDColor ledColor, Action action, Action.ActionComplete actionComplete) {
            // Only sets the eye colour; actionComplete is not called here.
            robotManager.setRobotEyeColor(ledColor);
        }

        @Override
        public RobotManager getRobotManager() {
            return robotManager;
        }

        /**
         * From here the methods do nothing or return null, except the four-argument
         * MotorCoordinates driveRobot, which records the drive.
         */
        @Override
        public void setTickInterval(int interval) {
        }

        @Override
        public void reset() {
        }

        @Override
        public Future scheduleGenericTask(Runnable runnable, long delayMilliseconds) {
            return null;
        }

        @Override
        public void cancelAction(Action action) {
        }

        @Override
        public void driveRobot(float powerLevel, int rotation) {
        }

        @Override
        public void driveRobot(MotorCoordinates motorCoordinates) {
        }

        @Override
        public void driveRobot(MotorCoordinates motorCoordinates, Action action, Action.ActionComplete actionComplete) {
            // Records the drive and completes at once when a callback is given, which is how the
            // spin's run ends when it has no timer.
            drives.add(motorCoordinates);
            if (actionComplete != null) {
                actionComplete.onComplete(this, action);
            }
        }

        @Override
        public void driveRobot(float powerLevel, int rotation, Action action, Action.ActionComplete actionComplete) {
        }

        @Override
        public void sendInfrared(Infrared infrared) {
        }

        @Override
        public void playSound(SoundAction soundAction) {
        }

        @Override
        public MotorCoordinates getMotorCoordinates(JoystickCoordinates joystickCoordinates, float throttle) {
            return null;
        }
    }
}

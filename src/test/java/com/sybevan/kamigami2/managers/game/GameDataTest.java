/*
 * Runs the game managers end to end under Robolectric and checks what reaches the robot and the
 * speaker. Each test builds a DefaultGameManager or GameProgramManager over a
 * RecordingRobotManager, which appends every drive and eye call to a list. The SoundPlayer's play
 * only records the resource id. A test fires buttons or the joystick, then polls those lists with
 * waitUntil until the expected sound, eye colour or motor power appears. The recorder and
 * playedSounds are shared by every manager a test makes, so loops clear them by hand; a button is
 * pressed only after startGame and a pause longer than the signaler's 40 ms.
 */
package com.sybevan.kamigami2.managers.game;

import android.content.Context;

import com.sybevan.kamigami2.TestSupport;
import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.coordinators.ExecutionCoordinator;
import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler.SoundAction;
import com.sybevan.kamigami2.managers.robot.MockRobotManager;
import com.sybevan.kamigami2.managers.robot.models.LEDColor;
import com.sybevan.kamigami2.managers.robot.models.MotorCoordinates;
import com.sybevan.kamigami2.managers.sound.SoundPlayer;
import com.sybevan.kamigami2.models.BaseChallenge;
import com.sybevan.kamigami2.models.Data;
import com.sybevan.kamigami2.models.DrivingChallenge;
import com.sybevan.kamigami2.models.Game;
import com.sybevan.kamigami2.models.GameChallengeRule;
import com.sybevan.kamigami2.models.ProgrammingChallenge;
import com.sybevan.kamigami2.models.BleRobot;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.models.RobotInfo;
import com.sybevan.kamigami2.models.RobotInfoCollection;
import com.sybevan.kamigami2.presenters.ChallengeGamePresenter;
import com.sybevan.kamigami2.utils.joystick.JoystickCoordinates;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static com.sybevan.kamigami2.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game data files, run through the game managers as the games make them, on a robot that
 * records the drive and eye commands it gets and a sound player that records what it plays.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

    private KamigamiApplication app;
    /**
     * Created once per test in setUp and shared by every game manager that test builds; its drives
     * and eyes lists are what the helpers poll.
     */
    private RecordingRobotManager robotManager;
    /**
     * Copy-on-write, so waitUntil can iterate it while play appends from whichever thread the game
     * plays sounds on.
     */
    private final List<Integer> playedSounds = new CopyOnWriteArrayList<>();
    private SoundPlayer soundPlayer;
    /**
     * Set by startChallengeGame and read by driveWithJoystickFor, so a challenge must be started
     * before the joystick is driven; null until then.
     */
    private DefaultGameManager challengeGame;

    @Before
    public void setUp() {
        app = KamigamiApplication.getApp();
        // The recorder's own robot is Bolt; challenge games and presenters run on it, while the
        // drive-program test gives each manager a robot of its own.
        robotManager = new RecordingRobotManager(robotNamed("Bolt"));
        // Nothing is played: play only records the resource id, which fireButton then waits for.
        soundPlayer = new SoundPlayer(app) {
            @Override
            public void play(int sound) {
                playedSounds.add(sound);
            }
        };
    }

    @Test
    public void eachDriveProgramLoadsAndEachButtonPerformsItsMove() throws Exception {
        // Eye colours of the moves: the eye move cycles from red, the roar blinks the character's
        // colour; the dance and the charge walk.
        String[][] characters = {{"Bolt", "BLUE", "#0000FF"}, {"Indo Rex", "INDO", "#FF5500"}};
        // Each row holds the robot name, the prefix of its SoundAction names and the hex colour
        // the roar should leave on the eyes; "INDO" + "_GROWL" gives SoundAction.INDO_GROWL, for
        // example.
        for (String[] character : characters) {
            // Clearing matters because drivenAt scans every recorded drive, so Bolt's 1.0 charge
            // would otherwise satisfy Indo Rex's check at once; the eyes list is left as is, since
            // eyesAre reads only its last entry.
            playedSounds.clear();
            robotManager.drives.clear();
            // Uses the first game of the data set; the robot passed here is the character's,
            // separate from the recorder's Bolt.
            DefaultGameManager gameManager = new DefaultGameManager(Data.getInstance().initializeGames().get(0),
                    robotNamed(character[0]), robotManager, soundPlayer, app.getResourceManager());
            gameManager.startGame();

            // Each fireButton returns only once the button's sound has been played, so the eye and
            // drive waits after it start once the move has begun.
            fireButton(gameManager, 0, SoundAction.valueOf(character[1] + "_HAPPY"));
            waitUntil(eyesAre("#FF0000"));

            fireButton(gameManager, 1, SoundAction.valueOf(character[1] + "_GROWL"));
            waitUntil(eyesAre(character[2]));

            fireButton(gameManager, 2, SoundAction.DANCE);
            waitUntil(drivenAt(0.6f));

            fireButton(gameManager, 3, SoundAction.valueOf(character[1] + "_ATTACK1"));
            // The charge is expected to drive the left motor at exactly 1.0, the dance at 0.6.
            waitUntil(drivenAt(1.0f));

            // Stopped before the next character so this manager is not left running alongside the
            // next one on the shared recorder.
            gameManager.stopGame();
        }
    }

    /**
     * Sneak is expected to be won by a quarter push held for 12 simulated seconds and lost by a
     * full push held for 3; only the last interface state each run reached is checked.
     */
    @Test
    public void sneakChallengeIsBestedWalkingSlowlyAndLostWalkingFast() throws Exception {
        TestSupport.InterfaceStates slow = new TestSupport.InterfaceStates();
        startChallengeGame(RobotChallenge.SNEAK, slow);
        driveWithJoystickFor(0.25f, 12);
        assertEquals(ExecutionCoordinator.ExecutorInterfaceState.STOPPED_SUCCESS, slow.get(slow.size() - 1));

        // The second run reuses the recorder; driveWithJoystickFor's pause keeps the first run's
        // motor data out of the new averaging window.
        TestSupport.InterfaceStates fast = new TestSupport.InterfaceStates();
        startChallengeGame(RobotChallenge.SNEAK, fast);
        driveWithJoystickFor(1, 3);
        assertEquals(ExecutionCoordinator.ExecutorInterfaceState.STOPPED, fast.get(fast.size() - 1));
    }

    /**
     * Checks the challenge files through the same presenter and manager the app uses, then that
     * the whole action catalogue parses and that a program with a bad command still ends.
     */
    @Test
    public void challengeFilesLoadWithTheirImagesAndEveryCommandParsesIntoAnAction() throws Exception {
        Context context = app;
        for (RobotChallenge challenge : Arrays.asList(RobotChallenge.SPEED, RobotChallenge.SNEAK)) {
            // The third constructor argument is null here; only getChallengeDetails is called on
            // the presenter.
            DrivingChallenge details = new ChallengeGamePresenter(robotManager.getRobot(), robotManager, null, app.getResourceManager(), challenge).getChallengeDetails();
            assertVictoryImageExists(context, details);
            assertNotNull(details.getErrorMsg());
        }

        GameProgramManager programManager = new GameProgramManager(new Game(context.getString(R.string.GAME_ID_programming), "programming"),
                robotManager, soundPlayer, app.getResourceManager());
        List<String> commands = new ArrayList<>();
        // Collects the id of each entry in the catalogue's actions array; these are the only
        // commands the checks below accept.
        for (JsonNode action : new ObjectMapper().readTree(app.getResourceManager().loadFile("programming/catalogue.json")).get("actions")) {
            commands.add(action.get("id").asText());
        }
        for (RobotChallenge challenge : Arrays.asList(RobotChallenge.CHARGE, RobotChallenge.DANCE)) {
            ProgrammingChallenge details = programManager.getChallenge(challenge);
            assertVictoryImageExists(context, details);
            // The challenge's whole library must be in the catalogue, and each rule's command must
            // be in the library, with the command named in the failure message.
            assertTrue(commands.containsAll(details.getLibrary()));
            for (GameChallengeRule rule : details.getRules()) {
                assertTrue(rule.getCommand(), details.getLibrary().contains(rule.getCommand()));
            }
        }

        // Parses a program made of every catalogue id in catalogue order; the count of 12 pins the
        // catalogue's size, so adding an action means changing this number.
        List<?> actions = GameProgramManager.parseProgram(commands.toArray(new String[0]), programManager.getActionCatalogue());
        assertNotNull(actions);
        assertEquals(12, actions.size());

        // a program with an unknown command loads as an empty one, which ends at once
        final TestSupport.InterfaceStates states = new TestSupport.InterfaceStates();
        // Registered before loading and starting so no state change is missed.
        programManager.addExecutionCoordinatorListener(states);
        programManager.loadProgram(new String[]{"move-forward", "no-such-command"});
        programManager.startGame();
        // Passes once STOPPED_SUCCESS appears anywhere in the recorded states, not only as the
        // last one.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return states.contains(ExecutionCoordinator.ExecutorInterfaceState.STOPPED_SUCCESS);
            }
        });
    }

    // region Helpers

    private static void assertVictoryImageExists(Context context, BaseChallenge challenge) {
        // getIdentifier returns 0 when no drawable has the given name, so this fails, with the
        // image name as its message, when a file names an image the app lacks.
        assertNotEquals(challenge.getVictoryImage(), 0, context.getResources().getIdentifier(challenge.getVictoryImage(), "drawable", context.getPackageName()));
    }

    /**
     * Registers a robot under a fresh random identity so each call gets its own entry in the
     * shared RobotInfoCollection: the uppercase UUID is stored in the RobotInfo and its first 17
     * characters become the address the BleRobot is built from.
     */
    private static Robot robotNamed(String name) {
        String uuid = UUID.randomUUID().toString().toUpperCase();
        String address = uuid.substring(0, 17);
        RobotInfoCollection.getInstance().put(address, new RobotInfo(uuid, name, 0));
        return new BleRobot(address);
    }

    /**
     * Starts the challenge's game as EvolveActivity builds it and taps GO.
     */
    private void startChallengeGame(RobotChallenge challenge, TestSupport.InterfaceStates states) throws InterruptedException {
        // The first argument is the lowercase enum name, SNEAK giving "sneak", and the only button
        // is GO, so index 0 below presses GO.
        Game game = new Game(challenge.name().toLowerCase(), challenge.key, challenge.key, challenge.key, null,
                Collections.singletonList(Game.ButtonContent.BUTTON_GO), true);
        DefaultGameManager gameManager = new DefaultGameManager(game, robotManager.getRobot(), robotManager, soundPlayer, app.getResourceManager());
        gameManager.addExecutionCoordinatorListener(states);
        gameManager.startGame();
        // The button signaler passes one press per 40 ms.
        Thread.sleep(50);
        gameManager.fireButtonAtIndex(0);
        // Kept for driveWithJoystickFor, which fires the joystick on this manager.
        challengeGame = gameManager;
    }

    /**
     * The joystick pushed forward by the offset; the robot streams its motor state meanwhile.
     */
    private void driveWithJoystickFor(float offset, int seconds) throws InterruptedException {
        JoystickCoordinates forward = new JoystickCoordinates();
        // Angle 90 is a straight forward push whose strength is the offset.
        forward.angle = 90;
        forward.offset = offset;
        // The joystick signaler passes one signal per 40 ms, and the motor power signaler averages
        // the robot's last 100 ms, which must not reach back into the previous drive.
        Thread.sleep(150);
        challengeGame.fireJoystick(forward, 100);
        // Advances the main looper's clock by the given seconds and runs what falls due, so a
        // 12-second challenge finishes without 12 seconds of real time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Presses a button and returns once its sound has been recorded, the sound being the proof
     * that the press reached the game.
     */
    private void fireButton(DefaultGameManager gameManager, int index, SoundAction sound) throws Exception {
        // Looked up before pressing so the anonymous Callable compares against a fixed int.
        final int resource = sound.getSoundResource();
        // The button signaler passes one press per 40 ms.
        Thread.sleep(50);
        gameManager.fireButtonAtIndex(index);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return playedSounds.contains(resource);
            }
        });
    }

    /**
     * Matches only the most recent eye colour, so an earlier matching colour that has since been
     * replaced does not count.
     */
    private Callable<Boolean> eyesAre(final String color) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !robotManager.eyes.isEmpty() && hex(robotManager.eyes.get(robotManager.eyes.size() - 1)).equals(color);
            }
        };
    }

    /**
     * True as soon as any recorded drive has exactly this left power; the check is exact float
     * equality, so the game must send precisely 0.6f, not a value computed near it.
     */
    private Callable<Boolean> drivenAt(final float power) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (MotorCoordinates drive : robotManager.drives) {
                    if (drive.getLeft() == power) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Masking with 0xFF turns the signed bytes into 0 to 255 before formatting; a red byte of -1
     * becomes FF, giving "#FF0000".
     */
    private static String hex(LEDColor color) {
        return String.format("#%02X%02X%02X", color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF);
    }

    /**
     * The robot stand-in, recording the drive and eye commands it gets.
     */
    private static class RecordingRobotManager extends MockRobotManager {
        /**
         * Copy-on-write like playedSounds, since tests poll these while drive and eye calls
         * arrive; each override records before delegating, so MockRobotManager still handles the
         * call.
         */
        final List<MotorCoordinates> drives = new CopyOnWriteArrayList<>();
        final List<LEDColor> eyes = new CopyOnWriteArrayList<>();

        RecordingRobotManager(Robot robot) {
            super(robot);
        }

        @Override
        public void driveRobotMotors(MotorCoordinates motorCoordinates) {
            drives.add(motorCoordinates);
            super.driveRobotMotors(motorCoordinates);
        }

        @Override
        public void setRobotEyeColor(LEDColor ledColor) {
            eyes.add(ledColor);
            super.setRobotEyeColor(ledColor);
        }
    }

    // endregion
}

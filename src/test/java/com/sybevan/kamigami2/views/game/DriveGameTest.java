/*
 * Runs the drive game end to end on the mock robot. setUp builds the application, connects a mock
 * robot under a random uppercase UUID, and each test registers that robot with a chosen
 * achievement list. Every test reaches the game as a user does, opening the robot screen and
 * tapping Play. The tests cover joystick driving and stopping, an achievement-unlocked eye button,
 * driving totals and a game log saved on leaving, and the portrait choice kept across a restart.
 */
package com.sybevan.kamigami2.views.game;

import android.content.pm.ActivityInfo;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.TestSupport;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.RobotChallenge;
import com.sybevan.kamigami2.managers.programming.RobotProgram;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.managers.robot.models.LEDColor;
import com.sybevan.kamigami2.managers.robot.models.MotorState;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.views.robot.RobotActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import static android.os.Looper.getMainLooper;
import static com.sybevan.kamigami2.TestSupport.openRobotScreen;
import static com.sybevan.kamigami2.TestSupport.pushForward;
import static com.sybevan.kamigami2.TestSupport.registerRobot;
import static com.sybevan.kamigami2.TestSupport.rest;
import static com.sybevan.kamigami2.TestSupport.storedRobot;
import static com.sybevan.kamigami2.TestSupport.tapToOpen;
import static com.sybevan.kamigami2.TestSupport.touch;
import static com.sybevan.kamigami2.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drive game as RobotActivity's Play starts it, on the mock robot, with the robot registered
 * on the Parse server.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveGameTest {

    private KamigamiApplication app;
    private Robot robot;
    private String uuid;
    /**
     * Written by the motor-state listener and read after the main looper has been idled.
     */
    private int lastMotorPower;

    @Before
    public void setUp() {
        app = TestSupport.phoneWithMockRobot();
        uuid = UUID.randomUUID().toString().toUpperCase();
        robot = TestSupport.connectedMockRobot(app, uuid);
    }

    @Test
    public void joystickDragDrivesTheRobotAndReleaseStopsIt() throws Exception {
        // No achievements are unlocked for this robot.
        registerRobot(uuid, Collections.<String>emptyList());
        GameActivity game = playFromRobotScreen();
        app.getRobotManager().addRobotListener(new RobotManagerListeners.RobotMotorStateListener() {
            @Override
            public void motorStateChanged(RobotManager robotManager, MotorState motorState) {
                lastMotorPower = motorState.getLeftPower();
            }
        });

        View joystick = game.findViewById(R.id.game_joystick);
        pushForward(joystick);
        // 200 ms of looper time lets the game send the drive command and the mock robot report its
        // motor state.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        // 63 is the same full-power value that the drive packet carries for full forward.
        assertEquals(63, lastMotorPower);

        // Releasing the joystick must bring the reported left power back to 0.
        touch(joystick, MotionEvent.ACTION_UP, 0.5f, 0f);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, lastMotorPower);
    }

    @Test
    public void speedAchievementUnlocksTheEyeButtonWhoseTapPerformsTheEyeMove() throws Exception {
        // Only the SPEED achievement is unlocked, so only the first button may become enabled.
        registerRobot(uuid, Collections.singletonList(RobotChallenge.SPEED.achievementKey));
        GameActivity game = playFromRobotScreen();
        final View eyeButton = game.findViewById(R.id.game_first_image_button);
        // The unlock is applied asynchronously, so the test polls until the button is enabled.
        waitUntil(() -> eyeButton.isEnabled());
        assertFalse(game.findViewById(R.id.game_second_image_button).isEnabled());

        // The button signaler passes one press per 40 ms.
        Thread.sleep(50);
        eyeButton.performClick();
        // The eye move plays the character's happy sound and turns the eyes red.
        SoundPool soundPool = ReflectionHelpers.getField(app.getSoundPlayer(), "soundPool");
        waitUntil(() -> shadowOf(soundPool).wasResourcePlayed(R.raw.blue_happy));
        // The eyes count as red only if red is 0xFF and green and blue are 0; null means no colour
        // has been set yet.
        waitUntil(() -> {
            LEDColor eyes = app.getRobotManager().getCurrentLEDColor();
            return eyes != null && eyes.getRed() == (byte) 0xFF && eyes.getGreen() == 0 && eyes.getBlue() == 0;
        });
    }

    @Test
    public void leavingTheGameAddsItsDrivingToTheRobotsTotalsAndStoresAGameLog() throws Exception {
        registerRobot(uuid, Collections.<String>emptyList());
        GameActivity game = playFromRobotScreen();
        View joystick = game.findViewById(R.id.game_joystick);
        pushForward(joystick);
        // Two seconds of looper time at full forward power is the driving that the totals must
        // reflect.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(joystick, MotionEvent.ACTION_UP, 0.5f, 0f);

        // Leaving by Back is what adds the drive to the robot's totals and stores the game log.
        game.onBackPressed();
        waitUntil(() -> game.isFinishing());
        final JSONObject[] stored = new JSONObject[1];
        // The record that satisfied the wait is kept, so the asserts below read the same fetch.
        waitUntil(() -> (stored[0] = storedRobot(uuid)).getDouble("drivingDistance") > 0);
        // Two seconds at full power, at one foot a second.
        assertEquals(2.0, stored[0].getDouble("drivingDistance"), 0.15);
        assertEquals(2.0, stored[0].getDouble("drivingTime"), 0.15);

        // Game logs are queried by playerId, the robot's UUID, as a URL-encoded JSON filter.
        String where = URLEncoder.encode("{\"playerId\":\"" + uuid + "\"}", "UTF-8");
        // Exactly one log must exist, so leaving the game stores a single log.
        waitUntil(() -> rest("GET", "classes/GameLog?where=" + where, null).getJSONArray("results").length() == 1);
        JSONObject log = rest("GET", "classes/GameLog?where=" + where, null).getJSONArray("results").getJSONObject(0);
        assertEquals(app.getString(R.string.GAME_ID_drive), log.getString("gameId"));
        assertEquals(2.0, log.getDouble("drivingDistance"), 0.15);
    }

    @Test
    public void restartAfterGameOverKeepsThePortraitChosenForGames() throws Exception {
        registerRobot(uuid, Collections.<String>emptyList());
        // Committed synchronously before Play, so the game reads false and opens in portrait.
        app.getSharedSettings().edit().putBoolean(RobotActivity.PREFS_IS_GAME_ORIENTATION_LAND, false).commit();
        GameActivity game = playFromRobotScreen();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());

        // The game's program ends as a lost game; the game-over dialog offers Restart.
        RobotProgram.getCurrentProgram().getVariables().set(RobotProgram.PROGRAM_TERMINATE, false);
        // Idling shows the game-over dialog before its Restart button is looked up.
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.restart_button).performClick();
        waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        // The restarted game is built from the intent that Restart fired, so the orientation it
        // carries is what gets checked.
        GameActivity restarted = Robolectric.buildActivity(GameActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, restarted.getRequestedOrientation());
    }

    // region Helpers

    /**
     * Opens the robot screen and taps Play; returns the game it starts.
     */
    private GameActivity playFromRobotScreen() throws Exception {
        // Returns the GameActivity that the Play tap starts, built from the intent the robot
        // screen fires.
        return tapToOpen(openRobotScreen(robot), R.id.play_button, GameActivity.class);
    }

    // endregion
}

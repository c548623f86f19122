package com.sybevan.kamigami2.views.game;

import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.TestSupport;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.RobotChallenge;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.managers.robot.models.LEDColor;
import com.sybevan.kamigami2.managers.robot.models.MotorState;
import com.sybevan.kamigami2.managers.robotsearch.MockRobotSearchManager;
import com.sybevan.kamigami2.models.BleRobot;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.models.RobotInfo;
import com.sybevan.kamigami2.models.RobotInfoCollection;
import com.sybevan.kamigami2.models.parse.RobotModelImpl;
import com.sybevan.kamigami2.views.robot.RobotActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static android.os.Looper.getMainLooper;
import static com.sybevan.kamigami2.TestSupport.rest;
import static com.sybevan.kamigami2.TestSupport.storedRobot;
import static com.sybevan.kamigami2.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
    private int lastMotorPower;

    @Before
    public void setUp() {
        app = TestSupport.phoneWithMockRobot();
        uuid = UUID.randomUUID().toString().toUpperCase();
        String address = MockRobotSearchManager.ROBOT_ADDRESSES[1];
        MockRobotSearchManager.setAdvertisedUUID(address, uuid);
        RobotInfoCollection.getInstance().put(address, new RobotInfo(uuid, "Bolt", R.drawable.avatar_blue));
        robot = new BleRobot(address);
        app.initializeRobotManagersWithRobot(robot);
        app.getRobotManager().connectToRobot();
    }

    @Test
    public void joystickDragDrivesTheRobotAndReleaseStopsIt() throws Exception {
        register(Collections.<String>emptyList());
        GameActivity game = playFromRobotScreen();
        app.getRobotManager().addRobotListener(new RobotManagerListeners.RobotMotorStateListener() {
            @Override
            public void motorStateChanged(RobotManager robotManager, MotorState motorState) {
                lastMotorPower = motorState.getLeftPower();
            }
        });

        View joystick = game.findViewById(R.id.game_joystick);
        pushForward(joystick);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(63, lastMotorPower);

        touch(joystick, MotionEvent.ACTION_UP, 0.5f, 0f);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, lastMotorPower);
    }

    @Test
    public void speedAchievementUnlocksTheEyeButtonWhoseTapPerformsTheEyeMove() throws Exception {
        register(Collections.singletonList(RobotChallenge.SPEED.achievementKey));
        GameActivity game = playFromRobotScreen();
        final View eyeButton = game.findViewById(R.id.game_first_image_button);
        waitUntil(() -> eyeButton.isEnabled());
        assertFalse(game.findViewById(R.id.game_second_image_button).isEnabled());

        // The button signaler passes one press per 40 ms.
        Thread.sleep(50);
        eyeButton.performClick();
        // The eye move plays the character's happy sound and turns the eyes red.
        SoundPool soundPool = ReflectionHelpers.getField(app.getSoundPlayer(), "soundPool");
        waitUntil(() -> shadowOf(soundPool).wasResourcePlayed(R.raw.blue_happy));
        waitUntil(() -> {
            LEDColor eyes = app.getRobotManager().getCurrentLEDColor();
            return eyes != null && eyes.getRed() == (byte) 0xFF && eyes.getGreen() == 0 && eyes.getBlue() == 0;
        });
    }

    @Test
    public void leavingTheGameAddsItsDrivingToTheRobotsTotalsAndStoresAGameLog() throws Exception {
        register(Collections.<String>emptyList());
        GameActivity game = playFromRobotScreen();
        View joystick = game.findViewById(R.id.game_joystick);
        pushForward(joystick);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(joystick, MotionEvent.ACTION_UP, 0.5f, 0f);

        game.onBackPressed();
        waitUntil(() -> game.isFinishing());
        final JSONObject[] stored = new JSONObject[1];
        waitUntil(() -> (stored[0] = storedRobot(uuid)).getDouble("drivingDistance") > 0);
        // Two seconds at full power, at one foot a second.
        assertEquals(2.0, stored[0].getDouble("drivingDistance"), 0.15);
        assertEquals(2.0, stored[0].getDouble("drivingTime"), 0.15);

        String where = URLEncoder.encode("{\"playerId\":\"" + uuid + "\"}", "UTF-8");
        waitUntil(() -> rest("GET", "classes/GameLog?where=" + where, null).getJSONArray("results").length() == 1);
        JSONObject log = rest("GET", "classes/GameLog?where=" + where, null).getJSONArray("results").getJSONObject(0);
        assertEquals(app.getString(R.string.GAME_ID_drive), log.getString("gameId"));
        assertEquals(2.0, log.getDouble("drivingDistance"), 0.15);
    }

    // region Helpers

    private void register(List<String> achievements) throws Exception {
        RobotModelImpl model = new RobotModelImpl();
        model.setUUID(uuid);
        model.setName("Bolt");
        model.setIconName("blue");
        model.setDrivingDistance(0);
        model.setDrivingTime(0);
        model.setAchievements(achievements);
        final boolean[] bSaved = {false};
        app.getNetworkManager().saveRobot(model, (result, e) -> bSaved[0] = true);
        waitUntil(() -> bSaved[0]);
    }

    /**
     * Opens the robot screen and taps Play; returns the game it starts.
     */
    private GameActivity playFromRobotScreen() throws Exception {
        Intent intent = new Intent(app, RobotActivity.class).putExtra(RobotActivity.ROBOT_ACTIVITY_ROBOT, robot);
        final RobotActivity robotActivity = Robolectric.buildActivity(RobotActivity.class, intent).setup().get();
        robotActivity.findViewById(R.id.play_button).performClick();
        waitUntil(() -> shadowOf(robotActivity).peekNextStartedActivity() != null);
        Intent started = shadowOf(robotActivity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, started).setup().get();
        shadowOf(getMainLooper()).idle();
        return game;
    }

    /**
     * Touches the joystick's centre and drags it fully up, as far as the joystick signaler takes
     * moves: one per 40 ms.
     */
    private static void pushForward(View joystick) throws InterruptedException {
        touch(joystick, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        Thread.sleep(50);
        touch(joystick, MotionEvent.ACTION_MOVE, 0.5f, 0f);
    }

    /**
     * A touch at a fraction of the view's width and height.
     */
    private static void touch(View view, int action, float x, float y) {
        assertTrue(view.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth(), y * view.getHeight(), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // endregion
}

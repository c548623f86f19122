/*
 * Tests the robot screen for mock robots built by RobotScreens: registered robot 1 in most tests,
 * and an unknown robot for the warning. The tests cover the name, avatar and battery panels, the
 * disconnect, help and config menus, and the trim screen. The trim checks rely on TrimListener,
 * which records every servo centre and motor power the robot reports. The reset tests check both
 * the mock robot and the server record. Menus are driven through clickInDialog, which idles the
 * main looper before and after each click. tearDown idles once more.
 */
package com.sybevan.kamigami2.views.robot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.TestSupport;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.RobotChallenge;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.managers.robot.models.BleConfigUpdatesFreq;
import com.sybevan.kamigami2.managers.robot.models.MotorState;
import com.sybevan.kamigami2.managers.robot.models.ServoConfig;
import com.sybevan.kamigami2.managers.robotsearch.MockRobotSearchManager;
import com.sybevan.kamigami2.models.BleRobot;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.views.AboutDialogFragment;
import com.sybevan.kamigami2.views.BuildInstructionsActivity;
import com.sybevan.kamigami2.views.ConnectionFragment;
import com.sybevan.kamigami2.views.ConnectionView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static com.sybevan.kamigami2.TestSupport.storedRobot;
import static com.sybevan.kamigami2.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The robot screen on a mock robot, opened as HomeActivity opens it, with the Parse server of
 * server/ up.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotActivityTest {

    private KamigamiApplication app;

    @Before
    public void setUp() {
        app = TestSupport.phoneWithMockRobot();
    }

    /**
     * ButterKnife ignores clicks until the main looper has run what its last click posted.
     */
    @After
    public void tearDown() {
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void showsTheRobotsNameAvatarAndBatteryPanel() throws Exception {
        RobotActivity activity = RobotScreens.robotScreen(RobotScreens.registeredRobot(1));

        // Registered robot 1 has the name Bolt and the blue avatar.
        assertEquals("Bolt", ((TextView) activity.findViewById(R.id.robot_name)).getText().toString());
        assertEquals(R.drawable.avatar_blue, shadowOf(((ImageView) activity.findViewById(R.id.robot_image)).getDrawable()).getCreatedFromResId());
        assertPanel(activity, R.id.connected);

        // the robot reports its battery: under 30 % is low
        ConnectionFragment connection = (ConnectionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.connection_fragment);
        // A level of 29 must switch to the low-battery panel and 30 must switch back, so the limit
        // lies between the two.
        connection.getPresenter().batteryLevelChanged(app.getRobotManager(), 29);
        shadowOf(getMainLooper()).idle();
        assertPanel(activity, R.id.low_battery);
        connection.getPresenter().batteryLevelChanged(app.getRobotManager(), 30);
        shadowOf(getMainLooper()).idle();
        assertPanel(activity, R.id.connected);
    }

    @Test
    public void detailsOfARobotWithoutInfoOpen() {
        // A bare host activity is enough to show that the details fragment opens for a robot with
        // no stored info, leaving the name empty.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RobotDetailsFragmentBuilder.newRobotDetailsFragment(new BleRobot("no info")))
                .commitNow();

        assertEquals("", ((TextView) host.findViewById(R.id.robot_name)).getText().toString());
    }

    @Test
    public void turnOffShowsTheRobotDisconnectedConnectReconnectsAndDisconnectClosesTheScreen() throws Exception {
        RobotActivity activity = RobotScreens.robotScreen(RobotScreens.registeredRobot(1));

        activity.findViewById(R.id.disconnect_button).performClick();
        // Turn off keeps the screen open and only drops the link, so the disconnected panel shows.
        clickInDialog(activity, DisconnectDialogFragment.TAG, R.id.turn_off_button);
        assertFalse(app.getRobotManager().isConnected());
        assertPanel(activity, R.id.disconnected);

        // a reconnect that fails hides "reconnecting" again
        ConnectionFragment connection = (ConnectionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.connection_fragment);
        // Sending CONNECTING then DISCONNECTED straight to the fragment acts out a reconnect that
        // fails.
        connection.notifyConnectionStateChange(ConnectionView.ConnectionState.CONNECTING, ConnectionView.BatteryState.NONE, ConnectionView.ErrorCode.NONE);
        connection.notifyConnectionStateChange(ConnectionView.ConnectionState.DISCONNECTED, ConnectionView.BatteryState.NONE, ConnectionView.ErrorCode.NONE);
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertPanel(activity, R.id.disconnected);

        // The count of dialogs shown so far is the index of the reconnecting dialog that the
        // connect button shows next.
        int shown = ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.connect_button).performClick();
        shadowOf(getMainLooper()).idle();
        // "reconnecting" was shown, and the link's return hid it
        AlertDialog reconnecting = (AlertDialog) ShadowDialog.getShownDialogs().get(shown);
        assertEquals(activity.getString(R.string.reconnecting), shadowOf(reconnecting).getMessage().toString());
        assertFalse(reconnecting.isShowing());
        assertTrue(app.getRobotManager().isConnected());
        assertPanel(activity, R.id.connected);

        activity.findViewById(R.id.disconnect_button).performClick();
        // Unlike turn off, the disconnect button in this dialog also closes the screen.
        clickInDialog(activity, DisconnectDialogFragment.TAG, R.id.disconnect_button);
        assertFalse(app.getRobotManager().isConnected());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownRobotGetsAWarning() throws Exception {
        // An unknown robot opens the screen but is met by a warning alert.
        RobotScreens.robotScreen(RobotScreens.unknownRobot(1));

        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(app.getString(R.string.ROBOT_DETAILS_unknown_robot_title), shadowOf(warning).getTitle().toString());
    }

    @Test
    public void buildOpensTheBuildInstructionsForTheRobot() throws Exception {
        RobotActivity activity = RobotScreens.robotScreen(RobotScreens.registeredRobot(1));

        activity.findViewById(R.id.build_button).performClick();
        Intent build = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuildInstructionsActivity.class.getName(), build.getComponent().getClassName());
        // The build guide receives the same robot, identified by its address.
        assertRobot(build.getParcelableExtra(RobotActivity.ROBOT_ACTIVITY_ROBOT));
    }

    @Test
    public void helpMenuOpensTroubleshootingAndAboutWithVersionsAndRobotId() throws Exception {
        BleRobot robot = RobotScreens.registeredRobot(1);
        RobotActivity activity = RobotScreens.robotScreen(robot);

        activity.findViewById(R.id.help_button).performClick();
        clickInDialog(activity, HelpDialogFragment.TAG, R.id.troubleshooting_button);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Troubleshooting opens the support link in a browser as a VIEW intent.
        assertEquals(Uri.parse(activity.getString(R.string.support_troubleshooting_link)), browser.getData());

        activity.findViewById(R.id.help_button).performClick();
        clickInDialog(activity, HelpDialogFragment.TAG, R.id.about_button);
        DialogFragment about = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(AboutDialogFragment.class.getName());
        Dialog dialog = about.getDialog();
        assertTrue(dialog.isShowing());
        // The about dialog's version line is built from the app name, "1.2.0" and 25.
        assertEquals(activity.getString(R.string.ABOUT_version_string, activity.getString(R.string.app_name), "1.2.0", 25), text(dialog, R.id.version));
        assertEquals(activity.getString(R.string.ABOUT_robot_identifier_string, robot.getRobotInfo().getRobotModelUUID()), text(dialog, R.id.robot_id));
        // Robot 1 reports firmware 1.0.0, which the about dialog shows.
        assertEquals(activity.getString(R.string.ABOUT_firmware_version_string, "1.0.0"), text(dialog, R.id.firmware_version));
    }

    @Test
    public void configTrimOpensTheTrimScreenWhereLeftRightRunAndDoneWork() throws Exception {
        RobotActivity activity = RobotScreens.robotScreen(RobotScreens.registeredRobot(1));
        RobotManager robotManager = app.getRobotManager();
        // The lists are filled as reports arrive; each check reads the last entry, which is the
        // latest report.
        final List<Integer> centres = new ArrayList<>();
        final List<Integer> motorPowers = new ArrayList<>();
        robotManager.addRobotListener(new TrimListener(centres, motorPowers));

        activity.findViewById(R.id.config_button).performClick();
        clickInDialog(activity, EditDialogFragment.TAG, R.id.adjust_trim_button);
        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals(RobotSettingsActivity.class.getName(), trim.getComponent().getClassName());
        assertRobot(trim.getParcelableExtra(RobotSettingsActivity.ROBOT_PARAM));

        ActivityController<RobotSettingsActivity> controller = Robolectric.buildActivity(RobotSettingsActivity.class, trim).setup();
        RobotSettingsActivity settings = controller.get();
        shadowOf(getMainLooper()).idle();
        assertTrue(settings.findViewById(R.id.buttonLeft).isEnabled());
        // The last centre reported before any tap is the baseline.
        int centre = centres.get(centres.size() - 1);

        // each tap moves the centre by one from the value read back
        settings.findViewById(R.id.buttonLeft).performClick();
        shadowOf(getMainLooper()).idle();
        settings.findViewById(R.id.buttonLeft).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(centre + 2, (int) centres.get(centres.size() - 1));
        settings.findViewById(R.id.buttonRight).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(centre + 1, (int) centres.get(centres.size() - 1));

        // the test run drives forward for about a second, then stops
        robotManager.setConfigUpdatesFreq(new BleConfigUpdatesFreq((byte) 0, (byte) 0, (byte) 10, (byte) 0));
        settings.findViewById(R.id.buttonRun).performClick();
        // At 900 ms the run is still driving, so the last reported left power is positive; by 1200
        // ms it has stopped at 0.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(motorPowers.get(motorPowers.size() - 1) > 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, (int) motorPowers.get(motorPowers.size() - 1));

        settings.findViewById(R.id.buttonDone).performClick();
        // Done closes the trim screen.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void configResetRobotWritesThePlaceholderUUIDResetsItsModelAndCloses() throws Exception {
        BleRobot robot = RobotScreens.registeredRobot(1);
        final String uuid = robot.getRobotInfo().getRobotModelUUID();
        RobotActivity activity = RobotScreens.robotScreen(robot);

        activity.findViewById(R.id.config_button).performClick();
        clickInDialog(activity, EditDialogFragment.TAG, R.id.reset_button);

        // Reset writes the placeholder UUID back to the robot, which the mock then advertises, and
        // closes the screen.
        assertEquals(app.getResourceManager().getPlaceholderUUID(), MockRobotSearchManager.getAdvertisedUUID(robot.getRobotAddress()));
        assertTrue(activity.isFinishing());
        // The server marks the record deleted asynchronously rather than removing it, so this
        // waits for the flag.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return storedRobot(uuid).optBoolean("deleted");
            }
        });
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One more second of looper time, after which the robot must be disconnected.
        assertFalse(app.getRobotManager().isConnected());
    }

    @Test
    public void configResetChallengesClearsTheRobotsAchievements() throws Exception {
        BleRobot robot = RobotScreens.registeredRobot(1);
        final String uuid = robot.getRobotInfo().getRobotModelUUID();
        // Stores one SPEED achievement and waits until the server has it, so the reset has
        // something to clear.
        app.getNetworkManager().saveChallengeSuccess(robot, RobotChallenge.SPEED, null);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return achievements(uuid).length() == 1;
            }
        });
        RobotActivity activity = RobotScreens.robotScreen(robot);

        activity.findViewById(R.id.config_button).performClick();
        clickInDialog(activity, EditDialogFragment.TAG, R.id.reset_challenges_button);

        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return achievements(uuid).length() == 0;
            }
        });
        // Unlike reset robot, resetting the challenges leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    private static JSONArray achievements(String uuid) throws Exception {
        JSONObject stored = storedRobot(uuid);
        // A record with no achievements field is treated as having an empty array.
        return stored.has("achievements") ? stored.getJSONArray("achievements") : new JSONArray();
    }

    private static void clickInDialog(RobotActivity activity, String tag, int buttonId) {
        // Runs the posted work that shows the dialog fragment, so it can be found by its tag.
        shadowOf(getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(menu.getDialog().isShowing());
        menu.getView().findViewById(buttonId).performClick();
        // After the click the dialog must be gone or hidden; a null dialog also counts as closed.
        assertFalse(menu.getDialog() != null && menu.getDialog().isShowing());
        shadowOf(getMainLooper()).idle();
    }

    private static void assertPanel(Activity activity, int panelId) {
        // Exactly one of the three panels is VISIBLE, and the other two are GONE rather than
        // INVISIBLE.
        for (int id : new int[]{R.id.connected, R.id.low_battery, R.id.disconnected}) {
            assertEquals(id == panelId ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    private static void assertRobot(Robot robot) {
        // Every robot handed on in these tests is mock robot 1.
        assertEquals(MockRobotSearchManager.ROBOT_ADDRESSES[1], robot.getRobotAddress());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Hears the servo configs the robot reports and the motor power of its motor states.
     */
    private static class TrimListener implements RobotManagerListeners.ServoConfigListener, RobotManagerListeners.RobotMotorStateListener {
        /**
         * The lists belong to the test; the listener only appends to them.
         */
        private final List<Integer> centres;
        private final List<Integer> motorPowers;

        TrimListener(List<Integer> centres, List<Integer> motorPowers) {
            this.centres = centres;
            this.motorPowers = motorPowers;
        }

        @Override
        public void servoConfigChanged(RobotManager manager, ServoConfig config) {
            centres.add(config.center);
        }

        @Override
        public void motorStateChanged(RobotManager manager, MotorState motorState) {
            // Only the left motor's power is recorded, cast to int.
            motorPowers.add((int) motorState.getLeftPower());
        }
    }
}

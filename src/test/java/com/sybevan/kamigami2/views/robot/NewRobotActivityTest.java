/*
 * Tests registering a new robot through NewRobotActivity. setUp leaves the robot as the search
 * screen hands it on: its address maps to a RobotInfo with a fresh UUID and the placeholder name
 * and avatar, and it is connected. The first test picks an avatar and saves. It then checks the
 * build guide intent, the server record and the UUID now advertised by the mock robot. The second
 * test walks back through the screens without saving. tearDown puts the mock's original advertised
 * UUID back, since saving changes it for the rest of the run.
 */
package com.sybevan.kamigami2.views.robot;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.resource.ResourceManager;
import com.sybevan.kamigami2.managers.robotsearch.MockRobotSearchManager;
import com.sybevan.kamigami2.models.BleRobot;
import com.sybevan.kamigami2.models.RobotInfo;
import com.sybevan.kamigami2.models.RobotInfoCollection;
import com.sybevan.kamigami2.views.BuildInstructionsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.UUID;
import java.util.concurrent.Callable;

import static com.sybevan.kamigami2.TestSupport.phoneWithMockRobot;
import static com.sybevan.kamigami2.TestSupport.storedRobot;
import static com.sybevan.kamigami2.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering a new robot over the mock robot and the Parse server.
 */
@RunWith(RobolectricTestRunner.class)
public class NewRobotActivityTest {

    /**
     * The first mock robot address; every test here uses the same robot.
     */
    private static final String ADDRESS = MockRobotSearchManager.ROBOT_ADDRESSES[0];

    private KamigamiApplication app;
    private BleRobot robot;
    private String uuid;
    /**
     * The mock's advertised UUID before the test; saving overwrites it, and tearDown and the back
     * test compare against it.
     */
    private String placeholderUuid;

    @Before
    public void setUp() {
        app = phoneWithMockRobot();
        // the robot as the search screen hands it on: found unregistered, given a fresh UUID, connected
        ResourceManager resources = app.getResourceManager();
        placeholderUuid = MockRobotSearchManager.getAdvertisedUUID(ADDRESS);
        uuid = UUID.randomUUID().toString().toUpperCase();
        // The entry is keyed by address, so NewRobotActivity finds the fresh UUID and placeholder
        // details for this robot.
        RobotInfoCollection.getInstance().put(ADDRESS, new RobotInfo(uuid, resources.getPlaceholderName(), resources.getPlaceholderAvatar()));
        robot = new BleRobot(ADDRESS);
        app.initializeRobotManagersWithRobot(robot);
        // The robot must be connected so that the back test can check that it gets disconnected.
        app.getRobotManager().connectToRobot();
    }

    @After
    public void tearDown() {
        // the fake robot stays unregistered for other tests
        MockRobotSearchManager.setAdvertisedUUID(ADDRESS, placeholderUuid);
    }

    @Test
    public void pickingAnAvatarAndSavingStoresTheRobotWritesItsUuidAndOpensTheBuildGuide() throws Exception {
        NewRobotActivity activity = Robolectric.buildActivity(NewRobotActivity.class, robotIntent()).setup().get();
        RecyclerView avatars = activity.findViewById(R.id.edit_robot_details_image_list);
        View save = activity.findViewById(R.id.edit_robot_details_save);
        // Saving stays disabled until an avatar is picked.
        assertFalse(save.isEnabled());

        // The same index picks the avatar and looks up the expected icon id and name, so the
        // stored name must match the chosen avatar.
        int indo = 1;
        // The RecyclerView creates no children until it is measured and laid out, so getChildAt
        // would return null without these calls.
        avatars.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        avatars.layout(0, 0, 720, 1000);
        avatars.getChildAt(indo).performClick();
        assertTrue(save.isEnabled());
        save.performClick();

        final ShadowActivity shadow = shadowOf(activity);
        // The save finishes asynchronously; the build guide intent is queued only after it.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent started = shadow.getNextStartedActivity();
        assertEquals(BuildInstructionsActivity.class.getName(), started.getComponent().getClassName());
        // The build guide is told that the robot is new and that it should open the robot screen
        // afterwards.
        assertTrue(started.getBooleanExtra(BuildInstructionsActivity.IS_NEW_ROBOT_PARAM, false));
        assertTrue(started.getBooleanExtra(BuildInstructionsActivity.LAUNCH_ROBOT_ACTIVITY, false));
        assertEquals(ADDRESS, started.<BleRobot>getParcelableExtra(NewRobotActivity.ROBOT_ACTIVITY_ROBOT).getRobotAddress());
        assertTrue(activity.isFinishing());

        JSONObject stored = storedRobot(uuid);
        assertEquals(activity.getResources().getStringArray(R.array.CHARACTER_AVATAR_IDS)[indo], stored.getString("iconName"));
        assertEquals(activity.getResources().getStringArray(R.array.CHARACTER_AVATAR_NAMES)[indo], stored.getString("name"));
        // Saving writes the new UUID into the robot, which the mock then advertises.
        assertEquals(uuid, MockRobotSearchManager.getAdvertisedUUID(ADDRESS));
    }

    @Test
    public void backFromTheImageScreenOpenedAgainReturnsAndBackWithNothingSavedDisconnectsTheRobot() {
        NewRobotActivity activity = Robolectric.buildActivity(NewRobotActivity.class, robotIntent()).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment first = fragments.findFragmentById(R.id.robot_single_fragment);

        // Opens the image screen a second time, on top of the first fragment.
        activity.showEditRobotImage();
        fragments.executePendingTransactions();
        activity.onBackPressed();
        // The first back only pops the image screen: the same fragment instance is back and the
        // activity stays open.
        assertSame(first, fragments.findFragmentById(R.id.robot_single_fragment));
        assertFalse(activity.isFinishing());

        // The second back, with nothing saved, leaves the screen, disconnects the robot and leaves
        // its advertised UUID unchanged.
        activity.onBackPressed();

        assertFalse(app.getRobotManager().isConnected());
        assertTrue(activity.isFinishing());
        assertEquals(placeholderUuid, MockRobotSearchManager.getAdvertisedUUID(ADDRESS));
    }

    private Intent robotIntent() {
        // The robot goes to the activity as a parcelable extra.
        return new Intent(app, NewRobotActivity.class).putExtra(NewRobotActivity.ROBOT_ACTIVITY_ROBOT, robot);
    }
}

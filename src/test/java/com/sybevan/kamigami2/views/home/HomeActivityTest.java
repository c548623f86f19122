/*
 * Tests the robot search screen against the mock robot search manager. setUp stores a robot model
 * with a random UUID on the server and makes one mock address advertise it. Tests advance the main
 * looper so the mock robots advertise, wait for their cards, and check names, the screen a tap
 * opens, and what happens with Bluetooth off. card lays the list out at a fixed size so its
 * children exist and can be matched to their adapter item by address.
 */
package com.sybevan.kamigami2.views.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.managers.robotsearch.BleRobotSearchManager;
import com.sybevan.kamigami2.managers.robotsearch.MockRobotSearchManager;
import com.sybevan.kamigami2.models.BleRobot;
import com.sybevan.kamigami2.views.robot.NewRobotActivity;
import com.sybevan.kamigami2.views.robot.RobotActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;

import static android.os.Looper.getMainLooper;
import static com.sybevan.kamigami2.TestSupport.phoneWithMockRobot;
import static com.sybevan.kamigami2.TestSupport.rest;
import static com.sybevan.kamigami2.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The robot search screen over the mock robots and the Parse server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static final String REGISTERED = MockRobotSearchManager.ROBOT_ADDRESSES[1];
    private static final String UNREGISTERED = MockRobotSearchManager.ROBOT_ADDRESSES[0];

    private String registeredName;

    @Before
    public void setUp() throws Exception {
        phoneWithMockRobot();
        // the second fake robot advertises a UUID that only this test has stored on the server
        String uuid = UUID.randomUUID().toString().toUpperCase();
        // Taking a suffix from the UUID gives a name unique to this run, which the assertions
        // compare against.
        registeredName = "Rex " + uuid.substring(0, 4);
        // Creates the server record that the search screen resolves for the registered address.
        rest("POST", "classes/KJWRobotModel", "{\"uuid\":\"" + uuid + "\",\"name\":\"" + registeredName + "\",\"iconName\":\"indo\"}");
        MockRobotSearchManager.setAdvertisedUUID(REGISTERED, uuid);
        MockRobotSearchManager.setAdvertisedUUID(UNREGISTERED, "00000000-0000-0000-0000-000000000000");
    }

    @Test
    public void searchListsTheRobotsWithTheirServerNames() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.home_robots_list);
        // The progress bar shows until the search results arrive.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());

        // the mock robots advertise one a second
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(MockRobotSearchManager.ROBOT_ADDRESSES.length));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until every mock address has a card.
                return list.getAdapter().getItemCount() == MockRobotSearchManager.ROBOT_ADDRESSES.length;
            }
        });

        assertEquals(activity.getString(R.string.new_robot), cardName(list, UNREGISTERED));
        assertEquals(registeredName, cardName(list, REGISTERED));
        assertEquals(activity.getString(R.string.unsupported_robot), cardName(list, MockRobotSearchManager.ROBOT_ADDRESSES[3]));
        // The progress bar hides once all robots are listed.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void tappingAnUnregisteredRobotOpensNewRobotAndARegisteredOneTheRobotScreen() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.home_robots_list);

        // tapCard returns only once a new screen has been requested.
        tapCard(list, UNREGISTERED);
        // the loading dialog was up while connecting and is gone once the next screen opens
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.loading), shadowOf((ProgressDialog) loading).getMessage());
        assertFalse(loading.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewRobotActivity.class.getName(), started.getComponent().getClassName());
        // The started screen receives the tapped robot under the ROBOT_ACTIVITY_ROBOT extra.
        assertEquals(UNREGISTERED, started.<BleRobot>getParcelableExtra("ROBOT_ACTIVITY_ROBOT").getRobotAddress());

        // back on the search screen, which searches again
        controller.pause().resume();
        // tapCard advances the looper again, so the renewed search lists the cards again.
        tapCard(list, REGISTERED);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RobotActivity.class.getName(), started.getComponent().getClassName());
        // A registered robot carries the name stored on the server.
        assertEquals(registeredName, started.<BleRobot>getParcelableExtra("ROBOT_ACTIVITY_ROBOT").getRobotInfo().getName());
    }

    @Test
    public void bluetoothOffAsksToEnableItAndARefusalShowsTheSnackbar() throws Exception {
        // Bluetooth must be off before the activity is built, so the enable request is made during
        // setup.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        // Refusing the request is what brings up the snackbar message.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

        final View screen = activity.getWindow().getDecorView();
        final String message = activity.getString(R.string.cannot_start_bluetooth);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(screen, message) != null;
            }
        });
    }

    @Test
    public void resettingTheBluetoothSearchWaitsForBluetoothToBeOn() {
        final List<Boolean> results = new ArrayList<>();
        new BleRobotSearchManager(RuntimeEnvironment.getApplication(), BluetoothAdapter.getDefaultAdapter()).resetScanner(results::add);
        // The callback does not run before a STATE_ON broadcast arrives.
        assertTrue(results.isEmpty());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(getMainLooper()).idle();
        // A single STATE_ON broadcast calls back exactly once, with true.
        assertEquals(Arrays.asList(true), results);
    }

    private static String cardName(RecyclerView list, String address) {
        return ((TextView) card(list, address).findViewById(R.id.robot_name)).getText().toString();
    }

    /**
     * Waits for the robot's card, then taps it and waits until the robot screen is asked for.
     */
    private static void tapCard(final RecyclerView list, final String address) throws Exception {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(MockRobotSearchManager.ROBOT_ADDRESSES.length));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return card(list, address) != null;
            }
        });
        // Peeking leaves the started intent in place for the test to read with
        // getNextStartedActivity.
        final ShadowActivity activity = shadowOf((Activity) list.getContext());
        card(list, address).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.peekNextStartedActivity() != null;
            }
        });
    }

    private static View card(RecyclerView list, String address) {
        // A fixed measure and layout makes the RecyclerView create child views; only cards that
        // fit in the 2000 by 400 area become children and can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 400);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            int position = list.getChildAdapterPosition(child);
            // Each child is matched to its adapter item by position, and the item is read as a
            // BleRobot.
            Object robot = ((EasyRecyclerAdapter<?>) list.getAdapter()).getItem(position);
            if (address.equals(((BleRobot) robot).getRobotAddress())) {
                return child;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        // contentEquals compares the characters, so styled text also matches; the search is
        // depth-first and returns the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

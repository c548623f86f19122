package com.sybevan.kamigami2;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.ProgramEntity;
import com.sybevan.kamigami2.managers.game.coordinators.ExecutionCoordinator;
import com.sybevan.kamigami2.managers.robotsearch.MockRobotSearchManager;
import com.sybevan.kamigami2.models.BleRobot;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.models.RobotInfo;
import com.sybevan.kamigami2.models.RobotInfoCollection;
import com.sybevan.kamigami2.models.parse.RobotModelImpl;
import com.sybevan.kamigami2.views.robot.RobotActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: the phone as the app expects it, waiting on the main looper, and the
 * Parse server's REST interface to read back what the app stored.
 */
public final class TestSupport {
    private static final long TIMEOUT_MS = 20000;

    private TestSupport() {
    }

    /**
     * A phone with Bluetooth LE switched on, the permissions granted at install, and the mock robot
     * chosen before any robot manager is made.
     */
    public static KamigamiApplication phoneWithMockRobot() {
        KamigamiApplication app = (KamigamiApplication) RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.getSharedSettings().edit().putBoolean(KamigamiApplication.USE_MOCK_ROBOT, true).commit();
        return app;
    }

    /**
     * The mock robot at the second address, advertising this uuid as "Bolt", with its manager made
     * and connecting.
     */
    public static Robot connectedMockRobot(KamigamiApplication app, String uuid) {
        String address = MockRobotSearchManager.ROBOT_ADDRESSES[1];
        MockRobotSearchManager.setAdvertisedUUID(address, uuid);
        RobotInfoCollection.getInstance().put(address, new RobotInfo(uuid, "Bolt", R.drawable.avatar_blue));
        Robot robot = new BleRobot(address);
        app.initializeRobotManagersWithRobot(robot);
        app.getRobotManager().connectToRobot();
        return robot;
    }

    /**
     * Saves a robot model for this uuid ("Bolt", no driving yet) with these achievements.
     */
    public static void registerRobot(String uuid, List<String> achievements) throws Exception {
        RobotModelImpl model = new RobotModelImpl();
        model.setUUID(uuid);
        model.setName("Bolt");
        model.setIconName("blue");
        model.setDrivingDistance(0);
        model.setDrivingTime(0);
        model.setAchievements(achievements);
        final boolean[] bSaved = {false};
        KamigamiApplication.getApp().getNetworkManager().saveRobot(model, (result, e) -> bSaved[0] = true);
        waitUntil(() -> bSaved[0]);
    }

    /**
     * The robot screen for this robot, as the robot search opens it.
     */
    public static RobotActivity openRobotScreen(Robot robot) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RobotActivity.class).putExtra(RobotActivity.ROBOT_ACTIVITY_ROBOT, robot);
        return Robolectric.buildActivity(RobotActivity.class, intent).setup().get();
    }

    /**
     * Taps the view and returns the activity of the class that the tap starts, set up from the
     * intent it was started with.
     */
    public static <T extends Activity> T tapToOpen(final Activity activity, int viewId, Class<T> opened) throws Exception {
        activity.findViewById(viewId).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(opened.getName(), started.getComponent().getClassName());
        T next = Robolectric.buildActivity(opened, started).setup().get();
        shadowOf(getMainLooper()).idle();
        return next;
    }

    /**
     * Touches the joystick's centre and drags it fully up, as far as the joystick signaler takes
     * moves: one per 40 ms.
     */
    public static void pushForward(View joystick) throws InterruptedException {
        touch(joystick, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        Thread.sleep(50);
        touch(joystick, MotionEvent.ACTION_MOVE, 0.5f, 0f);
    }

    /**
     * A touch at a fraction of the view's width and height.
     */
    public static void touch(View view, int action, float x, float y) {
        assertTrue(view.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth(), y * view.getHeight(), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Runs the main looper, where Parse and the mock robot deliver their callbacks, until the
     * condition holds.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.call()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The robot model stored on the server under this uuid, or null.
     */
    public static JSONObject storedRobot(String uuid) throws Exception {
        String where = URLEncoder.encode("{\"uuid\":\"" + uuid + "\"}", "UTF-8");
        JSONArray results = rest("GET", "classes/KJWRobotModel?where=" + where, null).getJSONArray("results");
        return results.length() > 0 ? results.getJSONObject(0) : null;
    }

    public static JSONObject rest(String method, String path, String body) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.PARSE_SERVER_URL) + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", context.getString(R.string.PARSE_APPLICATION_ID));
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        assertTrue(connection.getResponseCode() < 300);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /**
     * Records the interface states a game goes through, in order.
     */
    public static class InterfaceStates extends CopyOnWriteArrayList<ExecutionCoordinator.ExecutorInterfaceState>
            implements ExecutionCoordinator.ExecutionCoordinatorListener {
        @Override
        public void executorInterfaceChanged(ExecutionCoordinator.ExecutorInterfaceState state) {
            add(state);
        }

        @Override
        public void executorStartExecutingProgramEntity(ProgramEntity programEntity) {
        }

        @Override
        public void executorStopExecutingProgramEntity(ProgramEntity programEntity) {
        }
    }
}

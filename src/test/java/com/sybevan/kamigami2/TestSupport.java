package com.sybevan.kamigami2;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

import com.sybevan.kamigami2.app.KamigamiApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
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
}

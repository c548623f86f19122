/*
 * Runs NetworkManager against a live Parse server and compares what it reports with what the
 * server holds, read through the rest and storedRobot helpers. Each test uses a fresh random UUID,
 * so runs do not see each other's records. Every save and query waits until its first callback
 * arrives. The Answer keeps counting after that, which lets unknownUuidCallsBackOnceWithNoResult
 * catch a second call.
 */
package com.sybevan.kamigami2.managers.network;

import android.Manifest;

import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.models.BleRobot;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.models.RobotInfo;
import com.sybevan.kamigami2.models.RobotInfoCollection;
import com.sybevan.kamigami2.models.parse.RobotModel;
import com.sybevan.kamigami2.models.parse.RobotModelImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static com.sybevan.kamigami2.TestSupport.rest;
import static com.sybevan.kamigami2.TestSupport.storedRobot;
import static com.sybevan.kamigami2.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs against the Parse server of server/ (started by .ci/run); what the server stores is read
 * back through its REST interface.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    private NetworkManager networkManager;

    @Before
    public void setUp() {
        // granted at install on a device; saveEventually checks it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // Taken from the application rather than built here, so it works with the app's own setup.
        networkManager = KamigamiApplication.getApp().getNetworkManager();
    }

    @Test
    public void robotOnlyOnTheServerIsFoundLocallyAfterAServerQuery() throws Exception {
        String uuid = newUuid();
        // Created straight through REST, so the app's local store has no copy yet.
        String objectId = rest("POST", "classes/KJWRobotModel", "{\"uuid\":\"" + uuid + "\",\"name\":\"Zip\"}").getString("objectId");
        Robot robot = robotWith(uuid);

        // With fromLocal true the first lookup finds nothing; the server query then returns the
        // record and, as the third assertion checks, leaves it findable locally.
        assertNull(query(robot, true).result);
        assertEquals(objectId, ((RobotModel) query(robot, false).result).getObjectId());
        assertEquals(objectId, ((RobotModel) query(robot, true).result).getObjectId());
    }

    @Test
    public void unknownUuidCallsBackOnceWithNoResult() throws Exception {
        Answer answer = query(robotWith(newUuid()), false);
        // The pause and looper drain give any second callback time to arrive before the count is
        // checked.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, answer.calls);
        assertNull(answer.result);
    }

    @Test
    public void updateDrivingInfoRaisesStoredTotalsByExactlyTheDelta() throws Exception {
        String uuid = newUuid();
        // Starts the stored totals at distance 10 and time 5.
        savedModel(uuid, 10, 5);

        ((RobotModel) query(robotWith(uuid), true).result).updateDrivingInfo(2.5, 4);
        JSONObject stored = waitForStored(uuid, new Condition() {
            @Override
            public boolean holds(JSONObject model) throws Exception {
                // Waits for the distance to leave 10, since the update reaches the server some
                // time after the call returns.
                return model.getDouble("drivingDistance") != 10;
            }
        });
        assertEquals(12.5, stored.getDouble("drivingDistance"), 1e-9);
        assertEquals(9, stored.getDouble("drivingTime"), 1e-9);
    }

    // region Helpers

    private static class Answer implements NetworkManager.RobotCallback {
        /**
         * calls counts callbacks and result keeps only the latest, so a later callback overwrites
         * an earlier result.
         */
        int calls;
        Object result;

        @Override
        public void run(Object result, Exception e) {
            calls++;
            this.result = result;
        }
    }

    private interface Condition {
        boolean holds(JSONObject model) throws Exception;
    }

    private static String newUuid() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    /**
     * The first 17 characters of the UUID become the address under which the RobotInfo is
     * registered and the BleRobot is built.
     */
    private static Robot robotWith(String uuid) {
        String address = uuid.substring(0, 17);
        RobotInfoCollection.getInstance().put(address, new RobotInfo(uuid, "Robot", 0));
        return new BleRobot(address);
    }

    private void savedModel(String uuid, double distance, double time) throws Exception {
        RobotModelImpl model = new RobotModelImpl();
        model.setUUID(uuid);
        model.setName("Bolt");
        model.setIconName("k1");
        model.setDrivingDistance(distance);
        model.setDrivingTime(time);
        final Answer answer = new Answer();
        // Waits only for a callback; its exception argument is not checked, so a failed save shows
        // up later as a missing stored record.
        networkManager.saveRobot(model, answer);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer.calls > 0;
            }
        });
    }

    private Answer query(Robot robot, boolean fromLocal) throws Exception {
        final Answer answer = new Answer();
        networkManager.queryForRobot(robot, fromLocal, answer);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer.calls > 0;
            }
        });
        return answer;
    }

    private JSONObject waitForStored(final String uuid, final Condition condition) throws Exception {
        // A one-element array, because the anonymous Callable cannot assign a local variable; it
        // holds the latest read when the wait ends.
        final JSONObject[] stored = new JSONObject[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                stored[0] = storedRobot(uuid);
                // A null from storedRobot means the server has no record yet, and keeps the wait
                // polling.
                return stored[0] != null && condition.holds(stored[0]);
            }
        });
        return stored[0];
    }

    // endregion
}

package com.sybevan.kamigami2.views.robot;

import android.content.Intent;

import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.network.NetworkManager;
import com.sybevan.kamigami2.managers.robotsearch.MockRobotSearchManager;
import com.sybevan.kamigami2.models.BleRobot;
import com.sybevan.kamigami2.models.RobotInfo;
import com.sybevan.kamigami2.models.RobotInfoCollection;
import com.sybevan.kamigami2.models.parse.RobotModelImpl;

import org.robolectric.Robolectric;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static android.os.Looper.getMainLooper;
import static com.sybevan.kamigami2.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/**
 * A mock robot as the robot search leaves it, and the robot screen opened on it as HomeActivity
 * opens it after connecting.
 */
final class RobotScreens {

    private RobotScreens() {
    }

    /**
     * The mock robot at this index under a fresh UUID, registered on the server with this name and
     * avatar, as the search finds it (its info stored by address, its object id the model's).
     */
    static BleRobot registeredRobot(int index, String name, String iconName) throws Exception {
        KamigamiApplication app = KamigamiApplication.getApp();
        String uuid = freshUUID(index);
        RobotModelImpl model = new RobotModelImpl();
        model.setUUID(uuid);
        model.setName(name);
        model.setIconName(iconName);
        model.setDrivingDistance(0);
        model.setDrivingTime(0);
        final AtomicReference<Object> saved = new AtomicReference<>();
        app.getNetworkManager().saveRobot(model, new NetworkManager.RobotCallback() {
            @Override
            public void run(Object result, Exception e) {
                saved.set(e == null ? result : e);
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saved.get() != null;
            }
        });

        RobotInfo info = new RobotInfo(uuid, name, app.getResourceManager().getPlaceholderAvatar());
        app.getResourceManager().setImageResource(info, iconName);
        return found(index, info, model.getObjectId());
    }

    /**
     * The mock robot at this index under a fresh UUID the server does not know, as the search
     * leaves it: named unknown, its object id its UUID.
     */
    static BleRobot unknownRobot(int index) {
        KamigamiApplication app = KamigamiApplication.getApp();
        String uuid = freshUUID(index);
        RobotInfo info = new RobotInfo(uuid, app.getResourceManager().getUnknownName(), app.getResourceManager().getPlaceholderAvatar());
        info.setUnknown(true);
        return found(index, info, info.getRobotModelUUID());
    }

    /**
     * Makes the robot's managers, connects and sets the character, then opens RobotActivity
     * for the robot, in HomeActivity's order, and lets it read the robot.
     */
    static RobotActivity robotScreen(BleRobot robot) {
        KamigamiApplication app = KamigamiApplication.getApp();
        app.initializeRobotManagersWithRobot(robot);
        app.getRobotManager().connectToRobot();
        shadowOf(getMainLooper()).idle();
        app.setCharacterFromRobot(robot);
        Intent intent = new Intent(app, RobotActivity.class);
        intent.putExtra(RobotActivity.ROBOT_ACTIVITY_ROBOT, robot);
        RobotActivity activity = Robolectric.buildActivity(RobotActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static BleRobot found(int index, RobotInfo info, String objectId) {
        BleRobot robot = new BleRobot(MockRobotSearchManager.ROBOT_ADDRESSES[index]);
        RobotInfoCollection.getInstance().put(robot.getRobotAddress(), info);
        robot.setRobotObjectId(objectId);
        return robot;
    }

    private static String freshUUID(int index) {
        String uuid = UUID.randomUUID().toString().toUpperCase();
        MockRobotSearchManager.setAdvertisedUUID(MockRobotSearchManager.ROBOT_ADDRESSES[index], uuid);
        return uuid;
    }
}

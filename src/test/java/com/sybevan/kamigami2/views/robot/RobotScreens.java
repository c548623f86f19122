package com.sybevan.kamigami2.views.robot;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.TestSupport;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.robotsearch.MockRobotSearchManager;
import com.sybevan.kamigami2.models.BleRobot;
import com.sybevan.kamigami2.models.RobotInfo;
import com.sybevan.kamigami2.models.RobotInfoCollection;

import java.util.Collections;
import java.util.UUID;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * A mock robot as the robot search leaves it, and the robot screen opened on it as HomeActivity
 * opens it after connecting.
 */
public final class RobotScreens {

    private RobotScreens() {
    }

    /**
     * The mock robot at this index under a fresh UUID, registered on the server as "Bolt" with the
     * blue avatar, as the search finds it (its info stored by address, its object id the model's).
     */
    public static BleRobot registeredRobot(int index) throws Exception {
        String uuid = freshUUID(index);
        TestSupport.registerRobot(uuid, Collections.<String>emptyList());
        return found(index, new RobotInfo(uuid, "Bolt", R.drawable.avatar_blue), TestSupport.storedRobot(uuid).getString("objectId"));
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
        RobotActivity activity = TestSupport.openRobotScreen(robot);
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

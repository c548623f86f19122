/*
 * Drives BuildInstructionsActivity against the backend that TestSupport sets up. setUp stores a
 * robot record at build step 1, registers its info under the mock robot's address and passes a
 * BleRobot carrying the record's objectId. The test follows one flow: the page URL loads, the init
 * script is evaluated with the saved step once the page finishes, a step change reported by the
 * page is saved to the record, and exit starts RobotActivity and finishes the guide.
 */
package com.sybevan.kamigami2.views;

import android.content.Intent;
import android.webkit.WebView;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.robotsearch.MockRobotSearchManager;
import com.sybevan.kamigami2.models.BleRobot;
import com.sybevan.kamigami2.models.RobotInfo;
import com.sybevan.kamigami2.models.RobotInfoCollection;
import com.sybevan.kamigami2.utils.javascript.BuildInstructionsJavascriptInterface;
import com.sybevan.kamigami2.utils.javascript.WebViewManager;
import com.sybevan.kamigami2.views.robot.RobotActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.UUID;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static com.sybevan.kamigami2.TestSupport.phoneWithMockRobot;
import static com.sybevan.kamigami2.TestSupport.rest;
import static com.sybevan.kamigami2.TestSupport.storedRobot;
import static com.sybevan.kamigami2.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The build guide over the Parse server; the test calls the page's native interface as the page's
 * script would.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildInstructionsActivityTest {

    private static final String ADDRESS = MockRobotSearchManager.ROBOT_ADDRESSES[1];

    private KamigamiApplication app;
    private BleRobot robot;
    private String uuid;

    @Before
    public void setUp() throws Exception {
        app = phoneWithMockRobot();
        // a robot just registered as Indo, as NewRobotActivity hands it on
        uuid = UUID.randomUUID().toString().toUpperCase();
        // buildStep 1 is the saved step that the init call must end with.
        String objectId = rest("POST", "classes/KJWRobotModel", "{\"uuid\":\"" + uuid + "\",\"name\":\"Indo\",\"iconName\":\"indo\",\"buildStep\":1}").getString("objectId");
        RobotInfoCollection.getInstance().put(ADDRESS, new RobotInfo(uuid, "Indo", R.drawable.avatar_indo));
        robot = new BleRobot(ADDRESS);
        // The objectId ties the parcelled robot to the stored record, which is where step changes
        // are saved.
        robot.setRobotObjectId(objectId);
    }

    @Test
    public void guideResumesAtTheSavedStepSavesEachStepAndExitsToTheRobotScreen() throws Exception {
        // With LAUNCH_ROBOT_ACTIVITY set, exit goes on to RobotActivity with the same robot.
        Intent intent = new Intent(app, BuildInstructionsActivity.class)
                .putExtra(BuildInstructionsActivity.LAUNCH_ROBOT_ACTIVITY, true)
                .putExtra(BuildInstructionsActivity.ROBOT_ACTIVITY_ROBOT, robot)
                .putExtra(BuildInstructionsActivity.IS_NEW_ROBOT_PARAM, true);
        BuildInstructionsActivity activity = Robolectric.buildActivity(BuildInstructionsActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        final ShadowWebView page = shadowOf(webView);
        String url = activity.getString(R.string.BUILD_INSTRUCTIONS_URL);
        assertEquals(url, page.getLastLoadedUrl());
        // The page's script reaches the activity through the object registered under
        // JS_API_OBJECT; the test calls it directly.
        BuildInstructionsJavascriptInterface nativeInterface =
                (BuildInstructionsJavascriptInterface) page.getJavascriptInterface(WebViewManager.JS_API_OBJECT);

        // the page has loaded: once the robot's model is in, the page is started at its saved step
        page.getWebViewClient().onPageFinished(webView, url);
        // The init script appears only once the robot's model has loaded asynchronously, so the
        // test polls for it.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getLastEvaluatedJavascript() != null;
            }
        });
        String init = page.getLastEvaluatedJavascript();
        // The init call passes the icon name, a table of localized labels, the locale and the
        // saved step 1.
        assertTrue(init, init.startsWith("javascript:try{window.init('android',true,'indo',{"));
        assertTrue(init, init.contains("'next-button':'" + activity.getString(R.string.build_instructions_next) + "'"));
        assertTrue(init, init.endsWith(",'en-US',1)} catch (error) { nativeInterface.reportError(error.message); }"));

        // The page reports step 3; the save is asynchronous, so the test polls the stored record.
        nativeInterface.indexChanged(3);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return storedRobot(uuid).optInt("buildStep") == 3;
            }
        });

        nativeInterface.exit();
        // Runs the work left on the main looper after exit before the started activity is checked.
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RobotActivity.class.getName(), started.getComponent().getClassName());
        // The robot is passed on, with the same address, to the activity that is started.
        assertEquals(ADDRESS, started.<BleRobot>getParcelableExtra(BuildInstructionsActivity.ROBOT_ACTIVITY_ROBOT).getRobotAddress());
        assertTrue(activity.isFinishing());
    }
}

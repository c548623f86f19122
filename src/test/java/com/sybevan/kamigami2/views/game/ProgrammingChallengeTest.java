/*
 * Plays the programming challenges end to end under Robolectric. Each test opens a challenge from
 * the robot screen and loads its page through a shadowed WebView that records every evaluated
 * script and every validate callback. Page then acts as the page's script: it calls the native
 * interface on a separate looper thread and answers validations by hand. RobotLog samples eye
 * colour and motor direction while advancing the main looper, so the order of what the robot did
 * can be checked. Every helper relies on setUp having filled the shared app, robot and manager
 * fields and started the bridge thread.
 */
package com.sybevan.kamigami2.views.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.TestSupport;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.RobotChallenge;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.managers.robot.models.LEDColor;
import com.sybevan.kamigami2.managers.robot.models.MotorState;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.utils.javascript.GameJavascriptInterface;
import com.sybevan.kamigami2.utils.javascript.WebViewManager;
import com.sybevan.kamigami2.views.robot.EvolveActivity;
import com.sybevan.kamigami2.views.robot.RobotScreens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.sybevan.kamigami2.TestSupport.connectedMockRobot;
import static com.sybevan.kamigami2.TestSupport.openRobotScreen;
import static com.sybevan.kamigami2.TestSupport.registerRobot;
import static com.sybevan.kamigami2.TestSupport.storedRobot;
import static com.sybevan.kamigami2.TestSupport.tapToOpen;
import static com.sybevan.kamigami2.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The programming challenges as a player meets them: EvolveActivity opens the page, the test calls
 * the page's native interface as the page's script would and answers its validation, and the mock
 * robot shows what ran. The robot's model lives on the Parse server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgrammingChallengeTest.RecordingWebView.class)
public class ProgrammingChallengeTest {

    private KamigamiApplication app;
    private String uuid;
    /**
     * The second-robot test replaces robot and robotManager. RobotLog reads the robotManager field
     * at each call, so after the swap listen and sample follow the new manager.
     */
    private Robot robot;
    private RobotManager robotManager;
    /**
     * Samples pile up across every run in one test until cleared, so distinct reflects the whole
     * test unless states is emptied.
     */
    private final RobotLog robotLog = new RobotLog();
    /**
     * Runs the page's calls, as the WebView's bridge thread does: a thread with its own looper,
     * not the main one.
     */
    private final HandlerThread bridgeThread = new HandlerThread("JavaBridge");

    @Before
    public void setUp() throws Exception {
        app = TestSupport.phoneWithMockRobot();
        // A fresh UUID per test gives each test its own stored robot record, so
        // assertNoChallengeSaved and the achievement checks start from nothing.
        uuid = UUID.randomUUID().toString().toUpperCase();
        robot = connectedMockRobot(app, uuid);
        robotManager = app.getRobotManager();
        registerRobot(uuid, new ArrayList<String>());
        // JUnit builds a new test instance per method, so each test gets a fresh HandlerThread; a
        // HandlerThread may be started only once.
        bridgeThread.start();
    }

    @After
    public void tearDown() {
        // Quitting stops the looper so the bridge thread does not outlive the test.
        bridgeThread.quit();
    }

    @Test
    public void runProgramPerformsTheCommandsInOrderThenAFailedValidationShowsItsReasonAndAPassingOneSavesProgramAndAchievement() throws Exception {
        WebGameActivity activity = openChallenge(R.id.buttonEvolve2, RobotChallenge.CHARGE);
        Page page = loadPage(activity);
        // The first script the app sends after loading is the initialize call, which carries the
        // list of available commands.
        assertTrue(page.scripts.get(0), page.scripts.get(0).startsWith("javascript:try{window.apiWeb.initialize('android',{"));
        assertTrue(page.scripts.get(0).contains("['move-forward','move-back','turn-left','turn-right','wait','eyes-red','eyes-green','eyes-blue','sound-growl','sound-attack'])"));
        // A newly registered robot has no saved program, so the page is handed an empty one.
        assertTrue(page.scripts.contains(js("loadProgram([])")));

        // run clears the recorded scripts first, so index 0 below is the first script of this run.
        page.run("eyes-red", "move-forward", "eyes-blue");
        List<String> states = robotLog.distinct();
        // Samples are 50 ms apart, so each command shows up as at least one distinct state, in the
        // order it ran.
        assertTrue(states.toString(), states.indexOf("red still") >= 0
                && states.indexOf("red still") < states.indexOf("red forward")
                && states.indexOf("red forward") < states.indexOf("blue still"));
        // The eyes turn blue only after the motor has stopped.
        assertFalse(states.contains("blue forward"));
        assertEquals(js("programStarted()"), page.scripts.get(0));
        assertEquals(Arrays.asList(0, 1, 2, 3), page.stepsMarked());

        String reason = "A charge needs at least three move forward steps.";
        // The validation answer is the raw JavaScript value: a quoted string is a failure reason
        // shown in a dialog, while the "0" below passes.
        page.answerValidation("\"" + reason + "\"");
        Dialog failure = ShadowDialog.getLatestDialog();
        assertEquals(reason, ((TextView) failure.findViewById(R.id.description)).getText().toString());
        // Waits in real time and then drains the main looper, so that any posted save work has run
        // before the record is checked.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNoChallengeSaved();
        // The failure dialog must be dismissed before the next run.
        failure.findViewById(R.id.positive_button).performClick();

        page.run("move-forward", "move-forward", "move-forward", "sound-attack");
        page.answerValidation("0");
        assertEquals(app.getString(R.string.go_play), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.positive_button)).getText().toString());
        // The save reaches the server asynchronously, so the record is polled until an achievement
        // appears.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return storedRobot(uuid).getJSONArray("achievements").length() > 0;
            }
        });
        JSONObject stored = storedRobot(uuid);
        assertEquals("[\"" + RobotChallenge.CHARGE.achievementKey + "\"]", stored.getJSONArray("achievements").toString());
        // CHARGE stores its program under challenge1Program, and DANCE under challenge2Program
        // below.
        assertEquals("[\"move-forward\",\"move-forward\",\"move-forward\",\"sound-attack\"]", stored.getJSONArray("challenge1Program").toString());
    }

    @Test
    public void aChallengeOnASecondRobotSelectedAfterTheFirstDrivesTheSecondRobot() throws Exception {
        loadPage(openChallenge(R.id.buttonEvolve2, RobotChallenge.CHARGE)).run("move-forward");
        assertTrue(robotLog.distinct().toString(), robotLog.distinct().toString().contains(" forward"));
        // from here on only the second robot's motor is followed
        robotManager.removeRobotListener(robotLog);
        // Clearing the old samples too means the assertion below can only be met by the second
        // robot.
        robotLog.states.clear();

        // the robot search makes the managers of the robot it selects, then connects
        robot = RobotScreens.registeredRobot(0);
        // Reassigning the field makes the RobotLog listener attach to the new manager on the next
        // listen.
        app.initializeRobotManagersWithRobot(robot);
        robotManager = app.getRobotManager();
        robotManager.connectToRobot();
        // A newly opened challenge screen must pick up the newly selected robot.
        loadPage(openChallenge(R.id.buttonEvolve2, RobotChallenge.CHARGE)).run("move-forward");
        assertTrue(robotLog.distinct().toString(), robotLog.distinct().toString().contains(" forward"));
    }

    @Test
    public void danceButtonOfTheDriveGamePerformsTheSavedDanceProgram() throws Exception {
        // Seeds a saved DANCE program directly, without playing the challenge.
        app.getNetworkManager().saveChallengeSuccess(robot, RobotChallenge.DANCE, Arrays.asList("move-back", "eyes-red"));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return storedRobot(uuid).has("challenge2Program");
            }
        });

        final GameActivity game = tapToOpen(openRobotScreen(robot), R.id.play_button, GameActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dance button is tapped only after it becomes enabled.
                return game.findViewById(R.id.game_third_image_button).isEnabled();
            }
        });

        // Listening before the tap captures the motor states from the program's first step.
        robotLog.listen();
        game.findViewById(R.id.game_third_image_button).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The program ends with red eyes and the motor at rest, so the first "red still"
                // sample marks the end of the move-back step.
                return robotLog.sample().equals("red still");
            }
        });
        List<String> states = robotLog.distinct();
        assertTrue(states.toString(), states.subList(0, states.indexOf("red still")).toString().contains(" back"));
    }

    @Test
    public void stopEndsTheRunClearEmptiesTheProgramOnConfirmationAndExitAsksWhileTheProgramFails() throws Exception {
        WebGameActivity activity = openChallenge(R.id.buttonEvolve3, RobotChallenge.DANCE);
        final Page page = loadPage(activity);

        // start does not wait for the end, so the stop below lands in the middle of the run.
        page.start("move-forward", "move-forward");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the first move has started before stopping.
                return robotLog.sample().endsWith(" forward");
            }
        });
        page.bridge(new Runnable() {
            @Override
            public void run() {
                page.nativeInterface.stopProgram();
            }
        });
        // A stopped run still tells the page that it ended.
        page.waitForEnd();
        Thread.sleep(1500);
        // Lets any remaining timed steps run, so the check below proves the second move was never
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(0), page.stepsMarked());
        // Stopping a run sends no validate call.
        assertTrue(page.webView.validations.isEmpty());

        page.bridge(new Runnable() {
            @Override
            public void run() {
                page.nativeInterface.clearProgram();
            }
        });
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.programming_game_clear_warning), shadowOf(confirmation).getMessage().toString());
        // The dialog runs on the main looper even though clearProgram was called from the bridge
        // thread.
        assertSame(Looper.getMainLooper(), confirmation.getWindow().getDecorView().getHandler().getLooper());
        // Emptying the list ensures the wait below only sees the reload sent after confirmation.
        page.scripts.clear();
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.scripts.contains(js("loadProgram([])"));
            }
        });

        // A non-empty program makes the exit button validate before leaving.
        page.edit("turn-left");
        activity.findViewById(R.id.exit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.answerValidation("\"A dance needs at least two turn left steps.\"");
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.challenge_exit_incomplete_invalid), shadowOf(question).getMessage().toString());
        // Confirming the question leaves despite the failed validation, and nothing is saved.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNoChallengeSaved();
    }

    @Test
    public void leavingTheScreenWhileTheExitValidationIsPendingDropsItsAnswer() throws Exception {
        WebGameActivity activity = openChallenge(R.id.buttonEvolve3, RobotChallenge.DANCE);
        Page page = loadPage(activity);
        page.edit("turn-left");
        activity.findViewById(R.id.exit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Takes the activity through pause, stop and destroy while its exit validation is still
        // pending.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
        // The test passes only if answering after destruction raises nothing.
        page.answerValidation("\"A dance needs at least two turn left steps.\"");
    }

    @Test
    public void aRecreatedChallengeKeepsOneGameFragmentAndAnotherLayoutOpensWithoutOne() throws Exception {
        Intent intent = openChallenge(R.id.buttonEvolve2, RobotChallenge.CHARGE).getIntent();
        WebGameActivity recreated = Robolectric.buildActivity(WebGameActivity.class, intent).setup().recreate().get();
        Object[] games = recreated.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof WebGameFragment).toArray();
        // After recreation exactly one WebGameFragment remains, and it is the one the activity
        // holds.
        assertArrayEquals(new Object[]{recreated.gameFragment}, games);

        // The evolve layout gives no game fragment, yet the exit button still finishes the
        // activity.
        intent.putExtra(WebGameActivity.RESOURCE_ID, R.layout.activity_evolve);
        WebGameActivity other = Robolectric.buildActivity(WebGameActivity.class, intent).setup().get();
        assertNull(other.gameFragment);
        other.findViewById(R.id.exit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }

    // region Helpers

    private void assertNoChallengeSaved() throws Exception {
        JSONObject stored = storedRobot(uuid);
        assertEquals(0, stored.getJSONArray("achievements").length());
        assertFalse(stored.has("challenge1Program") || stored.has("challenge2Program"));
    }

    private static String js(String call) {
        // Tests compare recorded scripts against this exact string, so any change to the app's
        // wrapper makes those equality checks fail.
        return "javascript:try{window.apiWeb." + call + "} catch (error) { nativeInterface.reportError(error.message); }";
    }

    /**
     * Opens the evolve screen from the robot screen and taps the challenge's tile.
     */
    private WebGameActivity openChallenge(int tile, RobotChallenge challenge) throws Exception {
        EvolveActivity evolve = tapToOpen(openRobotScreen(robot), R.id.evolve_button, EvolveActivity.class);
        WebGameActivity web = tapToOpen(evolve, tile, WebGameActivity.class);
        // The intent extra names the challenge behind the tile that was tapped.
        assertEquals(challenge.name(), web.getIntent().getStringExtra("GAME_CHALLENGE_ID"));
        return web;
    }

    /**
     * Checks that the activity loads the programming page, finishes the load and waits until the
     * robot's saved program has been handed to the page.
     */
    private Page loadPage(Activity activity) throws Exception {
        WebView webView = activity.findViewById(R.id.webView);
        final RecordingWebView shadow = Shadow.extract(webView);
        assertEquals(app.getString(R.string.PROGRAMMING_GAME_URL), shadow.getLastLoadedUrl());
        // The test WebView loads nothing, so the page-finished callback is called by hand to start
        // the app's page setup.
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The page is ready once the app has sent loadProgram.
                return shadow.findScript("apiWeb.loadProgram(") >= 0;
            }
        });
        return new Page(shadow);
    }

    /**
     * The programming page as the test plays it: its calls into the app and what the app sent it.
     */
    private class Page {
        final RecordingWebView webView;
        final List<String> scripts;
        final GameJavascriptInterface nativeInterface;

        Page(RecordingWebView webView) {
            this.webView = webView;
            // This aliases the shadow's list, so clearing scripts here also clears the recording.
            this.scripts = webView.scripts;
            // The app's bridge object is looked up under the name it registered with the WebView.
            this.nativeInterface = (GameJavascriptInterface) webView.getJavascriptInterface(WebViewManager.JS_API_OBJECT);
        }

        /**
         * Calls the app as the page's script does, on the bridge thread.
         */
        void bridge(final Runnable call) throws Exception {
            // Any Throwable raised on the bridge thread is carried back here and rethrown as an
            // AssertionError, so the test fails on the calling thread.
            final Throwable[] thrown = {null};
            final CountDownLatch done = new CountDownLatch(1);
            new Handler(bridgeThread.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        call.run();
                    } catch (Throwable e) {
                        thrown[0] = e;
                    }
                    // countDown runs after the catch, so await returns even when the call throws.
                    done.countDown();
                }
            });
            done.await();
            if (thrown[0] != null) {
                throw new AssertionError(thrown[0]);
            }
            // Runs the main-looper work the call posted, such as dialogs and scripts, before
            // returning.
            shadowOf(Looper.getMainLooper()).idle();
        }

        /**
         * Hands an edited program to the app, as the page does after every edit.
         */
        void edit(final String... program) throws Exception {
            bridge(new Runnable() {
                @Override
                public void run() {
                    nativeInterface.saveProgram(program);
                }
            });
        }

        /**
         * Edits and runs a program, as the Run button does.
         */
        void start(final String... program) throws Exception {
            // Clearing first makes script indices and the validation count refer to this run only.
            scripts.clear();
            webView.validations.clear();
            edit(program);
            robotLog.listen();
            bridge(new Runnable() {
                @Override
                public void run() {
                    nativeInterface.runProgram(program);
                }
            });
        }

        /**
         * Runs a program and waits until the app tells the page that the run ended.
         */
        void run(String... program) throws Exception {
            start(program);
            waitForEnd();
            // Any ERROR-level log recorded so far in the test fails the run.
            for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
                assertTrue(log.tag + ": " + log.msg, log.type < Log.ERROR);
            }
        }

        void waitForEnd() throws Exception {
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Each poll advances the main looper by 50 ms, which lets the run's timed work
                    // go on and records the robot's state.
                    robotLog.sample();
                    return scripts.contains(js("programEnded()"));
                }
            });
        }

        /**
         * The program steps the page was told to mark as running, each once, in order.
         */
        List<Integer> stepsMarked() {
            List<Integer> steps = new ArrayList<>();
            for (String script : scripts) {
                Matcher matcher = Pattern.compile("apiWeb\\.actionStarted\\((\\d+)\\)").matcher(script);
                // Only the first match in each script counts, and repeated indices are dropped;
                // scripts marking 0, 0, 1 give [0, 1].
                if (matcher.find() && !steps.contains(Integer.valueOf(matcher.group(1)))) {
                    steps.add(Integer.valueOf(matcher.group(1)));
                }
            }
            return steps;
        }

        /**
         * Answers the app's validate call as the page's script returns it.
         */
        void answerValidation(String result) {
            // Exactly one validate call must be pending.
            assertEquals(1, webView.validations.size());
            webView.validations.get(0).onReceiveValue(result);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * What the mock robot shows over time: its eye colour and whether it drives forward, back or not.
     */
    private class RobotLog implements RobotManagerListeners.RobotMotorStateListener {
        private final List<String> states = new ArrayList<>();
        /**
         * volatile makes a value written in the listener callback visible to the thread that
         * samples.
         */
        private volatile byte motorPower;

        void listen() {
            robotManager.addRobotListener(this);
        }

        @Override
        public void motorStateChanged(RobotManager robotManager, MotorState motorState) {
            // Only the left motor's power is read: positive means forward, negative back, zero
            // still.
            motorPower = motorState.getLeftPower();
        }

        /**
         * Notes the robot's eyes, then lets the mock robot's motor stream, posted every 50 ms on
         * the main looper, send the motor state of the moment.
         */
        String sample() {
            LEDColor eyes = robotManager.getCurrentLEDColor();
            // Red wins over blue, and blue over green; for example eyes of (0, 0, 255) give
            // "blue".
            String color = eyes == null ? "none" : eyes.getRed() != 0 ? "red" : eyes.getBlue() != 0 ? "blue" : "green";
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The eyes were read before idling and the motor after, so one sample pairs them
            // across the 50 ms step.
            String state = color + " " + (motorPower > 0 ? "forward" : motorPower < 0 ? "back" : "still");
            states.add(state);
            return state;
        }

        List<String> distinct() {
            // Keeps each state's first occurrence in order: [red still, red still, red forward,
            // red still] gives [red still, red forward].
            List<String> distinct = new ArrayList<>();
            for (String state : states) {
                if (!distinct.contains(state)) {
                    distinct.add(state);
                }
            }
            return distinct;
        }
    }

    /**
     * The stock WebView, keeping every script the app evaluates and the callbacks of its validate
     * calls.
     */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        final List<String> scripts = new ArrayList<>();
        final List<ValueCallback<String>> validations = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // The stock shadow behaviour runs first, so the last loaded URL and the registered
            // interfaces still work.
            super.evaluateJavascript(script, callback);
            scripts.add(script);
            // Validate calls are recognised by substring, and their callbacks are kept in call
            // order.
            if (script.contains("apiWeb.validate(")) {
                validations.add(callback);
            }
        }

        int findScript(String part) {
            // Returns the index of the first script containing part, or -1 if there is none.
            for (int i = 0; i < scripts.size(); i++) {
                if (scripts.get(i).contains(part)) {
                    return i;
                }
            }
            return -1;
        }
    }

    // endregion
}

/*
 * Shows the build instructions web app in a WebView and drives it from native code. Two loads must
 * both finish: the page load reported through onLoadFinished and the robot model query. Each sets
 * its flag and calls loadWebAppIfReady, so the last one to finish sends init and dismisses the
 * loading dialog. The page calls back through BuildInstructionsInterface to save progress, mute,
 * report errors and exit. The back button is offered to the page first.
 */
package com.sybevan.kamigami2.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.network.NetworkManager;
import com.sybevan.kamigami2.managers.sound.MusicService;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.models.parse.RobotModel;
import com.sybevan.kamigami2.utils.base.BaseExtendedActivity;
import com.sybevan.kamigami2.utils.dialog.ILQDialogUtils;
import com.sybevan.kamigami2.utils.dialog.ILQProgressDialog;
import com.sybevan.kamigami2.utils.javascript.BuildInstructionsJavascriptInterface;
import com.sybevan.kamigami2.utils.javascript.DashJavascriptBuilder;
import com.sybevan.kamigami2.utils.javascript.WebInteractionProvider;
import com.sybevan.kamigami2.utils.javascript.WebViewManager;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;
import com.sybevan.kamigami2.views.robot.RobotActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class BuildInstructionsActivity extends BaseExtendedActivity implements
        WebViewManager.PageLoadedHandler {

    /**
     * These are intent extra keys: a boolean for going on to RobotActivity on exit, the robot
     * parcelable that is also passed on, and a new-robot boolean.
     */
    public static final String LAUNCH_ROBOT_ACTIVITY = "NextActivity";
    public static final String ROBOT_ACTIVITY_ROBOT = "ROBOT_ACTIVITY_ROBOT";
    public static final String IS_NEW_ROBOT_PARAM = "IS_NEW_ROBOT";
    private static final String TAG = "BuildInstructionsActivity";

    private boolean launchRobotActivity;
    /**
     * Readiness flags for the page and for the robot model; init is sent only when both are true.
     */
    private AtomicBoolean isPageLoaded = new AtomicBoolean(false);
    private AtomicBoolean isDataLoaded = new AtomicBoolean(false);
    private boolean isNewRobot = false;
    private RobotModel robotModel;
    private String url;
    private WebViewManager webViewManager;
    private ILQProgressDialog loadingDialog;
    private Robot robot;
    /**
     * Main-looper handler that moves work from JavaScript interface calls, which the WebView runs
     * off the UI thread, onto the UI thread.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper());

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        launchRobotActivity = getIntent().getBooleanExtra(LAUNCH_ROBOT_ACTIVITY, false);
        isNewRobot = getIntent().getBooleanExtra(IS_NEW_ROBOT_PARAM, false);

        // Uses the robot field, which injectDependencies reads from the intent. Only the result
        // object is used; a null result leaves robotModel null, and webAppInitialize then falls
        // back to build step 0 and the first avatar id.
        KamigamiApplication.getApp().getNetworkManager().queryForRobot(robot, false,
                new NetworkManager.RobotCallback() {
                    @Override
                    public void run(final Object o, final Exception e) {
                        handleLoadedRobotModel((RobotModel) o);
                    }
                });

        url = getString(R.string.BUILD_INSTRUCTIONS_URL);

        final BuildInstructionsJavascriptInterface webInterface =
                WebInteractionProvider.getSupportedBuildInstructionsInterface(
                        new BuildInstructionsInterface(isNewRobot));

        // The interface and the load handler are set before loadUrl, so they are in place when the
        // page loads.
        webViewManager = WebInteractionProvider.getSupportedWebViewManager(
                findViewById(R.id.webView));
        webViewManager.setJavascriptInterface(webInterface);
        webViewManager.setPageLoadedHandler(this);
        webViewManager.loadUrl(url);

        loadingDialog = ILQDialogUtils.showLoading(this);

        KamigamiApplication.getApp().getTracking().setScreenName("home/instructions");
    }

    @Override
    protected int getLayoutRes() {
        return WebInteractionProvider.shouldUseStockWebView()
                ? R.layout.activity_build_instructions_webview
                : R.layout.activity_build_instructions;
    }

    @Override
    protected void injectDependencies() {
        robot = getIntent().getParcelableExtra(ROBOT_ACTIVITY_ROBOT);
    }

    @Override
    protected void onInitialCreate() {
        //Empty
    }

    @Override
    public void onBackPressed() {
        checkForWebBack();
    }

    @Override
    public void onLoadFinished(final String url) {
        // Posted so that the flag check and loadWebAppIfReady run on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only loads whose URL ends with the instructions URL count, and compareAndSet
                // lets just the first one through, so later reloads do not resend init.
                if (url.endsWith(BuildInstructionsActivity.this.url)
                        && isPageLoaded.compareAndSet(false, true)) {
                    loadWebAppIfReady();
                }
            }
        });
    }

    @Override
    public boolean shouldPlayBackgroundMusic() {
        return true;
    }

    @UiThread
    private void webAppInitialize() {
        // Each string is escaped for use inside a JavaScript literal and keyed by the name the
        // init call's string map uses.
        HashMap<String, String> localizedStrings = new HashMap<>();
        localizedStrings.put("title", DashJavascriptBuilder.getJSEscapedString(getString(R.string.build_instructions)));
        localizedStrings.put("done", DashJavascriptBuilder.getJSEscapedString(getString(R.string.build_instructions_done)));
        localizedStrings.put("skip", DashJavascriptBuilder.getJSEscapedString(getString(R.string.build_instructions_skip)));
        localizedStrings.put("menu-title", DashJavascriptBuilder.getJSEscapedString(getString(R.string.build_instructions_title)));
        localizedStrings.put("prev-button", DashJavascriptBuilder.getJSEscapedString(getString(R.string.build_instructions_prev)));
        localizedStrings.put("next-button", DashJavascriptBuilder.getJSEscapedString(getString(R.string.build_instructions_next)));
        localizedStrings.put("menu-button", DashJavascriptBuilder.getJSEscapedString(getString(R.string.build_instructions_menu)));
        localizedStrings.put("button-continue", DashJavascriptBuilder.getJSEscapedString(getString(R.string.build_instructions_continue)));
        localizedStrings.put("button-play-video", DashJavascriptBuilder.getJSEscapedString(getString(R.string.build_instructions_play_video)));
        localizedStrings.put("look-inside", DashJavascriptBuilder.getJSEscapedString(getString(R.string.build_instructions_look_inside)));

        final Locale locale = KamigamiApplication.getApp().getCurrentLocale();
        // Builds a language-country tag; for example, language fr and country ca give fr-CA.
        final String localeString = String.format("%s-%s", locale.getLanguage().toLowerCase(),
                locale.getCountry().toUpperCase());

        // These defaults apply when there is no model or it lacks a value: step 0 and the first
        // entry of CHARACTER_AVATAR_IDS.
        int buildStep = 0;
        String iconName = null;
        if (robotModel != null) {
            if (robotModel.getBuildStep() != null) {
                buildStep = robotModel.getBuildStep();
            }
            if (robotModel.getIconName() != null) {
                iconName = robotModel.getIconName();
            }
        }
        if (iconName == null) {
            iconName = getResources().getStringArray(R.array.CHARACTER_AVATAR_IDS)[0];
        }

        LoggerProvider.getInstance().logNiceToKnow(TAG, String.format(Locale.US, "Loading instructions '%s' for '%s - %s'",
                iconName,
                robotModel != null ? robotModel.getName() : "N/A", robotModel != null ? robotModel.getIconName() : "N/A"));
        // Calls init with the arguments android, the new-robot flag, the icon name, the strings,
        // the locale tag and the build step, in that order.
        webViewManager.evaluateJavascript(
                DashJavascriptBuilder.generateJavaScript(
                        null, "init", "android", isNewRobot, iconName, localizedStrings,
                        localeString, buildStep));
    }

    private void checkForWebBack() {
        // goBack reports whether the page handled the press. Any result other than the string
        // true, including null or empty, falls through to the default back handling.
        webViewManager.evaluateJavascript(DashJavascriptBuilder.generateJavaScript(null, "goBack"),
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(final String value) {
                        if (TextUtils.isEmpty(value) || !value.equalsIgnoreCase("true")) {
                            // The qualified super call reaches the activity's default back
                            // handling; calling onBackPressed here would loop into checkForWebBack
                            // again.
                            BuildInstructionsActivity.super.onBackPressed();
                        }
                    }
                });
    }

    private void launchRobotActivity() {
        // Closes this screen and starts RobotActivity with the same robot under the
        // ROBOT_ACTIVITY_ROBOT key.
        finish();
        final Intent i = new Intent(this, RobotActivity.class);
        i.putExtra(ROBOT_ACTIVITY_ROBOT, robot);
        startActivity(i);
    }

    private void handleLoadedRobotModel(final RobotModel robotModel) {
        // The model is stored before the flag is set, so loadWebAppIfReady already sees it when
        // both loads are done.
        this.robotModel = robotModel;
        isDataLoaded.set(true);
        loadWebAppIfReady();
    }

    private synchronized void loadWebAppIfReady() {
        // Called from both completion paths, so whichever load finishes second triggers
        // initialization; before that it does nothing.
        if (isPageLoaded.get() && isDataLoaded.get()) {
            webAppInitialize();
            loadingDialog.dismiss();
        }
    }

    private class BuildInstructionsInterface implements BuildInstructionsJavascriptInterface {

        private final boolean isNewRobot;

        BuildInstructionsInterface(final boolean isNewRobot) {
            this.isNewRobot = isNewRobot;
        }

        @Keep
        @JavascriptInterface
        public void indexChanged(final int step) {
            // Saves the step on every page change; changes made before the model has loaded are
            // not stored.
            if (robotModel != null) {
                robotModel.setBuildStep(step);
                robotModel.saveRobotModel();
            }
        }

        @Keep
        @JavascriptInterface
        public void mute() {
            MusicService.stopBackgroundMusicImmediately(BuildInstructionsActivity.this);
        }

        @Keep
        @JavascriptInterface
        public void unmute() {
            MusicService.startBackgroundMusic(BuildInstructionsActivity.this,
                    getBackgroundMusicResource());
        }

        @Keep
        @JavascriptInterface
        public void exit() {
            // The model is saved on the calling thread, and leaving the screen is posted to the
            // main thread.
            if (robotModel != null) {
                robotModel.saveRobotModel();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Goes on to RobotActivity only when the LAUNCH_ROBOT_ACTIVITY extra was true;
                    // otherwise the screen just closes.
                    if (launchRobotActivity) {
                        launchRobotActivity();
                    } else {
                        finish();
                    }
                }
            });
        }

        @Keep
        @JavascriptInterface
        public void reportError(final String message) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Logged as an unexpected error, which also files a non-fatal report while the
                    // Crashlytics logger is active. The message is then shown in a cancelable
                    // dialog.
                    LoggerProvider.getInstance().logUnexpectedError(TAG, message);
                    final AlertDialog dialog = new AlertDialog.Builder(BuildInstructionsActivity.this)
                            .setTitle("JS ERROR")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, final int which) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .setCancelable(true)
                            .create();
                    dialog.show();
                }
            });
        }
    }
}

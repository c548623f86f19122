/*
 * Hosts a web-based game in a full-screen activity whose layout, URLs and challenge id come from
 * the launching intent. injectDependencies must run before getLayoutRes, which returns the layout
 * id it reads. onCreate adds a WebGameFragment only for the default layout and replaces the
 * connection fragment on every create. Exiting returns RESULT_CANCELED and goToDrivingGame returns
 * RESULT_OK. getOrCreateGameProgramManager makes the application's current game manager a
 * GameProgramManager.
 */
package com.sybevan.kamigami2.views.game;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.OnClick;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.GameManager;
import com.sybevan.kamigami2.managers.game.GameProgramManager;
import com.sybevan.kamigami2.views.ConnectionFragment;
import com.sybevan.kamigami2.views.ConnectionFragmentBuilder;

public class WebGameActivity extends BaseGameActivity {

    private static final String TAG = "WebGameActivity";

    public static final String RESOURCE_ID = "resourceId";
    public static final String PATH_HTML = "PATH_HTML";

    private String[] urls;

    private int resourceId;

    private String challengeId;

    WebGameFragment gameFragment;

    @Override
    protected void injectDependencies() {
        super.injectDependencies();

        // Without extras, the default web game layout and the single URL from PROGRAMMING_GAME_URL
        // are used.
        resourceId = getIntent().getIntExtra(RESOURCE_ID, R.layout.activity_web_game);
        urls = getIntent().getStringArrayExtra(PATH_HTML);
        if (urls == null) {
            urls = new String[] {
                    getString(R.string.PROGRAMMING_GAME_URL)
            };
        }

        // May be null when the intent carries no challenge id; it is handed on unchanged to the
        // game fragment builder.
        challengeId = getIntent().getStringExtra(GAME_CHALLENGE_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enable full screen
        setEnableFullScreen(true);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Only the default layout gets a game fragment. Any other resourceId leaves gameFragment
        // unset. A recreated activity keeps the fragment restored in the container.
        switch (resourceId) {
            case R.layout.activity_web_game:
                gameFragment = (WebGameFragment) getSupportFragmentManager().findFragmentById(R.id.game_fragment_container);
                if (gameFragment == null) {
                    gameFragment = new WebGameFragmentBuilder(challengeId, game, robot).build();
                    transaction.add(R.id.game_fragment_container, gameFragment);
                }
                break;
            default:
                break;
        }

        // The game fragment transaction is committed even when nothing was added, before the
        // connection fragment is placed in its own transaction.
        transaction.commitAllowingStateLoss();
        ConnectionFragment connectionFragment = new ConnectionFragmentBuilder(robot).build();
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.disallowAddToBackStack();
        // replace swaps out any connection fragment already in the container, so recreating the
        // activity does not stack them.
        transaction.replace(R.id.connection_fragment, connectionFragment);
        transaction.commitAllowingStateLoss();

        // Only the first URL is loaded, and only when the layout has a game fragment.
        if (urls.length > 0 && gameFragment != null) {
            gameFragment.loadUrl(urls[0]);
        }
    }

    @Override
    protected int getLayoutRes() {
        return resourceId;
    }

    @OnClick(R.id.exit_button)
    void clickedClose(View v) {
        // Without a game fragment there is no program to test, so exit goes straight back.
        if (gameFragment != null) {
            gameFragment.handleExiting();
        } else {
            onBackPressed();
        }
        // Set after either path, so leaving through the exit button reports RESULT_CANCELED to the
        // caller.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including the one in goToDrivingGame, so each exit uses the
        // left-to-right slide.
        overridePendingTransition(R.anim.animate_left_to_right_out, R.anim.animate_left_to_right);
    }

    public void goToDrivingGame() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    protected GameProgramManager getOrCreateGameProgramManager() {
        // Reuse the current manager if it is a GameProgramManager,
        // otherwise create one and make it the current manager
        GameManager manager = getOrCreateGameManager();
        KamigamiApplication app = KamigamiApplication.getApp();
        GameProgramManager programManager;

        if (manager != null
                && manager instanceof GameProgramManager) {
            programManager = (GameProgramManager) manager;
        } else {
            // Example: when the current manager is some other GameManager, a new
            // GameProgramManager built on the same game and app services replaces it as the
            // application's current manager.
            programManager = new GameProgramManager(game, app.getRobotManager(), app.getSoundPlayer(), app.getResourceManager());
            app.setCurrentGameManager(programManager);
        }
        return programManager;
    }
}

/*
 * Base activity for game screens. It reads the game and robot from the launching intent and hands
 * out the application-wide game manager, creating that manager from them on first use.
 * getOrCreateGameManager depends on injectDependencies having run first, because a new manager
 * takes the game and robot fields as they stand at that moment.
 */
package com.sybevan.kamigami2.views.game;

import android.content.Intent;

import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.DefaultGameManager;
import com.sybevan.kamigami2.managers.game.GameManager;
import com.sybevan.kamigami2.models.Game;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.utils.base.BaseExtendedActivity;

public class BaseGameActivity extends BaseExtendedActivity {

    /**
     * Intent extra keys; injectDependencies reads the game and robot ones.
     */
    public static final String GAME_ACTIVITY_GAME = "GAME_ACTIVITY_GAME";
    public static final String GAME_ACTIVITY_ROBOT = "GAME_ACTIVITY_ROBOT";
    public static final String GAME_ORIENTATION = "GAME_ORIENTATION";
    public static final String GAME_CHALLENGE_ID = "GAME_CHALLENGE_ID";

    protected Game game;
    protected Robot robot;

    @Override
    protected void injectDependencies() {
        Intent intent = getIntent();
        // Without an intent, game and robot stay null, and a manager created later receives those
        // nulls.
        if (intent != null) {
            game = intent.getParcelableExtra(GAME_ACTIVITY_GAME);
            robot = intent.getParcelableExtra(GAME_ACTIVITY_ROBOT);
        }
    }

    @Override
    protected void onInitialCreate() {

    }

    protected GameManager createGameManager() {
        KamigamiApplication app = KamigamiApplication.getApp();
        return new DefaultGameManager(game, robot, app.getRobotManager(), app.getSoundPlayer(), app.getResourceManager());
    }

    /**
     * Only the first caller's game and robot create the manager. Later callers reuse it, and an
     * existing DefaultGameManager only refreshes its user programs from the current robot while
     * keeping the game it was built with. Any other GameManager type is returned unchanged.
     */
    protected GameManager getOrCreateGameManager() {
        KamigamiApplication app = KamigamiApplication.getApp();
        GameManager gameManager = app.getCurrentGameManager();

        if (gameManager == null) {
            // Create a new game manager to activate game
            gameManager = createGameManager();
            app.setCurrentGameManager(gameManager);
        } else {
            // Update the existing game manager with the current user programs
            if (gameManager instanceof DefaultGameManager) {
                ((DefaultGameManager)gameManager).updateGameWithUserPrograms(robot);
            }
        }

        return gameManager;
    }

}

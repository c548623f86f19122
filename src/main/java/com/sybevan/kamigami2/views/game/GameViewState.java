/*
 * Holds a score counter and a game-over message for a GameView so Mosby can save them to a Bundle
 * and reapply them. saveInstanceState and restoreInstanceState use the same two keys. apply pushes
 * the counter as the SCORE counter and shows the game-over overlay when the message is not empty.
 */
package com.sybevan.kamigami2.views.game;

import android.os.Bundle;
import android.text.TextUtils;

import com.sybevan.kamigami2.managers.game.coordinators.ExtendedExecutionCoordinator;
import com.hannesdorfmann.mosby.mvp.viewstate.RestorableViewState;

/**
 * Default view state for a GameView
 */

public class GameViewState implements RestorableViewState<GameView> {

    private static final String GAME_VIEW_STATE_COUNTER = "GAME_VIEW_STATE_COUNTER";
    private static final String GAME_VIEW_STATE_GAMEOVER = "GAME_VIEW_STATE_GAMEOVER";

    private final int counter;
    private final String gameOver;

    public GameViewState(int counter, String gameOver) {
        this.counter = counter;
        this.gameOver = gameOver;
    }

    @Override
    public void apply(GameView view, boolean retained) {
        /**
         * Only restore state if the view was retained
         * View might not be retained if i.e the view got destroyed
         * and then recreated
         */
        if (retained && view instanceof ExtendedGameView) {
            ExtendedGameView exView = (ExtendedGameView) view;
            exView.updateCounter(ExtendedExecutionCoordinator.Counter.SCORE, counter);

            // An empty or null message means the game has not ended, so no overlay is shown.
            if (!TextUtils.isEmpty(gameOver)) {
                exView.showGameOverOverlay(gameOver);
            }
        }
    }

    @Override
    public void saveInstanceState(Bundle out) {
        /**
         * Save data into bundle
         */
        out.putInt(GAME_VIEW_STATE_COUNTER, counter);
        out.putString(GAME_VIEW_STATE_GAMEOVER, gameOver);
    }

    @Override
    public RestorableViewState<GameView> restoreInstanceState(Bundle in) {
        // Missing keys restore as 0 and an empty message, which apply treats as no game over; a
        // new instance is returned and this one is left unchanged.
        return new GameViewState(in.getInt(GAME_VIEW_STATE_COUNTER, 0), in.getString(GAME_VIEW_STATE_GAMEOVER, ""));
    }
}

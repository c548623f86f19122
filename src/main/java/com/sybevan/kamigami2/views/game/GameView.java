/*
 * Declares what a game screen must accept: state changes through GameViewState, the instructions
 * dialog, and showing or hiding the disconnection and reconnection views.
 */
package com.sybevan.kamigami2.views.game;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * Mvp view for defining general playable area for a game
 */

public interface GameView extends MvpView {
    enum GameViewState {
        STARTED,
        PAUSED,
        RESUMED,
        STOPPED,
        GAMEOVER_SUCCESS,
        GAMEOVER_FAILURE
    }

    void updateGameViewState(GameViewState state);

    void showInstructionsDialog();

    void showDisconnectionView();

    void hideDisconnectionView();

    void showReconnectionView();

    void hideReconnectionView();
}

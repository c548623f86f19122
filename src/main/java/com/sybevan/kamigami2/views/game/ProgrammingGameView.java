package com.sybevan.kamigami2.views.game;

import android.support.annotation.StringRes;
import android.webkit.ValueCallback;

import java.util.List;

public interface ProgrammingGameView extends GameView {

    /**
     * Asks the web app to validate the challenge described by challengeJson. The callback
     * receives its string result.
     */
    void webAppValidateChallenge(String challengeJson, ValueCallback<String> callback);

    void showChallengeInvalidExitDialog(@StringRes int messageId);

    void exit();

    void showDialog(String message);

    void showGameHelp();

    void showGameWon();

    void showGameFail(String error);

    void loadProgram(List<String> challengeProgram);
}

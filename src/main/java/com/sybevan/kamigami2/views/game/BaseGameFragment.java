/*
 * Base for game fragments that maps lifecycle callbacks onto the presenter: start joins the game,
 * resume and pause resume and pause it, and destroy leaves it. The instance is retained, so it
 * outlives activity recreation.
 */
package com.sybevan.kamigami2.views.game;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.models.Game;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.presenters.GamePresenter;
import com.sybevan.kamigami2.utils.base.BaseMvpFragment;
import com.hannesdorfmann.fragmentargs.annotation.Arg;

public abstract class BaseGameFragment<V extends GameView, P extends GamePresenter<V>> extends BaseMvpFragment<V, P> {

    @Nullable
    @Arg
    Robot robot;

    @Nullable
    @Arg
    Game game;

    /**
     * When true, onStart skips joinGame; resume, pause and leave still run.
     */
    boolean doNotStartGame;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_game;
    }

    @Override
    protected void onInitialCreate() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained fragments are not destroyed on configuration changes, so leaveGame in onDestroy
        // runs only when the fragment is really removed.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!doNotStartGame) {
            getPresenter().joinGame();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().resumeGame();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPresenter().pauseGame();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().leaveGame();
    }

}

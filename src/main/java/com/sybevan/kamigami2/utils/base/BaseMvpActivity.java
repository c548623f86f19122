/*
 * Repeats BaseActivity's lifecycle behaviour for activities built on Mosby's MvpActivity. onCreate
 * themes the window, injects dependencies, sets the layout and runs onInitialCreate only on a
 * fresh start. onResume registers the top context, onPostResume and onPause start and stop
 * background music, and touches can be blocked. It has no full-screen handling;
 * BaseExtendedMvpActivity adds that.
 */
package com.sybevan.kamigami2.utils.base;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.RawRes;
import android.view.MotionEvent;

import butterknife.ButterKnife;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.sound.MusicService;
import com.sybevan.kamigami2.models.RobotCharacter;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;
import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

public abstract class BaseMvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends MvpActivity<V, P>
{
    private static final String TAG = BaseMvpActivity.class.getSimpleName();

    private boolean bAllowTouchEvents = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // pick the correct style based on the Kamigami Character
        if (KamigamiApplication.getApp().getCurrentCharacter() == RobotCharacter.INDO)
        {
            LoggerProvider.getInstance().logNiceToKnow(TAG, "Robot theme set to INDO");
            // The theme has to be set before super.onCreate, or the window is created with the
            // default style.
            setTheme(R.style.AppTheme_Indo);
        }

        super.onCreate(savedInstanceState);

        // Runs on every creation, including recreation, before the layout is inflated.
        injectDependencies();

        int layoutResId = getLayoutRes();

        if (layoutResId != 0)
            setContentView(layoutResId);

        // Skipped when restoring from a saved bundle so one-time setup is not repeated.
        if (savedInstanceState == null)
            onInitialCreate();

        // attempt to force volume control to music
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        KamigamiApplication.getApp().setTopContext(this);
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();

        // Subclasses opt in by overriding shouldPlayBackgroundMusic; the track and looping come
        // from the two overridable getters below.
        if (shouldPlayBackgroundMusic())
            MusicService.startBackgroundMusic(this, getBackgroundMusicResource(), shouldLoopBackgroundMusic());
    }

    @Override
    protected void onPause()
    {
        // Stopped on every pause, before super.onPause, whether or not music was started.
        MusicService.stopBackgroundMusic(this);

        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();

        // Runs after each setContentView, binding the subclass's annotated views to the new
        // content.
        ButterKnife.bind(this);
    }

    @LayoutRes
    protected int getLayoutRes()
    {
        return 0;
    }

    public void setAllowTouchEvents(boolean allow)
    {
        bAllowTouchEvents = allow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // With touches disabled, super is skipped and false is returned, so no view gets the
        // event.
        return bAllowTouchEvents && super.dispatchTouchEvent(ev);
    }

    protected boolean shouldPlayBackgroundMusic()
    {
        return false;
    }

    @RawRes
    protected int getBackgroundMusicResource()
    {
        return R.raw.music_ambient;
    }

    protected boolean shouldLoopBackgroundMusic()
    {
        return true;
    }

    protected abstract void injectDependencies();

    protected abstract void onInitialCreate();
}

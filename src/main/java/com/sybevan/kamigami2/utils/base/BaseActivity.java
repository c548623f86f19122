/*
 * Shared base for the app's non-MVP activities. onCreate applies the character theme, lets the
 * subclass inject dependencies, inflates the layout named by getLayoutRes, and runs
 * onInitialCreate only on a fresh start. Resume registers the activity as the application's top
 * context. Post-resume starts background music when the subclass opts in, and pause stops it.
 * Touch dispatch can be switched off, and full-screen mode is kept in two flags that
 * updateSystemUI turns into system UI visibility flags on each toggle and each window focus
 * change.
 */
package com.sybevan.kamigami2.utils.base;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.RawRes;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.sound.MusicService;
import com.sybevan.kamigami2.models.RobotCharacter;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

public abstract class BaseActivity extends AppCompatActivity
{
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * When false, dispatchTouchEvent swallows every touch before any view sees it.
     */
    private boolean bAllowTouchEvents           = true;
    private boolean bEnableFullScreen;
    /**
     * Set the first time full screen is turned on and never cleared, so every later exit from full
     * screen keeps the layout flags.
     */
    private boolean bHasEnabledFullScreenOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // pick the correct style based on the Kamigami Character
        if (KamigamiApplication.getApp().getCurrentCharacter() == RobotCharacter.INDO)
        {
            LoggerProvider.getInstance().logNiceToKnow(TAG, "Robot theme set to INDO");
            // setTheme must run before super.onCreate so the window and views are built with the
            // Indo style.
            setTheme(R.style.AppTheme_Indo);
        }

        super.onCreate(savedInstanceState);

        // Runs before setContentView, so injected objects exist by the time the layout is inflated
        // and bound.
        injectDependencies();

        int layoutResId = getLayoutRes();

        // Zero is the default from getLayoutRes and means no layout is set here, leaving the
        // subclass to set up its own content.
        if (layoutResId != 0)
            setContentView(layoutResId);

        // A non-null bundle means the activity is being recreated, so one-time setup is skipped.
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

        // Subclasses opt in by overriding shouldPlayBackgroundMusic; by default the track is the
        // ambient music, looped.
        if (shouldPlayBackgroundMusic())
            MusicService.startBackgroundMusic(this, getBackgroundMusicResource(), shouldLoopBackgroundMusic());
    }

    @Override
    protected void onPause()
    {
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

        // onContentChanged fires after each setContentView, so annotated views are bound to
        // whichever layout was just set.
        ButterKnife.bind(this);
    }

    @LayoutRes
    protected int getLayoutRes()
    {
        return 0;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // Reapplies the current full-screen state each time the window gains or loses focus.
        updateSystemUI();
    }

    public void setAllowTouchEvents(boolean allow)
    {
        bAllowTouchEvents = allow;
    }

    protected void setEnableFullScreen(boolean bFullScreen)
    {
        // Only a real change updates the flags; passing the current value does nothing.
        if (bFullScreen != bEnableFullScreen)
        {
            bEnableFullScreen = bFullScreen;
            if (!bHasEnabledFullScreenOnce && bFullScreen)
                bHasEnabledFullScreenOnce = true;

            updateSystemUI();
        }
    }

    protected void updateSystemUI()
    {
        if (bEnableFullScreen)
        {
            findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        else
        {
            // Once full screen has been used, the layout flags stay set when the system bars
            // return, so content keeps laying out behind them instead of shifting.
            if (bHasEnabledFullScreenOnce)
            {
                findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            else
            {
                findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Short-circuits: with touches disabled, super is never called and false is returned, so
        // no view receives the event.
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

    /**
     * Called on every onCreate, including recreation, before the layout is set.
     */
    protected abstract void injectDependencies();

    /**
     * Called only when there is no saved state, after the layout is set.
     */
    protected abstract void onInitialCreate();
}

package com.sybevan.kamigami2.managers.sound;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The DRMusicService provides background music playback capabilities, allowing for launching,
 * stopping, volume control and resource selection. To use this Service in your Activity, use
 * the various static "startBackgroundMusic()" and "stopBackgroundMusic()" methods made available
 * by this class.
 * <p/>
 * The static methods will send Intents to the DRMusicService with the proper parameters.
 *
 */
public class MusicService extends Service implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

  // Static fields for building the proper Intent
  /** The action required to build the proper intent for starting the service, and initiating
   * playback. */
  public static final String ACTION_PLAY = "com.sybevan.music.action.PLAY";
  /** The action required to build the proper intent for stopping music softly. */
  public static final String ACTION_STOP = "com.sybevan.music.action.STOP";
  /** The action required to build the proper intent for stopping music immediately. */
  public static final String ACTION_IMMEDIATE_STOP = "com.sybevan.music.action.IMMEDIATE_STOP";

  /** The key under which a provided R.raw resource is stored in our Intent. */
  public static final String MUSIC_RES_KEY = "com.sybevan.music.key.RESOURCE";
  /** The key under which a provided volume level is stored. */
  public static final String MUSIC_VOL_PCT_KEY = "com.sybevan.music.key.VOLUME";
  /** The key under which a boolean loop flag is stored */
  public static final String MUSIC_LOOP_KEY = "com.sybevan.music.key.LOOP";

  /** Class constants for the log tag and default values */

  private static final String TAG = "DRMusicService";
  private static final int DEFAULT_VOLUME = 66;
  private static final int DEFAULT_MUSIC_RES = R.raw.music_ambient;
  private static final boolean DEFAULT_MUSIC_LOOP = true;

  /** The MediaPlayer that will be used to support playback. The fade's timer thread reads it too. */
  private volatile MediaPlayer mMediaPlayer = null;
  /** Atomic count of outstanding play requests; music keeps playing while it is above zero. */
  private final AtomicInteger playFlag = new AtomicInteger(0);
  /** A simple Atomic flag for testing and applying whether we are currently fading. */
  private final AtomicBoolean isFading = new AtomicBoolean(false);
  /** A Timer to use for determining when music playback should be halted.  This must be stored
   * so we can cancel the Timer when the Service is destroyed. */
  private Timer musicStopTimer = new Timer(true);
  /** A Timer responsible for handling the fade-out for this Service. */
  private Timer fadeTimer;

  /** The current music resource we are playing, should be 0 if we are stopped. */
  private volatile int currentMusicResId = 0;
  /** The current volume level we are outputting at. */
  private float currentVolume = DEFAULT_VOLUME;
  /** Whether our music should loop or not. */
  private boolean nextMusicShouldLoop = DEFAULT_MUSIC_LOOP;

  /** Mechanism for queueing up logic on our MediaPlayer's lifecycle. */
  private Handler mediaPlayerHandler = new Handler(Looper.getMainLooper());

  /** The fade takes 12 steps and 1.2 seconds to complete. */
  class FadeOutTask extends TimerTask {
    /* The interval and number of steps for our fadeout logic */
    static final int FADE_INTERVAL = 100;
    static final int FADE_DURATION = 1200;

    /** We'll fade out in 12 steps. */
    private int numberOfSteps = (FADE_DURATION / FADE_INTERVAL);
    /**
     * 1200 / 100 gives 12 steps, so currentStep starts at 11.
     */
    private int currentStep = numberOfSteps - 1;
    private double stepsLog = Math.log(numberOfSteps);

    private WeakReference<MediaPlayer> playerRef;
    private WeakReference<Timer> myTimerRef;

    public FadeOutTask(MediaPlayer mp, Timer t) {
      this.playerRef = new WeakReference<>(mp);
      this.myTimerRef = new WeakReference<>(t);
    }

    @Override
    public void run() {
      MediaPlayer mp = playerRef.get();
      // On tick k (counting from 0) the volume is currentVolume - ln(k+1)/ln(12). With
      // currentVolume 0.5 this gives 0.5, then 0.221, then 0.058, then below zero, so the fade
      // ends on the 4th tick. The full 12 ticks only happen at volume 1.
      float giveUpVolume = currentVolume - (float) (Math.log(numberOfSteps - currentStep) / stepsLog);
      currentStep--;
      // A missing player, either collected or never created, ends the fade on the first tick, and
      // so does one that the service has released since, which may no longer be used.
      if (giveUpVolume <= 0 || mp == null || mp != mMediaPlayer) {
        // Flag our Service as done with the fadeout process
        isFading.set(false);

        // We are done fading out: time to start again if we are needed or die
        mediaPlayerHandler.post(new Runnable() {
          @Override
          public void run() {
            // Play a new piece of music if we are supposed to
            if (playFlag.get() > 0) {
              initializeMediaPlayer();
            } else {
              stopPlaying();
            }
          }
        });

        // The task cancels its own Timer, which cannot be reused afterwards. fadeOut therefore
        // builds a new one each time.
        Timer myTimer = myTimerRef.get();
        if (myTimer != null) {
          myTimer.cancel();
          myTimer.purge();
        }
      } else {
        if (mp.isPlaying())
          mp.setVolume(giveUpVolume, giveUpVolume);
      }
    }
  }

  private class MusicRequestStopTask extends TimerTask {
    @Override
    public void run() {

      // A play request that arrives within the delay raises the count above zero, and the music
      // keeps playing.
      if (playFlag.get() <= 0) {
        fadeOut();
      }
    }
  }

  @Override
  @Nullable
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent.getAction() == null) {
      LoggerProvider.getInstance().logUnexpectedError(TAG, "Music player service received start without an action.  Doing nothing.");
    } else if (intent.getAction().equals(ACTION_PLAY)) {
      // Increment our play count
      synchronized (playFlag) {
        // After extra stops the count can be negative. A play then restarts it at 1, so those
        // stops cannot cancel it. The check and the set share one lock.
        if (playFlag.get() < 0) {
          playFlag.set(1);
        } else {
          playFlag.incrementAndGet();
        }
      }

      // The previous track is saved before the extras overwrite it, so a change of track can be
      // detected.
      int lastMusicId = currentMusicResId;

      // Fetch the music ID of the track they are requesting
      currentMusicResId = intent.getIntExtra(MUSIC_RES_KEY, DEFAULT_MUSIC_RES);
      // Fetch the current volume level, or our default of 66%
      currentVolume = MusicService.getVolumeFromPercent(intent.getIntExtra(MUSIC_VOL_PCT_KEY, DEFAULT_VOLUME));
      // Determine whether this should be a looped music
      nextMusicShouldLoop = intent.getBooleanExtra(MUSIC_LOOP_KEY, DEFAULT_MUSIC_LOOP);

      // After stopPlaying, currentMusicResId is 0, so any play takes this branch. With no player,
      // the fade ends on its first tick, and because the count is above zero a player is created.
      if (lastMusicId != currentMusicResId) {
        // If the music ID has changed, we need to play a new piece of loaded music
        fadeOut();
      } else {
        // Same music, create a new player if we have none, or load it again into one that no
        // longer plays it: a track that ended without looping, or a player reset after an error
        if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
          initializeMediaPlayer();
        }
      }

    } else if (intent.getAction().equals(ACTION_STOP)) {
      // Decrement our play count
      playFlag.decrementAndGet();
      if (mMediaPlayer != null) {
        // Fading is delayed by 1000 ms and then happens only if the count is still at or below
        // zero.
        musicStopTimer.schedule(new MusicRequestStopTask(), 1000);
      }
    } else if (intent.getAction().equals(ACTION_IMMEDIATE_STOP)) {
      // Decrement our play count
      playFlag.decrementAndGet();
      // Stop immediately
      stopPlaying();
    }

    // Ask the system not to recreate us if we are killed
    return Service.START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    LoggerProvider.getInstance().logDebugging(TAG, "onDestroy, cleaning up timers and MediaPlayer");
    // The daemon timers are cancelled so no queued task reaches a released player.
    if (musicStopTimer != null) {
      // Clean up our timer object
      musicStopTimer.cancel();
      musicStopTimer.purge();
    }
    if (fadeTimer != null) {
      // Clean up our timer object
      fadeTimer.cancel();
      fadeTimer.purge();
    }
    // Clean up our media player
    if (mMediaPlayer != null) {
      stopPlaying();
    }

    super.onDestroy();
  }


  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    LoggerProvider.getInstance().logUnexpectedError(TAG, "MediaPlayer error: " + what + "  :  " + extra);
    // Returning true tells MediaPlayer the error was handled.
    mMediaPlayer.reset();
    return true;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    LoggerProvider.getInstance().logDebugging(TAG, "MediaPlayer onPrepared");
    // We've got something to play from the given resource
    if (mMediaPlayer != null && mMediaPlayer == mp) {
      mMediaPlayer.start();
    }
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    LoggerProvider.getInstance().logDebugging(TAG, "MediaPlayer onCompletions");
    // We've finished playing from the given resource
    if (mMediaPlayer != null && mMediaPlayer == mp) {
      mMediaPlayer.reset();
    }
  }

  /**
   * Internal mechanism for applying the proper initialized state and resources to our MediaPlayer.
   */
  private void initializeMediaPlayer() {
    // Reset and re-use
    if (mMediaPlayer != null) {
      // reset returns the player to the Idle state, which setDataSource requires before it can
      // load again.
      mMediaPlayer.reset();
    } else {
      mMediaPlayer = new MediaPlayer();
    }

    // Set some listeners and characteristics for this media player
    mMediaPlayer.setOnErrorListener(this);
    mMediaPlayer.setOnPreparedListener(this);
    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    // We may or may not want to loop our music when it is complete
    mMediaPlayer.setLooping(nextMusicShouldLoop);
    // Set the volume level
    LoggerProvider.getInstance().logDebugging(TAG, "Using volume level: " + currentVolume);
    mMediaPlayer.setVolume(currentVolume, currentVolume);

    try {
      // Set the data source for this file
      mMediaPlayer.setDataSource(this, Uri.parse("android.resource://" + MusicService.this.getPackageName() + "/raw/" + currentMusicResId));
      // Notify the mediaPlayer that we are loading the chosen piece
      mMediaPlayer.prepareAsync();
    } catch (Exception e) {
      // Gotta take care of any exceptions
      LoggerProvider.getInstance().logException(TAG, e);
      // The failed player is released and nulled, so the next play of the same track creates a
      // fresh one.
      mMediaPlayer.release();
      mMediaPlayer = null;
    }
  }

  /**
   * Cleans up our media player, allowing the service to die.
   */
  private void stopPlaying() {
    // currentMusicResId is cleared below, so the next play is treated as a change of track.
    if (mMediaPlayer != null) {
      // Clean up and die
      mMediaPlayer.stop();
      mMediaPlayer.release();
      mMediaPlayer = null;
    }

    // Set this to zero, indicating that our stored music will no longer be valid.
    currentMusicResId = 0;
  }

  /**
   * Performs the fadeout of this music, and reloads the MediaPlayer when finished fading.
   */
  private void fadeOut() {
    // Don't allow us to pile up fades
    if (isFading.compareAndSet(false, true)) {
      // compareAndSet allows only one fade at a time. A fresh Timer is needed because the previous
      // fade cancelled its own.
      fadeTimer = new Timer(true);
      // The first tick runs immediately, then one every 100 ms.
      fadeTimer.schedule(new FadeOutTask(mMediaPlayer, fadeTimer), 0, FadeOutTask.FADE_INTERVAL);
    }
  }

  /**
   * Given a volume percentile, returns an appropriate value for the current volume to adjust the
   * underlying MediaPlayer instance
   *
   * @param percent The percentile, between 0 and 100
   */
  private static float getVolumeFromPercent(int percent) {
    // Example: 66 becomes 0.66.
    return getVolumeFromPercent(percent / 100.0f);
  }

  private static float getVolumeFromPercent(float normalizedValue) {
    // Return the volume if it is anything besides zero
    return normalizedValue == 0.0f ? 0.0f : (float) ((Math.exp(normalizedValue) - 1) / (Math.E - 1));
  }

  //------------------------
  // PUBLIC STATIC METHODS
  //------------------------

  /**
   * Asks the DRMusicService to start playing the default music
   *
   * @param ctx The application context
   */
  public static void startBackgroundMusic(Context ctx) {
    startBackgroundMusic(ctx, DEFAULT_MUSIC_RES);
  }

  /**
   * Asks the DRMusicService to start playing music
   *
   * @param ctx        The application context
   * @param musicResId The resource ID for the music to play
   */
  public static void startBackgroundMusic(Context ctx, @RawRes int musicResId) {
    startBackgroundMusic(ctx, musicResId, DEFAULT_MUSIC_LOOP);
  }

  /**
   * Asks the DRMusicService to start playing music
   *
   * @param ctx        The application context
   * @param musicResId The resource ID for the music to play
   * @param shouldLoop An indication of whether the music must play indefinitely
   */
  public static void startBackgroundMusic(Context ctx, @RawRes int musicResId, boolean shouldLoop) {
    Intent bgMusicSvcIntent = new Intent(ctx, MusicService.class);
    bgMusicSvcIntent.setAction(MusicService.ACTION_PLAY);
    bgMusicSvcIntent.putExtra(MusicService.MUSIC_RES_KEY, musicResId);
    bgMusicSvcIntent.putExtra(MusicService.MUSIC_LOOP_KEY, shouldLoop);
    // No volume extra is sent, so the service uses DEFAULT_VOLUME, which gives about 0.544.
    ctx.startService(bgMusicSvcIntent);
  }

  /**
   * Asks the DRMusicService to fade out the music after a short delay, unless playback is
   * requested again in the meantime.
   *
   * @param ctx The application context
   */
  public static void stopBackgroundMusic(Context ctx) {
    Intent bgMusicSvcIntent = new Intent(ctx, MusicService.class);
    bgMusicSvcIntent.setAction(MusicService.ACTION_STOP);
    // Stopping while nothing plays drives the count below zero, and the next play resets it to 1.
    ctx.startService(bgMusicSvcIntent);
  }

  /**
   * Asks the DRMusicService to stop the music immediately.
   *
   * @param ctx The application context
   */
  public static void stopBackgroundMusicImmediately(Context ctx) {
    Intent bgMusicSvcIntent = new Intent(ctx, MusicService.class);
    bgMusicSvcIntent.setAction(MusicService.ACTION_IMMEDIATE_STOP);
    ctx.startService(bgMusicSvcIntent);
  }

}

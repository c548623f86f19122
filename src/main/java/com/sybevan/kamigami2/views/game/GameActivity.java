/*
 * Hosts one game screen. It reads the game, the robot and the orientation choice from the
 * launching intent, places a plain GameFragment or, when a challenge id extra is present, a
 * ChallengeGameFragment, and fixes orientation from the screen size and the landscape choice. A
 * restart launches a fresh GameActivity with the same extras and a new game manager, then finishes
 * this one; restartToDrivingGame takes the same path after dropping the challenge id and switching
 * to the first game from Data. A start-time field, set and cleared by startGameTimer,
 * stopGameTimer and clickedRestart, decides whether an early high SCORE count brings up a one-time
 * fallover alert.
 */
package com.sybevan.kamigami2.views.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.coordinators.ExtendedExecutionCoordinator;
import com.sybevan.kamigami2.models.Data;
import com.sybevan.kamigami2.models.Robot;

public class GameActivity extends BaseGameActivity {

  private static final String TAG = GameActivity.class.getName();

  /**
   * Stays landscape when the intent lacks the GAME_ORIENTATION extra, and is passed on unchanged
   * on restart.
   */
  private boolean isLandscapeSelected = true;
  private boolean isFalloverAlertAlreadyDisplayed = false;
  /**
   * Wall-clock milliseconds at game start, or 0 when no timer is running.
   */
  private long gameTimeStart = 0;
  /**
   * Bound to the main looper, so the alert dialog is built on the UI thread even if updateCounter
   * is called from another thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  private static final int FALLOVER_ALERT_COUNT = 4;
  /**
   * With these values the alert appears when the SCORE counter reaches 4 or more within the first
   * 60 seconds of the timer.
   */
  private static final int FALLOVER_ALERT_TIMER_SECONDS = 60;

  @Override
  protected int getLayoutRes() {
    return R.layout.activity_game;
  }

  @Override
  protected void injectDependencies() {
    game = getIntent().getParcelableExtra(GAME_ACTIVITY_GAME);
    robot = getIntent().getParcelableExtra(GAME_ACTIVITY_ROBOT);
    isLandscapeSelected = getIntent().getBooleanExtra(GAME_ORIENTATION, isLandscapeSelected);
    getOrCreateGameManager();
  }

  @Override
  protected void onInitialCreate() {
    // The presence of GAME_CHALLENGE_ID alone selects the fragment type. commitAllowingStateLoss
    // lets the transaction go through even after the activity state has been saved.
    if (!getIntent().hasExtra(GAME_CHALLENGE_ID)) {
      GameFragment f = GameFragmentBuilder.newGameFragment(game, robot);

      getSupportFragmentManager()
              .beginTransaction()
              .replace(R.id.game_fragment, f)
              .commitAllowingStateLoss();
    } else {
      ChallengeGameFragment f = ChallengeGameFragmentBuilder.newChallengeGameFragment(
        getIntent().getStringExtra(GAME_CHALLENGE_ID),
        game,
        robot
      );
      getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.game_fragment, f)
        .commitAllowingStateLoss();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setEnableFullScreen(true);

    // Masking screenLayout keeps only the size class. On an xlarge screen the orientation is
    // always sensor landscape. On smaller screens a portrait choice forces portrait, and a
    // landscape choice requests sensor landscape only when the device is not already in landscape.
    int screenSize = getResources().getConfiguration().screenLayout &
            Configuration.SCREENLAYOUT_SIZE_MASK;
    boolean isCurrentlyLandscape = getResources().getConfiguration().orientation ==
            Configuration.ORIENTATION_LANDSCAPE;

    if (screenSize != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
      if (!isLandscapeSelected) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      } else {
        if (!isCurrentlyLandscape) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
      }
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
  }

  @Override
  public void finish() {
    super.finish();
    // Called after super.finish, so the left-to-right animation replaces the default closing
    // transition.
    overridePendingTransition(R.anim.animate_left_to_right_out, R.anim.animate_left_to_right);
  }

  public void finishGame(boolean restart) {
    // clickedRestart starts the new activity first, and this one finishes afterwards.
    if (restart) {
      clickedRestart();
      finish();
    } else {
      this.finish();
    }
  }

  public void restartToDrivingGame() {
    if (getIntent() == null) {
      goBack();
    }

    // Without the challenge id, clickedRestart copies none into the new intent, so the new
    // activity places a plain GameFragment. game becomes the first entry returned by
    // initializeGames, and clickedRestart puts that game into the new intent.
    getIntent().removeExtra(GAME_CHALLENGE_ID);
    game = Data.getInstance().initializeGames().get(0);
    this.finishGame(true);
  }

  public void updateCounter(ExtendedExecutionCoordinator.Counter type, final int counter) {
    // Only the first qualifying SCORE update counts, and the integer division drops fractional
    // seconds. Example: with the timer started at t=0, a SCORE of 4 at 45 s gives 45 <= 60 and the
    // alert is posted; at 60.9 s the division gives 60, so the alert still shows; at 61 s, or on
    // any update after the first alert, nothing shows.
    if (!isFalloverAlertAlreadyDisplayed && type == ExtendedExecutionCoordinator.Counter.SCORE && counter >= FALLOVER_ALERT_COUNT) {
      // gameTimeStart of 0 means the timer was never started, was stopped at game over or was
      // reset by clickedRestart; no alert then.
      if (gameTimeStart > 0 && ((System.currentTimeMillis() - gameTimeStart) / 1000) <= FALLOVER_ALERT_TIMER_SECONDS) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            AlertDialog.Builder dialog = new AlertDialog.Builder(GameActivity.this);
            dialog.setTitle(R.string.fallover_alert_title)
                    .setMessage(R.string.fallover_alert_message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                      }
                    });
            dialog.show();
          }
        });

        // The flag is set right away, before the posted dialog runs, so further updates cannot
        // queue a second alert.
        isFalloverAlertAlreadyDisplayed = true;
      }
    }
  }

  public void startGameTimer() {
    gameTimeStart = System.currentTimeMillis();
  }

  public void stopGameTimer() {
    gameTimeStart = 0;
  }

  public void updateTimer(int timer) {
  }

  public void showInstructionHighlighted(String instructionTitle) {
  }

  public void hideInstructionHighlighted(String instructionTitle) {
  }

  @Override
  public void onBackPressed() {
    Fragment f = getSupportFragmentManager().findFragmentById(R.id.game_fragment);
    // A GameFragment handles back through its clickedClose. Any other fragment, or no fragment at
    // all, gets the default back behaviour after the keyboard is hidden.
    if (f instanceof GameFragment) {
      GameFragment gameFragment = (GameFragment) f;
      gameFragment.clickedClose();
    } else {
      forceHideKeyboard();
      super.onBackPressed();
    }
  }

  public void clickedRestart() {
    // Clearing the start time stops any later fallover check in this activity from passing.
    gameTimeStart = 0;

    Intent intent = new Intent(this, GameActivity.class);
    intent.putExtra(GAME_ACTIVITY_GAME, game);
    intent.putExtra(GAME_ACTIVITY_ROBOT, robot);
    intent.putExtra(GAME_ORIENTATION, isLandscapeSelected);

    if (getIntent().hasExtra(GAME_CHALLENGE_ID)) {
      intent.putExtra(GAME_CHALLENGE_ID, getIntent().getStringExtra(GAME_CHALLENGE_ID));
    }

    // The new game manager is stored on the application before startActivity, so it is already in
    // place when the new activity starts.
    KamigamiApplication.getApp().setCurrentGameManager(createGameManager());
    startActivity(intent);
  }
}

/*
 * Runs a game round as a robot challenge. The challengeId argument becomes a RobotChallenge value
 * for the presenter. Challenge dialogs open from the info button and from game state changes, and
 * they use this fragment as their click listener. A dialog's play choice sets isGoingToPlay and
 * goes back, and endGame then reads that flag to choose between restarting the host GameActivity
 * into the driving game and the usual end of game.
 */
package com.sybevan.kamigami2.views.game;

import butterknife.OnClick;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.GameManager;
import com.sybevan.kamigami2.managers.game.RobotChallenge;
import com.sybevan.kamigami2.managers.game.coordinators.ExtendedExecutionCoordinator;
import com.sybevan.kamigami2.managers.resource.ResourceManager;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.presenters.ChallengeGamePresenter;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

@FragmentWithArgs
public class ChallengeGameFragment extends GameFragment implements ChallengeDialogBuilder.OnClickListener {

  /**
   * Filled by ChallengeGameFragmentBuilder.injectArguments; it must equal a RobotChallenge
   * constant name, or RobotChallenge.valueOf in createPresenter throws IllegalArgumentException.
   */
  @Arg String challengeId;

  /**
   * Set only by onGoPlay and read in endGame, and never reset, so once true every later endGame of
   * this instance restarts into the driving game.
   */
  private boolean isGoingToPlay = false;
  /**
   * Lets the STARTED dialog appear once per fragment instance; the game-over dialogs are not
   * limited by it.
   */
  private boolean isNewChallengeDialogShown = false;

  @Override
  @OnClick(R.id.info_button)
  public void clickedInfo() {
    // The dialog opened from the info button always uses the STARTED state, whatever state the
    // game is actually in.
    ChallengeDialogBuilder builder = ChallengeDialogBuilder.createBuilder(getContext(), GameView.GameViewState.STARTED);
    builder.setChallengeData(((ChallengeGamePresenter) getPresenter()).getChallengeDetails());
    builder.setOnClickListener(this);
    builder.create().show();
  }

  @Override
  public ChallengeGamePresenter createPresenter() {
    // Needs the fragment attached to an activity whose application is a KamigamiApplication; robot
    // is the inherited field that argument injection fills.
    KamigamiApplication application = (KamigamiApplication) getActivity().getApplication();
    RobotManager robotManager = application.getRobotManager();
    ResourceManager resourceManager = application.getResourceManager();
    GameManager gameManager  = application.getCurrentGameManager();
    return new ChallengeGamePresenter(robot,
      robotManager,
      gameManager,
      resourceManager,
      RobotChallenge.valueOf(challengeId));
  }

  @Override
  public void onStart() {
    super.onStart();
    ((ChallengeGamePresenter) getPresenter()).getChallengeStatus();
  }

  @Override
  public void updateGameViewState(final GameView.GameViewState state) {
    // Posting to mainView runs the dialog work on that view's UI thread, so the state update
    // itself may come from any thread.
    mainView.post(new Runnable() {
      @Override
      public void run() {
        boolean showDialog = true;
        // STARTED has no break and falls through to the game-over cases to reach the dialog code;
        // any other state returns without a dialog. Example: the first STARTED shows a dialog and
        // sets the flag, a second STARTED shows none, and every GAMEOVER_SUCCESS or
        // GAMEOVER_FAILURE shows one.
        switch (state) {
          case STARTED:
            if (isNewChallengeDialogShown) {
              showDialog = false;
            } else {
              isNewChallengeDialogShown = true;
            }
          case GAMEOVER_SUCCESS:
          case GAMEOVER_FAILURE:
            break;
          default:
            return;
        }

        if (showDialog) {
          ChallengeDialogBuilder builder = ChallengeDialogBuilder.createBuilder(getContext(), state);
          builder.setChallengeData(((ChallengeGamePresenter) getPresenter()).getChallengeDetails());
          // The outer instance is named here because inside the Runnable this would refer to the
          // Runnable.
          builder.setOnClickListener(ChallengeGameFragment.this);
          builder.create().show();
        }
      }
    });
  }

  @Override
  public void updateCounter(ExtendedExecutionCoordinator.Counter type, int counter) {
    // intentionally nothing here, this is not used in this fragment
  }

  @Override
  public void onRestart() {
    super.onRestart();
  }

  @Override
  public void onExit() {
    super.onExit();
  }

  @Override
  public void onGoPlay() {
    // The flag has to be set before clickedBack, so that a following endGame restarts into the
    // driving game instead of ending normally.
    isGoingToPlay = true;
    clickedBack();
  }

  @Override
  public void showInstructionsDialog() {
    // nothing here
  }

  /**
   * The end game here depends on whether or not the user is going to play, and if so,
   * it will restart into the driving game, else it ends the game as usual.
   */
  @Override
  public void endGame() {
    // The cast assumes the fragment is hosted by a GameActivity.
    if (isGoingToPlay) {
      ((GameActivity) getActivity()).restartToDrivingGame();
    } else {
      super.endGame();
    }
  }
}

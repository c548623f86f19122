/*
 * Declares the callbacks a presenter can make on a fuller game screen: ending the game, counters
 * and timers, driving statistics, orientation and button state, instruction highlighting, and
 * overlays for game over, saving stats and enabled or disabled play.
 */
package com.sybevan.kamigami2.views.game;

import com.sybevan.kamigami2.managers.game.coordinators.ExtendedExecutionCoordinator;

/**
 * Extended game view.
 *
 * This interface contains more functionality than GameView
 */
public interface ExtendedGameView extends GameView {
  void endGame();

  /**
   * The Counter value says which counter the int belongs to; ChallengeGameFragment ignores these
   * calls.
   */
  void updateCounter(ExtendedExecutionCoordinator.Counter type, int counter);

  void updateTimer(int timer);

  void setOrientation(int orientation);

  void updateButtonState(int buttonIndex, boolean enabled);

  void reportDriving(int activeTimeSeconds, double distance, double drivingTime);

  void showGameOverOverlay(String message);

  void showShootingDisabled();

  void highlightInstructionAt(String title);

  void stopHighlightInstructionAt(String title);

  void updateDistance(float distance);

  void updateThrottle(float throttle);

  void showSavingStats();

  void hideSavingStats();

  void showGameInstructions(String instructions);

  void showGameDisabled();

  void showGameEnabled();
}

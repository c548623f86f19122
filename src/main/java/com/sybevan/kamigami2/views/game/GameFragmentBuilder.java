/*
 * Packs the game and robot into one Bundle under the keys "game" and "robot" and attaches it to a
 * new or caller-supplied GameFragment. injectArguments later copies those two values back onto the
 * fragment's robot and game fields.
 */
package com.sybevan.kamigami2.views.game;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sybevan.kamigami2.models.Game;
import com.sybevan.kamigami2.models.Robot;

public final class GameFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public GameFragmentBuilder(@NonNull Game game, @NonNull Robot robot) {
    mArguments.putParcelable("game", game);
    mArguments.putParcelable("robot", robot);
  }

  @NonNull
  public static GameFragment newGameFragment(@NonNull Game game, @NonNull Robot robot) {
    return new GameFragmentBuilder(game, robot).build();
  }


  /**
   * Throws IllegalStateException when the fragment has no arguments or lacks either key. Robot is
   * checked before game, so a bundle missing both reports robot.
   */
  public static final void injectArguments(@NonNull GameFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("robot")) {
      throw new IllegalStateException("required argument robot is not set");
    }
    fragment.robot = args.getParcelable("robot");
    if (!args.containsKey("game")) {
      throw new IllegalStateException("required argument game is not set");
    }
    fragment.game = args.getParcelable("game");
  }

  @NonNull
  public GameFragment build() {
    GameFragment fragment = new GameFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  /**
   * Attaches this builder's single Bundle to a fragment the caller made, such as a GameFragment
   * subclass, and returns it with its own type.
   */
  @NonNull
  public <F extends GameFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}

/*
 * Packs the required Robot into an argument Bundle under the key robot and hands it to a new or
 * supplied GameGaugesFragment; injectArguments reads it back into the fragment's robot field.
 */
package com.sybevan.kamigami2.views.game;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sybevan.kamigami2.models.Robot;

public final class GameGaugesFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public GameGaugesFragmentBuilder(@NonNull Robot robot) {
    mArguments.putParcelable("robot", robot);
  }

  @NonNull
  public static GameGaugesFragment newGameGaugesFragment(@NonNull Robot robot) {
    return new GameGaugesFragmentBuilder(robot).build();
  }

  public static final void injectArguments(@NonNull GameGaugesFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      // A fragment created without this builder has no arguments and fails here; one whose Bundle
      // lacks the robot key fails on the next check.
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }

    if (!args.containsKey("robot")) {
      throw new IllegalStateException("required argument robot is not set");
    }
    fragment.robot = (com.sybevan.kamigami2.models.Robot) args.getParcelable("robot");

  }

  @NonNull
  public GameGaugesFragment build() {
    GameGaugesFragment fragment = new GameGaugesFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends GameGaugesFragment> F build(@NonNull F fragment) {
    // Lets a subclass instance receive the same arguments while keeping its own type in the
    // return.
    fragment.setArguments(mArguments);
    return fragment;
  }
}

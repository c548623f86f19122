/*
 * Carries a Robot into RobotDetailsFragment through the fragment arguments Bundle. The constructor
 * stores it under the key "robot", build attaches the Bundle, and injectArguments reads the same
 * key back onto the fragment's robot field. The key written and the key checked must stay
 * identical.
 */
package com.sybevan.kamigami2.views.robot;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sybevan.kamigami2.models.Robot;

public final class RobotDetailsFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public RobotDetailsFragmentBuilder(@NonNull Robot robot) {
    mArguments.putParcelable("robot", robot);
  }

  @NonNull
  public static RobotDetailsFragment newRobotDetailsFragment(@NonNull Robot robot) {
    return new RobotDetailsFragmentBuilder(robot)
    .build();
  }

  public static final void injectArguments(@NonNull RobotDetailsFragment fragment) {
    Bundle args = fragment.getArguments();
    // Throws when the fragment was created without setArguments, for example with a plain
    // constructor instead of this builder.
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }

    if (!args.containsKey("robot")) {
      throw new IllegalStateException("required argument robot is not set");
    }
    fragment.robot = (Robot) args.getParcelable("robot");
  }

  @NonNull
  public RobotDetailsFragment build() {
    RobotDetailsFragment fragment = new RobotDetailsFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends RobotDetailsFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}

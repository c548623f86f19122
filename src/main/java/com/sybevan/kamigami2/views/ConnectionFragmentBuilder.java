/*
 * Builds ConnectionFragment instances that carry a robot in their arguments bundle, and reads that
 * robot back into the fragment's robot field.
 */
package com.sybevan.kamigami2.views;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sybevan.kamigami2.models.Robot;

public final class ConnectionFragmentBuilder {
  /**
   * There is one bundle per builder, and both build methods attach this same instance, so
   * fragments built from one builder share it.
   */
  private final Bundle mArguments = new Bundle();

  public ConnectionFragmentBuilder(@NonNull Robot robot) {
    mArguments.putParcelable("robot", robot);
  }

  @NonNull
  public static ConnectionFragment newConnectionFragment(@NonNull Robot robot) {
    return new ConnectionFragmentBuilder(robot).build();
  }

  @SuppressWarnings("ResourceType")
  public static final void injectArguments(@NonNull ConnectionFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("robot")) {
      throw new IllegalStateException("required argument robot is not set");
    } 
    fragment.robot = (Robot) args.getParcelable("robot");
  }

  @NonNull
  public ConnectionFragment build() {
    ConnectionFragment fragment = new ConnectionFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends ConnectionFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}

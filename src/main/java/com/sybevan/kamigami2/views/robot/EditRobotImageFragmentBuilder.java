/*
 * Creates EditRobotImageFragment instances carrying a required RobotInfo in their arguments Bundle
 * under "robotInfo", and copies that value back into the fragment's robotInfo field through
 * injectArguments.
 */
package com.sybevan.kamigami2.views.robot;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sybevan.kamigami2.models.RobotInfo;

@SuppressWarnings("all")
public final class EditRobotImageFragmentBuilder {
  /**
   * Both build methods attach this same Bundle, so fragments built from one builder share it.
   */
  private final Bundle mArguments = new Bundle();

  public EditRobotImageFragmentBuilder(@NonNull RobotInfo robotInfo) {
    mArguments.putParcelable("robotInfo", robotInfo);
  }

  @NonNull
  public static EditRobotImageFragment newEditRobotImageFragment(@NonNull RobotInfo robotInfo) {
    return new EditRobotImageFragmentBuilder(robotInfo)
    .build();
  }

  public static final void injectArguments(@NonNull EditRobotImageFragment fragment) {
    Bundle mArguments = fragment.getArguments();
    // Throws IllegalStateException when the fragment has no arguments or lacks "robotInfo",
    // instead of leaving robotInfo null.
    if (mArguments == null) throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    if (!mArguments.containsKey("robotInfo")) {
      throw new IllegalStateException("required argument robotInfo is not set");
    }
    fragment.robotInfo = (RobotInfo) mArguments.getParcelable("robotInfo");
  }

  @NonNull
  public EditRobotImageFragment build() {
    EditRobotImageFragment fragment = new EditRobotImageFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  /**
   * Attaches the arguments to a fragment instance, possibly a subclass, that the caller created.
   */
  @NonNull
  public <F extends EditRobotImageFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}

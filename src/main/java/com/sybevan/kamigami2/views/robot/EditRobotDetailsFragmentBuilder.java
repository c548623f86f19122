package com.sybevan.kamigami2.views.robot;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sybevan.kamigami2.models.RobotInfo;

/**
 * Builds an EditRobotDetailsFragment. robotInfo is required, so the constructor takes it.
 */
public final class EditRobotDetailsFragmentBuilder {
  
  private final Bundle mArguments = new Bundle();
  
  /**
   * Creates a builder for a {@link EditRobotDetailsFragment} instance.
   *
   */
  public EditRobotDetailsFragmentBuilder(@NonNull RobotInfo robotInfo) {
    // The key "robotInfo" must match the field name and the key checked in injectArguments.
    mArguments.putParcelable("robotInfo", robotInfo);
  }
  
  /**
   * Static factory method for building a {@link EditRobotDetailsFragment} with required arguments.
   * This is more readable than instantiating {@link EditRobotDetailsFragmentBuilder} with requried arguments and then calling {@link #build()}.
   *
   */
  @NonNull 
  public static EditRobotDetailsFragment newEditRobotDetailsFragment(@NonNull RobotInfo robotInfo) {
    // Equivalent to new EditRobotDetailsFragmentBuilder(robotInfo).build().
    return new EditRobotDetailsFragmentBuilder(robotInfo).build();
  }
  
  /**
   * Injects the fragments arguments set by {@link EditRobotDetailsFragmentBuilder} into the fields annotated with {@link Arg}.
   * <br><br>
   * This method invokes <code>getArguments()</code> and reads automatically from the arguments {@link Bundle}.
   * It sets the values automatically to the fields of your fragment
   * 
   *
   * @param fragment The fragment instance in which the arguments should be injected in
   */
  public static final void injectArguments(@NonNull final EditRobotDetailsFragment fragment) {
    final Bundle mArguments = fragment.getArguments();
    // Throws rather than returning because robotInfo is required. onViewCreated dereferences it
    // right away.
    if (mArguments == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    // Only the key's presence is checked. A null stored under "robotInfo" passes and leaves the
    // field null.
    if (!mArguments.containsKey("robotInfo")) {
      throw new IllegalStateException("required argument robotInfo is not set");
    }
    // The cast requires the stored Parcelable to be a RobotInfo.
    fragment.robotInfo = (RobotInfo)mArguments.getParcelable("robotInfo");
  }
  
  /**
   * Creates a new {@link EditRobotDetailsFragment} instance and sets the arguments passed to the builder 
   * to the fragment as arguments.
   *
   */
  @NonNull
  public EditRobotDetailsFragment build() {
    EditRobotDetailsFragment fragment = new EditRobotDetailsFragment();
    // The builder's Bundle is passed as is and is not copied here.
    fragment.setArguments(mArguments);
    return fragment;
  }
  
  /**
   * Sets the arguments passed to the builder to the given {@link EditRobotDetailsFragment} instance.
   *
   * @param <F> Fragment type that extends {@link EditRobotDetailsFragment}
   * @param fragment Instance of the fragment to inject the Builder arguments
   * @return The specified fragment instance in parameter
   */
  @NonNull 
  public <F extends EditRobotDetailsFragment> F build(@NonNull F fragment) {
    // Replaces any arguments the fragment already had. Call this before the fragment is added.
    fragment.setArguments(mArguments);
    return fragment;
  }
  
}

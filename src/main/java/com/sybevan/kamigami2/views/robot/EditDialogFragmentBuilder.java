package com.sybevan.kamigami2.views.robot;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sybevan.kamigami2.models.Robot;

/**
 * Builds an EditDialogFragment. The robot argument is required, so the constructor takes it.
 */
public final class EditDialogFragmentBuilder {
  
  private final Bundle mArguments = new Bundle();
  
  /**
   * Creates a builder for a {@link EditDialogFragment} instance.
   *
   */
  public EditDialogFragmentBuilder(@NonNull Robot robot) {
    // The key "robot" must match the key that injectArguments checks and reads.
    mArguments.putParcelable("robot", robot);
  }
  
  /**
   * Static factory method for building a {@link EditDialogFragment} with required arguments.
   * This is more readable than instantiating {@link EditDialogFragmentBuilder} with requried arguments and then calling {@link #build()}.
   *
   */
  @NonNull 
  public static EditDialogFragment newEditDialogFragment(@NonNull Robot robot) {
    // Equivalent to new EditDialogFragmentBuilder(robot).build().
    return new EditDialogFragmentBuilder(robot).build();
  }
  
  /**
   * Injects the fragments arguments set by {@link EditDialogFragmentBuilder} into the fields annotated with {@link Arg}.
   * <br><br>
   * This method invokes <code>getArguments()</code> and reads automatically from the arguments {@link Bundle}.
   * It sets the values automatically to the fields of your fragment
   * 
   *
   * @param fragment The fragment instance in which the arguments should be injected in
   */
  public static final void injectArguments(@NonNull final EditDialogFragment fragment) {
    final Bundle mArguments = fragment.getArguments();
    // Throws rather than returning because robot is required. A fragment created without this
    // builder fails here.
    if (mArguments == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    // Only the key's presence is checked. A null stored under "robot" passes and leaves the field
    // null.
    if (!mArguments.containsKey("robot")) {
      throw new IllegalStateException("required argument robot is not set");
    }
    // The cast requires the stored Parcelable to be a Robot.
    fragment.robot = (Robot)mArguments.getParcelable("robot");
  }
  
  /**
   * Creates a new {@link EditDialogFragment} instance and sets the arguments passed to the builder 
   * to the fragment as arguments.
   *
   */
  @NonNull
  public EditDialogFragment build() {
    EditDialogFragment fragment = new EditDialogFragment();
    // The builder's Bundle is passed as is and is not copied here.
    fragment.setArguments(mArguments);
    return fragment;
  }
  
  /**
   * Sets the arguments passed to the builder to the given {@link EditDialogFragment} instance.
   *
   * @param <F> Fragment type that extends {@link EditDialogFragment}
   * @param fragment Instance of the fragment to inject the Builder arguments
   * @return The specified fragment instance in parameter
   */
  @NonNull 
  public <F extends EditDialogFragment> F build(@NonNull F fragment) {
    // Replaces any arguments the fragment already had. Call this before the fragment is added.
    fragment.setArguments(mArguments);
    return fragment;
  }
  
}

package com.sybevan.kamigami2.views.robot;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Builds a DisconnectDialogFragment. Its one argument is optional, so a fragment built with no
 * calls here shows no reset options.
 */
public final class DisconnectDialogFragmentBuilder {
  
  private final Bundle mArguments = new Bundle();
  
  /**
   * The key must match both the field name and the key read in injectArguments.
   */
  public DisconnectDialogFragmentBuilder showRobotResetOption(boolean showRobotResetOption) {
    mArguments.putBoolean("showRobotResetOption", showRobotResetOption);
    return this;
  }
  
  /**
   * Injects the fragments arguments set by {@link DisconnectDialogFragmentBuilder} into the fields annotated with {@link Arg}.
   * <br><br>
   * This method invokes <code>getArguments()</code> and reads automatically from the arguments {@link Bundle}.
   * It sets the values automatically to the fields of your fragment
   * 
   *
   * @param fragment The fragment instance in which the arguments should be injected in
   */
  public static final void injectArguments(@NonNull final DisconnectDialogFragment fragment) {
    final Bundle mArguments = fragment.getArguments();
    // Returns quietly because the argument is optional. Throwing here would break fragments
    // created without the builder.
    if (mArguments == null) {
      return;
    }
    // If the key is absent, the field's default of false is left in place.
    if (mArguments.containsKey("showRobotResetOption")) {
       fragment.showRobotResetOption = mArguments.getBoolean("showRobotResetOption");
    } 
  }
  
  /**
   * Creates a new {@link DisconnectDialogFragment} instance and sets the arguments passed to the builder 
   * to the fragment as arguments.
   *
   */
  @NonNull
  public DisconnectDialogFragment build() {
    DisconnectDialogFragment fragment = new DisconnectDialogFragment();
    // The builder's Bundle is passed as is and is not copied here.
    fragment.setArguments(mArguments);
    return fragment;
  }
  
  /**
   * Sets the arguments passed to the builder to the given {@link DisconnectDialogFragment} instance.
   *
   * @param <F> Fragment type that extends {@link DisconnectDialogFragment}
   * @param fragment Instance of the fragment to inject the Builder arguments
   * @return The specified fragment instance in parameter
   */
  @NonNull 
  public <F extends DisconnectDialogFragment> F build(@NonNull F fragment) {
    // Replaces any arguments the fragment already had. Call this before the fragment is added.
    fragment.setArguments(mArguments);
    return fragment;
  }
  
}

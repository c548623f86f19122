package com.sybevan.kamigami2.views.robot;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * EditGameOrientationFragment takes no arguments, so the Bundle always stays empty.
 */
public final class EditGameOrientationFragmentBuilder {
  
  private final Bundle mArguments = new Bundle();
  
  /**
   * Injects the fragments arguments set by {@link EditGameOrientationFragmentBuilder} into the fields annotated with {@link Arg}.
   * This fragment has no arguments, so nothing is injected.
   *
   * @param fragment The fragment instance in which the arguments should be injected in
   */
  public static final void injectArguments(@NonNull final EditGameOrientationFragment fragment) {
  }
  
  /**
   * Creates a new {@link EditGameOrientationFragment} instance and sets the arguments passed to the builder 
   * to the fragment as arguments.
   *
   */
  @NonNull
  public EditGameOrientationFragment build() {
    EditGameOrientationFragment fragment = new EditGameOrientationFragment();
    // An empty Bundle is still set, so getArguments returns non-null for fragments built here.
    fragment.setArguments(mArguments);
    return fragment;
  }
  
  /**
   * Sets the arguments passed to the builder to the given {@link EditGameOrientationFragment} instance.
   *
   * @param <F> Fragment type that extends {@link EditGameOrientationFragment}
   * @param fragment Instance of the fragment to inject the Builder arguments
   * @return The specified fragment instance in parameter
   */
  @NonNull 
  public <F extends EditGameOrientationFragment> F build(@NonNull F fragment) {
    // Replaces any arguments the fragment already had with the empty Bundle.
    fragment.setArguments(mArguments);
    return fragment;
  }
  
}

/*
 * Creates GameDialogFragment instances with an empty argument Bundle; the fragment takes no
 * arguments, so injectArguments has nothing to copy.
 */
package com.sybevan.kamigami2.views.game;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class GameDialogFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public static final void injectArguments(@NonNull GameDialogFragment fragment) {
  }

  @NonNull
  public GameDialogFragment build() {
    GameDialogFragment fragment = new GameDialogFragment();
    fragment.setArguments(this.mArguments);
    return fragment;
  }

  @NonNull
  public <F extends GameDialogFragment> F build(@NonNull F fragment) {
    fragment.setArguments(this.mArguments);
    return fragment;
  }
}

/*
 * Connects the exit_button and restart_button views of a GameDialogFragment layout to its
 * onClickExit and onClickRestart methods. It keeps the views so that unbind can detach the
 * listeners. The constructor is marked for the UI thread, and unbind can run only once per
 * binding.
 */
package com.sybevan.kamigami2.views.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybevan.kamigami2.R;

public class GameDialogFragment_ViewBinding implements Unbinder {
  private GameDialogFragment target;

  private View view2131361909;

  private View view2131362031;

  @UiThread
  public GameDialogFragment_ViewBinding(final GameDialogFragment target, View source) {
    this.target = target;

    View view;
    // Both views are required: a layout missing either one makes findRequiredView throw, naming
    // the method that needed it. Each listener ignores a click that arrives before the previous
    // one has been handled.
    view = Utils.findRequiredView(source, R.id.exit_button, "method 'onClickExit'");
    view2131361909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.restart_button, "method 'onClickRestart'");
    view2131362031 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRestart();
      }
    });
  }

  /**
   * CallSuper requires any subclass that overrides unbind to call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    GameDialogFragment target = this.target;
    // Clearing target first makes a second unbind fail. The listeners are then removed and the
    // view fields nulled, so the binding keeps no reference to the dialog's views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131361909.setOnClickListener(null);
    view2131361909 = null;
    view2131362031.setOnClickListener(null);
    view2131362031 = null;
  }
}

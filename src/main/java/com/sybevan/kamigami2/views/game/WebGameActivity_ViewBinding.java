/*
 * Wires the exit button's clicks to WebGameActivity.clickedClose through a
 * DebouncingOnClickListener, which filters rapid repeat clicks. The one-argument constructor binds
 * against the activity's decor view. view2131361909 keeps the button so unbind can detach the
 * listener, and a second unbind throws IllegalStateException.
 */
package com.sybevan.kamigami2.views.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybevan.kamigami2.R;

public class WebGameActivity_ViewBinding implements Unbinder {
  private WebGameActivity target;

  private View view2131361909;

  @UiThread
  public WebGameActivity_ViewBinding(WebGameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebGameActivity_ViewBinding(final WebGameActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no exit_button, so every layout passed as
    // resourceId needs one.
    view = Utils.findRequiredView(source, R.id.exit_button, "method 'clickedClose'");
    view2131361909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedClose(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131361909.setOnClickListener(null);
    view2131361909 = null;
  }
}

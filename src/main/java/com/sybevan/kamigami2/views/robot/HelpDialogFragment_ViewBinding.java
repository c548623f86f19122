/*
 * Attaches the help dialog's two click handlers to its buttons inside the given view and removes
 * them in unbind. No fields are bound, only listeners, and a second unbind throws.
 */
package com.sybevan.kamigami2.views.robot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybevan.kamigami2.R;

public class HelpDialogFragment_ViewBinding implements Unbinder {
  private HelpDialogFragment target;

  private View troubleshootingButtonView;
  private View aboutButtonView;

  @UiThread
  public HelpDialogFragment_ViewBinding(final HelpDialogFragment target, View source) {
    this.target = target;

    View view;
    // Required lookup: a layout without this id makes binding throw.
    view = Utils.findRequiredView(source, R.id.troubleshooting_button, "method 'onTroubleshootClick'");
    troubleshootingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTroubleshootClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_button, "method 'onAboutClick'");
    aboutButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a second unbind hits the check above.
    target = null;

    troubleshootingButtonView.setOnClickListener(null);
    troubleshootingButtonView = null;
    aboutButtonView.setOnClickListener(null);
    aboutButtonView = null;
  }
}

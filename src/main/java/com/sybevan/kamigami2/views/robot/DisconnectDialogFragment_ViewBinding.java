/*
 * Wires the disconnect dialog's turn-off and disconnect buttons to the fragment's handlers, and
 * undoes that wiring in unbind. The constructor keeps each button in a field so unbind can clear
 * its listener, and the debouncing listeners drop rapid repeat taps before calling the fragment.
 */
package com.sybevan.kamigami2.views.robot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybevan.kamigami2.R;

public class DisconnectDialogFragment_ViewBinding implements Unbinder {
  private DisconnectDialogFragment target;

  private View view2131361887;

  private View view2131362127;

  @UiThread
  public DisconnectDialogFragment_ViewBinding(final DisconnectDialogFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the inflated view lacks this id, so the layout must contain both buttons.
    view = Utils.findRequiredView(source, R.id.turn_off_button, "method 'onTurnOffClick'");
    view2131362127 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTurnOffClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.disconnect_button, "method 'onDisconnectClick'");
    view2131361887 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisconnectClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind call fails here instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131362127.setOnClickListener(null);
    view2131362127 = null;
    view2131361887.setOnClickListener(null);
    view2131361887 = null;
  }
}

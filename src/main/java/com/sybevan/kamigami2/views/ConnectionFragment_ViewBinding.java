/*
 * Wires the connect_button view of a ConnectionFragment to clickedConnect, and removes that wiring
 * on unbind.
 */
package com.sybevan.kamigami2.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybevan.kamigami2.R;

public class ConnectionFragment_ViewBinding implements Unbinder {
  private ConnectionFragment target;

  private View connectButton;

  @UiThread
  public ConnectionFragment_ViewBinding(final ConnectionFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no connect_button; the string names the bound
    // method in that error.
    view = Utils.findRequiredView(source, R.id.connect_button, "method 'clickedConnect'");
    connectButton = view;
    // DebouncingOnClickListener ignores further taps until it re-enables itself after handling
    // one, so a quick double tap does not call connect twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedConnect();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // A second unbind throws. Clearing the listener stops the button from keeping the fragment
    // reachable.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    connectButton.setOnClickListener(null);
    connectButton = null;
  }
}

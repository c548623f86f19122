/*
 * Connects MainActivity's connect, privacy and help buttons to its clickedConnect, clickedPrivacy
 * and clickedHelp methods, and detaches all three listeners on unbind. Binding must happen after
 * the content view holds all three ids, because each lookup is required.
 */
package com.sybevan.kamigami2.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybevan.kamigami2.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View connectButton;

  private View privacyButton;

  private View helpButton;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so the buttons are found anywhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing, and the message string names the handler that
    // needed it. The lookups run in order, so a missing help_button fails after the first two
    // listeners have already been set.
    view = Utils.findRequiredView(source, R.id.connect_button, "method 'clickedConnect'");
    connectButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedConnect();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_button, "method 'clickedPrivacy'");
    privacyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedPrivacy();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_button, "method 'clickedHelp'");
    helpButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedHelp();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Throws when called twice. It clears every listener and view reference so the views no longer
    // hold the activity.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    connectButton.setOnClickListener(null);
    connectButton = null;
    privacyButton.setOnClickListener(null);
    privacyButton = null;
    helpButton.setOnClickListener(null);
    helpButton = null;
  }
}

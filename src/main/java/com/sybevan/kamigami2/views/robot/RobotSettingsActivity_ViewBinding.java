/*
 * Binds RobotSettingsActivity's four buttons. Each is found, cast to Button, stored into the
 * activity's field and wired to its handler method: left trim, right trim, test run and done. The
 * single-argument constructor binds against the activity's window. unbind reverses the wiring and
 * may be called only once.
 */
package com.sybevan.kamigami2.views.robot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybevan.kamigami2.R;

public class RobotSettingsActivity_ViewBinding implements Unbinder {
  private RobotSettingsActivity target;

  /**
   * Holds the left button so unbind can remove its listener. The following three fields do the
   * same for right, run and done.
   */
  private View view2131361843;

  private View view2131361845;

  private View view2131361846;

  private View view2131361838;

  @UiThread
  public RobotSettingsActivity_ViewBinding(RobotSettingsActivity target) {
    // Searches the whole window decor view, so the activity's content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RobotSettingsActivity_ViewBinding(final RobotSettingsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.buttonLeft, "field 'buttonLeft' and method 'adjustTrimLeft'");
    // castView throws if the found view is not a Button. The description names the field in that
    // error.
    target.buttonLeft = Utils.castView(view, R.id.buttonLeft, "field 'buttonLeft'", Button.class);
    view2131361843 = view;
    // A debouncing listener keeps a fast double tap from sending two trim steps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls through the captured constructor parameter, which stays reachable until unbind
        // removes the listener.
        target.adjustTrimLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonRight, "field 'buttonRight' and method 'adjustTrimRight'");
    target.buttonRight = Utils.castView(view, R.id.buttonRight, "field 'buttonRight'", Button.class);
    view2131361845 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.adjustTrimRight();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonRun, "field 'buttonRun' and method 'robotRun'");
    target.buttonRun = Utils.castView(view, R.id.buttonRun, "field 'buttonRun'", Button.class);
    view2131361846 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.robotRun();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonDone, "field 'buttonDone' and method 'doneAdjusting'");
    target.buttonDone = Utils.castView(view, R.id.buttonDone, "field 'buttonDone'", Button.class);
    view2131361838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doneAdjusting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RobotSettingsActivity target = this.target;
    // this.target is cleared on the first call, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's button fields, so nothing keeps using them after unbinding.
    target.buttonLeft = null;
    target.buttonRight = null;
    target.buttonRun = null;
    target.buttonDone = null;

    // Removing each listener breaks its path back into the activity, since the listener does not
    // go through this.target.
    view2131361843.setOnClickListener(null);
    view2131361843 = null;
    view2131361845.setOnClickListener(null);
    view2131361845 = null;
    view2131361846.setOnClickListener(null);
    view2131361846 = null;
    view2131361838.setOnClickListener(null);
    view2131361838 = null;
  }
}

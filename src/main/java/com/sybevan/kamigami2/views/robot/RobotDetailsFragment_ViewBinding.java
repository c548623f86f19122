/*
 * Wires a RobotDetailsFragment to its inflated layout. The constructor finds the name and image
 * views and stores them into the fragment. It also hooks the disconnect, config and help buttons
 * to the matching fragment methods. unbind undoes all of this exactly once.
 */
package com.sybevan.kamigami2.views.robot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybevan.kamigami2.R;

public class RobotDetailsFragment_ViewBinding implements Unbinder {
  private RobotDetailsFragment target;

  /**
   * Keeps the disconnect button so unbind can remove its listener. The next two fields do the same
   * for the config and help buttons.
   */
  private View view2131361887;

  private View view2131361861;

  private View view2131361951;

  @UiThread
  public RobotDetailsFragment_ViewBinding(final RobotDetailsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is absent or of a different type. The quoted
    // description names the field in that error.
    target.robotName = Utils.findRequiredViewAsType(source, R.id.robot_name, "field 'robotName'", TextView.class);
    target.robotImage = Utils.findRequiredViewAsType(source, R.id.robot_image, "field 'robotImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.disconnect_button, "method 'disconnect'");
    view2131361887 = view;
    // ButterKnife's debouncing listener ignores a click that follows another too closely, so a
    // fast double tap opens one dialog, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener calls through the captured constructor parameter, not this.target. Clearing
        // this.target therefore does not stop clicks, which is why unbind also removes each
        // listener.
        target.disconnect();
      }
    });
    view = Utils.findRequiredView(source, R.id.config_button, "method 'configRobot'");
    view2131361861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.configRobot();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_button, "method 'goToHelpPage'");
    view2131361951 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToHelpPage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RobotDetailsFragment target = this.target;
    // Clearing target before anything else makes a second unbind throw instead of dereferencing
    // views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references keeps the fragment from holding views of a layout that has been
    // torn down.
    target.robotName = null;
    target.robotImage = null;

    view2131361887.setOnClickListener(null);
    view2131361887 = null;
    view2131361861.setOnClickListener(null);
    view2131361861 = null;
    view2131361951.setOnClickListener(null);
    view2131361951 = null;
  }
}

/*
 * Fills the fragment's spinner and robotImage fields from the inflated view, and routes the save
 * button to clickedSave through a debouncing listener. unbind nulls those fields and detaches the
 * listener.
 */
package com.sybevan.kamigami2.views.robot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybevan.kamigami2.R;

public class EditRobotDetailsFragment_ViewBinding implements Unbinder {
  private EditRobotDetailsFragment target;

  private View view2131361897;

  @UiThread
  public EditRobotDetailsFragment_ViewBinding(final EditRobotDetailsFragment target, View source) {
    this.target = target;

    View view;
    // These lookups are required: a missing id or a view of another type throws, so onViewCreated
    // can use the fields without null checks.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.name_spinner, "field 'spinner'", AppCompatSpinner.class);
    target.robotImage = Utils.findRequiredViewAsType(source, R.id.robot_image, "field 'robotImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.edit_robot_details_save, "method 'clickedSave'");
    view2131361897 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fragment's fields be cleared after this.target is nulled, which
    // makes any later unbind throw.
    EditRobotDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
    target.robotImage = null;

    view2131361897.setOnClickListener(null);
    view2131361897 = null;
  }
}

/*
 * Binds the fragment's listImages and saveButton from the inflated view and sends save-button
 * clicks to clickedSave; unbind clears the fields and detaches the click listener.
 */
package com.sybevan.kamigami2.views.robot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybevan.kamigami2.R;

public class EditRobotImageFragment_ViewBinding implements Unbinder {
  private EditRobotImageFragment target;

  /**
   * Holds the save button so that unbind can remove its click listener.
   */
  private View view2131361897;

  @UiThread
  public EditRobotImageFragment_ViewBinding(final EditRobotImageFragment target, View source) {
    this.target = target;

    View view;
    target.listImages = Utils.findRequiredViewAsType(source, R.id.edit_robot_details_image_list, "field 'listImages'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.edit_robot_details_save, "field 'saveButton' and method 'clickedSave'");
    target.saveButton = Utils.castView(view, R.id.edit_robot_details_save, "field 'saveButton'", Button.class);
    view2131361897 = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a double tap triggers one
    // clickedSave.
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
    EditRobotImageFragment target = this.target;
    // Bindings can be cleared only once; a second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listImages = null;
    target.saveButton = null;

    view2131361897.setOnClickListener(null);
    view2131361897 = null;
  }
}

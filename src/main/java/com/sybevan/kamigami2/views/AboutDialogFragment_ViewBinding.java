/*
 * Binds the four view fields of an AboutDialogFragment from a root view and clears them again on
 * unbind.
 */
package com.sybevan.kamigami2.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sybevan.kamigami2.R;

public class AboutDialogFragment_ViewBinding implements Unbinder {
  private AboutDialogFragment target;

  @UiThread
  public AboutDialogFragment_ViewBinding(AboutDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field when the id is missing, and the
    // typed lookups also check the view's class.
    target.versionText = Utils.findRequiredViewAsType(source, R.id.version, "field 'versionText'", TextView.class);
    target.robotInfoGroup = Utils.findRequiredView(source, R.id.robot_info_group, "field 'robotInfoGroup'");
    target.firmwareVersionText = Utils.findRequiredViewAsType(source, R.id.firmware_version, "field 'firmwareVersionText'", TextView.class);
    target.robotIdText = Utils.findRequiredViewAsType(source, R.id.robot_id, "field 'robotIdText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and the field is nulled first, so a second unbind call hits the check
    // and throws.
    AboutDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionText = null;
    target.robotInfoGroup = null;
    target.firmwareVersionText = null;
    target.robotIdText = null;
  }
}

/*
 * Binds a landscape button and a portrait button to the orientation fragment's onLandscapeClick
 * and onPortraitClick, each through a debouncing click listener, and removes both listeners in
 * unbind.
 */
package com.sybevan.kamigami2.views.robot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybevan.kamigami2.R;

public class EditGameOrientationFragment_ViewBinding implements Unbinder {
  private EditGameOrientationFragment target;

  private View view2131361968;

  private View view2131362018;

  @UiThread
  public EditGameOrientationFragment_ViewBinding(final EditGameOrientationFragment target,
      View source) {
    this.target = target;

    View view;
    // Construction throws if either button id is missing from the source view.
    view = Utils.findRequiredView(source, R.id.landscape_button, "method 'onLandscapeClick'");
    view2131361968 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLandscapeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.portrait_button, "method 'onPortraitClick'");
    view2131362018 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPortraitClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first marks the binding as released, so only the first unbind call succeeds.
    // The button fields are nulled to drop the view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131361968.setOnClickListener(null);
    view2131361968 = null;
    view2131362018.setOnClickListener(null);
    view2131362018 = null;
  }
}

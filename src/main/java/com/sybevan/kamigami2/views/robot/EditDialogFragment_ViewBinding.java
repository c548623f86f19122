/*
 * Connects the trim-adjust, reset and reset-challenges buttons in an edit dialog's view to the
 * matching EditDialogFragment methods, and detaches them in unbind. Each button is held in a field
 * only so that unbind can remove its listener and drop the reference. Because target is cleared
 * first, a second unbind throws.
 */
package com.sybevan.kamigami2.views.robot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybevan.kamigami2.R;

public class EditDialogFragment_ViewBinding implements Unbinder {
  private EditDialogFragment target;

  private View view2131361823;

  private View view2131362029;

  private View view2131362030;

  @UiThread
  public EditDialogFragment_ViewBinding(final EditDialogFragment target, View source) {
    this.target = target;

    View view;
    // All three lookups are required, so construction throws unless the layout contains every id.
    // The debouncing listener drops rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.adjust_trim_button, "method 'onAdjustTrimClick'");
    view2131361823 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdjustTrimClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_button, "method 'onResetClick'");
    view2131362029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetClick();
      }
    });
    // These reset ids are the same ones DisconnectDialogFragment hides, but here they are required
    // and must exist in this layout.
    view = Utils.findRequiredView(source, R.id.reset_challenges_button, "method 'onResetChallengesClick'");
    view2131362030 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetChallengesClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131361823.setOnClickListener(null);
    view2131361823 = null;
    view2131362029.setOnClickListener(null);
    view2131362029 = null;
    view2131362030.setOnClickListener(null);
    view2131362030 = null;
  }
}

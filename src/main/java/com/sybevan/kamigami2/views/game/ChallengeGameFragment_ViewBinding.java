/*
 * Wires the info_button view to ChallengeGameFragment.clickedInfo, on top of the bindings made by
 * GameFragment_ViewBinding, and undoes that wiring in unbind.
 */
package com.sybevan.kamigami2.views.game;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybevan.kamigami2.R;

public class ChallengeGameFragment_ViewBinding extends GameFragment_ViewBinding {
  private ChallengeGameFragment target;

  private View view2131361963;

  @UiThread
  public ChallengeGameFragment_ViewBinding(final ChallengeGameFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the layout has no info_button. The debouncing listener ignores
    // a click that arrives before the previous one has been handled.
    view = Utils.findRequiredView(source, R.id.info_button, "method 'clickedInfo'");
    view2131361963 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedInfo();
      }
    });
  }

  @Override
  public void unbind() {
    ChallengeGameFragment target = this.target;
    // A second unbind throws. This class's listener is cleared before super.unbind releases the
    // parent bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131361963.setOnClickListener(null);
    view2131361963 = null;

    super.unbind();
  }
}

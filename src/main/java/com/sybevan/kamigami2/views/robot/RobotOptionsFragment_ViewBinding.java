/*
 * Binds a RobotOptionsFragment's play, build and evolve buttons. Each button is looked up once and
 * serves two roles: it is stored into the fragment's field and given a listener that calls the
 * matching click method. unbind clears both roles once.
 */
package com.sybevan.kamigami2.views.robot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybevan.kamigami2.R;

public class RobotOptionsFragment_ViewBinding implements Unbinder {
  private RobotOptionsFragment target;

  /**
   * Held only so unbind can detach the play button's listener. The next two fields do the same for
   * build and evolve.
   */
  private View view2131362017;

  private View view2131361837;

  private View view2131361903;

  @UiThread
  public RobotOptionsFragment_ViewBinding(final RobotOptionsFragment target, View source) {
    this.target = target;

    View view;
    // One lookup covers both the field and the click method, so the error description names both.
    view = Utils.findRequiredView(source, R.id.play_button, "field 'playButton' and method 'clickedPlay'");
    target.playButton = view;
    view2131362017 = view;
    // A debouncing listener, so a rapid second tap does not start a second action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.build_button, "field 'buildButton' and method 'clickedBuild'");
    target.buildButton = view;
    view2131361837 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedBuild();
      }
    });
    view = Utils.findRequiredView(source, R.id.evolve_button, "field 'evolveButton' and method 'clickedEvolve'");
    target.evolveButton = view;
    view2131361903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedEvolve();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RobotOptionsFragment target = this.target;
    // Nulling target first turns a repeated unbind into an immediate exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the fragment's references to its old views, so nothing reaches them after the
    // layout is gone.
    target.playButton = null;
    target.buildButton = null;
    target.evolveButton = null;

    view2131362017.setOnClickListener(null);
    view2131362017 = null;
    view2131361837.setOnClickListener(null);
    view2131361837 = null;
    view2131361903.setOnClickListener(null);
    view2131361903 = null;
  }
}

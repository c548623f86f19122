/*
 * Connects GameGaugesFragment to its layout: the constructor looks up game_gauges_view as a
 * GameGaugesView and stores it in the fragment's field, and unbind clears that field and the
 * target.
 */
package com.sybevan.kamigami2.views.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sybevan.kamigami2.R;

public class GameGaugesFragment_ViewBinding implements Unbinder {
  private GameGaugesFragment target;

  @UiThread
  public GameGaugesFragment_ViewBinding(GameGaugesFragment target, View source) {
    this.target = target;

    target.gameGaugesView = Utils.findRequiredViewAsType(source, R.id.game_gauges_view, "field 'gameGaugesView'", GameGaugesView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameGaugesFragment target = this.target;
    // A second unbind throws, since the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameGaugesView = null;
  }
}

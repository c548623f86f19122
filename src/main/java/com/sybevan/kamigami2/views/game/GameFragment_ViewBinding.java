/*
 * Connects a GameFragment's annotated fields to views in an inflated layout and attaches click
 * listeners that call the fragment's click methods, and unbind undoes both. The constructor finds
 * each view by id. Required lookups fail, quoting the given field description, when the id is
 * missing, while mainView, the fourth label and the fourth image button may be left null. Each
 * view that gets a listener is also kept in a view field so unbind can detach the listener later.
 * unbind may run only once per binding.
 */
package com.sybevan.kamigami2.views.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybevan.kamigami2.R;
import com.velderel.bugstick.Joystick;

public class GameFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a second unbind finds it null and throws.
   */
  private GameFragment target;

  /**
   * Each view field keeps one clickable view so unbind can remove its listener after the
   * fragment's own fields are cleared.
   */
  private View view2131361923;

  private View view2131361937;

  private View view2131361940;

  private View view2131361926;

  private View view2131361909;

  private View view2131361963;

  @UiThread
  public GameFragment_ViewBinding(final GameFragment target, View source) {
    this.target = target;

    View view;
    target.mainView = Utils.findOptionalViewAsType(source, R.id.game_fragment_wrapper, "field 'mainView'", ConstraintLayout.class);
    target.firstButtonLabel = Utils.findRequiredViewAsType(source, R.id.game_first_button_label, "field 'firstButtonLabel'", TextView.class);
    // The description string names both the field and the click method, and it appears in the
    // error if the view is missing.
    view = Utils.findRequiredView(source, R.id.game_first_image_button, "field 'firstImageButton' and method 'clickedFirstButton'");
    target.firstImageButton = Utils.castView(view, R.id.game_first_image_button, "field 'firstImageButton'", ImageButton.class);
    view2131361923 = view;
    // The debouncing listener ignores a second click that arrives before the main thread has
    // handled the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedFirstButton();
      }
    });
    target.secondButtonLabel = Utils.findRequiredViewAsType(source, R.id.game_second_button_label, "field 'secondButtonLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.game_second_image_button, "field 'secondImageButton' and method 'clickedSecondButton'");
    target.secondImageButton = Utils.castView(view, R.id.game_second_image_button, "field 'secondImageButton'", ImageButton.class);
    view2131361937 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedSecondButton();
      }
    });
    target.thirdButtonLabel = Utils.findRequiredViewAsType(source, R.id.game_third_button_label, "field 'thirdButtonLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.game_third_image_button, "field 'thirdImageButton' and method 'clickedThirdButton'");
    target.thirdImageButton = Utils.castView(view, R.id.game_third_image_button, "field 'thirdImageButton'", ImageButton.class);
    view2131361940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedThirdButton();
      }
    });
    target.fourthButtonLabel = Utils.findOptionalViewAsType(source, R.id.game_fourth_button_label, "field 'fourthButtonLabel'", TextView.class);
    // Uses a plain findViewById so a layout without a fourth button yields null instead of
    // failing. The listener and view2131361926 are then set only when the view exists.
    view = source.findViewById(R.id.game_fourth_image_button);
    target.fourthImageButton = Utils.castView(view, R.id.game_fourth_image_button, "field 'fourthImageButton'", ImageButton.class);
    if (view != null) {
      view2131361926 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickedFourthButton();
        }
      });
    }
    target.joystick = Utils.findRequiredViewAsType(source, R.id.game_joystick, "field 'joystick'", Joystick.class);
    target.joystickHandle = Utils.findRequiredViewAsType(source, R.id.game_joystick_handle, "field 'joystickHandle'", Button.class);
    target.gameJoystickContainer = Utils.findRequiredViewAsType(source, R.id.game_joystick_container, "field 'gameJoystickContainer'", ViewGroup.class);
    target.disabledText = Utils.findRequiredViewAsType(source, R.id.game_joystick_disabled, "field 'disabledText'", TextView.class);
    target.gaugePlaceholder = Utils.findRequiredViewAsType(source, R.id.gauge_placeholder, "field 'gaugePlaceholder'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.exit_button, "field 'exitButton' and method 'exitActivity'");
    target.exitButton = Utils.castView(view, R.id.exit_button, "field 'exitButton'", ImageButton.class);
    view2131361909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exitActivity();
      }
    });
    // The info button has no field in the fragment, so this view field is the only reference kept
    // to it, and only for detaching its listener.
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
  @CallSuper
  public void unbind() {
    GameFragment target = this.target;
    // Guards against a double unbind, which would otherwise reach null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its target before clearing anything else, so even a failure below leaves
    // it marked as unbound.
    this.target = null;

    // After these fields are set to null, any runnables the fragment has already posted see null
    // views, which is why its posted updates null-check them.
    target.mainView = null;
    target.firstButtonLabel = null;
    target.firstImageButton = null;
    target.secondButtonLabel = null;
    target.secondImageButton = null;
    target.thirdButtonLabel = null;
    target.thirdImageButton = null;
    target.fourthButtonLabel = null;
    target.fourthImageButton = null;
    target.joystick = null;
    target.joystickHandle = null;
    target.gameJoystickContainer = null;
    target.disabledText = null;
    target.gaugePlaceholder = null;
    target.exitButton = null;

    view2131361923.setOnClickListener(null);
    view2131361923 = null;
    view2131361937.setOnClickListener(null);
    view2131361937 = null;
    view2131361940.setOnClickListener(null);
    view2131361940 = null;
    // The optional fourth button's view field is null when the layout lacks it, so it alone is
    // checked before its listener is removed.
    if (view2131361926 != null) {
      view2131361926.setOnClickListener(null);
      view2131361926 = null;
    }
    view2131361909.setOnClickListener(null);
    view2131361909 = null;
    view2131361963.setOnClickListener(null);
    view2131361963 = null;
  }
}

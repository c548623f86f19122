/*
 * Connects EvolveActivity's annotated fields and click handlers to the views of its layout, and
 * undoes that in unbind. The constructor looks up each view by id and stores it in the activity
 * field. For the four challenge buttons and the exit button it also keeps its own reference and
 * sets a listener that calls the matching activity method. unbind clears the activity's fields and
 * removes those listeners, and may run only once.
 */
package com.sybevan.kamigami2.views.robot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybevan.kamigami2.R;

public class EvolveActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a second unbind is detected.
   */
  private EvolveActivity target;

  /**
   * Own references to the clickable views, so unbind can still remove their listeners after the
   * activity fields are cleared.
   */
  private View buttonEvolve1View;
  private View buttonEvolve2View;
  private View buttonEvolve3View;
  private View buttonEvolve4View;
  private View exitButtonView;

  @UiThread
  public EvolveActivity_ViewBinding(EvolveActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EvolveActivity_ViewBinding(final EvolveActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.main_scroll, "field 'scrollView'", ScrollView.class);
    target.scrollableContent = Utils.findRequiredViewAsType(source, R.id.scroll_internal_layout, "field 'scrollableContent'", ViewGroup.class);
    target.evolveImg1 = Utils.findRequiredViewAsType(source, R.id.evolve_img_1, "field 'evolveImg1'", ImageView.class);
    target.evolveImg2 = Utils.findRequiredViewAsType(source, R.id.evolve_img_2, "field 'evolveImg2'", ImageView.class);
    target.evolveImg3 = Utils.findRequiredViewAsType(source, R.id.evolve_img_3, "field 'evolveImg3'", ImageView.class);
    target.evolveImg4 = Utils.findRequiredViewAsType(source, R.id.evolve_img_4, "field 'evolveImg4'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.buttonEvolve1, "field 'buttonEvolve1' and method 'evolveChallengeOneClicked'");
    target.buttonEvolve1 = view;
    buttonEvolve1View = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has handled the
    // previous one, so a fast double tap starts one challenge.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.evolveChallengeOneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonEvolve2, "field 'buttonEvolve2' and method 'evolveChallengeTwoClicked'");
    target.buttonEvolve2 = view;
    buttonEvolve2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.evolveChallengeTwoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonEvolve3, "field 'buttonEvolve3' and method 'evolveChallengeThreeClicked'");
    target.buttonEvolve3 = view;
    buttonEvolve3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.evolveChallengeThreeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonEvolve4, "field 'buttonEvolve4' and method 'evolveChallengeFourClicked'");
    target.buttonEvolve4 = view;
    buttonEvolve4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.evolveChallengeFourClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_button, "field 'exitButton' and method 'exitActivity'");
    // Only the exit button is cast to a concrete type; the four challenge buttons stay plain
    // Views.
    target.exitButton = Utils.castView(view, R.id.exit_button, "field 'exitButton'", ImageButton.class);
    exitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exitActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EvolveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later unbind fails the check above.
    this.target = null;

    target.scrollView = null;
    target.scrollableContent = null;
    target.evolveImg1 = null;
    target.evolveImg2 = null;
    target.evolveImg3 = null;
    target.evolveImg4 = null;
    target.buttonEvolve1 = null;
    target.buttonEvolve2 = null;
    target.buttonEvolve3 = null;
    target.buttonEvolve4 = null;
    target.exitButton = null;

    // Removing the listeners stops the views from reaching the activity through the handler
    // closures.
    buttonEvolve1View.setOnClickListener(null);
    buttonEvolve1View = null;
    buttonEvolve2View.setOnClickListener(null);
    buttonEvolve2View = null;
    buttonEvolve3View.setOnClickListener(null);
    buttonEvolve3View = null;
    buttonEvolve4View.setOnClickListener(null);
    buttonEvolve4View = null;
    exitButtonView.setOnClickListener(null);
    exitButtonView = null;
  }
}

/*
 * Fills ChallengeDialogBuilder's package-private view fields from an inflated dialog view and
 * clears them on unbind. ChallengeDialogBuilder.create keeps no reference to the binding, so on
 * that path the fields stay set until the next create rebinds them.
 */
package com.sybevan.kamigami2.views.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sybevan.kamigami2.R;

public class ChallengeDialogBuilder_ViewBinding implements Unbinder {
  private ChallengeDialogBuilder target;

  @UiThread
  public ChallengeDialogBuilder_ViewBinding(ChallengeDialogBuilder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or if its view is not of the given class;
    // descriptionLine accepts any View, so only its presence is checked.
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.title_image, "field 'titleImage'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.descriptionLine = Utils.findRequiredView(source, R.id.description_line, "field 'descriptionLine'");
    target.failMark = Utils.findRequiredViewAsType(source, R.id.fail_mark, "field 'failMark'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.help = Utils.findRequiredViewAsType(source, R.id.help, "field 'help'", TextView.class);
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.positive_button, "field 'positiveButton'", Button.class);
    target.exitButton = Utils.findRequiredViewAsType(source, R.id.exit_button, "field 'exitButton'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // The target is copied to a local before the field is nulled, so its view fields can still be
    // cleared; a second call throws.
    ChallengeDialogBuilder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.titleImage = null;
    target.title = null;
    target.descriptionLine = null;
    target.failMark = null;
    target.description = null;
    target.help = null;
    target.positiveButton = null;
    target.exitButton = null;
  }
}

/*
 * Looks up the title and text views of OpinionTextFragment by id and nulls them on unbind; a
 * missing id makes the lookup throw, and a second unbind throws IllegalStateException.
 */
package ru.prilania.quorum.fragments.dialogs.opinion;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.prilania.quorum.R;

public class OpinionTextFragment_ViewBinding implements Unbinder {
  private OpinionTextFragment target;

  public OpinionTextFragment_ViewBinding(OpinionTextFragment target, View source) {
    this.target = target;

    target.opinionTextTitle = Utils.findRequiredViewAsType(source, R.id.opinion_text_title, "field 'opinionTextTitle'", TextView.class);
    target.opinionText = Utils.findRequiredViewAsType(source, R.id.opinion_text, "field 'opinionText'", TextView.class);
  }

  @Override
  public void unbind() {
    OpinionTextFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.opinionTextTitle = null;
    target.opinionText = null;
  }
}

/*
 * Binds a QuestionBottomDialog's fields to views found in the given source view and routes clicks
 * on the image view to the dialog's no-argument onClick. The constructor does all the lookups,
 * failing on any required view the layout lacks. unbind then clears the fields and the listener,
 * and it may run only once per binding, because a second call throws.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.prilania.quorum.R;

public class QuestionBottomDialog_ViewBinding implements Unbinder {
  private QuestionBottomDialog target;

  /**
   * Holds the clicked image view so that unbind can detach the listener set on it.
   */
  private View view7f090105;

  public QuestionBottomDialog_ViewBinding(QuestionBottomDialog target, View source) {
    this.target = target;

    View view;
    target.questionDescription = Utils.findRequiredViewAsType(source, R.id.question_description, "field 'questionDescription'", TextView.class);
    target.questionResult = Utils.findRequiredViewAsType(source, R.id.question_result, "field 'questionResult'", TextView.class);
    target.questionResultLayout = Utils.findRequiredView(source, R.id.question_result_layout, "field 'questionResultLayout'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.materialsHeader = Utils.findRequiredViewAsType(source, R.id.materials_header, "field 'materialsHeader'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.imageView, "method 'onClick'");
    view7f090105 = view;
    // The debouncing listener ignores the click view and calls onClick without arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    QuestionBottomDialog target = this.target;
    // A null target means unbind already ran, so a repeated call fails here before touching any
    // cleared field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionDescription = null;
    target.questionResult = null;
    target.questionResultLayout = null;
    target.recyclerView = null;
    target.materialsHeader = null;

    // Detaching the listener drops the anonymous class's reference to the dialog.
    view7f090105.setOnClickListener(null);
    view7f090105 = null;
  }
}

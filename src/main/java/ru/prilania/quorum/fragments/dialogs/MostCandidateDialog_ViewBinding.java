/*
 * Wires the candidate dialog's arrows, vote button and yes, no and none boxes on top of the
 * bindings its base class makes, and undoes them in unbind. Each clickable view is also kept in a
 * field of this class so unbind can detach its listener later. Both arrows go to onArrowClick, and
 * all three boxes go to onCheckBoxClick and into the dialog's buttons list.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.prilania.quorum.R;

public class MostCandidateDialog_ViewBinding extends BaseCandidateDialog_ViewBinding {
  /**
   * Set to null in unbind, which marks the bindings as already released.
   */
  private MostCandidateDialog target;

  private View view2131296534;

  private View view2131296700;

  private View view2131296889;

  private View view2131296621;

  private View view2131296623;

  public MostCandidateDialog_ViewBinding(final MostCandidateDialog target, View source) {
    // The base binding runs first so the inherited fields exist before this class adds its own; a
    // required view that is missing makes the lookup throw rather than leave a null field.
    super(target, source);

    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.left, "field 'left' and method 'onArrowClick'");
    target.left = Utils.castView(view, R.id.left, "field 'left'", ImageView.class);
    view2131296534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArrowClick(p0);
      }
    });
    // The layout id is rigth while the field is right. Both arrows call the same onArrowClick with
    // the clicked view.
    view = Utils.findRequiredView(source, R.id.rigth, "field 'right' and method 'onArrowClick'");
    target.right = Utils.castView(view, R.id.rigth, "field 'right'", ImageView.class);
    view2131296700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArrowClick(p0);
      }
    });
    target.actionButton = Utils.findRequiredView(source, R.id.action_vote, "field 'actionButton'");
    // This box has no field of its own; on click the view is cast to CheckBox before it reaches
    // onCheckBoxClick.
    view = Utils.findRequiredView(source, R.id.yes, "method 'onCheckBoxClick'");
    view2131296889 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckBoxClick(Utils.castParam(p0, "doClick", 0, "onCheckBoxClick", 0, CheckBox.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.no, "method 'onCheckBoxClick'");
    view2131296621 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckBoxClick(Utils.castParam(p0, "doClick", 0, "onCheckBoxClick", 0, CheckBox.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.none, "method 'onCheckBoxClick'");
    view2131296623 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckBoxClick(Utils.castParam(p0, "doClick", 0, "onCheckBoxClick", 0, CheckBox.class));
      }
    });
    // The list keeps the order yes, no, none, and because each lookup is required and throws when
    // the view is missing, the null filter drops nothing here.
    target.buttons = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.yes, "field 'buttons'", CheckBox.class), 
        Utils.findRequiredViewAsType(source, R.id.no, "field 'buttons'", CheckBox.class), 
        Utils.findRequiredViewAsType(source, R.id.none, "field 'buttons'", CheckBox.class));
  }

  @Override
  public void unbind() {
    MostCandidateDialog target = this.target;
    // A second call throws, because the first one sets target to null before it clears anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.left = null;
    target.right = null;
    target.actionButton = null;
    target.buttons = null;

    // The anonymous listeners capture the dialog, so each one is detached before its view
    // reference is dropped.
    view2131296534.setOnClickListener(null);
    view2131296534 = null;
    view2131296700.setOnClickListener(null);
    view2131296700 = null;
    view2131296889.setOnClickListener(null);
    view2131296889 = null;
    view2131296621.setOnClickListener(null);
    view2131296621 = null;
    view2131296623.setOnClickListener(null);
    view2131296623 = null;

    // The base class's bindings are released last, after this class's own.
    super.unbind();
  }
}

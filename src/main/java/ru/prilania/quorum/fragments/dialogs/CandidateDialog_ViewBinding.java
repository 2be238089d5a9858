/*
 * Wires the candidate voting dialog's views to a CandidateDialog instance, on top of the bindings
 * the base class sets up. The constructor first lets the superclass bind, then stores each
 * looked-up view into the dialog's fields. It attaches click listeners and text watchers that
 * forward to the dialog's onClick, onArrowClick, onKeyboardClick and afterCountChange methods.
 * Every view that got a listener is also kept in a private field here, so unbind can detach the
 * listeners even after it has nulled the dialog's own fields. unbind undoes all of this once and
 * then hands off to the superclass.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.prilania.quorum.R;

/**
 * Extends the base binding rather than Unbinder directly, so the dialog's inherited fields are
 * filled by super(target, source) and released by super.unbind().
 */
public class CandidateDialog_ViewBinding extends BaseCandidateDialog_ViewBinding {
  /**
   * Holds the bound dialog until unbind; a null value here is how a second unbind call is
   * detected.
   */
  private CandidateDialog target;

  /**
   * Same view as target.voteCountEd, kept separately because unbind nulls the dialog's field
   * before it removes the watcher from this view.
   */
  private View view7f0a01e3;

  /**
   * Kept so unbind can pass this exact instance to removeTextChangedListener; a new watcher object
   * would not match and the old one would stay attached.
   */
  private TextWatcher view7f0a01e3TextWatcher;

  /**
   * The plain View fields from here on each hold one view that received a click listener, so
   * unbind can clear that listener later.
   */
  private View view7f0a01e7;

  private View view7f0a018b;

  private View view7f0a00ae;

  private View view7f0a0069;

  private View view7f0a0065;

  private View view7f0a015b;

  private View view7f0a00fa;

  /**
   * Second watcher, for the vote_fraction view; it forwards to the same afterCountChange as the
   * vote_count watcher.
   */
  private TextWatcher view7f0a00faTextWatcher;

  /**
   * This field and the ten below it hold the keypad keys; they have no matching field on the
   * dialog and exist here only for listener cleanup.
   */
  private View view7f0a01a7;

  private View view7f0a017d;

  private View view7f0a017e;

  private View view7f0a017f;

  private View view7f0a0180;

  private View view7f0a0181;

  private View view7f0a0182;

  private View view7f0a0183;

  private View view7f0a0184;

  private View view7f0a0185;

  private View view7f0a0186;

  /**
   * This field and the next hold the action_vote and for_one views, which are bound for clicks
   * only and also have no dialog field.
   */
  private View view7f0a0067;

  private View view7f0a0074;

  /**
   * Each required lookup fails with an exception naming the field or method in its description
   * string if the id is absent from source, so a layout missing any of these ids cannot produce a
   * half-bound dialog.
   */
  public CandidateDialog_ViewBinding(final CandidateDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType checks the view against ViewPager and fails rather than returning a
    // view of the wrong type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // One lookup serves two purposes, the voteCountEd field and the afterCountChange text source,
    // so the description string names both.
    view = Utils.findRequiredView(source, R.id.vote_count, "field 'voteCountEd' and method 'afterCountChange'");
    target.voteCountEd = Utils.castView(view, R.id.vote_count, "field 'voteCountEd'", EditText.class);
    view7f0a01e3 = view;
    // Only afterTextChanged does anything; the other two callbacks are left empty because
    // afterCountChange takes just the resulting Editable.
    view7f0a01e3TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Runs after every edit, including text set from code, and passes only the Editable, so
        // afterCountChange cannot tell from the view which of its two sources changed.
        target.afterCountChange(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a01e3TextWatcher);
    // Bound as a field only; no listener is attached, so nothing here reacts to changes in
    // all_vote_count.
    target.allVoteCountView = Utils.findRequiredViewAsType(source, R.id.all_vote_count, "field 'allVoteCountView'", TextView.class);
    target.keyboardView = Utils.findRequiredView(source, R.id.keyboard, "field 'keyboardView'");
    target.buttons = Utils.findRequiredView(source, R.id.buttons, "field 'buttons'");
    // equally, vote_to_candidates, clear_edit, fraction, action_vote and for_one all call the same
    // target.onClick(View), which has to branch on the clicked view.
    view = Utils.findRequiredView(source, R.id.equally, "field 'equally' and method 'onClick'");
    target.equally = view;
    view7f0a01e7 = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before clicks have been
    // re-enabled after the previous one, and this gate is shared by all such listeners, so fast
    // double taps across these buttons fire only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id vote_to_candidates is stored in the field named revote.
    view = Utils.findRequiredView(source, R.id.vote_to_candidates, "field 'revote' and method 'onClick'");
    target.revote = view;
    view7f0a018b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // viewPagerContainer, buttonLayout, selectedCandidate and fractionDelimiter are bound as plain
    // View fields with no listeners.
    target.viewPagerContainer = Utils.findRequiredView(source, R.id.view_pager_container, "field 'viewPagerContainer'");
    // left and right both route to onArrowClick, which must tell them apart by the clicked view.
    view = Utils.findRequiredView(source, R.id.left, "field 'left' and method 'onArrowClick'");
    target.left = Utils.castView(view, R.id.left, "field 'left'", ImageView.class);
    view7f0a00ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArrowClick(p0);
      }
    });
    // The id rigth is bound to the field right and cast to ImageView like left.
    view = Utils.findRequiredView(source, R.id.rigth, "field 'right' and method 'onArrowClick'");
    target.right = Utils.castView(view, R.id.rigth, "field 'right'", ImageView.class);
    view7f0a0069 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArrowClick(p0);
      }
    });
    target.buttonLayout = Utils.findRequiredView(source, R.id.buttonLayout, "field 'buttonLayout'");
    view = Utils.findRequiredView(source, R.id.clear_edit, "field 'clearCurrentEdit' and method 'onClick'");
    target.clearCurrentEdit = view;
    view7f0a0065 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.selectedCandidate = Utils.findRequiredView(source, R.id.selectedCandidate, "field 'selectedCandidate'");
    // fraction is cast to ImageView while still sharing the generic onClick handler.
    view = Utils.findRequiredView(source, R.id.fraction, "field 'fractionBtn' and method 'onClick'");
    target.fractionBtn = Utils.castView(view, R.id.fraction, "field 'fractionBtn'", ImageView.class);
    view7f0a015b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.fractionDelimiter = Utils.findRequiredView(source, R.id.fraction_delimiter, "field 'fractionDelimiter'");
    // vote_fraction is cast to TextView, not EditText as vote_count is, yet it gets the same
    // afterCountChange watcher.
    view = Utils.findRequiredView(source, R.id.vote_fraction, "field 'voteCountFraction' and method 'afterCountChange'");
    target.voteCountFraction = Utils.castView(view, R.id.vote_fraction, "field 'voteCountFraction'", TextView.class);
    view7f0a00fa = view;
    view7f0a00faTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterCountChange(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a00faTextWatcher);
    target.allVoteCountFraction = Utils.findRequiredViewAsType(source, R.id.all_vote_fraction, "field 'allVoteCountFraction'", TextView.class);
    // All eleven keypad views, num_0 to num_9 plus backspace, call onKeyboardClick with the
    // pressed view, so that method has to tell keys apart by view.
    view = Utils.findRequiredView(source, R.id.num_0, "method 'onKeyboardClick'");
    view7f0a01a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_1, "method 'onKeyboardClick'");
    view7f0a017d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_2, "method 'onKeyboardClick'");
    view7f0a017e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_3, "method 'onKeyboardClick'");
    view7f0a017f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_4, "method 'onKeyboardClick'");
    view7f0a0180 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_5, "method 'onKeyboardClick'");
    view7f0a0181 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_6, "method 'onKeyboardClick'");
    view7f0a0182 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_7, "method 'onKeyboardClick'");
    view7f0a0183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_8, "method 'onKeyboardClick'");
    view7f0a0184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_9, "method 'onKeyboardClick'");
    view7f0a0185 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardClick(p0);
      }
    });
    // backspace goes through the same onKeyboardClick as the digit keys rather than through a
    // handler of its own.
    view = Utils.findRequiredView(source, R.id.backspace, "method 'onKeyboardClick'");
    view7f0a0186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardClick(p0);
      }
    });
    // Bound by method only: the dialog gets clicks from action_vote but has no field holding the
    // view.
    view = Utils.findRequiredView(source, R.id.action_vote, "method 'onClick'");
    view7f0a0067 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.for_one, "method 'onClick'");
    view7f0a0074 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Releases in a fixed order: it clears the target reference first so a repeat call throws, then
   * nulls the dialog's fields, then detaches listeners through the private copies, and calls the
   * superclass last.
   */
  @Override
  public void unbind() {
    CandidateDialog target = this.target;
    // Calling unbind twice is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the dialog's fields lets the destroyed view tree be collected even while the dialog
    // object itself lives on.
    target.viewPager = null;
    target.voteCountEd = null;
    target.allVoteCountView = null;
    target.keyboardView = null;
    target.buttons = null;
    target.equally = null;
    target.revote = null;
    target.viewPagerContainer = null;
    target.left = null;
    target.right = null;
    target.buttonLayout = null;
    target.clearCurrentEdit = null;
    target.selectedCandidate = null;
    target.fractionBtn = null;
    target.fractionDelimiter = null;
    target.voteCountFraction = null;
    target.allVoteCountFraction = null;

    ((TextView) view7f0a01e3).removeTextChangedListener(view7f0a01e3TextWatcher);
    // The watcher is removed from the view before both references are dropped, so the EditText no
    // longer points back at the dialog.
    view7f0a01e3TextWatcher = null;
    view7f0a01e3 = null;
    // Setting a null listener removes the anonymous listener, which holds the dialog through the
    // captured target.
    view7f0a01e7.setOnClickListener(null);
    view7f0a01e7 = null;
    view7f0a018b.setOnClickListener(null);
    view7f0a018b = null;
    view7f0a00ae.setOnClickListener(null);
    view7f0a00ae = null;
    view7f0a0069.setOnClickListener(null);
    view7f0a0069 = null;
    view7f0a0065.setOnClickListener(null);
    view7f0a0065 = null;
    view7f0a015b.setOnClickListener(null);
    view7f0a015b = null;
    ((TextView) view7f0a00fa).removeTextChangedListener(view7f0a00faTextWatcher);
    view7f0a00faTextWatcher = null;
    view7f0a00fa = null;
    view7f0a01a7.setOnClickListener(null);
    view7f0a01a7 = null;
    view7f0a017d.setOnClickListener(null);
    view7f0a017d = null;
    view7f0a017e.setOnClickListener(null);
    view7f0a017e = null;
    view7f0a017f.setOnClickListener(null);
    view7f0a017f = null;
    view7f0a0180.setOnClickListener(null);
    view7f0a0180 = null;
    view7f0a0181.setOnClickListener(null);
    view7f0a0181 = null;
    view7f0a0182.setOnClickListener(null);
    view7f0a0182 = null;
    view7f0a0183.setOnClickListener(null);
    view7f0a0183 = null;
    view7f0a0184.setOnClickListener(null);
    view7f0a0184 = null;
    view7f0a0185.setOnClickListener(null);
    view7f0a0185 = null;
    view7f0a0186.setOnClickListener(null);
    view7f0a0186 = null;
    view7f0a0067.setOnClickListener(null);
    view7f0a0067 = null;
    view7f0a0074.setOnClickListener(null);
    view7f0a0074 = null;

    // The superclass runs last, after this level has cleared its own fields, and releases the
    // bindings it created in the constructor.
    super.unbind();
  }
}

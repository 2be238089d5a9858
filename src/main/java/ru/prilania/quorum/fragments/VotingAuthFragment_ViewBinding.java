/*
 * Connects VotingAuthFragment's annotated fields and handlers to the inflated layout. The
 * constructor looks up each view, stores it in the fragment, and attaches listeners that forward
 * clicks, focus changes and text edits to the fragment's methods. Every view that gets a listener
 * is also kept in a field here, as is each TextWatcher, so unbind can later detach exactly what
 * was attached. unbind must be called once, after the constructor; a second call throws.
 */
package ru.prilania.quorum.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import ru.prilania.quorum.R;

public class VotingAuthFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses it to detect a repeated call.
   */
  private VotingAuthFragment target;

  /**
   * Holds the register view so unbind can remove its click listener.
   */
  private View view2131296692;

  /**
   * The watcher instance is kept because removeTextChangedListener needs the same object that was
   * added.
   */
  private TextWatcher view2131296449TextWatcher;

  private View view2131296449;

  private TextWatcher view2131296667TextWatcher;

  private View view2131296667;

  private View view2131296315;

  private View view2131296477;

  private View view2131296493;

  private View view2131296693;

  @UiThread
  public VotingAuthFragment_ViewBinding(final VotingAuthFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks the id; castView throws when the view is not
    // of the field's type.
    view = Utils.findRequiredView(source, R.id.register, "field 'register' and method 'onClick'");
    target.register = Utils.castView(view, R.id.register, "field 'register'", TextView.class);
    view2131296692 = view;
    // DebouncingOnClickListener drops rapid repeat clicks. All four click targets routed to
    // onClick share that one method, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.email, "field 'email', method 'onFocusChange', and method 'afterTextChangeEmail'");
    target.email = Utils.castView(view, R.id.email, "field 'email'", EditText.class);
    view2131296449 = view;
    // Email and password share onFocusChange, which tells them apart by the view's id.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    // Only afterTextChanged forwards; the other two callbacks are left empty.
    view2131296449TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChangeEmail();
      }
    };
    ((TextView) view).addTextChangedListener(view2131296449TextWatcher);
    view = Utils.findRequiredView(source, R.id.password, "field 'password', method 'onFocusChange', and method 'afterTextChange'");
    target.password = Utils.castView(view, R.id.password, "field 'password'", EditText.class);
    view2131296667 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view2131296667TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChange();
      }
    };
    ((TextView) view).addTextChangedListener(view2131296667TextWatcher);
    // These views get no listener, so no field here keeps them.
    target.labEmail = Utils.findRequiredViewAsType(source, R.id.email_label, "field 'labEmail'", TextView.class);
    target.flag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'flag'", TextView.class);
    target.labPassword = Utils.findRequiredViewAsType(source, R.id.label_password, "field 'labPassword'", TextView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_circular, "field 'progressView'", CircularProgressView.class);
    view = Utils.findRequiredView(source, R.id.action_button, "field 'actionButton' and method 'onClick'");
    target.actionButton = Utils.castView(view, R.id.action_button, "field 'actionButton'", Button.class);
    view2131296315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.gosContainer = Utils.findRequiredViewAsType(source, R.id.gos_container, "field 'gosContainer'", ViewGroup.class);
    // The fingerprint button calls fingerprint() rather than onClick.
    view = Utils.findRequiredView(source, R.id.fingerprint, "field 'fingerprint' and method 'fingerprint'");
    target.fingerprint = Utils.castView(view, R.id.fingerprint, "field 'fingerprint'", ImageButton.class);
    view2131296477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fingerprint();
      }
    });
    // rememberPass and gos_button have no field in the fragment; only their listener is bound.
    view = Utils.findRequiredView(source, R.id.rememberPass, "method 'onClick'");
    view2131296693 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gos_button, "method 'onClick'");
    view2131296493 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VotingAuthFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled so it holds no views after unbind.
    target.register = null;
    target.email = null;
    target.password = null;
    target.labEmail = null;
    target.flag = null;
    target.labPassword = null;
    target.progressView = null;
    target.actionButton = null;
    target.gosContainer = null;
    target.fingerprint = null;

    // Listeners are removed from the kept views so those views no longer call into the fragment;
    // each kept reference is then dropped.
    view2131296692.setOnClickListener(null);
    view2131296692 = null;
    // The watcher is removed through the stored instance before that field is cleared, since
    // removal matches by the same object.
    view2131296449.setOnFocusChangeListener(null);
    ((TextView) view2131296449).removeTextChangedListener(view2131296449TextWatcher);
    view2131296449TextWatcher = null;
    view2131296449 = null;
    view2131296667.setOnFocusChangeListener(null);
    ((TextView) view2131296667).removeTextChangedListener(view2131296667TextWatcher);
    view2131296667TextWatcher = null;
    view2131296667 = null;
    view2131296315.setOnClickListener(null);
    view2131296315 = null;
    view2131296477.setOnClickListener(null);
    view2131296477 = null;
    view2131296693.setOnClickListener(null);
    view2131296693 = null;
    view2131296493.setOnClickListener(null);
    view2131296493 = null;
  }
}

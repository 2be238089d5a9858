/*
 * Looks up the six views of OpinionFileFragment by id from the inflated layout and nulls them
 * again on unbind; ButterKnife.bind in onCreateView creates this binding.
 */
package ru.prilania.quorum.fragments.dialogs.opinion;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.prilania.quorum.R;

public class OpinionFileFragment_ViewBinding implements Unbinder {
  private OpinionFileFragment target;

  public OpinionFileFragment_ViewBinding(OpinionFileFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the layout, naming the field in the
    // message.
    target.opinionFileIcon = Utils.findRequiredViewAsType(source, R.id.opinion_file_icon, "field 'opinionFileIcon'", ImageButton.class);
    target.opinionFileName = Utils.findRequiredViewAsType(source, R.id.opinion_file_name, "field 'opinionFileName'", TextView.class);
    target.opinionFileSize = Utils.findRequiredViewAsType(source, R.id.opinion_file_size, "field 'opinionFileSize'", TextView.class);
    target.opinionFileTitle = Utils.findRequiredViewAsType(source, R.id.opinion_file_title, "field 'opinionFileTitle'", TextView.class);
    target.opinionProgressView = Utils.findRequiredView(source, R.id.opinion_progress, "field 'opinionProgressView'");
    target.opinionFileContainer = Utils.findRequiredView(source, R.id.opinion_file_container, "field 'opinionFileContainer'");
  }

  @Override
  public void unbind() {
    OpinionFileFragment target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.opinionFileIcon = null;
    target.opinionFileName = null;
    target.opinionFileSize = null;
    target.opinionFileTitle = null;
    target.opinionProgressView = null;
    target.opinionFileContainer = null;
  }
}

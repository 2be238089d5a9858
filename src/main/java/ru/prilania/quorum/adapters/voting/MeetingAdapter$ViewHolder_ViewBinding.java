/*
 * Connects a MeetingAdapter.ViewHolder's fields to the views of its meeting row. It also hooks
 * four tappable views to the holder's handlers: the more button, the whole row, the documents
 * button and the how-to button. The constructor runs from ButterKnife.bind in the holder's
 * constructor. unbind clears every field and listener and may be called once; after that the
 * holder's view fields are null.
 */
package ru.prilania.quorum.adapters.voting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.prilania.quorum.R;

public class MeetingAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The bound holder; it is null after unbind, which is how a repeated unbind is detected.
   */
  private MeetingAdapter.ViewHolder target;

  /**
   * These four references exist only so unbind can remove the listeners set here.
   */
  private View moreButtonView;

  private View listItemView;

  private View documentsButtonView;

  private View howToButtonView;

  public MeetingAdapter$ViewHolder_ViewBinding(final MeetingAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the row or the view has a different
    // type; the quoted text names the field in that error.
    target.voteStatus = Utils.findRequiredViewAsType(source, R.id.vote_status_text_view, "field 'voteStatus'", TextView.class);
    target.voteStatusIcon = Utils.findRequiredViewAsType(source, R.id.vote_status_icon, "field 'voteStatusIcon'", AppCompatImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.emitentLogo = Utils.findRequiredViewAsType(source, R.id.emitent_logo, "field 'emitentLogo'", ImageView.class);
    // Held as a LinearLayout because the adapter shows, hides, expands and collapses this panel.
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", LinearLayout.class);
    target.descriptionDivider = Utils.findRequiredView(source, R.id.description_divider, "field 'descriptionDivider'");
    target.meetingDate = Utils.findRequiredViewAsType(source, R.id.meeting_date, "field 'meetingDate'", TextView.class);
    target.meetingDateTo = Utils.findRequiredViewAsType(source, R.id.vote_date_to, "field 'meetingDateTo'", TextView.class);
    target.startRegistrationTitle = Utils.findRequiredViewAsType(source, R.id.start_registration_title, "field 'startRegistrationTitle'", TextView.class);
    target.startRegistration = Utils.findRequiredViewAsType(source, R.id.start_registration, "field 'startRegistration'", TextView.class);
    // A plain View, since the adapter only changes its visibility.
    target.startVoteTimeTitle = Utils.findRequiredView(source, R.id.meting_start_vote_time_title, "field 'startVoteTimeTitle'");
    target.startVoteTime = Utils.findRequiredViewAsType(source, R.id.meting_start_vote_time, "field 'startVoteTime'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.typeTitle = Utils.findRequiredViewAsType(source, R.id.type_title, "field 'typeTitle'", TextView.class);
    target.metingType = Utils.findRequiredViewAsType(source, R.id.meting_type, "field 'metingType'", TextView.class);
    target.meetingTypeTitle = Utils.findRequiredViewAsType(source, R.id.meeting_type_title, "field 'meetingTypeTitle'", TextView.class);
    target.metingKind = Utils.findRequiredViewAsType(source, R.id.meting_kind, "field 'metingKind'", TextView.class);
    target.metingKindTitle = Utils.findRequiredViewAsType(source, R.id.meting_kind_title, "field 'metingKindTitle'", TextView.class);
    target.listDateTitle = Utils.findRequiredViewAsType(source, R.id.list_date_title, "field 'listDateTitle'", TextView.class);
    target.listDate = Utils.findRequiredViewAsType(source, R.id.list_date, "field 'listDate'", TextView.class);
    // One lookup serves the more button twice: the typed copy becomes moreImageBtn, and the same
    // view receives the click listener.
    view = Utils.findRequiredView(source, R.id.more_button, "field 'moreImageBtn' and method 'onMoreButtonClick'");
    target.moreImageBtn = Utils.castView(view, R.id.more_button, "field 'moreImageBtn'", ImageView.class);
    moreButtonView = view;
    // Each listener is debounced and passes the tapped view to handlers that take one.
    // onHowToButtonClick takes none.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreButtonClick(p0);
      }
    });
    // A tap anywhere on the row item reaches onListItemClick, which reports the row's position.
    view = Utils.findRequiredView(source, R.id.list_item, "method 'onListItemClick'");
    listItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onListItemClick(p0);
      }
    });
    // Leads to onMaterialClick with the row's position.
    view = Utils.findRequiredView(source, R.id.documents_button, "method 'onDocumentsButtonClick'");
    documentsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDocumentsButtonClick(p0);
      }
    });
    // The how-to handler reads the URL itself and opens it without going through the adapter's
    // listener.
    view = Utils.findRequiredView(source, R.id.how_to_button, "method 'onHowToButtonClick'");
    howToButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHowToButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    MeetingAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the holder's references to the row views.
    target.voteStatus = null;
    target.voteStatusIcon = null;
    target.title = null;
    target.emitentLogo = null;
    target.description = null;
    target.descriptionDivider = null;
    target.meetingDate = null;
    target.meetingDateTo = null;
    target.startRegistrationTitle = null;
    target.startRegistration = null;
    target.startVoteTimeTitle = null;
    target.startVoteTime = null;
    target.type = null;
    target.typeTitle = null;
    target.metingType = null;
    target.meetingTypeTitle = null;
    target.metingKind = null;
    target.metingKindTitle = null;
    target.listDateTitle = null;
    target.listDate = null;
    // This is the same view as moreButtonView; its listener is removed below.
    target.moreImageBtn = null;

    // Each listener captures the holder, so it is removed while the view reference still exists,
    // before that reference is dropped.
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
    listItemView.setOnClickListener(null);
    listItemView = null;
    documentsButtonView.setOnClickListener(null);
    documentsButtonView = null;
    howToButtonView.setOnClickListener(null);
    howToButtonView = null;
  }
}

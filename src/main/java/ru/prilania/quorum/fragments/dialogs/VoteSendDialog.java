/*
 * Shows a bottom sheet with send, save-draft and cancel actions for a vote, reports the chosen
 * action to a VoteSendDialogListener and then closes. Callers set the listener and an optional
 * title through the setters before the sheet's view is created. onViewCreated binds the views and
 * shows the title only when it is non-empty.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ru.prilania.quorum.R;

/**
 * Fragment for sending vote
 */
public class VoteSendDialog extends BottomSheetDialogFragment {

    /**
     * May stay null, in which case the buttons only close the sheet.
     */
    private VoteSendDialogListener listener;

    @BindView(R.id.title) TextView title;
    private String titleStr;

    public void setListener(VoteSendDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Read only in onViewCreated, so a call made after the view exists does not change the shown
     * title.
     */
    public void setDialogTitle(String titleStr) {
        this.titleStr = titleStr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_question_send, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // A null or empty title hides the title view rather than leaving it blank.
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.action_send, R.id.action_save_draft, R.id.action_cancel})
    void onClick(View view) {
        // The view id selects the callback, so each of the three bound buttons maps to exactly one
        // listener method.
        if (listener != null) {
            switch (view.getId()) {
                case R.id.action_send:
                    listener.onSendButtonClick();
                    break;
                case R.id.action_save_draft:
                    listener.onDraftButtonClick();
                    break;
                case R.id.action_cancel:
                    listener.onCancelButtonClick();
                    break;
            }
        }
        // The sheet closes on all three buttons, after the listener returns.
        dismiss();
    }

    /**
     * Implemented by the caller that shows the sheet; each method matches one button.
     */
    public interface VoteSendDialogListener {
        void onSendButtonClick();
        void onDraftButtonClick();
        void onCancelButtonClick();
    }
}

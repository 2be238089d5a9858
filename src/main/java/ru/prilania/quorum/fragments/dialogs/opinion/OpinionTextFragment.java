/*
 * Edits the text of an opinion and reports to the parent whether it counts as a new answer. The
 * text comes from saved state or else from the argument, and the same source sets oldText as the
 * baseline. After each edit the parent is told whether the text is non-blank and differs from
 * oldText, and check applies the same rule. When the parent says voting is unavailable, the title
 * is hidden and the field is disabled.
 */
package ru.prilania.quorum.fragments.dialogs.opinion;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.prilania.quorum.R;

public class OpinionTextFragment extends Fragment implements ICheckable {

    public static final String OPINION_TEXT_KEY = "OPINION_TEXT_KEY";
    public static final String OLD_TEXT_KEY = "OLD_TEXT_KEY";
    @BindView(R.id.opinion_text_title)
    TextView opinionTextTitle;
    @BindView(R.id.opinion_text)
    TextView opinionText;

    /**
     * Baseline the text must differ from; it stays null when neither saved state nor the argument
     * supplied text.
     */
    String oldText;

    public OpinionTextFragment() {
    }

    public static OpinionTextFragment newInstance(String text) {

        Bundle args = new Bundle();
        args.putString(OPINION_TEXT_KEY, text);

        OpinionTextFragment fragment = new OpinionTextFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_opinion_text, container, false);
        ButterKnife.bind(this, view);

        if(getParentFragment() instanceof IOpinionVoteAvailable){
            if(!((IOpinionVoteAvailable)getParentFragment()).isVoteAvailable()) {
                opinionTextTitle.setVisibility(View.GONE);
                opinionText.setEnabled(false);
            }
        }

        // Saved text wins only when present; otherwise the argument text becomes both the shown
        // text and the baseline.
        if (savedInstanceState != null && savedInstanceState.getString(OPINION_TEXT_KEY) != null) {
            opinionText.setText(savedInstanceState.getString(OPINION_TEXT_KEY));
            oldText = savedInstanceState.getString(OLD_TEXT_KEY);

        } else if(getArguments() != null && getArguments().getString(OPINION_TEXT_KEY) != null) {
            opinionText.setText(getArguments().getString(OPINION_TEXT_KEY));
            oldText = getArguments().getString(OPINION_TEXT_KEY);
        }
        // Registered after the initial setText, so restoring text does not notify the parent.
        opinionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With oldText "Agree", the text "Agree" or "  " reports false, while "Agree."
                // reports true.
                if (getParentFragment() instanceof IOpinionStatusListener) {
                    ((IOpinionStatusListener) getParentFragment()).onStatusChange(s.toString().trim().length() != 0 && (!TextUtils.equals(s.toString(),oldText)));
                }
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current text is always saved, so after any save onCreateView takes the restore
        // branch instead of the arguments.
        outState.putString(OPINION_TEXT_KEY, opinionText.getText().toString());
        outState.putString(OLD_TEXT_KEY,oldText);
    }

    public String getText() {
        return opinionText.getText().toString();
    }

    /**
     * A null oldText, as when no text argument was given, lets any non-blank text pass.
     */
    @Override
    public boolean check() {
        // Like the listener, whitespace-only text does not pass.
        return opinionText.getText().toString().trim().length() != 0 && !TextUtils.equals(opinionText.getText(),oldText);
    }

}

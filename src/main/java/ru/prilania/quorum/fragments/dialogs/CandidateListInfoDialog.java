/*
 * Lists a question's candidates in a bottom sheet and opens a detail sheet for whichever one is
 * tapped. getInstance stores the question as a Serializable argument, and onCreateView restores
 * it, failing if the arguments or the question are missing. onViewCreated sets up the RecyclerView
 * and its adapter. It then posts a task that hides the progress spinner and loads the question's
 * candidates into the adapter. The close image dismisses the sheet.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ru.prilania.quorum.R;
import ru.prilania.quorum.adapters.voting.CandidateListInfoAdapter;
import ru.prilania.quorum.model.vote.Question;

public class CandidateListInfoDialog extends BottomSheetDialogFragment {

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.progress) CircularProgressView progressView;
    @BindView(R.id.empty) View emptyView;

    private Question question;
    private CandidateListInfoAdapter adapter;


    /**
     * Uses putSerializable, so Question must be Serializable, unlike the Parcelable candidate
     * passed to CandidateInfoDialog.
     */
    public static CandidateListInfoDialog getInstance(Question question) {
        CandidateListInfoDialog dialog = new CandidateListInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", question);
        dialog.setArguments(bundle);
        return dialog;
    }

    public CandidateListInfoDialog() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (getArguments() == null) {
            throw new IllegalArgumentException();
        }

        // The cast assumes the stored value is a Question; a missing question aborts view creation
        // with IllegalArgumentException.
        question = (Question) getArguments().getSerializable("question");
        if (question == null) throw new IllegalArgumentException("no question");

        return inflater.inflate(R.layout.dialog_candidate_info_lict, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Starts hidden, and the code shown never makes it visible again, even if the candidate
        // list is empty.
        emptyView.setVisibility(View.GONE);

        // A tapped candidate opens CandidateInfoDialog with ksa false; any exception while
        // creating or showing it becomes a long toast instead of a crash.
        adapter = new CandidateListInfoAdapter(candidate -> {
            try {
                CandidateInfoDialog.getInstance(candidate, false).show(getFragmentManager(), "CandidateInfoDialog");
            } catch (Exception e) {
                Toast.makeText(getContext(), R.string.open_candidate_info_error, Toast.LENGTH_LONG).show();
            }
        });
        recyclerView.setAdapter(adapter);

        // Posting to the RecyclerView defers the spinner removal and the item load until the
        // view's message queue runs, after this method returns.
        recyclerView.post(() -> {
            progressView.setVisibility(View.GONE);
            adapter.addItems(question.getCandidates());
        });
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialog;
    }

    /**
     * Plain dismiss, unlike CandidateInfoDialog's close, so it can throw if the tap lands after
     * state has been saved.
     */
    @OnClick(R.id.imageView)
    void onClick() {
        dismiss();
    }

}

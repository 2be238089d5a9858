/*
 * Base bottom sheet for choosing among candidates; subclasses supply the list adapter.
 * onViewCreated checks the arguments built by generateArgsBundle, snapshots each candidate's
 * result by personId, then creates the adapter. The vote button dismisses the sheet only when
 * checkForm passes, and marks it confirmed. On any dismissal, a confirmed sheet hands the adapter
 * data to a CandidateDialogListener parent through onResult. An unconfirmed one rolls results back
 * to the snapshot and calls onClose.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import ru.prilania.quorum.CandidateDialogListener;
import ru.prilania.quorum.R;
import ru.prilania.quorum.adapters.voting.CandidateListAdapter;
import ru.prilania.quorum.model.vote.Candidate;
import ru.prilania.quorum.model.vote.Fraction;
import ru.prilania.quorum.model.vote.QuestionResult;
import ru.prilania.quorum.util.Utils;

/**
 * Базовый диалог со списком кандидатов
 */
public abstract class BaseCandidateBottomDialog extends BottomSheetDialogFragment {

    //TODO выделить общие параметры в базовый класс
    protected static final String CANDIDATE_LIST = "candidateList";
    protected static final String IS_INSTRUCTION = "isInstruction";
    protected static final String IS_ENABLED = "enabled";
    protected static final String VOTE_COUNT = "voteCountEd";

    /**
     * When their keys are missing from the arguments, isInstruction defaults to false and
     * isEnabled to true.
     */
    protected boolean isInstruction;
    protected boolean isEnabled;

    /**
     * Set only by the vote button; onDismiss uses it to choose between rolling back and reporting
     * results.
     */
    protected boolean isConfirm = false;

    protected Fraction voteCount;

    protected ArrayList<Candidate> candidates = new ArrayList<>();
    protected CandidateListAdapter adapter;

    /**
     * Results as they were when the view was created, keyed by personId, used to undo changes on
     * cancel.
     */
    protected SparseArray<QuestionResult> oldValues;

    /**
     * Passes null for isInstruction, so the key is left out and onViewCreated reads false.
     */
    protected static Bundle generateArgsBundle(@NonNull ArrayList<Candidate> candidates, boolean isEnabled, Fraction voteCount){
        return generateArgsBundle(candidates, isEnabled, null, voteCount);
    }

    protected static Bundle generateArgsBundle(@NonNull ArrayList<Candidate> candidates, boolean isEnabled, Boolean isInstruction, Fraction voteCount){
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(CANDIDATE_LIST, candidates);
        bundle.putBoolean(IS_ENABLED, isEnabled);
        bundle.putParcelable(VOTE_COUNT, voteCount);
        if(isInstruction != null) {
            bundle.putBoolean(IS_INSTRUCTION, isInstruction);
        }
        return bundle;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keeps the soft keyboard hidden when the sheet appears.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each check in this method throws instead of showing a sheet without usable data.
        if (getArguments() == null) {
            throw new IllegalArgumentException("Arguments is empty");
        }

        isInstruction = getArguments().getBoolean(IS_INSTRUCTION, false);
        isEnabled = getArguments().getBoolean(IS_ENABLED, true);


        candidates = getArguments().getParcelableArrayList(CANDIDATE_LIST);
        if (candidates == null || candidates.isEmpty()) {
            throw new IllegalArgumentException("no candidates");
        }

        voteCount = getArguments().getParcelable(VOTE_COUNT);
        // A vote count value of 0 or less is rejected; for example, 0 throws here.
        if (voteCount == null || voteCount.getValue() <= 0) {
            throw new IllegalArgumentException("incorrect voteCountEd");
        }

        // Binding comes after validation, so the click handlers are attached only once the
        // arguments have passed.
        ButterKnife.bind(this, view);

        oldValues = new SparseArray<>();
        oldValues.clear();
        for(Candidate candidate : candidates) {
            // A result with a null pro value is stored as null, so a cancel resets it to no result
            // rather than a partial one. A candidate with no personId is left out.
            if(candidate.getPersonId() == null) {
                continue;
            }
            if(candidate.getResult() == null || candidate.getResult().getPro() == null) {
                oldValues.put(candidate.getPersonId(), null);
            } else {
                oldValues.put(candidate.getPersonId(), candidate.getResult());
            }
        }

        // The adapter survives a view being created again on the same instance, so initAdapter
        // runs only once.
        if(adapter == null) {
            adapter = initAdapter();
        }
    }

    /**
     * Необходимо инициализировать CandidateListAdapter в методе initAdapter,
     * данный метод будет вызван из onViewCreated
     */
    @NonNull
    protected abstract CandidateListAdapter initAdapter();

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The adapter's data is the list the user edited; without an adapter nothing is rolled
        // back or reported.
        ArrayList<Candidate> result = null;
        if(adapter != null) {
            result = adapter.getData();
        }

        if(result != null) {
            if(!isConfirm) {
                // Only candidates that now have a result are reset. Example: personId 7 had a
                // result with a null pro, so it was stored as null; if the user then picks an
                // answer and cancels, the result goes back to null.
                for(Candidate candidate : result){
                    if(candidate.getResult() != null) {
                        candidate.setResult(candidate.getPersonId() == null ? null : oldValues.get(candidate.getPersonId()));
                    }
                }
                // The parent hears about the close only if it implements CandidateDialogListener.
                if(getParentFragment() instanceof CandidateDialogListener) {
                    ((CandidateDialogListener) getParentFragment()).onClose();
                }
            } else {
                if(getParentFragment() instanceof CandidateDialogListener) {
                    ((CandidateDialogListener) getParentFragment()).onResult(result);
                }
            }
        }

        // A null activity throws NullPointerException here; it is caught and printed so the
        // dismissal still finishes.
        try {
            Utils.hideKeyboard(getActivity().getCurrentFocus());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        super.onDismiss(dialog);
    }

    /**
     * Only KsaCandidateDialog instances ask the info dialog to show the monograph; any exception
     * while showing it becomes a toast.
     */
    protected void showCandidateDialogInfo(Candidate candidate){
        try {
            boolean showMonograph = this instanceof KsaCandidateDialog;
            CandidateInfoDialog dialog = CandidateInfoDialog.getInstance(candidate, showMonograph);
            dialog.show(getFragmentManager(), "CandidateInfoDialog");
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.open_candidate_info_error, Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.close_btn)
    void onCloseIconClick(){
        // isConfirm stays false, so onDismiss takes the rollback path; dismissAllowingStateLoss
        // lets the close go through even after state has been saved.
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.action_vote)
    void onActionVoteClick(){
        // A failed check leaves the sheet open with isConfirm false.
        isConfirm = checkForm();
        if(isConfirm) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Проверка заполенных параметров на случай если diasog содержит форму
     * @return false если форма не валидна
     */
    protected boolean checkForm(){
        return true;
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialog;
    }
}

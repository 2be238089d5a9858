/*
 * Shows candidates in a scrollable bottom-sheet list, where the voter must mark exactly
 * maxListCount of them as pro before submitting. The factory stores the limit in the arguments
 * next to the bundle from generateArgsBundle, and onViewCreated reads it before the parent's setup
 * runs. The recycler adapter reports each check change through onCheckCountChange, which recounts
 * pro results and recolors the counter. checkForm blocks submission unless that count equals the
 * limit. Up and down arrows jump the list by JUMP_COUNT rows and hide at either end when scrolling
 * settles.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;

import ru.prilania.quorum.R;
import ru.prilania.quorum.adapters.voting.CandidateListAdapter;
import ru.prilania.quorum.adapters.voting.CandidateRecyclerAdapter;
import ru.prilania.quorum.model.vote.Candidate;
import ru.prilania.quorum.model.vote.Fraction;
import ru.prilania.quorum.model.vote.QuestionResult;

public class KsaCandidateDialog extends BaseCandidateBottomDialog {
    /**
     * Argument key for the number of candidates that must be marked pro.
     */
    private static final String MAX_COUNT = "maxListCount";
    /**
     * Rows skipped per arrow tap; also the minimum list size for the down arrow to be shown when
     * the dialog opens.
     */
    private static final int JUMP_COUNT = 5;
    @BindView(R.id.candidateList)
    RecyclerView recyclerView;
    @BindView(R.id.vote_count)
    TextView voteCountText;
    @BindView(R.id.action_vote)
    View actionButton;
    @BindView(R.id.up)
    View upArrow;
    @BindView(R.id.down)
    View downArrow;
    private LinearLayoutManager layoutManager;
    /**
     * Required number of pro marks, read from the arguments in onViewCreated; getInt yields 0 when
     * the key is absent.
     */
    private int maxListCount;
    /**
     * Current number of candidates with a pro result, recomputed by changeItemCount on each check
     * change.
     */
    private int checkedCount;

    public static KsaCandidateDialog getDialogInstance(ArrayList<Candidate> candidates, boolean isEnabled, Fraction voteBounds, int maxListCount) {
        KsaCandidateDialog dialog = new KsaCandidateDialog();
        Bundle args = generateArgsBundle(candidates, isEnabled, voteBounds);
        args.putInt(MAX_COUNT, maxListCount);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_candidate_ksa, container, false);
    }

    /**
     * Adds the dialog with commitAllowingStateLoss, so showing it after the host has saved its
     * state does not throw as a plain commit would; the dialog can be lost if that state is later
     * restored.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Read before the parent's onViewCreated, so the limit is already set for anything that
        // setup does.
        maxListCount = getArguments().getInt(MAX_COUNT);
        super.onViewCreated(view, savedInstanceState);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The cast holds because this class's initAdapter always returns a
        // CandidateRecyclerAdapter.
        recyclerView.setAdapter((CandidateRecyclerAdapter) adapter);
        upArrow.setVisibility(View.GONE);
        // The list opens at the top, so up starts hidden; down shows only with at least JUMP_COUNT
        // candidates.
        downArrow.setVisibility(candidates.size() < JUMP_COUNT ? View.GONE : View.VISIBLE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Visibility is refreshed only when the scroll state changes, not on every
                // scrolled pixel: up hides while row 0 is the first visible, and down hides while
                // the last row is visible.
                upArrow.setVisibility(layoutManager.findFirstVisibleItemPosition() == 0 ? View.GONE : View.VISIBLE);
                downArrow.setVisibility(layoutManager.findLastVisibleItemPosition() == adapter.getCount() - 1 ? View.GONE : View.VISIBLE);
            }
        });
        // Fills the counter from results the candidates already carry, so a reopened ballot shows
        // its existing marks.
        changeItemCount();
        actionButton.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts candidates whose result is pro, skipping null results and other types, and shows that
     * count against the limit; with a limit of 3, a count of 4 turns the text red_orange, while 3
     * or 2 stays black.
     */
    private void changeItemCount() {
        checkedCount = 0;
        for (Candidate candidate : adapter.getData())
            if (candidate.getResult() != null && candidate.getResult().getType() == QuestionResult.TYPE.pro)
                checkedCount++;
        voteCountText.setText(getString(R.string.vote_count_ksa, checkedCount, maxListCount));
        if (checkedCount > maxListCount)
            voteCountText.setTextColor(ContextCompat.getColor(getContext(), R.color.red_orange));
        else
            voteCountText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
    }

    @Override
    protected boolean checkForm() {
        // Only an exact match passes: with a limit of 3, both 2 and 4 pro marks show the warning
        // and return false.
        if (checkedCount != maxListCount) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.attention)
                    .setMessage(getString(R.string.ksa_vote_error, maxListCount))
                    .setNegativeButton(R.string.ok, null)
                    .show();
            return false;
        } else
            return true;
    }

    @Override
    protected CandidateListAdapter initAdapter() {
        // The listener routes row events back to this dialog: icon taps open candidate info, check
        // changes recount through changeItemCount, and onOverCountClick shows the same warning
        // that checkForm shows.
        return new CandidateRecyclerAdapter(maxListCount, candidates, isEnabled, voteCount, new CandidateRecyclerAdapter.CandidateRecyclerListener() {
            @Override
            public void onIconClick(Candidate candidate) {
                showCandidateDialogInfo(candidate);
            }

            @Override
            public void onCheckCountChange() {
                changeItemCount();
            }

            @Override
            public void onOverCountClick() {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.attention)
                        .setMessage(getString(R.string.ksa_vote_error, maxListCount))
                        .setNegativeButton(R.string.ok, null)
                        .show();
            }
        });
    }

    @OnClick({R.id.up, R.id.down})
    void arrowClick(View button) {
        // Down targets JUMP_COUNT rows past the last visible row, up targets JUMP_COUNT rows
        // before the first visible one; the target is clamped at 0, so with row 3 first visible,
        // up gives -2 and then 0.
        int pos = layoutManager.findLastVisibleItemPosition() + JUMP_COUNT;
        if (button.getId() == R.id.up)
            pos = layoutManager.findFirstVisibleItemPosition() - JUMP_COUNT;
        if (pos < 0)
            pos = 0;
        if (pos > adapter.getCount())
            pos = adapter.getCount();
        recyclerView.smoothScrollToPosition(pos);

    }

    @OnClick(R.id.close_btn)
    void onClick() {
        // Closes without the state check, matching the way show adds the dialog.
        dismissAllowingStateLoss();
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogFull;
    }
}

/*
 * Pages through candidates one at a time in a ViewPager, where the voter marks each one pro,
 * contra or none with three checkboxes that act as a radio group that can also be cleared. Each
 * page change reloads the boxes from the shown candidate's stored result, and each box tap writes
 * a new result, or null, straight into that candidate. Submitting counts candidates with a
 * non-empty result and asks for confirmation when fewer than listCount are filled; both paths set
 * isConfirm before dismissing. When voting is disabled, the submit button is hidden and the boxes
 * are disabled.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import ru.prilania.quorum.R;
import ru.prilania.quorum.adapters.voting.CandidateAdapter;
import ru.prilania.quorum.adapters.voting.CandidateListAdapter;
import ru.prilania.quorum.model.vote.Candidate;
import ru.prilania.quorum.model.vote.Fraction;
import ru.prilania.quorum.model.vote.QuestionResult;
import ru.prilania.quorum.view.SimplePageChangeListener;

public class MostCandidateDialog extends BaseCandidateDialog {

    private static final String MAX_COUNT = "maxListCount";

    @BindView(R.id.left) ImageView left;
    @BindView(R.id.rigth) ImageView right;
    @BindView(R.id.viewPager) ViewPager viewPager;
    @BindViews({R.id.yes, R.id.no, R.id.none}) List<CheckBox> buttons;
    @BindView(R.id.action_vote) View actionButton;

    /**
     * Number of answered candidates needed before submit skips the warning.
     */
    private int listCount;

    public static MostCandidateDialog getDialogInstance(ArrayList<Candidate> candidates, boolean isEnabled, Fraction voteBounds, int maxListCount) {
        MostCandidateDialog dialog = new MostCandidateDialog();
        Bundle args = generateArgsBundle(candidates, isEnabled, voteBounds);
        args.putInt(MAX_COUNT, maxListCount);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_candidate_most, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the key is absent, every candidate must be answered; for example, 5 candidates and no
        // stored limit give a listCount of 5.
        listCount = getArguments().getInt(MAX_COUNT, candidates.size());
        // Keeps up to four pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new SimplePageChangeListener() {
            @Override public void onPageSelected(int position) {
                selectPage(position);
                // The left arrow hides on the first page and the right arrow hides on the last.
                left.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
                right.setVisibility(position == adapter.getCount() - 1 ? View.GONE : View.VISIBLE);
            }
        });
        viewPager.setAdapter((CandidateAdapter) adapter);
        // onPageSelected is not called for the initial page, so the first candidate's result is
        // loaded here.
        selectPage(0);
        if (!isEnabled) {
            actionButton.setVisibility(View.INVISIBLE);
            for (CheckBox button : buttons)
                button.setEnabled(false);
        }
    }

    @Override
    protected CandidateListAdapter initAdapter() {
        return new CandidateAdapter(candidates, new CandidateAdapter.CandidateAdapterItemClick() {
            @Override public void onClick(Candidate candidate) {
                showCandidateDialogInfo(candidate);
            }
        });
    }

    /**
     * Unchecks all three boxes, then checks the one matching the stored result; a null result
     * leaves all of them unchecked. Indexes follow the binding order: yes, no, none.
     */
    private void selectPage(int position) {
        Candidate candidate = adapter.getItem(position);
        clearButtonCheck(-1);
        if (candidate.getResult() != null)
            switch (candidate.getResult().getType()) {
                case pro: buttons.get(0).setChecked(true); break;
                case contra: buttons.get(1).setChecked(true); break;
                case none: buttons.get(2).setChecked(true); break;
            }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A transparent window background leaves only the layout's own drawing visible.
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * With a listCount of 5 and 3 candidates answered, the warning appears: Yes confirms anyway,
     * and No keeps the dialog open.
     */
    @Override void onActionVoteClick() {
        int count = 0;
        for (Candidate candidate: candidates)
            if (candidate.getResult() != null && !candidate.getResult().isEmpty())
                count++;
        if (count < listCount)
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.attention)
                    .setMessage(R.string.most_vote_warning)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            isConfirm = true;
                            dismiss();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        else {
            isConfirm = true;
            dismiss();
        }
    }

    /**
     * Unchecks every box except the one whose id equals saveId; passing -1 clears all of them.
     */
    private void clearButtonCheck(int saveId) {
        for (int i = 0; i < buttons.size(); i++) {
            CheckBox btn = buttons.get(i);
            if (saveId == -1 || saveId != btn.getId())
                btn.setChecked(false);
        }
    }

    @OnClick({R.id.yes, R.id.no, R.id.none})
    void onCheckBoxClick(CheckBox btn) {
        Candidate candidate = adapter.getItem(viewPager.getCurrentItem());
        clearButtonCheck(btn.getId());
        QuestionResult.TYPE type;
        switch (btn.getId()) {
            case R.id.yes: type = QuestionResult.TYPE.pro; break;
            default:
            case R.id.no: type = QuestionResult.TYPE.contra; break;
            case R.id.none: type = QuestionResult.TYPE.none; break;
        }
        if (!btn.isChecked())
            candidate.setResult(null);
        else
            candidate.setResult(new QuestionResult(type, new Fraction(voteCount)));
    }

    @OnClick({R.id.left, R.id.rigth})
    void onArrowClick(View btn) {
        // Moves one page back or forward from the current page.
        if (btn.getId() == R.id.left)
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        else
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

}

/*
 * Shows a dialog for splitting a voter's votes among candidates, one candidate per ViewPager page.
 * The text field mirrors the current page's candidate: selectPage loads its pro Fraction into the
 * field, and afterCountChange writes each edit back and calls calculateAllVoteCount to refresh the
 * remaining total. A digit keyboard edits the field, and buttons split votes equally, give all
 * votes to one candidate, toggle the fractional part or clear the entry. In instruction mode the
 * voter can only give all votes to the shown candidate; when disabled, values are read-only.
 * Submitting sets isConfirm and dismisses once getFormResult accepts the assigned total.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import java.util.ArrayList;

import ru.prilania.quorum.R;
import ru.prilania.quorum.adapters.voting.CandidateAdapter;
import ru.prilania.quorum.adapters.voting.CandidateListAdapter;
import ru.prilania.quorum.model.vote.Candidate;
import ru.prilania.quorum.model.vote.Fraction;
import ru.prilania.quorum.model.vote.QuestionResult;
import ru.prilania.quorum.util.Utils;
import ru.prilania.quorum.view.SimplePageChangeListener;

/**
 * The voteCount, candidates, adapter, isInstruction, isEnabled and isConfirm members used here are
 * not declared in this class, so they come from BaseCandidateDialog.
 */
public class CandidateDialog extends BaseCandidateDialog {

    @BindView(R.id.vote_count)
    EditText voteCountEd;
    @BindView(R.id.vote_fraction)
    TextView voteCountFraction;
    @BindView(R.id.fraction_delimiter)
    View fractionDelimiter;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.equally)
    View equally;
    /**
     * Its visibility also decides whether calculateAllVoteCount does anything, so it stays hidden
     * in instruction and disabled modes.
     */
    @BindView(R.id.all_vote_count)
    TextView allVoteCountView;
    @BindView(R.id.all_vote_fraction)
    TextView allVoteCountFraction;
    /**
     * Its selected state tracks whether the current candidate holds the fractional part;
     * selectPage keeps it in sync.
     */
    @BindView(R.id.fraction)
    ImageView fractionBtn;
    @BindView(R.id.selectedCandidate)
    View selectedCandidate;
    @BindView(R.id.vote_to_candidates)
    View revote;

    @BindView(R.id.view_pager_container)
    View viewPagerContainer;

    @BindView(R.id.left)
    ImageView left;
    @BindView(R.id.rigth)
    ImageView right;

    @BindView(R.id.keyboard)
    View keyboardView;
    @BindView(R.id.clear_edit)
    View clearCurrentEdit;
    @BindView(R.id.buttons)
    View buttons;
    @BindView(R.id.buttonLayout)
    View buttonLayout;

    /**
     * Arguments go into a Bundle rather than the constructor, so the fragment can be rebuilt from
     * its arguments.
     */
    public static CandidateDialog getDialogInstance(ArrayList<Candidate> candidates,
                                                    Fraction voteCount, boolean isInstruction, boolean isEnabled) {
        CandidateDialog candidateDialog = new CandidateDialog();
        Bundle bundle = generateArgsBundle(candidates, isEnabled, isInstruction, voteCount);
        candidateDialog.setArguments(bundle);
        return candidateDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_candidate, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fraction controls appear only when the voter's total itself has a fractional part.
        fractionDelimiter.setVisibility(voteCount.haveFraction() ? View.VISIBLE : View.GONE);
        fractionBtn.setVisibility(voteCount.haveFraction() ? View.VISIBLE : View.GONE);
        selectedCandidate.setVisibility(View.GONE);
        // Instruction mode hides the keyboard with INVISIBLE, so it still takes space, and shows
        // only the button that gives all votes to the current candidate.
        if (isInstruction) {
            allVoteCountView.setVisibility(View.GONE);
            keyboardView.setVisibility(View.INVISIBLE);
            buttons.setVisibility(View.GONE);
            revote.setVisibility(View.VISIBLE);
            setCandidateViewInCenter();
        } else {
            allVoteCountView.setVisibility(View.VISIBLE);
            revote.setVisibility(View.GONE);
            // Disabled voting turns the dialog into a read-only view, and setCandidateViewInCenter
            // re-centers the pager once the controls around it are gone.
            if (!isEnabled) {
                keyboardView.setVisibility(View.GONE);
                equally.setVisibility(View.INVISIBLE);
                voteCountEd.setEnabled(false);
                allVoteCountView.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                clearCurrentEdit.setVisibility(View.GONE);
                setCandidateViewInCenter();
            }
        }

        // keep the cursor movable while suppressing the system keyboard
        voteCountEd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int inType = voteCountEd.getInputType();
                voteCountEd.setInputType(InputType.TYPE_NULL);
                voteCountEd.onTouchEvent(event);
                voteCountEd.setInputType(inType);
                // Returning true consumes the touch, so the default handling cannot run again with
                // the normal input type and show the system keyboard.
                return true;
            }
        });

        // Keeps up to four pages on each side of the current one alive, so swiping between nearby
        // candidates does not rebuild their views.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new SimplePageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPage(position);
                left.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
                // The arrows are hidden on the first and last pages, so onArrowClick never moves
                // past either end.
                right.setVisibility(position == adapter.getCount() - 1 ? View.GONE : View.VISIBLE);
            }
        });
        // The cast holds because initAdapter returns a CandidateAdapter.
        viewPager.setAdapter((CandidateAdapter) adapter);

        // Opens on the first candidate that already has a pro value. setCurrentItem(0) on a pager
        // already at page 0 does not fire onPageSelected, so that case calls selectPage directly;
        // if no candidate has a value, the marker stays hidden from earlier.
        if (isInstruction) {
            for (int i = 0; i < candidates.size(); i++) {
                if (candidates.get(i).getResult() != null
                        && candidates.get(i).getResult().getPro() != null) {
                    viewPager.setCurrentItem(i);
                    if (i == 0) {
                        selectPage(0);
                    }
                    break;
                }
            }
        } else {
            // The listener is not called for the initial page, so the first candidate's value is
            // loaded by hand.
            selectPage(0);
        }

        calculateAllVoteCount();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    protected CandidateListAdapter initAdapter() {
        // Tapping a candidate card opens its info dialog through showCandidateDialogInfo.
        return new CandidateAdapter(candidates, new CandidateAdapter.CandidateAdapterItemClick() {
            @Override
            public void onClick(Candidate item) {
                showCandidateDialogInfo(item);
            }
        });
    }

    @OnClick({R.id.left, R.id.rigth})
    void onArrowClick(View v) {
        if (v.getId() == R.id.left)
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        else viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    /**
     * Setting the field's text fires afterCountChange, so just showing a page writes back to the
     * candidate. For example, a candidate with no result ends up with a pro-type QuestionResult;
     * when disabled, the "0" text stores a Fraction of 0.
     */
    private void selectPage(int position) {
        Candidate currentCandidate = adapter.getItem(position);
        if (!isInstruction) {
            if (currentCandidate != null && currentCandidate.getResult() != null
                    && currentCandidate.getResult().getPro() != null) {
                voteCountEd.setText(Utils.toNumberFormat(currentCandidate.getResult().getPro().getValue()));
                if (currentCandidate.getResult().getPro().haveFraction()) {
                    voteCountFraction.setVisibility(View.VISIBLE);
                    voteCountFraction.setText(Utils.toOnlyFractionFormat(currentCandidate.getResult().getPro()));
                    fractionBtn.setSelected(true);
                } else {
                    voteCountFraction.setVisibility(View.GONE);
                    fractionBtn.setSelected(false);
                }
            } else {
                voteCountFraction.setVisibility(View.GONE);
                if (isEnabled) {
                    voteCountEd.setText("");
                } else {
                    voteCountEd.setText("0");
                }
            }
            // Puts the cursor after the last character, so the value reads like a freshly typed
            // number.
            if (!TextUtils.isEmpty(voteCountEd.getText()))
                voteCountEd.setSelection(voteCountEd.getText().length());
            voteCountEd.requestFocus();
        } else {
            // In instruction mode, the marker shows that this candidate already has votes
            // assigned.
            selectedCandidate.setVisibility(currentCandidate.getResult() == null || currentCandidate.getResult().getPro() == null
                    ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Passing 0 to addRule removes the BELOW and ABOVE anchors, so CENTER_IN_PARENT alone places
     * the pager once the controls it was anchored to are hidden.
     */
    private void setCandidateViewInCenter() {
        RelativeLayout.LayoutParams candidateLayoutParams
                = (RelativeLayout.LayoutParams) viewPagerContainer.getLayoutParams();
        candidateLayoutParams.addRule(RelativeLayout.BELOW, 0);
        candidateLayoutParams.addRule(RelativeLayout.ABOVE, 0);
        candidateLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewPagerContainer.setLayoutParams(candidateLayoutParams);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before the dialog's content is set, which is why it is done right after the
        // dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @SuppressWarnings("unused")
    @OnTextChanged(value = R.id.vote_count, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterCountChange(Editable text) {
        Candidate currentCandidate = adapter.getItem(viewPager.getCurrentItem());
        if (currentCandidate.getResult() == null) {
            currentCandidate.setResult(new QuestionResult(QuestionResult.TYPE.pro, null));
        }
        if (!TextUtils.isEmpty(text)) {
            // Spaces are removed so a formatted number such as "1 234" passes isDigitsOnly and
            // parses as 1234.
            String numberFormat = text.toString().replace(" ", "").trim();
            if (TextUtils.isDigitsOnly(numberFormat)) {
                long count = 0;
                try {
                    // A digit string too long for a long throws here, leaving count at 0.
                    count = Long.parseLong(numberFormat);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // An existing pro Fraction only has its whole value replaced, so any fractional
                // part it holds is kept.
                if (currentCandidate.getResult().getPro() != null){
                    currentCandidate.getResult().getPro().setValue(count);
                } else {
                    currentCandidate.getResult().setPro(new Fraction(count));
                }
            }
        } else {
            // Empty text means no votes for this candidate, so pro goes back to null rather than
            // 0.
            currentCandidate.getResult().setPro(null);
        }
        calculateAllVoteCount();
    }

    /**
     * Remaining = whole part of voteCount minus every positive pro value. For example, 100 votes
     * with 30 and 50 assigned shows 20 in white, while 70 and 50 show -20 in red. The remaining
     * fraction appears only while no candidate holds a fractional part.
     */
    private void calculateAllVoteCount() {
        if (allVoteCountView.getVisibility() == View.VISIBLE) {
            double allVoteCountValue = voteCount.getValue().longValue();
            Fraction all = new Fraction(0L);
            all.setFraction(voteCount);
            for (Candidate candidate : adapter.getData()) {
                if (candidate.getResult() != null
                        && candidate.getResult().getPro() != null
                        && candidate.getResult().getPro().getValue() > 0) {
                    allVoteCountValue = allVoteCountValue - (candidate.getResult().getPro().getValue().longValue());
                }
                if (candidate.getResult() != null
                        && candidate.getResult().getPro() != null
                        && candidate.getResult().getPro().haveFraction()) {
                    all.clearFraction();
                }
            }
            if (allVoteCountValue < 0) {
                allVoteCountView.setTextColor(ContextCompat.getColor(getContext(), R.color.red_orange));
            } else {
                allVoteCountView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
            allVoteCountView.setText(Utils.toNumberFormat(allVoteCountValue));
            if (all.haveFraction()) {
                allVoteCountFraction.setText(Utils.toOnlyFractionFormat(voteCount));
                allVoteCountFraction.setVisibility(View.VISIBLE);
            } else {
                allVoteCountFraction.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends the key's tag digit up to 100 characters, or drops the last character on backspace.
     * The result is then reparsed and reformatted, and setText passes it on through
     * afterCountChange.
     */
    @OnClick({R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four,
            R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.backspace})
    void onKeyboardClick(View view) {
        String currentValueString = voteCountEd.getText().toString();
        if (view.getId() != R.id.backspace) {
            if (currentValueString.length() < 100) {
                currentValueString += view.getTag().toString();
            }
        } else {
            if (!TextUtils.isEmpty(currentValueString) && currentValueString.length() > 1) {
                // Backspace works on the formatted text. For example, "1 000" becomes "1 00",
                // which is reparsed to 100 and reformatted.
                currentValueString = currentValueString.substring(0, currentValueString.length() - 1).trim();
            } else {
                currentValueString = "";
            }
        }
        if (!TextUtils.isEmpty(currentValueString)) {
            currentValueString = currentValueString.replace(" ", "");
            try {
                // If parsing fails, the exception is logged and the unformatted text is written as
                // it is.
                currentValueString = Utils.toNumberFormat(Double.parseDouble(currentValueString));
            } catch (Exception e) {
                Log.d("Oooops", "чет не попали в цифергти", e);
            }
        }
        voteCountEd.setText(currentValueString);
    }

    @OnClick({R.id.vote_to_candidates, R.id.action_vote, R.id.for_one, R.id.equally, R.id.clear_edit, R.id.fraction})
    void onClick(View v) {
        Candidate currentCandidate = adapter.getItem(viewPager.getCurrentItem());

        switch (v.getId()) {
            // Toggles the voter's fractional part on the current candidate, creating a result or
            // pro Fraction with value 0 when missing.
            case R.id.fraction:
                Toast.makeText(getContext(), R.string.fraction_for_one_candidate_attention, Toast.LENGTH_SHORT).show();
                if (currentCandidate.getResult() != null && currentCandidate.getResult().getPro() != null
                        && currentCandidate.getResult().getPro().haveFraction()) {
                    currentCandidate.getResult().getPro().clearFraction();
                } else {
                    if (currentCandidate.getResult() != null && currentCandidate.getResult().getPro() != null) {
                        currentCandidate.getResult().getPro().setFraction(voteCount);
                    } else {
                        Fraction fraction = new Fraction(0L);
                        fraction.setFraction(voteCount);
                        if (currentCandidate.getResult() == null) {
                            currentCandidate.setResult(new QuestionResult(QuestionResult.TYPE.pro, fraction));
                        } else {
                            currentCandidate.getResult().setPro(fraction);
                        }
                    }
                }
                // если с кандидата выбрана дробная часть, все остальные должны быть только десятичной, без дробной
                for (Candidate candidate : adapter.getData()) {
                    if (!Utils.equals(candidate.getPersonId(), currentCandidate.getPersonId())) {
                        if (candidate.getResult() != null
                                && candidate.getResult().getPro() != null && candidate.getResult().getPro().haveFraction()) {
                            candidate.getResult().getPro().clearFraction();
                        }
                    }
                }
                // selectPage rewrites the field and the fraction button from the candidate's new
                // state.
                selectPage(viewPager.getCurrentItem());
                voteCountEd.requestFocus();
                calculateAllVoteCount();
                break;
            case R.id.clear_edit:
                if (currentCandidate.getResult() != null && currentCandidate.getResult().getPro() != null) {
                    currentCandidate.getResult().getPro().clearFraction();
                }
                // Null text fires afterCountChange with empty text, which clears pro; selectPage
                // then shows an empty field when enabled, or "0" when disabled.
                voteCountEd.setText(null);
                selectPage(viewPager.getCurrentItem());
                voteCountEd.requestFocus();
                break;
            case R.id.equally:
                Long allVoteCount = voteCount.getValue();
                // Integer division drops the remainder. For example, 100 votes among 3 candidates
                // gives 33 each, 99 in total, and 1 vote stays unassigned.
                Long countItem = allVoteCount / adapter.getCount();
                for (Candidate candidate : adapter.getData()) {
                    if (candidate.getResult() != null) {
                        // A new Fraction from the whole count replaces any fractional part a
                        // candidate held.
                        candidate.getResult().setPro(new Fraction(countItem));
                    } else {
                        candidate.setResult(new QuestionResult(QuestionResult.TYPE.pro,
                                new Fraction(countItem)));
                    }
                }
                // No explicit calculateAllVoteCount is needed: selectPage's setText triggers
                // afterCountChange, which recomputes the total.
                selectPage(viewPager.getCurrentItem());
                voteCountEd.requestFocus();
                break;
            case R.id.for_one:
                // Every other candidate is emptied first, so afterwards only the current one holds
                // votes.
                for (Candidate candidate : adapter.getData()) {
                    if (candidate.getResult() != null) {
                        candidate.getResult().setPro(null);
                    } else {
                        candidate.setResult(new QuestionResult(QuestionResult.TYPE.pro, null));
                    }
                }
                if (currentCandidate.getResult() != null) {
                    currentCandidate.getResult().setPro(new Fraction(voteCount));
                } else {
                    currentCandidate.setResult(new QuestionResult(QuestionResult.TYPE.pro,
                            new Fraction(voteCount)));
                }
                selectPage(viewPager.getCurrentItem());
                voteCountEd.requestFocus();
                break;
            case R.id.action_vote:
                // A negative result is treated as more votes assigned than available (error), a
                // positive one as votes left unused (asks for confirmation), and 0 as an exact
                // match (submits at once).
                int result = getFormResult();
                if (result >= 0) {
                    if (result != 0) {
                        new AlertDialog.Builder(getContext())
                                .setTitle(R.string.title_voting)
                                .setMessage(getString(R.string.candidate_dialog_not_all_use))
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isConfirm = true;
                                        CandidateDialog.this.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.no, null)
                                .show();
                    } else {
                        isConfirm = true;
                        this.dismiss();
                    }
                } else { // ОШИБКА!!
                    String message = getString(R.string.error_candidate_count);
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.error)
                            .setMessage(message)
                            .setPositiveButton(R.string.btn_close, null)
                            .show();
                }
                break;

            case R.id.vote_to_candidates:
                // Gives the whole voteCount to the current candidate and clears the rest, then
                // confirms without the total check used by action_vote.
                for (Candidate candidate : adapter.getData()) {
                    if (candidate.equals(currentCandidate)) {
                        if (currentCandidate.getResult() != null) {
                            currentCandidate.getResult().setPro(voteCount);
                        } else {
                            currentCandidate.setResult(new QuestionResult(QuestionResult.TYPE.pro, voteCount));
                        }
                    } else {
                        if (candidate.getResult() != null) {
                            candidate.getResult().setPro(null);
                        } else {
                            candidate.setResult(new QuestionResult(QuestionResult.TYPE.pro, null));
                        }
                    }
                }
                isConfirm = true;
                this.dismiss();
                break;
        }
    }

    /**
     * Adds up all whole pro values and takes the fractional part from any candidate that has one.
     * For example, a total of 100 plus a fraction, with 60 and 40 assigned and the fraction on the
     * 40, compares equal. The fraction toggle lets only one candidate keep a fraction at a time.
     */
    private int getFormResult() {
        Fraction sum = new Fraction(0L);
        for (Candidate candidate : adapter.getData()) {
            if (candidate.getResult() != null && candidate.getResult().getPro() != null) {
                sum.setValue(sum.getValue() + candidate.getResult().getPro().getValue());
                if (candidate.getResult().getPro().haveFraction()) {
                    sum.setFraction(candidate.getResult().getPro());
                }
            }
        }
        return voteCount.compareTo(sum);
    }
}

/*
 * Tests candidate questions in their dialogs. In selection, votes are typed on a keypad and
 * checked against the question's total. They can be shared equally or given to one candidate, and
 * the fraction key assigns the fractional part. ksa needs exactly the list count of marks, and
 * most takes one answer per candidate, warning when some are left. Cancelling clears the result of
 * a candidate without personId, and an instruction asks first, gives all votes to one candidate
 * and saves without confirmation. Results are read back from the question models through item.
 */
package ru.prilania.quorum;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import ru.prilania.quorum.fragments.dialogs.CandidateDialog;
import ru.prilania.quorum.fragments.dialogs.KsaCandidateDialog;
import ru.prilania.quorum.fragments.dialogs.MostCandidateDialog;
import ru.prilania.quorum.model.vote.Candidate;
import ru.prilania.quorum.model.vote.Fraction;
import ru.prilania.quorum.model.vote.QuestionResult;
import ru.prilania.quorum.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 9: the candidate questions of a ballot (selection, ksa, most) in their dialogs. */
public class CandidateDialogsTest extends VotingTestBase {

    /**
     * Taps each id in turn inside the dialog's view, as a user pressing keys.
     */
    private static void keys(View dialog, int... keys) {
        for (int key : keys) {
            tap(dialog, key);
        }
    }

    @Test
    public void selectionDistributesVotesWithKeypadEquallyForOneAndFraction() {
        ballot(0, 0); // available: a blank ballot
        expand(3); // selection: 4500 1/2 votes over five candidates
        tap(question(3), R.id.question_for);
        CandidateDialog dialog = dialog("CandidateDialog");
        View v = dialog.getView();
        assertEquals(Utils.toNumberFormat(4500L), text(v, R.id.all_vote_count));
        assertEquals(View.VISIBLE, v.findViewById(R.id.fraction).getVisibility());

        // Typing 5, 0, 0, 0 enters 5000, more than the 4500 available.
        keys(v, R.id.num_5, R.id.num_0, R.id.num_0, R.id.num_0);
        assertEquals(Utils.toNumberFormat(5000L), text(v, R.id.vote_count));
        tap(v, R.id.action_vote); // more than there is: refused
        assertEquals(str(R.string.error_candidate_count), alertMessage());
        confirm();

        // Backspace drops the last digit, so 5000 becomes 500. That is less than 4500, so the
        // dialog asks whether to leave the rest unused; declining keeps it open.
        keys(v, R.id.backspace); // 500 of 4500: asks, "no" stays
        tap(v, R.id.action_vote);
        assertEquals(str(R.string.candidate_dialog_not_all_use), alertMessage());
        decline();

        tap(v, R.id.equally);
        // Equally splits the 4500 whole votes over five candidates, 4500 / 5 = 900 each. This
        // leaves 0 whole votes, with the 1/2 still shown as remaining.
        assertEquals(Utils.toNumberFormat(900L), text(v, R.id.vote_count));
        assertEquals("0", text(v, R.id.all_vote_count));
        assertEquals(View.VISIBLE, v.findViewById(R.id.all_vote_fraction).getVisibility());
        tap(v, R.id.fraction); // the half vote goes to the first candidate: all is given
        assertEquals(View.GONE, v.findViewById(R.id.all_vote_fraction).getVisibility());
        tap(v, R.id.action_vote);
        waitFor(() -> dialog.getView() == null);
        List<Candidate> candidates = item(3).getCandidates();
        // The first candidate holds the half vote as numerator 1, and the fifth holds 900 whole
        // votes.
        assertEquals(1L, (long) candidates.get(0).getResult().getPro().getN());
        assertEquals(900L, (long) candidates.get(4).getResult().getPro().getValue());
        assertTrue(fv(R.id.action_vote).isEnabled());
        // With the question answered, the vote button is enabled and the candidate list can be
        // reopened.
        assertEquals(View.VISIBLE, fv(R.id.openCandidateList).getVisibility());

        tap(fv(R.id.openCandidateList)); // all for the one shown, the rest nothing
        CandidateDialog again = dialog("CandidateDialog");
        tap(again.getView(), R.id.for_one);
        tap(again.getView(), R.id.action_vote);
        waitFor(() -> again.getView() == null);
        // For-one gives the shown first candidate all 4500 votes. The others lose their votes
        // entirely: pro becomes null, not zero.
        assertEquals(4500L, (long) candidates.get(0).getResult().getPro().getValue());
        assertNull(candidates.get(1).getResult().getPro());
    }

    @Test
    public void wholeVotesRefuseACountPastTheIntRange() {
        ballot(0, 0);
        expand(3);
        item(3).setVotes(new Fraction(4500L)); // whole votes: compared without fractions
        tap(question(3), R.id.question_for);
        View v = dialog("CandidateDialog").getView();
        // 4500 + 2^32: the difference does not fit an int.
        keys(v, R.id.num_4, R.id.num_2, R.id.num_9, R.id.num_4, R.id.num_9, R.id.num_7, R.id.num_1, R.id.num_7, R.id.num_9, R.id.num_6);
        // The typed 4294971796 is 2^32 + 4500. Cut to 32 bits it would read as 4500, exactly the
        // total, so the expected refusal shows the full value is what gets compared.
        tap(v, R.id.action_vote);
        assertEquals(str(R.string.error_candidate_count), alertMessage());
    }

    @Test
    public void ksaNeedsExactlyListCountMarks() {
        ballot(0, 0); // available: a blank ballot
        expand(0); // a ksa question opens its dialog at once
        KsaCandidateDialog dialog = dialog("KsaCandidateDialog");
        View v = dialog.getView();
        RecyclerView list = v.findViewById(R.id.candidateList);
        tap(row(list, 0), R.id.check_box_touch);
        tap(row(list, 1), R.id.check_box_touch);
        // With two of three marks, the counter reads 2 of 3 and voting is refused with a message
        // naming 3.
        assertEquals(str(R.string.vote_count_ksa, 2, 3), text(v, R.id.vote_count));
        tap(v, R.id.action_vote);
        assertEquals(str(R.string.ksa_vote_error, 3), alertMessage());
        decline();

        tap(row(list, 2), R.id.check_box_touch);
        tap(row(list, 3), R.id.check_box_touch); // a fourth mark is refused
        assertEquals(str(R.string.ksa_vote_error, 3), alertMessage());
        decline();
        // The refused fourth candidate is left with no result.
        assertNull(item(0).getCandidates().get(3).getResult());

        tap(v, R.id.action_vote);
        waitFor(() -> dialog.getView() == null);
        // Marked candidates are stored as pro results.
        assertEquals(QuestionResult.TYPE.pro, item(0).getCandidates().get(2).getResult().getType());
        assertTrue(fv(R.id.action_vote).isEnabled());
    }

    @Test
    public void mostTakesAnAnswerPerCandidateAndAsksWhenSomeAreLeft() {
        ballot(0, 0); // available: a blank ballot
        expand(4); // a most question opens its dialog at once
        MostCandidateDialog dialog = dialog("MostCandidateDialog");
        View v = dialog.getView();
        tap(v, R.id.yes);
        // yes answers the first candidate, rigth steps to the second, and no answers the second;
        // the third is left blank.
        tap(v, R.id.rigth);
        tap(v, R.id.no);
        tap(v, R.id.action_vote); // two of three answered: asks
        assertEquals(str(R.string.most_vote_warning), alertMessage());
        // Confirming the warning saves the two answers and leaves the third candidate with no
        // result.
        confirm();
        waitFor(() -> dialog.getView() == null);
        List<Candidate> candidates = item(4).getCandidates();
        assertEquals(QuestionResult.TYPE.pro, candidates.get(0).getResult().getType());
        assertEquals(QuestionResult.TYPE.contra, candidates.get(1).getResult().getType());
        assertNull(candidates.get(2).getResult());
        assertTrue(fv(R.id.action_vote).isEnabled());
    }

    @Test
    public void candidateWithoutPersonIdOpensAndCancelsItsDialog() throws Exception {
        ballot(0, 0);
        Candidate noId = item(4).getCandidates().get(0);
        // Reflection clears the private personId field of the first candidate, which was also
        // given a pro result beforehand.
        Field personId = Candidate.class.getDeclaredField("personId");
        personId.setAccessible(true);
        personId.set(noId, null);
        noId.setResult(new QuestionResult(QuestionResult.TYPE.pro, new Fraction(1500L)));
        expand(4);
        MostCandidateDialog dialog = dialog("MostCandidateDialog");
        // Cancelling with back removes that candidate's result, as the final assertion checks.
        dialog.getDialog().onBackPressed();
        waitFor(() -> dialog.getView() == null);
        assertNull(noId.getResult());
    }

    @Test
    public void instructionAsksFirstGivesAllToOneCandidateAndSavesWithoutConfirmation() {
        ballot(0, 2); // an instruction
        expand(3);
        tap(question(3), R.id.question_for);
        // For an instruction, opening the candidates shows an alert first.
        assertEquals(str(R.string.pre_show_candidate_dialog_on_instruction), alertMessage());
        confirm();
        CandidateDialog dialog = dialog("CandidateDialog");
        View v = dialog.getView();
        // For an instruction, the buttons view is hidden and the previously chosen candidate is
        // shown.
        assertEquals(View.GONE, v.findViewById(R.id.buttons).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.selectedCandidate).getVisibility()); // voted for before
        // rigth moves from the earlier choice to the second candidate, and vote_to_candidates
        // gives it all 4500 votes while clearing the first.
        tap(v, R.id.rigth);
        tap(v, R.id.vote_to_candidates);
        waitFor(() -> dialog.getView() == null);
        List<Candidate> candidates = item(3).getCandidates();
        assertNull(candidates.get(0).getResult().getPro());
        assertEquals(4500L, (long) candidates.get(1).getResult().getPro().getValue());

        tap(fv(R.id.action_vote)); // no confirmation for an instruction
        // The success overlay hides the bulletin link for an instruction.
        assertEquals(View.GONE, succeeded().getView().findViewById(R.id.bulleten_container).getVisibility());
    }
}

package ru.prilania.quorum;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.List;

import ru.prilania.quorum.adapters.voting.QuestionAdapter;
import ru.prilania.quorum.fragments.dialogs.CandidateDialog;
import ru.prilania.quorum.fragments.dialogs.CandidateInfoDialog;
import ru.prilania.quorum.fragments.dialogs.KsaCandidateDialog;
import ru.prilania.quorum.fragments.dialogs.MostCandidateDialog;
import ru.prilania.quorum.model.vote.Candidate;
import ru.prilania.quorum.model.vote.Question;
import ru.prilania.quorum.model.vote.QuestionResult;
import ru.prilania.quorum.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 9: the candidate questions of a ballot (selection, ksa, most) in their dialogs. */
public class CandidateDialogsTest extends VotingTestBase {

    private void openFreshBallot() {
        startLoggedIn();
        openMeeting(0);
        openBallot(0); // available: a blank ballot
    }

    private Question item(int position) {
        return ((QuestionAdapter) ((RecyclerView) fv(R.id.recyclerView)).getAdapter()).getItem(position);
    }

    private static void keys(View dialog, int... keys) {
        for (int key : keys) {
            tap(dialog, key);
        }
    }

    @Test
    public void selectionDistributesVotesWithKeypadEquallyForOneAndFraction() {
        openFreshBallot();
        expand(3); // selection: 4500 1/2 votes over five candidates
        tap(question(3), R.id.question_for);
        CandidateDialog dialog = dialog("CandidateDialog");
        View v = dialog.getView();
        assertEquals(Utils.toNumberFormat(4500L), text(v, R.id.all_vote_count));
        assertEquals(View.VISIBLE, v.findViewById(R.id.fraction).getVisibility());

        keys(v, R.id.num_5, R.id.num_0, R.id.num_0, R.id.num_0);
        assertEquals(Utils.toNumberFormat(5000L), text(v, R.id.vote_count));
        tap(v, R.id.action_vote); // more than there is: refused
        assertEquals(activity.getString(R.string.error_candidate_count), alertMessage());
        confirm();

        keys(v, R.id.backspace); // 500 of 4500: asks, "no" stays
        tap(v, R.id.action_vote);
        assertEquals(activity.getString(R.string.candidate_dialog_not_all_use), alertMessage());
        answer(DialogInterface.BUTTON_NEGATIVE);

        tap(v, R.id.equally);
        assertEquals(Utils.toNumberFormat(900L), text(v, R.id.vote_count));
        assertEquals("0", text(v, R.id.all_vote_count));
        assertEquals(View.VISIBLE, v.findViewById(R.id.all_vote_fraction).getVisibility());
        tap(v, R.id.fraction); // the half vote goes to the first candidate: all is given
        assertEquals(View.GONE, v.findViewById(R.id.all_vote_fraction).getVisibility());
        tap(v, R.id.action_vote);
        waitFor(() -> dialog.getView() == null);
        List<Candidate> candidates = item(3).getCandidates();
        assertEquals(1L, (long) candidates.get(0).getResult().getPro().getN());
        assertEquals(900L, (long) candidates.get(4).getResult().getPro().getValue());
        assertTrue(((Button) fv(R.id.action_vote)).isEnabled());
        assertEquals(View.VISIBLE, fv(R.id.openCandidateList).getVisibility());

        tap(fv(R.id.openCandidateList)); // all for the one shown, the rest nothing
        CandidateDialog again = dialog("CandidateDialog");
        tap(again.getView(), R.id.for_one);
        tap(again.getView(), R.id.action_vote);
        waitFor(() -> again.getView() == null);
        assertEquals(4500L, (long) candidates.get(0).getResult().getPro().getValue());
        assertNull(candidates.get(1).getResult().getPro());
    }

    @Test
    public void ksaNeedsExactlyListCountMarks() {
        openFreshBallot();
        expand(0); // a ksa question opens its dialog at once
        KsaCandidateDialog dialog = dialog("KsaCandidateDialog");
        View v = dialog.getView();
        RecyclerView list = v.findViewById(R.id.candidateList);
        tap(row(list, 0), R.id.check_box_touch);
        tap(row(list, 1), R.id.check_box_touch);
        assertEquals(activity.getString(R.string.vote_count_ksa, 2, 3), text(v, R.id.vote_count));
        tap(v, R.id.action_vote);
        assertEquals(activity.getString(R.string.ksa_vote_error, 3), alertMessage());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isRemoving());

        tap(row(list, 2), R.id.check_box_touch);
        tap(row(list, 3), R.id.check_box_touch); // a fourth mark is refused
        assertEquals(activity.getString(R.string.ksa_vote_error, 3), alertMessage());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(item(0).getCandidates().get(3).getResult());

        tap(v, R.id.action_vote);
        waitFor(() -> dialog.getView() == null);
        assertEquals(QuestionResult.TYPE.pro, item(0).getCandidates().get(2).getResult().getType());
        assertTrue(((Button) fv(R.id.action_vote)).isEnabled());
    }

    @Test
    public void mostTakesAnAnswerPerCandidateAndAsksWhenSomeAreLeft() {
        openFreshBallot();
        expand(4); // a most question opens its dialog at once
        MostCandidateDialog dialog = dialog("MostCandidateDialog");
        View v = dialog.getView();
        tap(v, R.id.yes);
        tap(v, R.id.rigth);
        tap(v, R.id.no);
        tap(v, R.id.action_vote); // two of three answered: asks
        assertEquals(activity.getString(R.string.most_vote_warning), alertMessage());
        confirm();
        waitFor(() -> dialog.getView() == null);
        List<Candidate> candidates = item(4).getCandidates();
        assertEquals(QuestionResult.TYPE.pro, candidates.get(0).getResult().getType());
        assertEquals(QuestionResult.TYPE.contra, candidates.get(1).getResult().getType());
        assertNull(candidates.get(2).getResult());
        assertTrue(((Button) fv(R.id.action_vote)).isEnabled());

        // A candidate's name opens the candidate's card.
        tap(fv(R.id.openCandidateList));
        MostCandidateDialog again = dialog("MostCandidateDialog");
        tap(again.getView(), R.id.candidateName);
        CandidateInfoDialog card = dialog("CandidateInfoDialog");
        assertEquals(candidates.get(0).getName(), text(card.getView(), R.id.name));
    }
}

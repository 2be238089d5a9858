/*
 * Exercises a ballot's question list. It covers answering and voting through the two
 * confirmations, the success overlay with its bulletin and like dialog, the info and candidate
 * sheets, and refusal of an opinion given without an answer. It also covers a revote the server
 * refuses, and how rows change with question type and meeting. ballot(meeting, account) opens a
 * ballot, expand and question reach a row, and item gives that row's model.
 */
package ru.prilania.quorum;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ru.prilania.quorum.fragments.AccountsFragment;
import ru.prilania.quorum.fragments.QuestionListFragment;
import ru.prilania.quorum.fragments.dialogs.CandidateListInfoDialog;
import ru.prilania.quorum.fragments.dialogs.LikeDialog;
import ru.prilania.quorum.fragments.dialogs.OverlayDialog;
import ru.prilania.quorum.fragments.dialogs.QuestionBottomDialog;
import ru.prilania.quorum.fragments.dialogs.opinion.OpinionDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 9: the ballot of an account. */
public class BallotTest extends VotingTestBase {

    @Test
    public void answerVoteConfirmSucceedAndSendTheLike() {
        ballot(0, 0); // available, likes allowed
        assertEquals(str(R.string.status_available), text(current().getView(), R.id.vote_status));
        Button vote = fv(R.id.action_vote);
        assertEquals(str(R.string.result), vote.getText().toString());
        // The vote button stays disabled until an answer changes the ballot.
        assertFalse(vote.isEnabled());

        expand(1);
        tap(question(1), R.id.question_for);
        assertTrue(((RadioButton) question(1).findViewById(R.id.question_for)).isChecked());
        assertTrue(vote.isEnabled());

        // With questions still blank, a warning about unanswered questions comes before the vote
        // confirmation.
        tap(vote);
        assertEquals(str(R.string.not_all_question_done), alertMessage());
        confirm();
        assertEquals(str(R.string.question_vote), alertMessage());
        confirm();
        OverlayDialog overlay = succeeded();
        // After success the button is disabled again, so the same answers cannot be sent twice.
        assertFalse(vote.isEnabled());

        tap(overlay.getView(), R.id.bulleten_container);
        assertPdfOpened();

        tap(overlay.getView(), R.id.next_button);
        tap(dialog("LikeDialog").getView(), R.id.happy_button);
        // The like reaches the server from another thread, so the test polls the server's record
        // of it.
        waitFor(() -> Boolean.TRUE.equals(server.getLike("ivanov", MEETING, 1001)));
        waitFor(() -> current() instanceof AccountsFragment);
        // Back on the accounts list, the first account now shows as voted.
        assertEquals(str(R.string.status_voted), text(row(accounts(), 0), R.id.status_name));
    }

    @Test
    public void infoSheetOpensMaterialsAndCandidatesSheetOpensACard() {
        ballot(0, 0);
        expand(1);
        tap(question(1), R.id.question_info);
        QuestionBottomDialog info = dialog("QuestionBottomDialog");
        assertEquals(item(1).getTitle(), text(info.getView(), R.id.question_description));
        RecyclerView materials = info.getView().findViewById(R.id.recyclerView);
        // Only this question's materials are listed, not those of the whole meeting.
        assertEquals(2, count(materials)); // those of this question only
        assertEquals("Заключение аудитора", text(row(materials, 1), R.id.file_name));
        tap(row(materials, 1), R.id.material);
        assertPdfOpened();
        tap(info.getView(), R.id.imageView);
        // The close icon dismisses the sheet; a null view shows the dialog fragment is gone.
        waitFor(() -> info.getView() == null);

        expand(3);
        tap(question(3), R.id.question_candidates);
        // The candidates sheet is looked up under the same tag as the info sheet.
        CandidateListInfoDialog sheet = dialog("QuestionBottomDialog");
        RecyclerView candidates = sheet.getView().findViewById(R.id.recyclerView);
        // Candidates arrive after the sheet opens, so the test waits for the count.
        waitFor(() -> count(candidates) == 5);
        tap(row(candidates, 1));
        assertEquals(item(3).getCandidates().get(1).getName(), text(dialog("CandidateInfoDialog").getView(), R.id.name));
    }

    @Test
    public void opinionWithoutAnAnswerIsRefused() {
        ballot(0, 0);
        expand(1);
        tap(question(1), R.id.question_opinion);
        OpinionDialog opinion = dialog("OpinionDialog");
        opinion.getView().findViewById(R.id.opinion_type_text).performClick();
        ((TextView) opinion.getView().findViewById(R.id.opinion_text)).setText("Против выплаты");
        tap(opinion.getView(), R.id.opinion_save);
        waitFor(() -> opinion.getView() == null);
        Button vote = fv(R.id.action_vote);
        assertTrue(vote.isEnabled());
        tap(vote);
        // An opinion on an unanswered question is refused with a toast, and no confirmation alert
        // opens.
        assertEquals(str(R.string.opinion_question_result_err), ShadowToast.getTextOfLatestToast());
        assertNull(alertMessage());

        // Once the question has an answer, the same button goes on to the unanswered-questions
        // warning.
        tap(question(1), R.id.question_for); // answered, it goes on
        tap(vote);
        assertEquals(str(R.string.not_all_question_done), alertMessage());
    }

    @Test
    public void ballotVotedBeforeShowsRevoteAndTheServersRefusalShowsItsMessage() {
        ballot(0, 1); // voted, changes allowed
        assertEquals(str(R.string.status_voted), text(current().getView(), R.id.vote_status));
        Button vote = fv(R.id.action_vote);
        assertEquals(str(R.string.revote), vote.getText().toString());
        assertFalse(vote.isEnabled());
        expand(1);
        tap(question(1), R.id.question_against);
        // Voting is stopped on the server after the ballot has loaded, so the app sends the vote
        // and the server refuses it.
        server.stopVoting(MEETING);
        tap(vote); // all answered: straight to the confirmation
        assertEquals(str(R.string.question_vote), alertMessage());
        confirm();
        // The server's message appears in an alert, no success overlay is added, and the question
        // list stays open.
        waitFor(() -> "Голосование приостановлено".equals(alertMessage()));
        assertNull(current().getChildFragmentManager().findFragmentByTag("OverlayDialog"));
        assertTrue(current() instanceof QuestionListFragment);
    }

    @Test
    public void rowsFollowTheQuestionTypeAndTheMeeting() {
        startLoggedIn();
        openMeeting(2); // voting off
        openBallot(0);
        expand(2);
        View yesNo = question(2);
        assertEquals(str(R.string.question_item_yes), text(yesNo, R.id.question_for));
        assertEquals(View.GONE, yesNo.findViewById(R.id.question_abstain).getVisibility());
        // In a meeting with voting off, the answer buttons are disabled and vote counts are shown.
        assertFalse(yesNo.findViewById(R.id.question_for).isEnabled());
        assertEquals(View.VISIBLE, yesNo.findViewById(R.id.question_vote_count).getVisibility());
        expand(3); // read-only: the candidates open at once, without the keypad
        assertEquals(View.GONE, dialog("CandidateDialog").getView().findViewById(R.id.keyboard).getVisibility());

        activity.onBackPressed();
        // Two back presses leave the ballot and then the accounts list, returning to the meetings
        // list.
        activity.onBackPressed();
        openMeeting(3); // a committee: no vote counts
        openBallot(0);
        expand(1);
        assertEquals(View.GONE, question(1).findViewById(R.id.question_vote_count).getVisibility());
    }
}

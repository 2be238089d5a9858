package ru.prilania.quorum;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ru.prilania.quorum.adapters.voting.QuestionAdapter;
import ru.prilania.quorum.fragments.AccountsFragment;
import ru.prilania.quorum.fragments.QuestionListFragment;
import ru.prilania.quorum.fragments.dialogs.CandidateInfoDialog;
import ru.prilania.quorum.fragments.dialogs.CandidateListInfoDialog;
import ru.prilania.quorum.fragments.dialogs.LikeDialog;
import ru.prilania.quorum.fragments.dialogs.OverlayDialog;
import ru.prilania.quorum.fragments.dialogs.QuestionBottomDialog;
import ru.prilania.quorum.fragments.dialogs.opinion.OpinionDialog;
import ru.prilania.quorum.model.vote.Question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 9: the ballot of an account. */
public class BallotTest extends VotingTestBase {

    @Test
    public void answerVoteConfirmSucceedAndSendTheLike() {
        startLoggedIn();
        openMeeting(0);
        openBallot(0); // available, likes allowed
        assertEquals(activity.getString(R.string.status_available), text(current().getView(), R.id.vote_status));
        Button vote = fv(R.id.action_vote);
        assertEquals(activity.getString(R.string.result), vote.getText().toString());
        assertFalse(vote.isEnabled());

        expand(1);
        tap(question(1), R.id.question_for);
        assertTrue(((RadioButton) question(1).findViewById(R.id.question_for)).isChecked());
        assertTrue(vote.isEnabled());

        tap(vote);
        assertEquals(activity.getString(R.string.not_all_question_done), alertMessage());
        confirm();
        assertEquals(activity.getString(R.string.question_vote), alertMessage());
        confirm();
        OverlayDialog overlay = dialog("OverlayDialog");
        waitFor(() -> overlay.getView().findViewById(R.id.success).getVisibility() == View.VISIBLE);
        assertFalse(vote.isEnabled());

        tap(overlay.getView(), R.id.bulleten_container);
        assertPdfView(started());

        tap(overlay.getView(), R.id.next_button);
        LikeDialog like = dialog("LikeDialog");
        tap(like.getView(), R.id.happy_button);
        waitFor(() -> Boolean.TRUE.equals(server.getLike("ivanov", MEETING, 1001)));
        waitFor(() -> current() instanceof AccountsFragment);
        assertEquals(activity.getString(R.string.status_voted), text(row(accounts(), 0), R.id.status_name));
    }

    @Test
    public void infoSheetOpensMaterialsAndCandidatesSheetOpensACard() {
        startLoggedIn();
        openMeeting(0);
        openBallot(0);
        expand(1);
        tap(question(1), R.id.question_info);
        QuestionBottomDialog info = dialog("QuestionBottomDialog");
        assertEquals(item(1).getTitle(), text(info.getView(), R.id.question_description));
        RecyclerView materials = info.getView().findViewById(R.id.recyclerView);
        assertEquals(2, count(materials)); // those of this question only
        assertEquals("Заключение аудитора", text(row(materials, 1), R.id.file_name));
        tap(row(materials, 1), R.id.material);
        assertPdfView(started());
        tap(info.getView(), R.id.imageView);
        waitFor(() -> info.getView() == null);

        expand(3);
        tap(question(3), R.id.question_candidates);
        CandidateListInfoDialog sheet = dialog("QuestionBottomDialog");
        RecyclerView candidates = sheet.getView().findViewById(R.id.recyclerView);
        waitFor(() -> count(candidates) == 5);
        tap(row(candidates, 1));
        CandidateInfoDialog card = dialog("CandidateInfoDialog");
        assertEquals(item(3).getCandidates().get(1).getName(), text(card.getView(), R.id.name));
        assertEquals(item(3).getCandidates().get(1).getPosition(), text(card.getView(), R.id.position));
    }

    @Test
    public void opinionWithoutAnAnswerIsRefused() {
        startLoggedIn();
        openMeeting(0);
        openBallot(0);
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
        assertEquals(activity.getString(R.string.opinion_question_result_err), ShadowToast.getTextOfLatestToast());
        assertNull(alertMessage());

        tap(question(1), R.id.question_for); // answered, it goes on
        tap(vote);
        assertEquals(activity.getString(R.string.not_all_question_done), alertMessage());
    }

    @Test
    public void ballotVotedBeforeShowsRevoteAndTheServersRefusalShowsItsMessage() {
        startLoggedIn();
        openMeeting(0);
        openBallot(1); // voted, changes allowed
        Button vote = fv(R.id.action_vote);
        assertEquals(activity.getString(R.string.revote), vote.getText().toString());
        assertFalse(vote.isEnabled());
        expand(1);
        tap(question(1), R.id.question_against);
        server.stopVoting(MEETING);
        tap(vote); // all answered: straight to the confirmation
        assertEquals(activity.getString(R.string.question_vote), alertMessage());
        confirm();
        waitFor(() -> "Голосование приостановлено".equals(alertMessage()));
        OverlayDialog overlay = (OverlayDialog) current().getChildFragmentManager().findFragmentByTag("OverlayDialog");
        assertTrue(overlay == null || overlay.getView() == null);
        assertTrue(current() instanceof QuestionListFragment);
    }

    private Question item(int position) {
        return ((QuestionAdapter) ((RecyclerView) fv(R.id.recyclerView)).getAdapter()).getItem(position);
    }
}

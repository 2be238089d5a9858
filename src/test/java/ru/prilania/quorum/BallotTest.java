package ru.prilania.quorum;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import org.junit.Test;

import ru.prilania.quorum.fragments.AccountsFragment;
import ru.prilania.quorum.fragments.dialogs.LikeDialog;
import ru.prilania.quorum.fragments.dialogs.OverlayDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
}

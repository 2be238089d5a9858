/*
 * Logs in with the demo credentials and walks the bundled data. It expects six meetings and four
 * accounts in the first, then votes on the first account's ballot through both confirmations and
 * the like dialog. It ends with that account shown as voted; AppTestBase ends the demo session
 * afterwards.
 */
package ru.prilania.quorum;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import ru.prilania.quorum.fragments.AccountsFragment;
import ru.prilania.quorum.fragments.dialogs.LikeDialog;

import static org.junit.Assert.assertEquals;

/** Job 3: the demo login runs on the bundled data, through a vote. */
public class DemoTest extends VotingTestBase {

    @Test
    public void demoMeetingsAccountsAndAVoteThatSticks() {
        startToLogin();
        logIn("demo", "demo");
        RecyclerView meetings = fv(R.id.recyclerView);
        // Meetings load after the fragment appears, so the test waits for all six.
        waitFor(() -> count(meetings) == 6);
        openMeeting(0);
        assertEquals(4, count(accounts()));
        assertEquals(str(R.string.status_available), text(row(accounts(), 0), R.id.status_name));

        openBallot(0);
        expand(1);
        tap(question(1), R.id.question_for);
        tap(fv(R.id.action_vote));
        confirm(); // not all questions answered
        confirm();
        tap(succeeded().getView(), R.id.next_button);
        tap(dialog("LikeDialog").getView(), R.id.thanks_button);
        waitFor(() -> current() instanceof AccountsFragment);
        assertEquals(str(R.string.status_voted), text(row(accounts(), 0), R.id.status_name));
    }
}

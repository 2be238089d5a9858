/*
 * Checks that a KSA meeting opened from the list goes straight to a candidate form. The first test
 * ticks three of six candidates, votes, and passes the success and like dialogs. It then reopens
 * the meeting and finds the form read-only with the kept count. The second test removes the user's
 * accounts for that meeting on the server before login and expects an error alert instead of the
 * form.
 */
package ru.prilania.quorum;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.DateTime;
import org.junit.Test;

import ru.prilania.quorum.fragments.dialogs.KsaCandidateDialog;
import ru.prilania.quorum.fragments.dialogs.LikeDialog;
import ru.prilania.quorum.fragments.dialogs.OverlayDialog;
import ru.prilania.quorum.fragments.meeting.MeetingsFragment;
import ru.prilania.quorum.model.vote.QuestionResult;
import ru.prilania.quorum.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 10: a KSA meeting is voted straight from the meetings list. */
public class KsaTest extends VotingTestBase {

    @Test
    public void ksaMeetingOpensItsFormAndTheConfirmedVoteIsKept() {
        startLoggedIn();
        openMeeting(1);
        KsaCandidateDialog form = dialog("KsaCandidateDialog");
        RecyclerView list = form.getView().findViewById(R.id.candidateList);
        assertEquals(6, count(list));
        // Rows 0, 2 and 4 are ticked through their touch area, giving three marks, which is the
        // count the reopened form shows.
        for (int i : new int[]{0, 2, 4}) {
            tap(row(list, i), R.id.check_box_touch);
        }
        tap(form.getView(), R.id.action_vote);
        tap(succeeded().getView(), R.id.next_button);
        assertTrue(current() instanceof MeetingsFragment);
        tap(dialog("LikeDialog").getView(), R.id.sad_button);
        // The sad answer is stored on the server as false for this meeting and account 1001.
        // Waiting on it also ensures the like request has finished before the meeting is opened
        // again.
        waitFor(() -> Boolean.FALSE.equals(server.getLike("ivanov", KSA_MEETING, 1001)));

        // Opened again, the form shows the marks kept by the server, read-only now.
        waitFor(() -> current().getChildFragmentManager().findFragmentByTag("OverlayDialog") == null);
        openMeeting(1);
        KsaCandidateDialog again = dialog("KsaCandidateDialog");
        assertEquals(View.GONE, again.getView().findViewById(R.id.action_vote).getVisibility());
        assertEquals(str(R.string.vote_count_ksa, 3, 3), text(again.getView(), R.id.vote_count));
    }

    @Test
    public void ksaMeetingWithoutAccountsSaysSo() {
        server.removeAccounts("ivanov", KSA_MEETING);
        startLoggedIn();
        openMeeting(1);
        waitFor(() -> alertMessage() != null);
        // The expected text embeds that fixed timestamp formatted by the app's own Utils, so it
        // follows the app's date format and the test's timezone.
        assertEquals(str(R.string.ksa_load_error,
                Utils.getDateFormatted(new DateTime(1797368400000L))), alertMessage());
        // When the accounts are missing, no form is ever added.
        assertNull(current().getChildFragmentManager().findFragmentByTag("KsaCandidateDialog"));
    }
}

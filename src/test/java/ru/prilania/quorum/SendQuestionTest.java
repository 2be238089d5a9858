/*
 * Robolectric tests for sending a question from a ballot. openQuestionScreen opens ballot 1001 of
 * MEETING, taps send_question and waits for SendQuestionFragment. The send button appears only
 * while the field has text. Sending asks whether to write another question, and the server's
 * recorded disputes for "ivanov" are read back to check the request body. Other tests cover back
 * navigation with an unsent draft and a dropped token sending the user to login.
 */
package ru.prilania.quorum;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ru.prilania.quorum.fragments.QuestionListFragment;
import ru.prilania.quorum.fragments.SendQuestionFragment;
import ru.prilania.quorum.fragments.VotingAuthFragment;
import ru.prilania.quorum.http.API;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 12: a question sent to the meeting from the ballot's stream bar. */
public class SendQuestionTest extends VotingTestBase {

    @Test
    public void questionIsSentWithTheNamesAndAnotherCanFollow() {
        openQuestionScreen();
        // With the field empty, the send action is hidden.
        assertEquals(View.GONE, view(R.id.action_send).getVisibility());
        type(R.id.question, "Когда выплатят дивиденды?");
        assertEquals(View.VISIBLE, view(R.id.action_send).getVisibility());
        click(R.id.action_send);
        button(DialogInterface.BUTTON_POSITIVE); // "yes": another question
        // getDisputes returns what the server recorded for this user, meeting and ballot, in the
        // order received.
        List<JsonObject> sent = server.getDisputes("ivanov", MEETING, 1001);
        assertEquals(1, sent.size());
        assertEquals("Когда выплатят дивиденды?", sent.get(0).get("question").getAsString());
        // The voter's last, first and middle names go with the question as separate fields.
        assertEquals("Иванов", sent.get(0).get("last_name").getAsString());
        assertEquals("Иван", sent.get(0).get("first_name").getAsString());
        assertEquals("Иванович", sent.get(0).get("middle_name").getAsString());
        assertTrue(current() instanceof SendQuestionFragment);
        // After "yes" the field is cleared and the send button hides again.
        assertEquals("", ((TextView) view(R.id.question)).getText().toString());
        assertEquals(View.GONE, view(R.id.action_send).getVisibility());

        type(R.id.question, "Кто аудитор?");
        click(R.id.action_send);
        button(DialogInterface.BUTTON_NEGATIVE); // "no": back to the ballot
        waitFor(() -> current() instanceof QuestionListFragment);
        // The second question is recorded at index 1, after the first.
        assertEquals("Кто аудитор?", server.getDisputes("ivanov", MEETING, 1001).get(1).get("question").getAsString());
    }

    @Test
    public void backWithUnsentTextAsksFirst() {
        openQuestionScreen();
        type(R.id.question, "Черновик");
        // The field is not empty, so back asks for confirmation instead of leaving.
        activity.onBackPressed();
        button(DialogInterface.BUTTON_NEGATIVE); // cancel: stays
        assertTrue(current() instanceof SendQuestionFragment);
        assertEquals("Черновик", ((TextView) view(R.id.question)).getText().toString());
        activity.onBackPressed();
        // Confirming discards the draft and returns to the question list.
        button(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> current() instanceof QuestionListFragment);
        // Nothing reaches the server when the draft is discarded.
        assertTrue(server.getDisputes("ivanov", MEETING, 1001).isEmpty());
    }

    @Test
    public void expiredSessionGoesToLogin() {
        openQuestionScreen();
        server.reset(); // the token is no longer known: 401
        type(R.id.question, "Вопрос");
        click(R.id.action_send);
        // On the 401 the client drops its token, returns to login and shows the session_expire
        // toast.
        waitFor(() -> current() instanceof VotingAuthFragment);
        assertNull(API.INSTANCE.getToken());
        assertEquals(activity.getString(R.string.session_expire), ShadowToast.getTextOfLatestToast());
    }

    private void openQuestionScreen() {
        openBallot(MEETING, 1001);
        // The ballot screen must show send_question before it can be tapped.
        assertEquals(View.VISIBLE, view(R.id.send_question).getVisibility());
        click(R.id.send_question);
        waitFor(() -> current() instanceof SendQuestionFragment);
    }
}

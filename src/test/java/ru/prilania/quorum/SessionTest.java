/*
 * Robolectric tests for ending a session: logout from the toolbar, a server that no longer knows
 * the token, and back navigation. After logout or expiry the token is null and the login screen
 * shows without the toolbar. The back stack is cleared, so one more back finishes the activity.
 * check() calls auth/check directly with the old token to prove the server session ended as well.
 * openMeeting measures and lays out the meetings list by hand so that a row can be clicked.
 */
package ru.prilania.quorum;

import android.content.DialogInterface;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import ru.prilania.quorum.fragments.AccountsFragment;
import ru.prilania.quorum.fragments.VotingAuthFragment;
import ru.prilania.quorum.fragments.meeting.MeetingsFragment;
import ru.prilania.quorum.http.API;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 15 and 16: log out, session expiry, back navigation. */
public class SessionTest extends AppTestBase {

    @Test
    public void toolbarLogoutEndsTheServerSession() throws Exception {
        startLoggedIn();
        String token = API.INSTANCE.getToken();
        // Before logout the server still accepts the token.
        assertEquals(200, check(token));
        openMeeting(0);
        waitFor(() -> current() instanceof AccountsFragment);
        // On the accounts screen, the right toolbar button asks to log out.
        click(R.id.view_toolbar_right_btn);
        exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> API.INSTANCE.getToken() == null);
        assertTrue(current() instanceof VotingAuthFragment);
        assertEquals(View.GONE, view(R.id.activity_main_toolbar).getVisibility());
        // A 401 with the old token shows the server ended the session, not only the client.
        assertEquals(401, check(token));
        // The screens before it are gone: back on the login screen finishes the app.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tokenDroppedByServerExpiresTheSession() {
        startLoggedIn();
        // server.reset makes the server forget every token.
        server.reset();
        openMeeting(0); // its accounts are asked for with the dead token
        waitFor(() -> current() instanceof VotingAuthFragment);
        assertNull(API.INSTANCE.getToken());
        assertEquals(activity.getString(R.string.session_expire), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backPopsAsksToLogOutThenFinishes() {
        startLoggedIn();
        openMeeting(0);
        waitFor(() -> current() instanceof AccountsFragment);
        // The first back only pops the accounts screen.
        activity.onBackPressed();
        assertTrue(current() instanceof MeetingsFragment);

        // Back on the meetings list asks to log out instead of leaving.
        activity.onBackPressed();
        // The negative button keeps the session and the screen.
        exitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        assertTrue(current() instanceof MeetingsFragment);
        assertNotNull(API.INSTANCE.getToken());

        activity.onBackPressed();
        exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> current() instanceof VotingAuthFragment && API.INSTANCE.getToken() == null);
        // After logout the activity stays open; only the next back finishes it.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private AlertDialog exitDialog() {
        // The dialog must be showing with the exit_message text, so a different dialog fails here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.exit_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private void openMeeting(int position) {
        RecyclerView list = view(R.id.recyclerView);
        // A RecyclerView binds view holders only after it is measured and laid out. Exact 1080 by
        // 1920 sizes make the requested position get a holder instead of null.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.list_item).performClick());
        ShadowLooper.idleMainLooper(); // lets ButterKnife take clicks again
    }

    /** The stand-in's answer to a session check with this token. */
    private static int check(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "auth/check").openConnection();
        // The token is sent in the Auth-Token header.
        c.setRequestProperty("Auth-Token", token);
        try {
            // getResponseCode returns a 401 as a status code rather than throwing.
            return c.getResponseCode();
        } finally {
            // The connection is closed in finally, even if reading the status throws.
            c.disconnect();
        }
    }
}

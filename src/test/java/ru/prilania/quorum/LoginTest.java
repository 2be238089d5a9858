/*
 * Exercises the login form. A successful login stores the login and the password encrypted with
 * the session token. Empty fields turn their labels red and send nothing. A wrong password shows
 * an alert and leaves the form usable. Server failures show toasts whose text depends on the
 * status and message. attempt types both fields and taps the button. tap idles the main looper
 * after every click so the next click is accepted. Every failing case also checks that no token
 * was set.
 */
package ru.prilania.quorum;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ru.prilania.quorum.fragments.VotingAuthFragment;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.util.CryptoUtils;
import ru.prilania.quorum.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 2: the form login against the voting-server stand-in. */
public class LoginTest extends AppTestBase {

    @Test
    public void loginOpensMeetingsAndKeepsCredentials() {
        startLoggedIn();
        // The token comes from the API singleton, which the login filled in.
        String token = API.INSTANCE.getToken();
        assertNotNull(token);
        assertEquals("ivanov", PreferenceUtils.getPreferences(activity).getString("ru.login", null));
        String pass = PreferenceUtils.getPreferences(activity).getString("pass", null);
        assertNotNull(pass);
        // The stored value must differ from the typed password, so the plain text is not what is
        // saved.
        assertNotEquals("secret1", pass);
        // Encrypted with the session's token, which is what the fingerprint setup decrypts it with.
        assertEquals("secret1", CryptoUtils.decryptWithPin(pass, token));
    }

    @Test
    public void emptyFieldsTurnLabelsRedAndSendNothing() {
        startToLogin();
        tap(R.id.action_button);
        // The condition is always true; the call only gives queued main-thread work a turn before
        // the colours are read.
        waitFor(() -> true);
        int red = activity.getResources().getColor(R.color.red);
        int grey = activity.getResources().getColor(R.color.header_tv_grey);
        assertEquals(red, this.<TextView>view(R.id.email_label).getCurrentTextColor());
        assertEquals(red, this.<TextView>view(R.id.label_password).getCurrentTextColor());
        assertNull(ShadowDialog.getLatestDialog()); // no screen blocker: no request
        assertEquals(View.VISIBLE, view(R.id.action_button).getVisibility());
        assertNull(API.INSTANCE.getToken());

        // Typing clears its own field's mark; a second try marks only the field still empty.
        type(R.id.email, "ivanov");
        assertEquals(grey, this.<TextView>view(R.id.email_label).getCurrentTextColor());
        assertEquals(red, this.<TextView>view(R.id.label_password).getCurrentTextColor());
        // Typing an empty password keeps that field empty, so the second tap again marks only the
        // password label.
        type(R.id.password, "");
        tap(R.id.action_button);
        assertEquals(grey, this.<TextView>view(R.id.email_label).getCurrentTextColor());
        assertEquals(red, this.<TextView>view(R.id.label_password).getCurrentTextColor());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordShowsLoginErrorAndTheFormStillWorks() {
        startToLogin();
        attempt("ivanov", "wrong");
        // The error arrives asynchronously, so the latest dialog is polled until it is an
        // AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.error_login),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(API.INSTANCE.getToken());
        assertTrue(current() instanceof VotingAuthFragment);
        assertEquals(View.VISIBLE, view(R.id.action_button).getVisibility());
        assertEquals(View.GONE, view(R.id.progress_circular).getVisibility());

        // The alert is dismissed before the retry, and a correct login on the same form then
        // succeeds.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        logIn("ivanov", "secret1");
        assertNotNull(API.INSTANCE.getToken());
    }

    @Test
    public void serverErrorsShowTheirToasts() {
        startToLogin();
        // The next login answers with this status and body, and a message in the body becomes the
        // toast text itself.
        server.fail("auth/login", 500, "Ведутся технические работы");
        attempt("ivanov", "secret1");
        waitFor(() -> "Ведутся технические работы".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, view(R.id.action_button).getVisibility());

        // No message: 503 has its own text, any other code the common one.
        server.fail("auth/login", 503, null);
        attempt("ivanov", "secret1");
        waitFor(() -> activity.getString(R.string.error_service_unavailable).equals(ShadowToast.getTextOfLatestToast()));
        server.fail("auth/login", 404, null);
        attempt("ivanov", "secret1");
        // 404 here stands for any code other than 503.
        waitFor(() -> activity.getString(R.string.error_common).equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(current() instanceof VotingAuthFragment);
        assertEquals(View.VISIBLE, view(R.id.action_button).getVisibility());
        assertNull(API.INSTANCE.getToken());
        // None of the three failures ever shows an alert; they reach the user only as toasts,
        // unlike the wrong password.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof AlertDialog));
    }

    /**
     * Both fields are retyped on every call, so text from an earlier attempt never carries over.
     */
    private void attempt(String login, String password) {
        type(R.id.email, login);
        type(R.id.password, password);
        tap(R.id.action_button);
    }

    /** A click, then the main looper idled: ButterKnife ignores clicks until its re-enabling post has run. */
    private void tap(int id) {
        click(id);
        ShadowLooper.idleMainLooper();
    }
}

/*
 * Drives the WebView login and the login screen's links. The ESIA flow is simulated by setting the
 * session cookie, then calling the WebView client's shouldOverrideUrlLoading with a redirect back
 * to the start address. On success the meetings list shows with a token set, and the cookie has
 * reached the server. On failure the server's message shows, the start page reloads, cookies are
 * cleared and no token is kept. The remaining test covers the flag's in-app page, mail links
 * handed to a mail app, and browser intents with and without a browser installed.
 */
package ru.prilania.quorum;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ru.prilania.quorum.fragments.VotingAuthFragment;
import ru.prilania.quorum.fragments.WebViewFragment;
import ru.prilania.quorum.fragments.meeting.MeetingsFragment;
import ru.prilania.quorum.http.API;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: Gosuslugi (ESIA) login in the WebView and the login screen's links. */
public class EsiaTest extends AppTestBase {

    /**
     * The address the WebView first loads for this login, and the one a redirect returns to with
     * an esiaSession parameter.
     */
    private static final String ESIA = "https://voting.example/center/api/v6/auth/esia";

    @Test
    public void gosuslugiSessionIsExchangedForAToken() {
        WebView web = open(R.id.gos_button);
        assertEquals(ESIA, shadowOf(web).getLastLoadedUrl());
        // The page is loaded with an X-APP-UUID header, which is checked here.
        assertEquals("YOUR_APP_UUID", shadowOf(web).getLastAdditionalHttpHeaders().get("X-APP-UUID"));

        // The ESIA pages set their session cookie, then redirect back to the start address.
        CookieManager.getInstance().setCookie(ESIA, "JSESSIONID=esia1");
        // true means the client handled the redirect itself instead of letting the WebView load
        // it.
        assertTrue(client(web).shouldOverrideUrlLoading(web, ESIA + "?esiaSession=s-42"));
        waitFor(() -> current() instanceof MeetingsFragment);
        // The list comes from the stand-in with the exchanged token.
        waitFor(() -> this.<RecyclerView>view(R.id.recyclerView).getAdapter().getItemCount() > 0);
        assertNotNull(API.INSTANCE.getToken());
        // The server received the cookie set above, so the exchange request carries the WebView's
        // session cookie.
        assertEquals("JSESSIONID=esia1", server.getEsiaCookie());
        // The WebView's entry was popped: only the meetings list is on the back stack.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void failedExchangeReloadsTheStartPageAndBackReturnsToLogin() {
        WebView web = open(R.id.gos_button);
        web.loadUrl("https://esia.example/login");
        CookieManager.getInstance().setCookie(ESIA, "JSESSIONID=esia1");
        // The next auth/esia request fails with status 500 and this message.
        server.fail("auth/esia", 500, "Сервис ЕСИА недоступен");
        assertTrue(client(web).shouldOverrideUrlLoading(web, ESIA + "?esiaSession=s-42"));
        waitFor(() -> "Сервис ЕСИА недоступен".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current() instanceof WebViewFragment);
        // After the failure the WebView is back on the start address, not the page loaded before
        // it.
        assertEquals(ESIA, shadowOf(web).getLastLoadedUrl());
        // All cookies are cleared, so a new attempt starts without the old session.
        assertFalse(CookieManager.getInstance().hasCookies());
        assertNull(API.INSTANCE.getToken());

        activity.onBackPressed();
        waitFor(() -> current() instanceof VotingAuthFragment);
    }

    @Test
    public void flagRegisterAndForgottenPasswordLinks() {
        WebView web = open(R.id.flag);
        assertEquals("https://voting.example/center/?request_locale=en", shadowOf(web).getLastLoadedUrl());
        // false lets the WebView load ordinary pages of the site itself.
        assertFalse(client(web).shouldOverrideUrlLoading(web, "https://voting.example/center/faq"));
        // A mail link is handled by the app, which starts a send intent with the address in
        // EXTRA_EMAIL.
        assertTrue(client(web).shouldOverrideUrlLoading(web, "mailto:help@voting.example"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"help@voting.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        activity.onBackPressed();
        waitFor(() -> current() instanceof VotingAuthFragment);

        // No browser on the device: a toast says so.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(R.id.register);
        assertEquals("Невозможно открыть ссылку\n Пожалуйста установите браузер", ShadowToast.getTextOfLatestToast());
        // Nothing is recorded as started when no activity could handle the intent.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // Registering an activity for https VIEW intents lets the same taps now start a browser.
        pm.addIntentFilterForActivity(browser, filter);
        tap(R.id.register);
        assertBrowsed("https://voting.example/center/public/RegCrud.action");
        tap(R.id.rememberPass);
        assertBrowsed("https://voting.example/center/public/RecoverPassword.action");
    }

    /**
     * Starts at the login screen, taps the given button, waits for the WebView fragment and
     * returns its WebView.
     */
    private WebView open(int button) {
        startToLogin();
        tap(button);
        waitFor(() -> current() instanceof WebViewFragment);
        return view(R.id.webView);
    }

    private static WebViewClient client(WebView web) {
        return shadowOf(web).getWebViewClient();
    }

    private void assertBrowsed(String url) {
        // Takes the next started intent and checks that it is a VIEW of the given address.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /** A click, then the main looper idled: ButterKnife ignores clicks until its re-enabling post has run. */
    private void tap(int id) {
        click(id);
        ShadowLooper.idleMainLooper();
    }
}

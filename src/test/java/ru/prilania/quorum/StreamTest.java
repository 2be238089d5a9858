/*
 * Tests the live-stream bar of the ballot screen: a toggle that shows or hides a WebView player,
 * the hand-off of the playing stream to FullscreenActivity when the page asks for full screen, and
 * which parts of the bar each meeting shows. Robolectric's ShadowWebView records the last address
 * the player loaded, and each step is observed through it. The second test also walks back to the
 * meetings list to compare meetings that offer a stream, questions or neither.
 */
package ru.prilania.quorum;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import ru.prilania.quorum.fragments.meeting.MeetingsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the meeting's live stream in the ballot's player, and full screen. */
public class StreamTest extends VotingTestBase {

    /**
     * The address the player must load for MEETING; every loaded-URL check compares with it.
     */
    private static final String STREAM = "https://stream.example/quorum/demo/live.m3u8";

    @Test
    public void streamTurnsOnOffAndGoesFullScreen() {
        // 1001 is an account id, so this opens that account's ballot of MEETING after logging in.
        openBallot(MEETING, 1001);
        TextView toggle = view(R.id.turn_on_off_translational);
        WebView player = view(R.id.web_view);
        ShadowWebView shadow = shadowOf(player);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertEquals(View.GONE, view(R.id.player_container).getVisibility());
        // Nothing is loaded before the first tap, so the stream never starts on its own.
        assertNull(shadow.getLastLoadedUrl());

        click(R.id.turn_on_off_translational);
        assertEquals(View.VISIBLE, view(R.id.player_container).getVisibility());
        assertEquals(activity.getString(R.string.turn_off_translational), toggle.getText().toString());
        assertEquals(STREAM, shadow.getLastLoadedUrl());

        // The page asks for full screen: the player's state goes to FullscreenActivity.
        shadow.pushEntryToHistory(STREAM);
        // The test calls the client's onShowCustomView itself, as the page would; the history
        // entry pushed just before gives the player a current address to hand on.
        shadow.getWebChromeClient().onShowCustomView(new View(activity), () -> { });
        // getNextStartedActivity removes the recorded intent from Robolectric's queue, so it can
        // be read only once.
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenActivity.class.getName(), full.getComponent().getClassName());
        // The activity is built from that intent alone, so the intent must carry everything the
        // full-screen player needs to load the stream.
        ActivityController<FullscreenActivity> fullscreen = Robolectric.buildActivity(FullscreenActivity.class, full).setup();
        assertEquals(STREAM, shadowOf(fullscreen.get().webView).getLastLoadedUrl());
        // The stream must still be loaded after recreate, as after a rotation.
        fullscreen.recreate();
        assertEquals(STREAM, shadowOf(fullscreen.get().webView).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(fullscreen.get().webView).getWebChromeClient();
        // A second full-screen request inside FullscreenActivity finishes it, so the same gesture
        // also leaves full screen.
        chrome.onShowCustomView(new View(activity), () -> { });
        assertTrue(fullscreen.get().isFinishing());
        // Back on the ballot the player, still on, loads the stream again.
        assertEquals("", shadow.getLastLoadedUrl());
        // Pausing and then resuming the ballot's activity is what makes the player, still switched
        // on, reload the stream.
        controller.pause().resume();
        assertEquals(STREAM, shadow.getLastLoadedUrl());

        click(R.id.turn_on_off_translational);
        assertEquals(View.GONE, view(R.id.player_container).getVisibility());
        assertEquals(activity.getString(R.string.turn_on_translational), toggle.getText().toString());
        // Switching off also clears the page and removes the chrome client, so a later full-screen
        // request cannot reach the closed player.
        assertEquals("", shadow.getLastLoadedUrl());
        assertNull(shadow.getWebChromeClient());
    }

    @Test
    public void barShowsWhatTheMeetingOffers() {
        // This is done first so that when MEETING is opened last, its question button is hidden
        // while its stream stays.
        server.stopDispute(MEETING);
        // Questions but no stream.
        openBallot("a3f1c2d4-5b6e-4f70-8a91-b2c3d4e5f606", 1001);
        assertEquals(View.VISIBLE, view(R.id.translation_container).getVisibility());
        assertEquals(View.GONE, view(R.id.turn_on_off_translational).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.send_question).getVisibility());
        // Neither: the bar is hidden.
        activity.onBackPressed();
        activity.onBackPressed();
        waitFor(() -> current() instanceof MeetingsFragment && count(fv(R.id.recyclerView)) > 0);
        // Unlike openBallot(String, long), fromMeetings does not log in again; it starts from the
        // meetings list already shown.
        fromMeetings("a3f1c2d4-5b6e-4f70-8a91-b2c3d4e5f603", 1001);
        assertEquals(View.GONE, view(R.id.translation_container).getVisibility());
        // A stream but no questions: the player still goes full screen.
        activity.onBackPressed();
        activity.onBackPressed();
        waitFor(() -> current() instanceof MeetingsFragment && count(fv(R.id.recyclerView)) > 0);
        fromMeetings(MEETING, 1001);
        assertEquals(View.GONE, view(R.id.send_question).getVisibility());
        click(R.id.turn_on_off_translational);
        ShadowWebView shadow = shadowOf((WebView) view(R.id.web_view));
        shadow.pushEntryToHistory(STREAM);
        shadow.getWebChromeClient().onShowCustomView(new View(activity), () -> { });
        assertEquals(FullscreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Covers the meetings list after login: row content and status colours, the more button that
 * expands one row at a time, the how-to video button and pull refresh. It also covers a refresh
 * that fails because the server no longer knows the session. The static helpers are shared with
 * other tests. row lays the list out at a fixed size and returns a bound row. date formats in the
 * local zone. pull reproduces a finished swipe without touch events.
 */
package ru.prilania.quorum;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import ru.prilania.quorum.adapters.voting.MeetingAdapter;
import ru.prilania.quorum.fragments.AccountsFragment;
import ru.prilania.quorum.fragments.VotingAuthFragment;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.model.vote.Meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the meetings list after a login. */
public class MeetingsTest extends AppTestBase {


    /** Row i of a list, laid out. */
    static View row(RecyclerView list, int i) {
        // Measuring and laying out at 1080 by 6000 pixels binds every row of these short lists, so
        // later positions have view holders too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        // A position with no bound holder makes this line throw a NullPointerException rather than
        // return null.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String date(long millis, String pattern) {
        // The JVM default zone is used, so expected strings follow the timezone the tests run in.
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }

    /** What a pull down does once the spinner is out: refreshing on, then the listener. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener is a private field, reached by reflection. If the library renamed it,
        // getDeclaredField would throw NoSuchFieldException.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // Refreshing is switched on before the listener runs, the same order a real pull produces.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    private RecyclerView list() {
        return view(R.id.recyclerView);
    }

    private void more(int i) {
        assertTrue(row(list(), i).findViewById(R.id.more_button).performClick());
        // Waiting for the item animation lets the next row call see the final expanded or
        // collapsed state.
        waitFor(() -> !list().isAnimating());
    }

    private int description(int i) {
        return row(list(), i).findViewById(R.id.description).getVisibility();
    }

    @Test
    public void listShowsMeetingsAndOpensAccounts() {
        startLoggedIn();
        assertEquals(5, list().getAdapter().getItemCount());
        View first = row(list(), 0);
        assertEquals("Годовое общее собрание акционеров", text(first, R.id.title));
        // The first meeting is open for voting, shown as vote_now in green.
        assertEquals(activity.getString(R.string.vote_now), text(first, R.id.vote_status_text_view));
        assertEquals(ContextCompat.getColor(activity, R.color.green),
                ((TextView) first.findViewById(R.id.vote_status_text_view)).getCurrentTextColor());
        assertEquals(date(1800428400000L, "dd.MM.yyyy"), text(first, R.id.meeting_date));
        // The vote deadline shows date, time and a zone label; the third row's label carries +2
        // instead.
        assertEquals(date(1800457200000L, "dd.MM.yyyy, HH:mm") + " (МСК)", text(first, R.id.vote_date_to));
        View third = row(list(), 2);
        assertEquals(activity.getString(R.string.paused), text(third, R.id.vote_status_text_view));
        assertEquals(ContextCompat.getColor(activity, R.color.orange),
                ((TextView) third.findViewById(R.id.vote_status_text_view)).getCurrentTextColor());
        assertTrue(text(third, R.id.vote_date_to).endsWith(" (МСК+2)"));

        click(row(list(), 0), R.id.list_item);
        waitFor(() -> current() instanceof AccountsFragment);
    }

    @Test
    public void moreButtonExpandsOneRowAtATime() {
        startLoggedIn();
        assertEquals(View.GONE, description(0));
        more(0);
        assertEquals(View.VISIBLE, description(0));
        View first = row(list(), 0);
        assertEquals(activity.getString(R.string.meting_event_type), text(first, R.id.type));
        assertEquals(activity.getString(R.string.meting_type_annual), text(first, R.id.meting_type));
        assertEquals(activity.getString(R.string.meting_kind_meeting), text(first, R.id.meting_kind));
        assertEquals(date(1800424800000L, "HH:mm"), text(first, R.id.start_registration));
        assertEquals(date(1797800400000L, "dd.MM.yyyy"), text(first, R.id.list_date));
        // Expanding row 2 collapses row 0, so only one description is ever visible.
        more(2);
        assertEquals(View.GONE, description(0));
        assertEquals(View.VISIBLE, description(2));
        View third = row(list(), 2);
        assertEquals(activity.getString(R.string.meting_kind_external), text(third, R.id.meting_kind));
        // This external meeting hides the registration start.
        assertEquals(View.GONE, third.findViewById(R.id.start_registration).getVisibility());
        more(2);
        assertEquals(View.GONE, description(2));
        // Committee and KSA rows have no more button.
        assertEquals(View.INVISIBLE, row(list(), 3).findViewById(R.id.more_button).getVisibility());
        assertEquals(activity.getString(R.string.meting_committee_type), text(row(list(), 3), R.id.type));
        // Two hiding modes are asserted: GONE for row 1 and INVISIBLE for the committee row 3.
        assertEquals(View.GONE, row(list(), 1).findViewById(R.id.more_button).getVisibility());
        assertEquals(View.VISIBLE, row(list(), 2).findViewById(R.id.more_button).getVisibility());

        // A meeting without its dates hides them rather than showing the current time.
        Meeting meeting = ((MeetingAdapter) list().getAdapter()).getItem(0);
        meeting.setDateStartRegistration(null);
        meeting.setDtList(null);
        // The payload asks for a partial rebind of row 0 after its dates are nulled on the
        // adapter's own item.
        list().getAdapter().notifyItemChanged(0, "dates");
        assertEquals(View.GONE, row(list(), 0).findViewById(R.id.start_registration).getVisibility());
        assertEquals(View.GONE, row(list(), 0).findViewById(R.id.list_date).getVisibility());
    }

    @Test
    public void howToVideoOpensOrSaysNoPlayer() {
        startLoggedIn();
        more(2);
        click(row(list(), 2), R.id.how_to_button);
        // The expanded third meeting has a video link, opened as a video/mp4 view intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://video.example/quorum/howto.mp4", intent.getDataString());
        assertEquals("video/mp4", intent.getType());
        // A meeting without a video link opens nothing.
        more(0);
        click(row(list(), 0), R.id.how_to_button);
        // null means no activity was started at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No player on the device: a toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Row 2 is expanded again because more(0) earlier collapsed it.
        more(2);
        click(row(list(), 2), R.id.how_to_button);
        assertEquals(activity.getString(R.string.how_to_open_video_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullRefreshReloadsAndFailureClearsList() throws Exception {
        startLoggedIn();
        // The first item before the pull is kept to show the refresh replaced the items with new
        // objects.
        Object before = ((MeetingAdapter) list().getAdapter()).getItem(0);
        SwipeRefreshLayout swipe = view(R.id.swipeRefresh);
        pull(swipe);
        // A pull uses the swipe spinner, never the full-screen progress view.
        assertEquals(View.GONE, view(R.id.progress).getVisibility());
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(5, list().getAdapter().getItemCount());
        assertNotSame(before, ((MeetingAdapter) list().getAdapter()).getItem(0));

        // The server no longer knows the session: the list is emptied (and the login opens).
        RecyclerView.Adapter<?> adapter = list().getAdapter();
        API.INSTANCE.setToken("gone");
        pull(swipe);
        waitFor(() -> adapter.getItemCount() == 0);
        waitFor(() -> current() instanceof VotingAuthFragment);
    }

    private static void click(View row, int id) {
        // performClick returns true only when a click listener ran, so a missing handler fails
        // here.
        assertTrue(row.findViewById(id).performClick());
    }
}

/*
 * Gives voting tests the steps a user takes through the meetings, accounts and ballot screens,
 * plus readers for the screens and dialogs they end on. Each step finds views in the fragment that
 * current() returns, waits with waitFor until lists or dialogs are ready, taps with performClick
 * and then drains the main looper, and forces a layout so that RecyclerView rows exist. The int
 * helpers pick rows by position, while the id-based helpers scan the adapter for a matching
 * Meeting or Account. Login comes from startLoggedIn in the base class.
 */
package ru.prilania.quorum;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;



import java.util.function.Predicate;

import ru.prilania.quorum.adapters.voting.BaseRecyclerAdapter;
import ru.prilania.quorum.adapters.voting.QuestionAdapter;
import ru.prilania.quorum.fragments.AccountsFragment;
import ru.prilania.quorum.fragments.QuestionListFragment;
import ru.prilania.quorum.fragments.dialogs.OverlayDialog;
import ru.prilania.quorum.model.vote.Account;
import ru.prilania.quorum.model.vote.Meeting;
import ru.prilania.quorum.model.vote.Question;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the meetings → accounts → ballot screens, as a user taps through them. */
abstract class VotingTestBase extends AppTestBase {

    /**
     * Ids compared with Meeting.getId() when fromMeetings looks up a row by id.
     */
    static final String MEETING = "a3f1c2d4-5b6e-4f70-8a91-b2c3d4e5f601";
    static final String KSA_MEETING = "a3f1c2d4-5b6e-4f70-8a91-b2c3d4e5f602";

    /** A view of the current screen (the last one may still be fading out). */
    <T extends View> T fv(int id) {
        return current().getView().findViewById(id);
    }

    static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so waitFor conditions can poll before the
        // screen sets an adapter.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static View row(RecyclerView list, int position) {
        // Scrolling first brings the row into range, and the measure and layout that follow make
        // RecyclerView create its holder; without them findViewHolderForAdapterPosition gives null
        // and reading itemView throws.
        list.scrollToPosition(position);
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(View view) {
        // performClick returns true only when a click listener ran, so a tap on a view with no
        // handler fails the test.
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper(); // also lets ButterKnife's debounce take the next click
    }

    static void tap(View parent, int id) {
        tap(parent.findViewById(id));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Formats a string resource with its arguments; the activity field must already be set.
     */
    String str(int id, Object... args) {
        return activity.getString(id, args);
    }

    /** Logged in, the ballot of an account of a meeting (positions in their lists). */
    void ballot(int meeting, int account) {
        startLoggedIn();
        openMeeting(meeting);
        openBallot(account);
    }

    void openMeeting(int position) {
        RecyclerView list = fv(R.id.recyclerView);
        // Waits until the list holds the position; position 2, for example, needs at least three
        // items.
        waitFor(() -> count(list) > position);
        tap(row(list, position), R.id.list_item);
    }

    RecyclerView accounts() {
        // Both checks are needed, because the fragment may already be an AccountsFragment before
        // its list is filled.
        waitFor(() -> current() instanceof AccountsFragment && count(fv(R.id.recyclerView)) > 0);
        return fv(R.id.recyclerView);
    }

    void openBallot(int account) {
        // The tap goes to the action_name view inside the row, not to the row itself.
        tap(row(accounts(), account), R.id.action_name);
        waitFor(() -> current() instanceof QuestionListFragment && count(fv(R.id.recyclerView)) > 0);
    }

    /** Logged in, the ballot of an account of a meeting, found by their ids. */
    void openBallot(String meetingId, long accountId) {
        startLoggedIn();
        fromMeetings(meetingId, accountId);
    }

    /** From the meetings list, the meeting's accounts, then the account's ballot (rows found by id). */
    void fromMeetings(String meetingId, long accountId) {
        // The cast to Meeting holds only while the meetings list is the current screen, because
        // indexOf scans whatever list is current.
        openMeeting(indexOf(m -> ((Meeting) m).getId().equals(meetingId)));
        // Waits for the accounts screen to load; without this wait indexOf would still scan the
        // meetings list.
        accounts();
        openBallot(indexOf(a -> ((Account) a).getId() == accountId));
    }

    /** The position of the first item of the current screen's list that matches. */
    int indexOf(Predicate<Object> match) {
        // The cast to BaseRecyclerAdapter is needed for getItem; a list with any other adapter
        // type fails with a ClassCastException.
        BaseRecyclerAdapter<?, ?> adapter = (BaseRecyclerAdapter<?, ?>) ((RecyclerView) fv(R.id.recyclerView)).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (match.test(adapter.getItem(i))) {
                return i;
            }
        }
        // Throws instead of returning -1, so a missing row fails the test at once with a message.
        throw new AssertionError("no such row");
    }

    View question(int position) {
        return row(fv(R.id.recyclerView), position);
    }

    Question item(int position) {
        return ((QuestionAdapter) ((RecyclerView) fv(R.id.recyclerView)).getAdapter()).getItem(position);
    }

    void expand(int position) {
        tap(question(position), R.id.question_header);
    }

    /** A dialog fragment shown by the current screen, waited for. */
    @SuppressWarnings("unchecked")
    <T extends Fragment> T dialog(String tag) {
        // Dialogs are looked up in the child manager of the current fragment, so a dialog shown
        // through the activity's manager is not found.
        FragmentManager fm = current().getChildFragmentManager();
        waitFor(() -> {
            // Pending transactions run inside each poll because showing a dialog fragment only
            // schedules its commit.
            fm.executePendingTransactions();
            // The view is required too, because callers read the dialog's views straight away.
            return fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null;
        });
        return (T) fm.findFragmentByTag(tag);
    }

    /** The vote's overlay once it shows success. */
    OverlayDialog succeeded() {
        OverlayDialog overlay = dialog("OverlayDialog");
        // The overlay can be present before it shows success, so this waits on the success view
        // itself.
        waitFor(() -> overlay.getView().findViewById(R.id.success).getVisibility() == View.VISIBLE);
        return overlay;
    }

    /** The message of the latest dialog if it is an alert, else null. */
    static String alertMessage() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // No dialog at all also gives null, since null fails the instanceof test; otherwise the
        // text comes from the standard message view in the dialog's decor.
        return latest instanceof AlertDialog ? text(latest.getWindow().getDecorView(), android.R.id.message) : null;
    }

    static void answer(int button) {
        // Unlike button, this does not wait: the latest dialog must already be an AlertDialog, or
        // the cast fails.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    /** Waits for an alert dialog and taps its button (DialogInterface.BUTTON_...). */
    static void button(int which) {
        // isShowing is checked as well, because the latest dialog may be one that was already
        // dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        answer(which);
    }

    static void confirm() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    static void decline() {
        answer(DialogInterface.BUTTON_NEGATIVE);
    }

    /** The next activity started is a PDF viewer given the file through the file provider. */
    void assertPdfOpened() {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent, because getNextStartedActivity
        // removes it from the queue.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals("application/pdf", next[0].getType());
        // A content URI rather than a file URI shows that the PDF is handed over through a
        // provider.
        assertEquals("content", next[0].getData().getScheme());
        assertEquals("ru.prilania.quorum.pdf.provider", next[0].getData().getAuthority());
    }
}

package ru.prilania.quorum;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;

import butterknife.internal.DebouncingOnClickListener;
import ru.prilania.quorum.fragments.AccountsFragment;
import ru.prilania.quorum.fragments.QuestionListFragment;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the meetings → accounts → ballot screens, as a user taps through them. */
abstract class VotingTestBase extends AppTestBase {

    static final String MEETING = "a3f1c2d4-5b6e-4f70-8a91-b2c3d4e5f601";
    static final String KSA_MEETING = "a3f1c2d4-5b6e-4f70-8a91-b2c3d4e5f602";

    /**
     * Static state that outlives a test under Robolectric: FileProvider keeps the files directory of
     * the first test (each test has its own), and ButterKnife's click debounce stays shut when a test
     * fails in the middle of a click.
     */
    @Before
    public void forgetStaticState() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
    }

    /** A view of the current screen (the one before may still be fading out). */
    <T extends View> T fv(int id) {
        return current().getView().findViewById(id);
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The laid-out row of a list at a position. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(View view) {
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper(); // also lets ButterKnife's debounce take the next click
    }

    static void tap(View parent, int id) {
        tap(parent.findViewById(id));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    void openMeeting(int position) {
        RecyclerView list = fv(R.id.recyclerView);
        waitFor(() -> count(list) > position);
        tap(row(list, position), R.id.list_item);
    }

    /** The accounts list of the open meeting, once loaded. */
    RecyclerView accounts() {
        waitFor(() -> current() instanceof AccountsFragment && count(fv(R.id.recyclerView)) > 0);
        return fv(R.id.recyclerView);
    }

    /** Taps an account's action and waits for its questions. */
    void openBallot(int account) {
        tap(row(accounts(), account), R.id.action_name);
        waitFor(() -> current() instanceof QuestionListFragment && count(fv(R.id.recyclerView)) > 0);
    }

    View question(int position) {
        return row(fv(R.id.recyclerView), position);
    }

    void expand(int position) {
        tap(question(position), R.id.question_header);
    }

    /** A dialog fragment shown by the current screen, waited for. */
    @SuppressWarnings("unchecked")
    <T extends Fragment> T dialog(String tag) {
        return dialog(current(), tag);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T dialog(Fragment parent, String tag) {
        FragmentManager fm = parent.getChildFragmentManager();
        waitFor(() -> {
            fm.executePendingTransactions();
            Fragment f = fm.findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return (T) fm.findFragmentByTag(tag);
    }

    static AlertDialog alert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The message of the latest dialog if it is an alert, else null. */
    static String alertMessage() {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog
                ? text(alert().getWindow().getDecorView(), android.R.id.message) : null;
    }

    static void answer(int button) {
        tap(alert().getButton(button));
    }

    static void confirm() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** The next activity the app starts: a PDF opens through the file provider. */
    Intent started() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static void assertPdfView(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("ru.prilania.quorum.pdf.provider", intent.getData().getAuthority());
    }
}

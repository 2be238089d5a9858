package ru.prilania.quorum;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Predicate;

import ru.prilania.quorum.adapters.voting.BaseRecyclerAdapter;
import ru.prilania.quorum.fragments.AccountsFragment;
import ru.prilania.quorum.fragments.QuestionListFragment;
import ru.prilania.quorum.model.vote.Account;
import ru.prilania.quorum.model.vote.Meeting;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;

/** Opinion, question and stream tests: logged in, a meeting's account ballot opened by tapping the rows. */
public abstract class FromBallotBase extends AppTestBase {

    /** Current, votable, revotable; has a stream and takes questions. */
    protected static final String MEETING = "a3f1c2d4-5b6e-4f70-8a91-b2c3d4e5f601";

    protected void openBallot(String meetingId, long accountId) {
        startLoggedIn();
        fromMeetings(meetingId, accountId);
    }

    /** From the meetings list, the meeting's accounts, then the account's ballot. */
    protected void fromMeetings(String meetingId, long accountId) {
        row(indexOf(m -> ((Meeting) m).getId().equals(meetingId))).findViewById(R.id.list_item).performClick();
        waitFor(() -> current() instanceof AccountsFragment && items() > 0);
        row(indexOf(a -> ((Account) a).getId() == accountId)).findViewById(R.id.action_name).performClick();
        waitFor(() -> current() instanceof QuestionListFragment && items() > 0);
    }

    protected int items() {
        RecyclerView list = view(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected int indexOf(Predicate<Object> match) {
        BaseRecyclerAdapter<?, ?> adapter = (BaseRecyclerAdapter<?, ?>) ((RecyclerView) view(R.id.recyclerView)).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (match.test(adapter.getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no such row");
    }

    /** The row's view, laid out. */
    protected View row(int position) {
        RecyclerView list = view(R.id.recyclerView);
        list.scrollToPosition(position);
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for an alert dialog and taps its button (DialogInterface.BUTTON_...). */
    protected static AlertDialog button(int which) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper(); // the dialog hands the click on through a message
        return dialog;
    }
}

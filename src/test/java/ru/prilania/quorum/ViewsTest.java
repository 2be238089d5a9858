package ru.prilania.quorum;

import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ru.prilania.quorum.fragments.dialogs.VoteSendDialog;
import ru.prilania.quorum.view.DividendsItemView;
import ru.prilania.quorum.view.VtbSearchPanelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 17: the reusable views with no screen of their own, as a caller uses them. */
public class ViewsTest extends AppTestBase {

    private final ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void dividendsCountIsGroupedAndReachesItsListener() {
        DividendsItemView item = new DividendsItemView(themed, "2024", 0d);
        List<String> counts = new ArrayList<>();
        item.setTextChangedListener((view, count) -> counts.add(count));
        EditText count = item.findViewById(R.id.view_item_dividends_count_input);
        assertEquals("", count.getText().toString());

        count.setText("1234567");
        assertEquals("1 234 567", count.getText().toString());
        assertEquals("1234567", counts.get(counts.size() - 1));

        // A count given at creation is rounded and shown without calling the listener.
        counts.clear();
        DividendsItemView filled = new DividendsItemView(themed, "2023", 2.6);
        assertEquals("3", ((TextView) filled.findViewById(R.id.view_item_dividends_count_input)).getText().toString());
        assertTrue(counts.isEmpty());
    }

    @Test
    public void searchPanelForwardsTextAndClose() {
        VtbSearchPanelView panel = new VtbSearchPanelView(themed);
        List<String> texts = new ArrayList<>();
        boolean[] closed = {false};
        panel.setTextChangedListener(texts::add);
        panel.setCloseListener(() -> closed[0] = true);

        ((EditText) panel.findViewById(R.id.view_search_panel_search_edit)).setText("Газпром");
        panel.findViewById(R.id.view_search_panel_close_btn).performClick();
        assertEquals("Газпром", texts.get(texts.size() - 1));
        assertTrue(closed[0]);
    }

    @Test
    public void voteSendDialogCallsItsListenerAndCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VoteSendDialog dialog = new VoteSendDialog();
        List<String> clicks = new ArrayList<>();
        dialog.setListener(new VoteSendDialog.VoteSendDialogListener() {
            public void onSendButtonClick() { clicks.add("send"); }
            public void onDraftButtonClick() { clicks.add("draft"); }
            public void onCancelButtonClick() { clicks.add("cancel"); }
        });
        dialog.setDialogTitle("Отправить бюллетень?");
        dialog.show(activity.getSupportFragmentManager(), "send");
        activity.getSupportFragmentManager().executePendingTransactions();

        assertEquals("Отправить бюллетень?", ((TextView) dialog.getView().findViewById(R.id.title)).getText().toString());
        dialog.getView().findViewById(R.id.action_save_draft).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("draft", clicks.get(0));
        assertFalse(dialog.isAdded());
    }
}

/*
 * Exercises reusable views and list bases directly, as a caller would: the count field of
 * DividendsItemView and its listeners, a minimal BaseListFragment subclass shown in MainActivity,
 * the text and close callbacks of the search panel, and the buttons of VoteSendDialog. The views
 * are built on a context wrapped in AppTheme so that their themed attributes resolve without an
 * activity. The list and dialog tests build their own MainActivity and read results only after
 * running pending fragment transactions.
 */
package ru.prilania.quorum;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.prilania.quorum.adapters.voting.BaseRecyclerAdapter;
import ru.prilania.quorum.fragments.BaseListFragment;
import ru.prilania.quorum.fragments.dialogs.VoteSendDialog;
import ru.prilania.quorum.view.DividendsItemView;
import ru.prilania.quorum.view.VtbSearchPanelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 17: the reusable views with no screen of their own, as a caller uses them. */
public class ViewsTest extends AppTestBase {

    /**
     * The application context is wrapped in the app theme, because views inflated on the bare
     * context would lack the theme's attributes.
     */
    private final ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void dividendsCountIsGroupedAndReachesItsListener() {
        // The double is the starting count; a count of 0 shows as an empty field, as the next
        // assertion checks.
        DividendsItemView item = new DividendsItemView(themed, "2024", 0d);
        List<String> counts = new ArrayList<>();
        item.setTextChangedListener((view, count) -> counts.add(count));
        EditText count = item.findViewById(R.id.view_item_dividends_count_input);
        assertEquals("", count.getText().toString());

        count.setText("1234567");
        // The field shows the digits in groups of three separated by spaces, while the listener
        // gets the plain digits, so callers never see the formatting.
        assertEquals("1 234 567", count.getText().toString());
        assertEquals("1234567", counts.get(counts.size() - 1));
        // Focus on the count field reaches the count listener, not the year one.
        List<Boolean> focus = new ArrayList<>();
        // The year listener adds false whatever it receives, so any call to it would show up as a
        // wrong entry in the list.
        item.setYearFocusChangeListener((view, hasFocus) -> focus.add(false));
        item.setCountFocusChangeListener((view, hasFocus) -> focus.add(hasFocus));
        // The field's own focus listener is called directly, so the routing is tested without real
        // focus moving.
        count.getOnFocusChangeListener().onFocusChange(count, true);
        assertEquals(Collections.singletonList(true), focus);

        // A count given at creation is rounded and shown without calling the listener.
        counts.clear();
        // A starting count of 2.6 is shown as 3, so the view rounds the count to a whole number.
        DividendsItemView filled = new DividendsItemView(themed, "2023", 2.6);
        assertEquals("3", ((TextView) filled.findViewById(R.id.view_item_dividends_count_input)).getText().toString());
        assertTrue(counts.isEmpty());
    }

    /** The caller's part of a list screen: its adapter and its load. */
    public static class NamesFragment extends BaseListFragment<String, BaseRecyclerAdapter<String, RecyclerView.ViewHolder>> {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The meetings layout is borrowed because it holds the R.id.recyclerView list that the
            // test reads.
            return inflater.inflate(R.layout.fragment_meetings, container, false);
        }

        @Override
        protected BaseRecyclerAdapter<String, RecyclerView.ViewHolder> createAdapter() {
            return new BaseRecyclerAdapter<String, RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // The holder is an anonymous subclass because RecyclerView.ViewHolder is
                    // abstract.
                    return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ((TextView) holder.itemView).setText(getItem(position));
                }
            };
        }

        @Override
        protected void loadData() {
            // Rows are reported at once, with no network, within the loadData call itself.
            onLoadSuccess(Arrays.asList("Иванов", "Петрова"));
        }
    }

    @Test
    public void baseListFragmentShowsItsLoadedRows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showFragment(new NamesFragment());
        // showFragment only commits a transaction; running the pending ones creates the fragment's
        // view before findViewById is called.
        activity.getSupportFragmentManager().executePendingTransactions();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // An explicit measure and layout at 1080 by 1920 makes the list bind its visible rows;
        // without it findViewHolderForAdapterPosition gives null.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Петрова", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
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
        // Only the last text is checked, since setText may report to the listener more than once.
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
        // The draft button must both call onDraftButtonClick and dismiss the dialog; isAdded turns
        // false only after the pending transactions run.
        dialog.getView().findViewById(R.id.action_save_draft).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("draft", clicks.get(0));
        assertFalse(dialog.isAdded());
    }
}

/*
 * Drives the meetings list's filter and settings dialog through the UI. openDialog opens it from
 * the toolbar's left button. filter sets the meeting type and the search text, then presses apply.
 * count reads the list size once the progress view is no longer visible. The tests check the
 * filter mark, the rows and the empty view as a filter is applied, kept across a pull refresh,
 * restored when the dialog is reopened and cleared. Each test logs in before any helper runs.
 */
package ru.prilania.quorum;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 6: the filter and settings dialog from the toolbar's left button. */
public class FilterTest extends AppTestBase {


    /**
     * The dialog is looked up by its tag in the current fragment's child manager. The main looper
     * is idled first because a fragment show is committed asynchronously, so an immediate lookup
     * could find nothing.
     */
    private DialogFragment openDialog() {
        click(R.id.view_toolbar_left_btn);
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) current().getChildFragmentManager()
                .findFragmentByTag("SettingsAndFilterDialog");
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    private int count() {
        // count is itself used inside waitFor conditions, so every poll rechecks both the progress
        // view and the adapter size.
        waitFor(() -> view(R.id.progress).getVisibility() != View.VISIBLE);
        return ((RecyclerView) view(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /**
     * Both fields are set before apply: archived true checks archived_rb and false checks
     * current_rb. assertTrue fails the test if apply has no click listener, because performClick
     * returns false then.
     */
    private void filter(boolean archived, String text) {
        View dialog = openDialog().getView();
        ((RadioGroup) dialog.findViewById(R.id.meeting_type)).check(archived ? R.id.archived_rb : R.id.current_rb);
        ((TextView) dialog.findViewById(R.id.meeting_context_search_edt)).setText(text);
        assertTrue(dialog.findViewById(R.id.apply_meeting_filter_button).performClick());
    }

    @Test
    public void archivedSearchReloadsWithFilterMark() throws Exception {
        startLoggedIn();
        filter(true, "уральский");
        assertEquals(View.VISIBLE, view(R.id.filterEnabled).getVisibility());
        // Exactly one archived meeting matches this search text, against five current meetings
        // unfiltered.
        waitFor(() -> count() == 1);
        View row = MeetingsTest.row(view(R.id.recyclerView), 0);
        assertEquals("Годовое общее собрание акционеров по итогам 2025 года", MeetingsTest.text(row, R.id.title));
        assertEquals(activity.getString(R.string.ended), MeetingsTest.text(row, R.id.vote_status_text_view));
        // A pull keeps the filter.
        MeetingsTest.pull(view(R.id.swipeRefresh));
        waitFor(() -> !((SwipeRefreshLayout) view(R.id.swipeRefresh)).isRefreshing());
        // This is asserted, not waited for, because the refresh has already ended, so any count
        // other than one means the pull dropped the filter.
        assertEquals(1, count());
        // The mark's cancel shows everything current again.
        click(R.id.cancel_action);
        assertEquals(View.GONE, view(R.id.filterEnabled).getVisibility());
        // Five is the unfiltered current list, the same count the other test reaches after closing
        // the dialog.
        waitFor(() -> count() == 5);
    }

    @Test
    public void dialogKeepsFilterAndCloseClearsIt() {
        startLoggedIn();
        // Fingerprint settings only on a device with a ready sensor.
        View dialog = openDialog().getView();
        assertEquals(View.GONE, dialog.findViewById(R.id.auth_settings_container).getVisibility());
        assertTrue(dialog.findViewById(R.id.filter_close_btn).performClick());
        waitFor(() -> count() == 5);

        // Nothing matches: the empty text shows.
        filter(false, "нет такого");
        // With no match the adapter holds zero rows, and the empty view must take their place.
        waitFor(() -> count() == 0);
        assertEquals(View.VISIBLE, view(R.id.empty).getVisibility());

        // The dialog opens on the filter in use; its close clears it.
        filter(true, "северная");
        // The archived search also matches nothing, so what follows tests only that the dialog
        // restores both fields and that close clears the filter.
        waitFor(() -> count() == 0);
        dialog = openDialog().getView();
        assertEquals(R.id.archived_rb, ((RadioGroup) dialog.findViewById(R.id.meeting_type)).getCheckedRadioButtonId());
        assertEquals("северная", ((TextView) dialog.findViewById(R.id.meeting_context_search_edt)).getText().toString());
        assertTrue(dialog.findViewById(R.id.filter_close_btn).performClick());
        assertEquals(View.GONE, view(R.id.filterEnabled).getVisibility());
        waitFor(() -> count() == 5);
        assertEquals(View.GONE, view(R.id.empty).getVisibility());
    }
}

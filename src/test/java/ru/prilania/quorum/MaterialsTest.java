/*
 * Tests a meeting's materials bottom sheet, reached by openMaterials. That helper expands the
 * first meeting row, presses its documents button and waits until the sheet's progress view is
 * gone. The tests check the row layout: question title and divider placement, and an icon or type
 * text. They also check a download that saves the file, shows a progress dialog and starts a
 * viewer through a content URI. The rest cover failure with an unknown token, the empty view for
 * an archived meeting, and the adapter's type label when there is no icon.
 */
package ru.prilania.quorum;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import ru.prilania.quorum.adapters.voting.MaterialAdapter;
import ru.prilania.quorum.fragments.VotingAuthFragment;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.model.vote.Material;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.prilania.quorum.MeetingsTest.row;
import static ru.prilania.quorum.MeetingsTest.text;

/** Job 7: a meeting's materials from its documents button. */
public class MaterialsTest extends AppTestBase {


    /** The materials sheet of the first listed meeting, loaded. */
    private View openMaterials() {
        RecyclerView meetings = view(R.id.recyclerView);
        assertTrue(row(meetings, 0).findViewById(R.id.more_button).performClick());
        // The more button expands the row first. Waiting for the animation to end means the next
        // row lookup sees the documents button laid out.
        waitFor(() -> !meetings.isAnimating());
        assertTrue(row(meetings, 0).findViewById(R.id.documents_button).performClick());
        // Idling lets the sheet's show commit, so the tag lookup below finds it.
        ShadowLooper.idleMainLooper();
        View sheet = ((DialogFragment) current().getChildFragmentManager().findFragmentByTag("MaterialBottomDialog")).getView();
        // The sheet is loaded once its own progress view is GONE, so every caller gets a filled
        // list.
        waitFor(() -> sheet.findViewById(R.id.progress).getVisibility() == View.GONE);
        return sheet;
    }

    private static byte[] asset(String name) throws Exception {
        // The path is relative to the working directory, so it resolves only when tests run from
        // the module folder.
        return Files.readAllBytes(Paths.get("src/main/assets", name));
    }

    @Test
    public void materialDownloadsSavesAndOpens() throws Exception {
        startLoggedIn();
        RecyclerView list = openMaterials().findViewById(R.id.recyclerView);
        // Four materials, with rows 0 and 1 under one question and row 2 opening the next.
        assertEquals(4, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Утверждение годового отчёта Общества за 2025 год", text(first, R.id.questionTitle));
        // The very first row has no divider above it; a later question's first row does, as row 2
        // shows.
        assertEquals(View.GONE, first.findViewById(R.id.question_divider).getVisibility());
        assertEquals("Годовой отчёт Общества за 2025 год", text(first, R.id.file_name));
        // The size reads 0 КБ for this file, followed by its upload date formatted in the test's
        // local zone.
        assertEquals("0 КБ, " + MeetingsTest.date(1796104800000L, "dd.MM.yyyy"), text(first, R.id.file_description));
        assertEquals(View.VISIBLE, first.findViewById(R.id.file_type_img).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.file_type).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.questionTitle).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.questionTitle).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.question_divider).getVisibility());

        File saved = new File(activity.getExternalFilesDir(null), "annual_report_2025.pdf");
        // Removing an earlier copy forces a real download; with the file present, a click opens it
        // at once, as the last step shows.
        saved.delete();
        assertTrue(row(list, 0).findViewById(R.id.material).performClick());
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog must already be showing straight after the click, before any wait,
        // and be gone once the viewer intent is out.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertFalse(progress.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        Uri uri = intent.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("ru.prilania.quorum.pdf.provider", uri.getAuthority());
        // The read grant lets the receiving viewer open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The saved bytes equal the app asset of the same name, so the download writes the file
        // unchanged.
        assertArrayEquals(asset("annual_report_2025.pdf"), Files.readAllBytes(saved.toPath()));
        // The provider maps the URI back to the saved file.
        try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The size column matches the file on disk, showing the provider resolved the URI to
            // that file.
            assertEquals(saved.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }

        // Saved already: opens at once, no download.
        assertTrue(row(list, 0).findViewById(R.id.material).performClick());
        // getNextStartedActivity consumed the first intent, so this intent comes from the second
        // click.
        assertEquals(uri, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void failedDownloadSaysSo() {
        startLoggedIn();
        RecyclerView list = openMaterials().findViewById(R.id.recyclerView);
        File saved = new File(activity.getExternalFilesDir(null), "financial_statements_2025.pdf");
        saved.delete();
        // With an unknown token the download fails. The test expects a toast, no file left behind
        // and a return to the login screen.
        API.INSTANCE.setToken("gone");
        assertTrue(row(list, 2).findViewById(R.id.material).performClick());
        waitFor(() -> ShadowToast.showedToast("Не удалось открыть файл."));
        assertFalse(saved.exists());
        waitFor(() -> current() instanceof VotingAuthFragment);
    }

    @Test
    public void archivedMeetingShowsEmptyView() {
        startLoggedIn();
        click(R.id.view_toolbar_left_btn);
        ShadowLooper.idleMainLooper();
        View filter = ((DialogFragment) current().getChildFragmentManager().findFragmentByTag("SettingsAndFilterDialog")).getView();
        ((RadioGroup) filter.findViewById(R.id.meeting_type)).check(R.id.archived_rb);
        assertTrue(filter.findViewById(R.id.apply_meeting_filter_button).performClick());
        // The archived list holds a single meeting, and its materials sheet is empty.
        waitFor(() -> ((RecyclerView) view(R.id.recyclerView)).getAdapter().getItemCount() == 1);
        View sheet = openMaterials();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.empty).getVisibility());
        assertEquals(0, ((RecyclerView) sheet.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void typeShownAsTextWhenNoIcon() {
        startLoggedIn();
        Gson gson = new Gson();
        // The adapter is filled with parsed materials directly, so no server call is involved in
        // this test.
        MaterialAdapter adapter = new MaterialAdapter(null);
        // The first has a MIME type, the second only an upper-case extension, and the third is a
        // PDF under a second question.
        adapter.addItems(Arrays.asList(
                gson.fromJson("{question:1,title:'Q',name:'a',file_size:2048,upload_time:0,"
                        + "file_type:'application/msword',file_name:'a.doc'}", Material.class),
                gson.fromJson("{question:1,title:'Q',name:'b',file_size:0,upload_time:0,file_name:'b.XLSX'}", Material.class),
                gson.fromJson("{question:2,title:'R',name:'c',file_size:0,upload_time:0,file_name:'c.PDF'}", Material.class)));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        list.setAdapter(adapter);
        ((FrameLayout) view(R.id.activity_main_content_frame)).addView(list);
        // 2048 bytes show as 2 КБ, and an upload time of 0 is formatted in the local zone.
        assertEquals("2 КБ, " + MeetingsTest.date(0, "dd.MM.yyyy"), text(row(list, 0), R.id.file_description));
        // With a type and no icon, the label is the MIME subtype upper-cased: application/msword
        // gives MSWORD.
        assertEquals("MSWORD", text(row(list, 0), R.id.file_type));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.file_type_img).getVisibility());
        // With no file_type the upper-cased extension is used: b.XLSX gives XLSX. It shares
        // question 1, so its title is hidden.
        assertEquals("XLSX", text(row(list, 1), R.id.file_type));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.questionTitle).getVisibility());
        // A PDF gets its icon even with an upper-case extension.
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.file_type_img).getVisibility());
        assertEquals("R", text(row(list, 2), R.id.questionTitle));
    }
}

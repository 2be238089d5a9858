/*
 * Tests the opinion dialog of a ballot question. A text opinion goes with the vote and counts as a
 * change only when it differs from what was sent. A file opinion needs storage permission and is
 * checked for type, size and presence. After a vote on a meeting that allows no change, the dialog
 * opens read-only and offers the saved file. Helpers open the ballot and the dialog, and wait
 * until the dialog's two page fragments exist. They also answer the file chooser with a given Uri,
 * create files of a set size and read questions back through the API. CloudFiles is a provider
 * that gives a name but neither a path nor a size.
 */
package ru.prilania.quorum;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Random;

import ru.prilania.quorum.adapters.voting.BaseRecyclerAdapter;
import ru.prilania.quorum.fragments.dialogs.opinion.OpinionDialog;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.model.vote.Account;
import ru.prilania.quorum.model.vote.Question;
import ru.prilania.quorum.model.vote.Questions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: an opinion on a ballot question, as text or as a file. */
public class OpinionTest extends VotingTestBase {

    /** Votable, but a vote can't be changed afterwards. */
    private static final String NO_CHANGE = "a3f1c2d4-5b6e-4f70-8a91-b2c3d4e5f606";

    @Test
    public void textOpinionGoesWithTheVote() {
        openBallot(MEETING, 1001);
        openOpinion(1);
        View dv = opinionDialog().getView();
        dv.findViewById(R.id.opinion_type_text).performClick();
        ((TextView) dv.findViewById(R.id.opinion_text)).setText("Против формулировки");
        // Save is enabled only after the text change is handled, so the test waits rather than
        // asserts.
        waitFor(() -> dv.findViewById(R.id.opinion_save).isEnabled());
        dv.findViewById(R.id.opinion_save).performClick();
        waitFor(() -> ((Button) question(1).findViewById(R.id.question_opinion)).getText().toString()
                .equals(activity.getString(R.string.question_item_opinion_added)));
        // A new opinion counts as a change to the answers, so voting turns on.
        assertTrue(view(R.id.action_vote).isEnabled());
        vote();
        // Index 1 is the question the opinion was written on; reading it through the API shows the
        // text reached the server.
        assertEquals("Против формулировки", questions(MEETING, 1001)[1].getOpinion().getText());

        // Reopened for a revote the sent text is shown; a blank or unchanged text can't be saved.
        reopen(1001);
        assertEquals(activity.getString(R.string.question_item_opinion_added),
                ((Button) question(1).findViewById(R.id.question_opinion)).getText().toString());
        TextView text = editOpinion("Против формулировки");
        // Whitespace only counts as blank, so save stays off.
        text.setText("   ");
        assertFalse(text.getRootView().findViewById(R.id.opinion_save).isEnabled());
        text.setText("Иное мнение");
        text.getRootView().findViewById(R.id.opinion_save).performClick();
        // A text different from the sent one is a change, which turns voting back on.
        waitFor(() -> view(R.id.action_vote).isEnabled());
        // Edited back to the text sent, the opinion is no change and voting is off again.
        TextView back = editOpinion("Иное мнение");
        back.setText("Против формулировки");
        back.getRootView().findViewById(R.id.opinion_save).performClick();
        waitFor(() -> !view(R.id.action_vote).isEnabled());
    }

    @Test
    public void fileTapNeedsPermissionAndAVanishedFileIsNotSaved() throws Exception {
        openBallot(MEETING, 1001);
        openOpinion(1);
        View dv = opinionDialog().getView();
        dv.findViewById(R.id.opinion_type_file).performClick();
        // Without the storage permission a tap only asks for it.
        dv.findViewById(R.id.opinion_file_icon).performClick();
        // The only activity started is the permission request; the next lookup is null, so no
        // chooser was opened.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 5000 bytes under a .docx name pass the type and size checks.
        File doc = file("plan.docx", 5000);
        pick(dv, Uri.fromFile(doc));
        // The name is shown without its extension.
        assertEquals("plan", ((TextView) dv.findViewById(R.id.opinion_file_name)).getText().toString());
        // Deleting after the pick means save finds no file.
        assertTrue(doc.delete());
        dv.findViewById(R.id.opinion_save).performClick();
        assertEquals("Не удалось найти выбранный файл. ", ShadowToast.getTextOfLatestToast());
        // After the failed save the title falls back to the add prompt, the dialog stays added and
        // the question has no opinion.
        assertEquals(activity.getString(R.string.opinion_file_add_title),
                ((TextView) dv.findViewById(R.id.opinion_file_title)).getText().toString());
        assertTrue(opinionDialog().isAdded());
        assertFalse(((Question) ((BaseRecyclerAdapter<?, ?>) ((RecyclerView) view(R.id.recyclerView)).getAdapter()).getItem(1)).haveOpinion());
    }

    @Test
    public void fileOpinionIsCheckedSentAndOpensReadOnly() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openBallot(NO_CHANGE, 1001);
        openOpinion(1);
        View dv = opinionDialog().getView();
        // Text chosen, then a swipe to the file page: the choice follows the page.
        dv.findViewById(R.id.opinion_type_text).performClick();
        ((ViewPager) dv.findViewById(R.id.view_pager_container)).setCurrentItem(1, true);
        waitFor(() -> ((RadioButton) dv.findViewById(R.id.opinion_type_file)).isChecked());
        TextView title = dv.findViewById(R.id.opinion_file_title);

        // Ten bytes under .txt fail the extension check, and the title turns red.
        pick(dv, Uri.fromFile(file("notes.txt", 10)));
        assertEquals(activity.getString(R.string.opinion_file_ext_err), title.getText().toString());
        assertEquals(activity.getColor(R.color.red), title.getCurrentTextColor());
        // One byte past 4 × 1024 × 1024 is rejected by size.
        pick(dv, Uri.fromFile(file("big.pdf", 4 * 1024 * 1024 + 1)));
        assertEquals(activity.getString(R.string.opinion_file_size_err), title.getText().toString());
        assertFalse(dv.findViewById(R.id.opinion_save).isEnabled());
        // A cloud file: its provider's DATA column holds null and it tells no size.
        Robolectric.buildContentProvider(CloudFiles.class).create("cloud.files");
        pick(dv, Uri.parse("content://cloud.files/document/7"));
        // The display name cloud.pdf shows as cloud even though the provider gives no path and no
        // size.
        assertEquals("cloud", ((TextView) dv.findViewById(R.id.opinion_file_name)).getText().toString());
        byte[] body = new byte[3000];
        // A fixed seed gives repeatable bytes, compared later with the copy the read-only dialog
        // saves.
        new Random(7).nextBytes(body);
        // Created empty first so its picked folder exists, then overwritten with the 3000 bytes.
        File pdf = file("picked/report.pdf", 0);
        Files.write(pdf.toPath(), body);
        // As a file manager hands it over: a content Uri whose provider gives the name and size.
        pick(dv, FileProvider.getUriForFile(app(), "ru.prilania.quorum.MainActivity", pdf));
        assertEquals("report", ((TextView) dv.findViewById(R.id.opinion_file_name)).getText().toString());
        // 3000 bytes show as 2 Kb, so the size is rounded down to whole kilobytes (3000 / 1024 =
        // 2.93).
        assertEquals("Размер файла 2 Kb", ((TextView) dv.findViewById(R.id.opinion_file_size)).getText().toString());
        assertEquals(activity.getString(R.string.opinion_file_ok_replace), title.getText().toString());
        assertTrue(dv.findViewById(R.id.opinion_save).isEnabled());
        dv.findViewById(R.id.opinion_save).performClick();
        waitFor(() -> ((Button) question(1).findViewById(R.id.question_opinion)).getText().toString()
                .equals(activity.getString(R.string.question_item_opinion_added)));
        vote();

        // The account has voted and the meeting allows no change: the ballot is read-only.
        reopen(1001);
        assertTrue(question(1).findViewById(R.id.question_opinion).performClick());
        View rv = opinionDialog().getView();
        // Read-only mode hides both the type choice and the save button.
        assertEquals(View.GONE, rv.findViewById(R.id.opinion_type).getVisibility());
        assertEquals(View.GONE, rv.findViewById(R.id.opinion_save).getVisibility());
        TextView viewTitle = rv.findViewById(R.id.opinion_file_title);
        waitFor(() -> activity.getString(R.string.opinion_file_view).equals(viewTitle.getText().toString()));
        assertEquals("Размер файла 2 Kb", ((TextView) rv.findViewById(R.id.opinion_file_size)).getText().toString());
        rv.findViewById(R.id.opinion_file_icon).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file is offered through the FileProvider's files path under its picked name, and its
        // bytes match the body sent.
        assertEquals("content://ru.prilania.quorum.MainActivity/files/report.pdf", open.getData().toString());
        assertEquals("application/pdf", open.getType());
        assertArrayEquals(body, Files.readAllBytes(new File(app().getFilesDir(), "report.pdf").toPath()));
    }

    // ---- navigation ----

    /** Back from the ballot to the accounts, reloaded, and the account's ballot again; question 2 expanded. */
    private void reopen(long accountId) {
        // Back leaves the ballot. The account is then found by id among the reloaded accounts, not
        // by a fixed position.
        activity.onBackPressed();
        accounts();
        openBallot(indexOf(a -> ((Account) a).getId() == accountId));
        // Position 1 is the second question, the same one the tests wrote the opinion on.
        expand(1);
    }

    /** Expands the question, answers "for" and opens its opinion. */
    private void openOpinion(int position) {
        expand(position);
        assertTrue(question(position).findViewById(R.id.question_for).performClick());
        assertTrue(question(position).findViewById(R.id.question_opinion).performClick());
    }

    /** Opens the expanded question's opinion: its text field, showing the text expected, save off. */
    private TextView editOpinion(String shown) {
        assertTrue(question(1).findViewById(R.id.question_opinion).performClick());
        View dv = opinionDialog().getView();
        TextView text = dv.findViewById(R.id.opinion_text);
        assertEquals(shown, text.getText().toString());
        assertFalse(dv.findViewById(R.id.opinion_save).isEnabled());
        return text;
    }

    private OpinionDialog opinionDialog() {
        Fragment ballot = current();
        // The dialog appears only after its commit, and its two page fragments attach later still.
        // Both waits keep callers from reading views that are not there yet.
        waitFor(() -> ballot.getChildFragmentManager().findFragmentByTag("OpinionDialog") != null);
        OpinionDialog dialog = (OpinionDialog) ballot.getChildFragmentManager().findFragmentByTag("OpinionDialog");
        waitFor(() -> dialog.getChildFragmentManager().getFragments().size() == 2);
        return dialog;
    }

    /** The vote button, the "not all answered" question and the confirmation; the vote reaches the server. */
    private void vote() {
        click(R.id.action_vote);
        // The first positive answer is for the not-all-answered question, the second for the
        // confirmation, in that order.
        button(DialogInterface.BUTTON_POSITIVE);
        button(DialogInterface.BUTTON_POSITIVE);
        // The vote button turns off once the vote is in and nothing has changed since.
        waitFor(() -> !view(R.id.action_vote).isEnabled());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static File file(String name, long size) throws IOException {
        File file = new File(app().getFilesDir(), name);
        // mkdirs covers names with a folder, such as picked/report.pdf.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its size without writing content, which is enough for size
            // checks.
            out.setLength(size);
        }
        return file;
    }

    /** Taps the file icon and answers the chooser it starts with the file. */
    private void pick(View dialogView, Uri file) {
        dialogView.findViewById(R.id.opinion_file_icon).performClick();
        // The chooser is the last intent started for a result, and it wraps a GET_CONTENT intent.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The Uri comes back to the app as the chosen file, on the same request the app made.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        // Lets the result's handling run before callers read the dialog.
        waitFor(() -> true);
    }

    private static Question[] questions(String meetingId, long accountId) {
        Questions[] got = new Questions[1];
        // The one-slot array lets the lambda store the result. The subscription may deliver later,
        // hence the wait.
        API.INSTANCE.getQuestions(meetingId, accountId).subscribe(q -> got[0] = q);
        waitFor(() -> got[0] != null);
        return got[0].getQuestionList().toArray(new Question[0]);
    }

    /** A cloud document provider: one file whose DATA column holds null and whose size is null. */
    public static class CloudFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            // DATA and SIZE are null and only the display name is set, so the app has neither a
            // path nor a size from this cursor.
            cursor.addRow(new Object[]{null, "cloud.pdf", null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

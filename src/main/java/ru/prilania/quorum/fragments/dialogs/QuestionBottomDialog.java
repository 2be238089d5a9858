/*
 * Bottom sheet that shows a voting question's title, its description when there is one, and a list
 * of attached materials. Arguments built by getInstance are read in onCreateView, which fails fast
 * when they or the question are missing. Tapping a material records a view event, then opens the
 * file from the app's external files directory. If the file is not there, it is first downloaded
 * behind a blocking progress dialog and written to disk. The download subscription and progress
 * dialog are kept in fields so onDestroy can stop and close them.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.prilania.quorum.R;
import ru.prilania.quorum.adapters.voting.MaterialAdapter;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.http.HttpSubscriber;
import ru.prilania.quorum.model.vote.Material;
import ru.prilania.quorum.model.vote.Question;
import ru.prilania.quorum.util.Analytics;
import ru.prilania.quorum.util.Utils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class QuestionBottomDialog extends BottomSheetDialogFragment {

    private static final String MEETING_ID = "meetingId";
    private static final String QUESTION = "question";
    private static final String MATERIALS = "materials";
    private Question question;
    private List<Material> materials;
    private String meetingId;
    private ProgressDialog progressDialog;
    private Subscription downloadSubscription;

    @BindView(R.id.question_description)
    TextView questionDescription;
    @BindView(R.id.question_result)
    TextView questionResult;
    @BindView(R.id.question_result_layout)
    View questionResultLayout;
    @BindView(R.id.materials_header)
    ViewGroup materialsHeader;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * mats must not be null, since it is copied into the ArrayList that the bundle stores as a
     * parcelable list.
     */
    public static QuestionBottomDialog getInstance(Question question, List<Material> mats, String meetingId) {
        final QuestionBottomDialog instance = new QuestionBottomDialog();
        final Bundle data = new Bundle();
        data.putSerializable(QUESTION, question);
        data.putString(MEETING_ID, meetingId);
        data.putParcelableArrayList(MATERIALS, new ArrayList<>(mats));
        instance.setArguments(data);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here, so the sheet cannot build its view without them; a bundle with
        // no question is rejected too.
        if (getArguments() == null) {
            throw new IllegalArgumentException();
        }
        question = (Question) getArguments().getSerializable(QUESTION);
        materials = getArguments().getParcelableArrayList(MATERIALS);
        meetingId = getArguments().getString(MEETING_ID);
        if (question == null) {
            throw new IllegalArgumentException("no question");
        }
        final View view = inflater.inflate(R.layout.dialog_question_info, container, false);
        ButterKnife.bind(this, view);
        // With no materials, the list and its header are both hidden.
        if (materials != null && materials.size() > 0) {
            recyclerView.setFocusable(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            final MaterialAdapter adapter = new MaterialAdapter(material -> {
                Analytics.trackDocView(meetingId, material.getId());
                // Both paths start from the same external files directory, so the check below
                // compares the material's resolved path against it.
                final File baseDir = new File(String.valueOf(getContext().getExternalFilesDir(null)));
                final File file = new File(getContext().getExternalFilesDir(null) + File.separator + material.getFileName());
                // Rejects a file name that resolves outside that directory, such as one containing
                // .. segments; the user only sees a toast.
                if (!isInsideDir(baseDir, file)) {
                    Toast.makeText(getContext(), "Не удалось открыть файл.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!file.exists()) {
                    // Progress is shown while the material is downloading
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage(getString(R.string.wait_download));
                    progressDialog.show();
                    // Made non-cancelable, so the user waits until the download finishes or fails.
                    progressDialog.setCancelable(false);
                    // The request starts 300 ms after subscription, and its results are delivered
                    // on the main thread so the handlers can touch dialogs and views.
                    downloadSubscription = API.INSTANCE.downloadMaterial(material.getFileType(), meetingId, material.getId())
                            .delaySubscription(300, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new HttpSubscriber<InputStream>(getActivity()) {
                                @Override
                                public void onNext(InputStream inputStream) {
                                    // The sheet may be detached by the time data arrives; in that
                                    // case the result is ignored.
                                    if (QuestionBottomDialog.this.getContext() == null) return;
                                    if (QuestionBottomDialog.this.progressDialog != null) {
                                        QuestionBottomDialog.this.progressDialog.dismiss();
                                    }
                                    // Writes the stream to disk, then opens the file that was
                                    // written.
                                    final File writtenFile = Utils.writeResponseBodyToDisk(QuestionBottomDialog.this.getContext(), inputStream, material);
                                    Utils.openPdf(QuestionBottomDialog.this.getContext(), writtenFile);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (QuestionBottomDialog.this.getContext() == null) return;
                                    if (QuestionBottomDialog.this.progressDialog != null) {
                                        QuestionBottomDialog.this.progressDialog.dismiss();
                                    }
                                    if (QuestionBottomDialog.this.getContext() != null) {
                                        Toast.makeText(QuestionBottomDialog.this.getContext(), "Не удалось открыть файл.", Toast.LENGTH_SHORT).show();
                                    }
                                    // After the toast, the error is passed on to HttpSubscriber's
                                    // own handling.
                                    super.onError(e);
                                }
                            });
                } else {
                    // An existing file is opened directly, with no request.
                    Utils.openPdf(getContext(), file);
                }
            });
            adapter.addItems(materials);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            materialsHeader.setVisibility(View.GONE);
        }
        questionDescription.setText(question.getTitle());
        // An empty or null description hides the whole result block.
        if (TextUtils.isEmpty(question.getDescription())) {
            questionResultLayout.setVisibility(View.GONE);
        } else {
            questionResult.setText(question.getDescription());
        }
        return view;
    }

    /**
     * Canonical paths resolve .. segments and symbolic links before comparing. The separator is
     * appended so a sibling with the same prefix does not match: with base /a/files,
     * /a/files2/x.pdf fails while /a/files/x.pdf passes. Any IOException counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            final String basePath = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick(R.id.close_action)
    void onClick() {
        dismiss();
    }

    /**
     * Drops a pending download so its callbacks no longer reach this dialog, and closes its
     * progress dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadSubscription != null) {
            downloadSubscription.unsubscribe();
            downloadSubscription = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialog;
    }
}

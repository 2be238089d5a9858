/*
 * Lists a meeting's materials in a bottom sheet and opens a tapped one as a PDF. loadData fetches
 * the list once the views exist and fills MaterialAdapter. A tap either opens the file already in
 * the app's external files directory, or downloads it behind a blocking progress dialog, writes it
 * to disk and then opens it. Every request is added to one CompositeSubscription, which onDestroy
 * cancels. The instance must come from getInstance, because onCreateView throws without a meeting
 * id.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.prilania.quorum.R;
import ru.prilania.quorum.adapters.voting.MaterialAdapter;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.http.HttpSubscriber;
import ru.prilania.quorum.model.vote.Material;
import ru.prilania.quorum.util.Analytics;
import ru.prilania.quorum.util.Utils;

import rx.subscriptions.CompositeSubscription;

public class MaterialBottomDialog extends BottomSheetDialogFragment {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.empty)
    View emptyView;
    @BindView(R.id.progress)
    CircularProgressView progressView;
    /**
     * Holds every list and download request so onDestroy can cancel them together; onDestroy then
     * sets it to null.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    private String meetingId;
    /**
     * Shared by all downloads, so only the most recent progress dialog is referenced.
     */
    private ProgressDialog progressDialog;

    // Opens a cached material, downloading it first if it is not on disk yet
    private MaterialAdapter.MaterialClickListener materialOpen = (material) -> {
        Analytics.trackDocView(meetingId, material.getId());
        // Looks up the file by its name in the app-specific external files directory; if it is
        // present, no request is made.
        File file = new File(getContext().getExternalFilesDir(null) + File.separator + material.getFileName());
        if (file.exists()) {
            Utils.openPdf(getContext(), file);
        } else {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.wait_download));
            progressDialog.show();
            // The user cannot cancel it, so it stays up until onNext, onError or onDestroy
            // dismisses it.
            progressDialog.setCancelable(false);
            // Subscribed 300 ms after this call and added to subscription, so closing the sheet
            // cancels a pending download.
            subscription.add(API.INSTANCE.downloadMaterial(material.getFileType(), meetingId, material.getId())
                    .delaySubscription(300, TimeUnit.MILLISECONDS)
                    .subscribe(new HttpSubscriber<InputStream>(getActivity()) {
                        @Override
                        public void onError(Throwable e) {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            // getContext is null once the fragment is detached, so the error toast
                            // is skipped in that case.
                            if (getContext() != null)
                                Toast.makeText(getContext(), "Не удалось открыть файл.", Toast.LENGTH_SHORT).show();
                            super.onError(e);
                        }

                        @Override
                        public void onNext(InputStream inputStream) {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            // The stream is written to disk first, and the file returned by
                            // writeResponseBodyToDisk is the one opened.
                            File file = Utils.writeResponseBodyToDisk(getContext(), inputStream, material);
                            Utils.openPdf(getContext(), file);
                        }
                    }));
        }
    };

    private MaterialAdapter adapter;

    /**
     * Use this factory: onCreateView throws IllegalArgumentException when no meeting id was stored
     * in the arguments.
     */
    public static MaterialBottomDialog getInstance(String meetingId) {
        MaterialBottomDialog fragment = new MaterialBottomDialog();
        Bundle args = new Bundle();
        args.putString("", meetingId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A missing or empty id both fail here, before any layout is inflated.
        meetingId = getArguments().getString("", "");
        if (TextUtils.isEmpty(meetingId))
            throw new IllegalArgumentException("missing meetingId");
        return inflater.inflate(R.layout.dialog_material_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the fields before the lines below use them.
        ButterKnife.bind(this, view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The empty view starts hidden and is shown only by loadData's callbacks.
        emptyView.setVisibility(View.GONE);
        adapter = new MaterialAdapter(materialOpen);
        recyclerView.setAdapter(adapter);
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // subscription is null after the first destroy, so this runs once. A cancelled download
        // leaves its progress dialog to close here.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription.clear();
            subscription = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @OnClick(R.id.imageView)
    void onClick() {
        dismiss();
    }

    /**
     * Shows the spinner, then fetches the list. Completion or error hides the spinner, an error or
     * a null or empty list shows the empty view, and a non-empty list is appended to the adapter.
     */
    private void loadData() {
        progressView.setVisibility(View.VISIBLE);
        subscription.add(API.INSTANCE.getMaterials(meetingId)
                .subscribe(new HttpSubscriber<List<Material>>(getActivity()) {

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        super.onError(e);
                    }

                    @Override
                    public void onNext(List<Material> materials) {
                        if (materials == null || materials.isEmpty())
                            emptyView.setVisibility(View.VISIBLE);
                        else
                            adapter.addItems(materials);
                    }
                }));
    }

    @Override
    public int getTheme() {
        // Bottom-sheet style for this dialog; KsaCandidateDialog uses the full-height variant.
        return R.style.BottomSheetDialog;
    }
}

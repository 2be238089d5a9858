/*
 * Shows a full-screen, transparent, untitled dialog that starts with a progress spinner and
 * switches to a success screen when a caller invokes showSuccess. The meeting id, account id and
 * instruction flag come from the fragment arguments in onCreate and can be replaced by
 * showSuccess. Those values decide whether the ballot button is shown, and the same values are
 * used when it is tapped. Tapping the ballot button downloads a PDF through API, writes it to a
 * file and opens it, with a blocking progress dialog during the download. The next button forwards
 * the click to the listener set from outside and then dismisses the dialog. Both showSuccess
 * methods touch the bound views, so they only work after onViewCreated has run.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.io.File;
import java.io.InputStream;

import ru.prilania.quorum.R;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.util.Utils;

import rx.Subscriber;
import rx.Subscription;

/**
 * <i>DESCRIPTION</i><br>
 * Диалог успеха, отображаемый после успешного открытия инструкции для участника или успешного бюллетеня<br>
 */
public class OverlayDialog extends DialogFragment {

    /**
     * Argument keys; an id that was not given is left out of the bundle instead of being stored as
     * null.
     */
    private static final String MEETING_ID_KEY = "MEETING_ID_KEY";
    private static final String ACCOUNT_ID_KEY = "ACCOUNT_ID_KEY";
    private String meetingID;
    private Long accountId;
    private static final String IS_INSTRUCTION_ID_KEY = "IS_INSTRUCTION_ID_KEY";

    /**
     * Defaults to true, so when nothing else sets it the ballot button stays hidden.
     */
    private boolean isInstruction = true;

    @BindView(R.id.progress)
    CircularProgressView progressView;

    @BindView(R.id.success)
    View success;

    @BindView(R.id.bulleten_container)
    View bulletenContainer;


    private ProgressDialog progressDialog;
    /**
     * Holds the only running download; a new tap unsubscribes the old one before starting another.
     */
    private Subscription downloadSubscription;

    public static OverlayDialog newInstance(String meetingID, Long accountId, boolean isInstruction) {

        Bundle args = new Bundle();
        if (meetingID != null) {
            args.putString(MEETING_ID_KEY, meetingID);
        }
        if (accountId != null) {
            args.putLong(ACCOUNT_ID_KEY, accountId);
        }
        args.putBoolean(IS_INSTRUCTION_ID_KEY, isInstruction);
        OverlayDialog fragment = new OverlayDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The add is committed even after the host's state has been saved, so the dialog can be shown
     * at that point but may not be restored with the host.
     */
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    private View.OnClickListener onClickListener;
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            meetingID = getArguments().getString(MEETING_ID_KEY, null);
            // Uses -1 as the marker for an absent account, so a real account id of -1 is also read
            // back as null.
            accountId = getArguments().getLong(ACCOUNT_ID_KEY, -1);
            isInstruction = getArguments().getBoolean(IS_INSTRUCTION_ID_KEY, true);
            if (accountId == -1) {
                accountId = null;
            }
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // Ignores the requested style and always applies STYLE_NO_TITLE.
        super.setupDialog(dialog, DialogFragment.STYLE_NO_TITLE);
    }

    @Override
    public void onStart() {
        // The window is resized after super.onStart, when the dialog exists, and its transparent
        // background leaves the overlay layout to draw the whole screen.
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested right after the dialog is created, because a window feature has to be set
        // before any content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_overlay, container, false);
    }

    public void showSuccess(String meetingID, Long accountId, boolean isInstruction) {
        // Hides the spinner and shows the success screen.
        progressView.setVisibility(View.GONE);
        success.setVisibility(View.VISIBLE);
        if (meetingID != null) {
            this.meetingID = meetingID;
        }
        if (accountId != null) {
            this.accountId = accountId;
        }
        this.isInstruction = isInstruction;
        // The check uses the stored ids, so a null argument keeps the ballot button for an id
        // stored earlier.
        bulletenContainer.setVisibility(this.accountId != null && this.meetingID != null && !isInstruction ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the ids and flag from the arguments or from an earlier showSuccess call.
     */
    public void showSuccess() {
        progressView.setVisibility(View.GONE);
        success.setVisibility(View.VISIBLE);
        bulletenContainer.setVisibility(accountId != null && meetingID != null && !isInstruction ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Starts in the loading state; the ballot container keeps the visibility the layout gives
        // it until showSuccess sets it.
        progressView.setVisibility(View.VISIBLE);
        success.setVisibility(View.GONE);
    }

    @OnClick(R.id.next_button)
    void onClick(View v) {
        // The listener runs before the dismiss, and a failure while dismissing is printed instead
        // of being thrown.
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
        try{
            dismissAllowingStateLoss();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @OnClick(R.id.bulleten_container)
    void onBulleten() {
        // Does nothing unless both ids are known.
        if (accountId != null && meetingID != null) {
            // For example, meeting "a-b" with account 7 gives "bulleten" + "a-b" + "7" + ".pdf",
            // and removing the dashes leaves "bulletenab7.pdf".
            String fileName = ("bulleten" + meetingID + accountId + ".pdf").replaceAll("-", "");
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!downloadsDir.exists()) {
                downloadsDir.mkdirs();
            }

            progressDialog = new ProgressDialog(getContext());
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.wait_download));
            progressDialog.show();
            // Cannot be cancelled, so it stays until onNext or onError dismisses it.
            progressDialog.setCancelable(false);
            if (downloadSubscription != null) {
                downloadSubscription.unsubscribe();
            }
            downloadSubscription = API.INSTANCE.downloadBulleten(meetingID, accountId)
                    .subscribe(new Subscriber<InputStream>() {
                        @Override
                        public void onCompleted() {
                            unsubscribe();
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (getContext() != null) {
                                Toast.makeText(getContext(), "Не удалось открыть файл.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onNext(InputStream inputStream) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // The stream is written to disk under fileName, and the file is opened
                            // only if the write returned a file that exists.
                            File file = Utils.writeResponseBodyToDisk(getContext(), inputStream, fileName);
                            if (file != null && file.exists()) {
                                Utils.openPdf(getContext(), file);
                            } else {
                                Toast.makeText(getContext(), "Формат файла не поддерживается.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the download so its callbacks end once the fragment is destroyed, and closes its
        // progress dialog, which only those callbacks would have closed.
        if (downloadSubscription != null) {
            downloadSubscription.unsubscribe();
            downloadSubscription = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}

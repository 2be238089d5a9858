/*
 * Shows the accounts a user can vote with in one meeting, as a list that also offers PDF downloads
 * and, when allowed, an "add instruction" entry. The meeting comes in through the fragment
 * arguments and must be present before the view is set up. onViewCreated builds the adapter with
 * two callbacks, then loadData fetches the accounts and decides whether to append the placeholder
 * entry. Tapping an account opens its question list. Tapping the placeholder asks for confirmation
 * and creates an instruction on the server. The download callback streams a PDF into public
 * Downloads and opens it.
 */
package ru.prilania.quorum.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import ru.prilania.quorum.R;
import ru.prilania.quorum.adapters.voting.AccountAdapter;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.http.HttpSubscriber;
import ru.prilania.quorum.model.vote.Account;
import ru.prilania.quorum.model.vote.Meeting;
import ru.prilania.quorum.model.vote.Statuses;
import ru.prilania.quorum.util.Analytics;
import ru.prilania.quorum.util.Utils;

import rx.Subscriber;

/**
 * Фрагмент со списком счетов
 */
public class AccountsFragment extends VoteFragment {
    /**
     * Bundle key shared by getInstance and onViewCreated for the serialized meeting.
     */
    private static final String MEETING = "meeting";
    /**
     * One placeholder item reused for every load; its add_instruction status is what the click
     * callback checks to open the create dialog instead of a question list.
     */
    Account addInstruction = new Account(Statuses.add_instruction.name(), Account.AccountType.instruction);
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.empty)
    View empty;
    @BindView(R.id.progress)
    CircularProgressView progressView;
    private AccountAdapter adapter;
    private Meeting meeting;
    /**
     * Set by each download and read by the download callbacks and by onDestroy; only the most
     * recent dialog is held here.
     */
    private ProgressDialog progressDialog;

    /**
     * Only way the fragment receives its meeting; onViewCreated throws if the argument is absent.
     */
    public static AccountsFragment getInstance(Meeting meeting) {
        AccountsFragment chooseAccountFragment = new AccountsFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(MEETING, meeting);
        chooseAccountFragment.setArguments(bundle);
        return chooseAccountFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.faragment_choose_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolBar();
        // A fragment created without getInstance has no arguments and fails here, before any view
        // setup.
        if (getArguments() == null) {
            throw new IllegalArgumentException();
        }
        meeting = (Meeting) getArguments().getSerializable(MEETING);
        if (meeting == null) {
            throw new IllegalArgumentException("missing meetingId");
        }
        // Header shows the issuer logo and the vote date, formatted from the raw date value
        // through a Joda DateTime.
        getMainActivity().setCompanyHeader(meeting.getEmitentLogo(),
                Utils.getDateFormatted(new DateTime(meeting.getDtVote())));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter gets the item-click callback, the download callback, and the meeting's
        // archive, change and committee flags, in that order.
        this.adapter = new AccountAdapter(
                account -> {
                    // Real accounts open their questions; only the placeholder item carries
                    // add_instruction, so it goes to the confirmation dialog.
                    if (account.getStatus() != Statuses.add_instruction) {
                        showFragment(QuestionListFragment.getInstance(meeting, account));
                    } else {
                        addInstruction();
                    }
                },
                account -> {
                    // Name joins both ids, and every hyphen is then stripped; meeting id 12-34 and
                    // account id 56 give bulleten123456.pdf.
                    String filename = "bulleten" + meeting.getId() + account.getId() + ".pdf";
                    filename = filename.replaceAll("-", "");
                    // Files go to the shared public Downloads folder, which is created first if
                    // missing.
                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    // A new blocking dialog per download; it is closed in onNext, onError or
                    // onDestroy, whichever comes first.
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage(getString(R.string.wait_download));
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    final String finalFilename = filename;
                    // The download is registered through addSubscription, so the request is
                    // tracked by the fragment rather than left running on its own.
                    addSubscription(API.INSTANCE.downloadBulleten(meeting.getId(), account.getId()).subscribe(new Subscriber<InputStream>() {
                        @Override
                        public void onCompleted() {
                            // After the single stream has been handled, the subscriber drops its
                            // subscription.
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
                            // Dialog is dismissed before the context check, so it closes even when
                            // the fragment has been detached.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // As in onError, a detached fragment has no context left to use.
                            if (getContext() == null) {
                                return;
                            }

                            // A null result or a file that does not exist counts as unsupported,
                            // and the user gets a short toast instead of a viewer.
                            File file = Utils.writeResponseBodyToDisk(getContext(), inputStream, finalFilename);
                            if (file != null && file.exists()) {
                                Utils.openPdf(getContext(), file);
                            } else {
                                Toast.makeText(getContext(), "Формат файла не поддерживается.", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }));
                },
                meeting.isArch(),
                meeting.isEnableChange(),
                meeting.isCommittee()
        );
        recyclerView.setAdapter(adapter);
        // The empty view is hidden here. loadData shows it only for no accounts and no placeholder.
        empty.setVisibility(View.GONE);
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The download ends with the screen, so its progress dialog is closed here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Confirms first; only the positive button creates an instruction on the server for this
     * meeting.
     */
    void addInstruction() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.title_voting)
                .setMessage(R.string.create_instruction_info)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addSubscription(API.INSTANCE.createInstruction(meeting.getId()).subscribe(
                                new HttpSubscriber<Account>(getActivity()) {
                                    @Override
                                    public void onNext(Account account) {
                                        // The server's account is marked as an instruction locally
                                        // before it is passed on.
                                        account.setType("instruction");
                                        Analytics.trackVotingEvent(Analytics.Action.add_instruction, meeting.getId(),
                                                account.getId().toString());
                                        // The meeting's status list may be null, so it is created
                                        // before the new instruction status is appended; the
                                        // changed meeting object is then handed to the question
                                        // list.
                                        if (meeting.getVote_statuses() == null) {
                                            meeting.setVote_statuses(new ArrayList<>());
                                        }
                                        meeting.getVote_statuses().add(Statuses.instruction.name());
                                        showFragment(QuestionListFragment.getInstance(meeting, account));

                                    }
                                }));
                    }
                }).show();
    }

    /**
     * Fetches the accounts once, hiding the empty view and showing the spinner until the request
     * completes or fails.
     */
    private void loadData() {
        empty.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        // Subscription to the request is delayed by 300 milliseconds before the call starts.
        addSubscription(API.INSTANCE.getAccounts(meeting.getId())
                .delaySubscription(300, TimeUnit.MILLISECONDS)
                .subscribe(
                        new HttpSubscriber<List<Account>>(getActivity()) {
                            @Override
                            public void onCompleted() {
                                // Spinner is hidden before the base subscriber's completion
                                // handling runs.
                                progressView.setVisibility(View.GONE);
                                super.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Failures are logged with the stack trace, the spinner is hidden,
                                // and then the base subscriber handles the error.
                                Log.d(TAG, "getAccounts error", e);
                                progressView.setVisibility(View.GONE);
                                super.onError(e);
                            }

                            @Override
                            public void onNext(List<Account> aggregates) {
                                // Stays true until an account with instruction or add_instruction
                                // status is found.
                                boolean noEvidence = true;
                                // Null and empty lists are treated alike: the placeholder is shown
                                // if instructions are allowed, otherwise the empty view.
                                if (aggregates == null || aggregates.isEmpty()) {
                                    if (!meeting.isDisableInstruction()) {
                                        adapter.add(addInstruction);
                                    } else {
                                        empty.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    adapter.addItems(aggregates);
                                    // the "add instruction" item is shown only when no account is an instruction yet
                                    for (Account account : aggregates) {
                                        // With accounts in statuses [voted, instruction], the loop
                                        // stops at the second item, and no placeholder is
                                        // appended.
                                        if (account.getStatus() == Statuses.instruction || account.getStatus() == Statuses.add_instruction) {
                                            noEvidence = false;
                                            break;
                                        }
                                    }
                                    if (!meeting.isDisableInstruction() && noEvidence) {
                                        adapter.add(addInstruction);
                                    }
                                }
                            }
                        }));
    }

}

/*
 * Shows the user's meetings in a pull-to-refresh list and reloads them from the API whenever the
 * filter changes, the list is refreshed or a vote is sent. Tapping an ordinary meeting opens the
 * accounts screen. Tapping a KSA meeting shows an overlay, loads the first account and its first
 * question into a KsaInfo, and then opens a candidate dialog. That dialog reports back through
 * onResult or onClose, which send the vote or dismiss the overlay and clear the shared info field.
 * The tapped position is kept in mScrollPosition and in the saved state, so the list scrolls back
 * to it after the next load.
 */
package ru.prilania.quorum.fragments.meeting;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import ru.prilania.quorum.CandidateDialogListener;
import ru.prilania.quorum.R;
import ru.prilania.quorum.adapters.voting.LinearLayoutManagerWithSmoothScroller;
import ru.prilania.quorum.adapters.voting.MeetingAdapter;
import ru.prilania.quorum.fragments.AccountsFragment;
import ru.prilania.quorum.fragments.VoteFragment;
import ru.prilania.quorum.fragments.dialogs.KsaCandidateDialog;
import ru.prilania.quorum.fragments.dialogs.LikeDialog;
import ru.prilania.quorum.fragments.dialogs.MaterialBottomDialog;
import ru.prilania.quorum.fragments.dialogs.OverlayDialog;
import ru.prilania.quorum.fragments.dialogs.SettingsAndFilterDialog;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.http.HttpSubscriber;
import ru.prilania.quorum.model.vote.Account;
import ru.prilania.quorum.model.vote.Candidate;
import ru.prilania.quorum.model.vote.CandidateVote;
import ru.prilania.quorum.model.vote.KsaInfo;
import ru.prilania.quorum.model.vote.Meeting;
import ru.prilania.quorum.model.vote.MeetingFilter;
import ru.prilania.quorum.model.vote.QuestionVote;
import ru.prilania.quorum.model.vote.Statuses;
import ru.prilania.quorum.model.vote.VoteRequest;
import ru.prilania.quorum.model.vote.VoteResult;
import ru.prilania.quorum.util.Utils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

public class MeetingsFragment extends VoteFragment implements FilterResultListener,
        CandidateDialogListener {

    /**
     * Created in onViewCreated. Each successful load replaces its contents, and the click
     * callbacks read meetings from it by position.
     */
    private MeetingAdapter adapter;
    /**
     * The current meeting filter, where null means no filter. The filter badge is visible only
     * while this field is non-null.
     */
    private MeetingFilter filter;
    /**
     * The KsaInfo of the KSA meeting whose candidate dialog is open. ksaInfoReceived sets it, and
     * onResult and onClose clear it.
     */
    private KsaInfo info;
    /**
     * Whether a tap on the overlay opens the like dialog. It is copied from the loaded account's
     * like flag.
     */
    private boolean isLikeDialogShow = false;
    /**
     * The overlay shown during a KSA load and vote. It is dismissed on failure or close, or
     * switched to its success view after a vote.
     */
    private OverlayDialog overlayDialog;
    /**
     * The account of the last KSA meeting whose accounts loaded. It is used to send a like and to
     * check the status after a vote.
     */
    private Account account;

    private static final String KEY_BUNDLE_POSITION_LIST = "key_bundle_position_list";
    /**
     * The position of the last tapped meeting, or NO_POSITION. It is applied after the next load
     * only if it is still in range, and then reset.
     */
    private int mScrollPosition = RecyclerView.NO_POSITION;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.empty)
    TextView empty;
    @BindView(R.id.filterEnabled)
    View filterEnabled;
    @BindView(R.id.progress)
    CircularProgressView progressView;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meetings, container, false);
    }

    /**
     * Sets up the toolbar, filter badge, pull-to-refresh and list, then loads the meetings with
     * the current filter.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarEnabled(true);
        setRightButtonLogout();
        getMainActivity().setVisibleLogo();
        setLeftImgBtn(showFilter, R.drawable.ic_filter);

        // The badge is driven by the field rather than reset, so a filter chosen earlier stays
        // marked when the view is rebuilt.
        if (filter != null) {
            filterEnabled.setVisibility(View.VISIBLE);
        } else {
            filterEnabled.setVisibility(View.GONE);
        }

        refreshLayout.setColorSchemeColors(
                ContextCompat.getColor(getContext(), R.color.twilight_blue));
        // The lambda reads the field when the swipe happens, so a refresh always uses the filter
        // that is current at that moment.
        refreshLayout.setOnRefreshListener(() -> loadMeetings(filter));

        LinearLayoutManagerWithSmoothScroller layoutManager = new LinearLayoutManagerWithSmoothScroller(
                getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        adapter = new MeetingAdapter(new MeetingAdapter.OnMeetingClickListener() {
            @Override
            public void onClick(int position) {
                // Remembered before navigating away, so the list returns to this meeting once it
                // is reloaded.
                mScrollPosition = position;
                getMainActivity().getSupportFragmentManager().saveFragmentInstanceState(MeetingsFragment.this);
                Meeting meeting = adapter.getItem(position);
                // KSA meetings are voted on in place through dialogs; any other meeting opens the
                // accounts screen.
                if (meeting.isKSA()) {
                    showKsaForm(meeting);
                } else {
                    showFragment(AccountsFragment.getInstance(meeting));
                }
            }

            @Override
            public void onMaterialClick(int position) {
                MaterialBottomDialog.getInstance(adapter.getItem(position).getId())
                        .show(getChildFragmentManager(), "MaterialBottomDialog");
            }

            @Override
            public void onExpand(int position) {
                // Scrolls so an expanded card comes fully into view.
                recyclerView.smoothScrollToPosition(position);
            }
        });
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is enabled only while the first item is fully visible at the top, so a
        // swipe further down the list scrolls instead of refreshing. For example, if item 3 is the
        // first fully visible item, refreshing is disabled.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                try {
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                        refreshLayout.setEnabled(false);
                    } else {
                        refreshLayout.setEnabled(true);
                        // While a refresh is running, a drag at the top is stopped so the list
                        // does not move under the spinner.
                        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING &&
                                refreshLayout.isRefreshing()) {
                            recyclerView.stopScroll();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Scroll Error : " + e.getLocalizedMessage());
                }
            }
        });

        loadMeetings(filter);
    }

    /**
     * Handles the clear-filter button: drops the filter, hides the badge and reloads the
     * unfiltered list.
     */
    @OnClick(R.id.cancel_action)
    void onClick() {
        filter = null;
        filterEnabled.setVisibility(View.GONE);
        loadMeetings(filter);
    }

    @Override
    public boolean onBackPressed() {
        // The back press is passed to the logout action, and its result is returned as the handled
        // flag.
        return logout.call();
    }

    /**
     * Opens the filter dialog with the current filter unless a dialog with that tag is already
     * attached, so repeated taps do not stack dialogs.
     */
    private Action0 showFilter = () -> {
        if (getChildFragmentManager().findFragmentByTag("SettingsAndFilterDialog") == null) {
            SettingsAndFilterDialog.getInstance(filter)
                    .show(getChildFragmentManager(), "SettingsAndFilterDialog");
        }
    };

    /**
     * Voting is off when the question status is finished, voted or finish. Otherwise, including
     * when the status is null, the meeting's own enabled flag decides. For example, status voted
     * gives false even if m.isEnabled() is true, while a null status with an enabled meeting gives
     * true.
     */
    private boolean isMeetingEnabled(Meeting m, Statuses questionStatus) {
        boolean meetingEnabled = true;
        if (questionStatus != null) {
            meetingEnabled = !(questionStatus == Statuses.finished
                    || questionStatus == Statuses.voted || questionStatus == Statuses.finish);
        }
        return meetingEnabled ? m.isEnabled() : meetingEnabled;
    }

    /**
     * Fetches the meetings for the given filter (null for all) and replaces the adapter contents.
     * The progress spinner is shown only when the pull-to-refresh spinner is not already running,
     * so only one indicator is visible.
     */
    private void loadMeetings(MeetingFilter filter) {
        if (!refreshLayout.isRefreshing()) {
            progressView.setVisibility(View.VISIBLE);
        }

        addSubscription(API.INSTANCE
                .getMeetings(filter)
                .subscribe(new HttpSubscriber<List<Meeting>>(getActivity()) {
                    @Override
                    public void onCompleted() {
                        // The views may already be unbound when the request ends, which is why
                        // each one is null-checked.
                        if (progressView != null) {
                            progressView.setVisibility(View.GONE);
                        }
                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (empty != null) {
                            // The empty message appears only when the finished load left no items.
                            empty.setVisibility(adapter == null || adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        }
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (progressView != null) {
                            progressView.setVisibility(View.GONE);
                        }
                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // A failed load empties the list instead of keeping the old meetings.
                        adapter.clear();
                        super.onError(e);
                    }

                    @Override
                    public void onNext(final List<Meeting> response) {
                        if (adapter != null) {
                            adapter.clear();
                            adapter.addItems(response);
                            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            if (layoutManager != null) {
                                int itemCount = layoutManager.getItemCount();
                                // The saved position is applied once, and only if it fits the new
                                // list. For example, position 5 with 3 items is not applied and
                                // stays pending for a later load.
                                if (mScrollPosition != RecyclerView.NO_POSITION && mScrollPosition < itemCount) {
                                    layoutManager.scrollToPosition(mScrollPosition);
                                    mScrollPosition = RecyclerView.NO_POSITION;
                                }
                            }
                        }
                    }
                }));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // Stores the tapped position so it survives recreation; onViewStateRestored reads it
            // back.
            outState.putInt(KEY_BUNDLE_POSITION_LIST, mScrollPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            try {
                // Falls back to NO_POSITION when nothing was saved, so no scroll is attempted.
                mScrollPosition = savedInstanceState.getInt(KEY_BUNDLE_POSITION_LIST, RecyclerView.NO_POSITION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the KSA flow for one meeting unless an overlay is already showing. It shows the
     * overlay, loads the meeting's accounts and takes the first one, loads that account's
     * questions, builds a KsaInfo from the first question, and passes it to ksaInfoReceived.
     */
    private void showKsaForm(Meeting meeting) {
        if (getChildFragmentManager().findFragmentByTag("OverlayDialog") == null) {

            // The like flag is the previous meeting's until this meeting's account has loaded.
            isLikeDialogShow = false;
            overlayDialog = new OverlayDialog();
            overlayDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the overlay opens the like dialog only after the loaded account has
                    // allowed likes.
                    if (isLikeDialogShow) {
                        LikeDialog likeDialog = new LikeDialog();
                        likeDialog.setDialogListener(new LikeDialog.LikeDialogListener() {
                            @Override
                            public void closeButtonClick() {
                            }

                            @Override
                            public void onUserChoice(boolean userChoice) {
                                // Sends the user's like choice for this meeting using the account
                                // stored during loading. The response carries nothing that needs
                                // handling.
                                MeetingsFragment.this.addSubscription(API.INSTANCE
                                        .sendLike(meeting.getId(), account.getId(), userChoice)
                                        .subscribe(new HttpSubscriber<Void>(MeetingsFragment.this.getMainActivity()) {
                                            @Override
                                            public void onNext(Void response) {
                                            }
                                        }));
                            }
                        });
                        likeDialog.show(getChildFragmentManager(), "LikeDialog");
                    }
                }
            });

            overlayDialog.show(getChildFragmentManager(), "OverlayDialog");

            addSubscription(API.INSTANCE
                    .getAccounts(meeting.getId())
                    .map(accounts -> {
                        // A null or empty account list becomes an IllegalArgumentException, so
                        // onError shows an alert instead of a toast.
                        if (accounts == null || accounts.isEmpty()) {
                            throw new IllegalArgumentException("accounts is empty");
                        }
                        return accounts.get(0);
                    })
                    .flatMap(new Func1<Account, Observable<KsaInfo>>() {
                        @Override
                        public Observable<KsaInfo> call(Account account) {
                            // Stored as a side effect, so the overlay's like dialog and sendResult
                            // can use this account later.
                            isLikeDialogShow = account.isEnableLike();
                            MeetingsFragment.this.account = account;
                            return API.INSTANCE.getQuestions(meeting.getId(), account.getId())
                                    .map(questions -> {
                                        KsaInfo info = new KsaInfo();
                                        info.setMeetingId(meeting.getId());
                                        info.setAccount(account);
                                        // Only the first question in the list is placed in the
                                        // KsaInfo.
                                        info.setQuestion(questions.getQuestionList().get(0));
                                        info.setMeetingEnabled(isMeetingEnabled(meeting, questions.getStatus()));
                                        return info;
                                    });
                        }
                    })
                    .subscribe(new HttpSubscriber<KsaInfo>(getActivity()) {
                        @Override
                        public void onError(@NonNull Throwable e) {
                            // The overlay is dismissed in both cases. An empty account list gets
                            // an alert dialog and any other failure gets a long toast, both with
                            // the same load-error text built from the formatted getDtList value.
                            super.onError(e);
                            overlayDialog.dismissAllowingStateLoss();
                            if (!(e instanceof IllegalArgumentException)) {
                                Toast.makeText(getContext(), getString(R.string.ksa_load_error,
                                        Utils.getDateFormatted(new DateTime(meeting.getDtList()))),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                new AlertDialog.Builder(getContext())
                                        .setTitle(R.string.attention)
                                        .setMessage(getString(R.string.ksa_load_error,
                                                Utils.getDateFormatted(
                                                        new DateTime(meeting.getDtList()))))
                                        .setPositiveButton(R.string.ok, null)
                                        .show();
                            }
                        }

                        @Override
                        public void onNext(KsaInfo response) {
                            ksaInfoReceived(response);
                        }
                    }));
        }
    }

    /**
     * Builds a finish-type vote request containing one question taken from info, with a vote for
     * each candidate whose result is non-empty, and sends it for info's meeting and account. For
     * example, candidates with one set result, one null result and one empty result produce a
     * single CandidateVote.
     */
    private void sendResult(KsaInfo info, ArrayList<Candidate> candidates) {
        VoteRequest request = new VoteRequest();
        request.setType("finish");
        ArrayList<QuestionVote> questions = new ArrayList<>();
        QuestionVote question = new QuestionVote();
        question.setQuestionId(info.getQuestion().getId());
        question.setType(info.getQuestion().getType());
        List<CandidateVote> votes = new ArrayList<>();
        for (Candidate candidate : candidates) {
            if (candidate.getResult() != null && !candidate.getResult().isEmpty()) {
                votes.add(new CandidateVote(candidate.getResult(), candidate.getPersonId()));
            }
        }
        question.setCandidatesList(votes);
        questions.add(question);
        request.setQuestionVoteList(questions);

        addSubscription(API.INSTANCE
                .vote(info.getMeetingId(), info.getAccount().getId(), request)
                .delaySubscription(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<VoteResult>(getActivity()) {
                    @Override
                    protected void onError(int status, String message) {
                        overlayDialog.dismissAllowingStateLoss();
                        // A status of 500 is shown in an alert with the server message, or the
                        // common error text when the message is empty. Other statuses fall through
                        // to the default handling.
                        if (status == 500) {
                            if (TextUtils.isEmpty(message)) {
                                message = MeetingsFragment.this.getString(R.string.error_common);
                            }
                            new AlertDialog.Builder(MeetingsFragment.this.getContext())
                                    .setTitle(R.string.error)
                                    .setMessage(message)
                                    .setPositiveButton(R.string.ok, null)
                                    .show();
                        } else {
                            super.onError(status, message);
                        }
                    }

                    @Override
                    public void onNext(VoteResult response) {
                        // Reloads the list so it reflects the new vote, then switches the overlay
                        // to its success view.
                        loadMeetings(filter);
                        // The status comes from the account stored during loading. Voted shows the
                        // detailed success view with the meeting, the account and the instruction
                        // flag; any other status shows the plain view.
                        if (account.getStatus() == Statuses.voted) {
                            overlayDialog.showSuccess(info.getMeetingId(), info.getAccount().getId(),
                                    info.getAccount().isInstruction());
                        } else {
                            overlayDialog.showSuccess();
                        }
                    }
                }));
    }

    /**
     * Keeps the response so that onResult can send the vote for it, then opens the dialog.
     */
    private void ksaInfoReceived(KsaInfo response) {
        info = response;
        ksaDialogShow(info);
    }

    /**
     * Opens the candidate dialog with the question's candidates, the enabled flag, the account's
     * getAllVotes value and the question's list count. Does nothing when info is null.
     */
    private void ksaDialogShow(KsaInfo info) {
        if (info == null) {
            return;
        }
        KsaCandidateDialog.getDialogInstance(info.getQuestion().getCandidates(),
                info.isMeetingEnabled(), info.getAccount().getAllVotes(),
                info.getQuestion().getListCount())
                .show(this.getChildFragmentManager(), "KsaCandidateDialog");
    }

    /**
     * Stores the chosen filter, shows the badge if the view still exists, and reloads the list.
     */
    @Override
    public void onFilterResult(MeetingFilter filter) {
        this.filter = filter;
        if (filterEnabled != null) {
            filterEnabled.setVisibility(View.VISIBLE);
        }
        loadMeetings(filter);
    }

    @Override
    public void onFilterCanceled() {
        // Removes the filter, reloads all meetings and hides the badge, the same as the
        // clear-filter button.
        filter = null;
        loadMeetings(null);
        filterEnabled.setVisibility(View.GONE);
    }

    @Override
    public void onResult(ArrayList<Candidate> candidates) {
        sendResult(info, candidates);
        info = null;
    }

    @Override
    public void onClose() {
        overlayDialog.dismissAllowingStateLoss();
        info = null;
    }
}

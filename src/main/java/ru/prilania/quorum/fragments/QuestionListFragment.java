/*
 * Shows the questions of one meeting for one account as an expandable list and lets the user
 * answer them, attach opinions and pick candidates, then sends the whole ballot to the server.
 * Questions come either from the server through loadData or from saved instance state. Loaded
 * results and opinions are cloned into oldResults and oldOpinions, and isVoteEnabled compares the
 * live answers against them so the vote button is enabled only after a change. The adapter calls
 * back here when a question expands or one of its controls is tapped, and the child candidate and
 * opinion dialogs report back through listener methods that update the current question and
 * refresh the buttons. onCreateView must read the meeting and account arguments before
 * onViewCreated and every later method use them.
 */
package ru.prilania.quorum.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import ru.prilania.quorum.CandidateDialogListener;
import ru.prilania.quorum.FullscreenActivity;
import ru.prilania.quorum.R;
import ru.prilania.quorum.adapters.voting.LinearLayoutManagerWithSmoothScroller;
import ru.prilania.quorum.adapters.voting.QuestionAdapter;
import ru.prilania.quorum.fragments.dialogs.CandidateDialog;
import ru.prilania.quorum.fragments.dialogs.CandidateListInfoDialog;
import ru.prilania.quorum.fragments.dialogs.KsaCandidateDialog;
import ru.prilania.quorum.fragments.dialogs.LikeDialog;
import ru.prilania.quorum.fragments.dialogs.MostCandidateDialog;
import ru.prilania.quorum.fragments.dialogs.OverlayDialog;
import ru.prilania.quorum.fragments.dialogs.QuestionBottomDialog;
import ru.prilania.quorum.fragments.dialogs.opinion.OpinionDialog;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.http.HttpSubscriber;
import ru.prilania.quorum.model.vote.Account;
import ru.prilania.quorum.model.vote.Candidate;
import ru.prilania.quorum.model.vote.CandidateVote;
import ru.prilania.quorum.model.vote.Material;
import ru.prilania.quorum.model.vote.Meeting;
import ru.prilania.quorum.model.vote.Opinion;
import ru.prilania.quorum.model.vote.Question;
import ru.prilania.quorum.model.vote.QuestionResult;
import ru.prilania.quorum.model.vote.QuestionVote;
import ru.prilania.quorum.model.vote.Questions;
import ru.prilania.quorum.model.vote.Statuses;
import ru.prilania.quorum.model.vote.VoteRequest;
import ru.prilania.quorum.model.vote.VoteResult;
import ru.prilania.quorum.util.Analytics;
import ru.prilania.quorum.util.CustomLogger;
import ru.prilania.quorum.util.FileUtils;
import ru.prilania.quorum.util.Utils;
import ru.prilania.quorum.view.TranslationalContainer;
import ru.prilania.quorum.viewmodel.QuestionListViewModel;

/**
 * The fragment is the listener for the question adapter, the candidate dialogs and the opinion
 * dialog, so answers chosen in any of them come back to methods of this class and are stored on
 * the adapter's current question or on the item at a given position.
 */
public class QuestionListFragment extends VoteFragment implements QuestionAdapter.QuestionAdapterListener, CandidateDialogListener, OpinionDialog.OpinionSelectedListener {

    /**
     * Keys for the saved instance state; ACCOUNT and MEETING below are instead the argument keys
     * written by getInstance.
     */
    private static final String OLD_RESULTS = "old_results";
    private static final String OLD_OPINIONS = "old_opinions";
    private static final String IS_VOTED_BEFORE = "is_voted_before";
    private static final String QUESTIONS = "questions";
    private static final String ACCOUNT = "account";
    private static final String MEETING = "meeting";
    /**
     * Snapshot of each question's result as loaded, keyed by question id. Values are clones, so
     * edits to the live question never alter them, and a null value means the question was loaded
     * unanswered.
     */
    private SparseArray<QuestionResult> oldResults = new SparseArray<>();
    /**
     * Opinion snapshot, kept and compared the same way as oldResults.
     */
    private SparseArray<Opinion> oldOpinions = new SparseArray<>();
    /**
     * True when at least one loaded question already had a non-empty result; setQuestionToAdapter
     * then labels the vote button "revote".
     */
    private boolean isVotingBefore = false;
    private QuestionAdapter adapter;
    private Account account;
    private Meeting meeting;
    private LinearLayoutManager layoutManager;
    private QuestionListViewModel viewModel;
    /**
     * Overlay shown while a vote is being sent; actionVote creates a new one only when none is
     * attached under its tag.
     */
    private OverlayDialog overlayDialog;

    @BindView(R.id.transitionContainer)
    LinearLayout transitionContainer;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progress)
    CircularProgressView progressView;
    @BindView(R.id.action_vote)
    Button actionVote;
    @BindView(R.id.vote_status)
    TextView statusName;
    @BindView(R.id.status)
    ImageView status;
    @BindView(R.id.status_line)
    View statusLine;
    @BindView(R.id.openCandidateList)
    View openCandidateListButton;
    @BindView(R.id.translation_container)
    TranslationalContainer translationalContainer;


    /**
     * Both values travel as Serializable arguments. onCreateView throws when either is missing, so
     * the fragment has to be built through this factory.
     */
    public static QuestionListFragment getInstance(Meeting meeting, Account account) {
        QuestionListFragment instance = new QuestionListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ACCOUNT, account);
        bundle.putSerializable(MEETING, meeting);
        instance.setArguments(bundle);
        return instance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets vector drawables be loaded from resources through the compat library on older
        // platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // With no arguments there is no meeting or account, and nothing on this screen can work,
        // so the view is never created.
        if (getArguments() == null) {
            throw new IllegalArgumentException();
        }
        this.meeting = (Meeting) getArguments().getSerializable(MEETING);
        this.account = (Account) getArguments().getSerializable(ACCOUNT);
        if (meeting == null || account == null) {
            throw new IllegalArgumentException("missing arguments");
        }
        return inflater.inflate(R.layout.fargment_question_list, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(QuestionListViewModel.class);
    }

    @Override
    public void onDestroyView() {
        CustomLogger.log("QuestionListFragment onDestroyView");
        try {
            if (translationalContainer != null) {
                translationalContainer.destroy();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        CustomLogger.log("QuestionListFragment onDestroy");
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolBar();
        getMainActivity().setCompanyHeader(meeting.getEmitentLogo(), Utils.getDateFormatted(new DateTime(meeting.getDtVote())));
        // Status header: available is green "in progress", instruction and add_instruction are
        // orange "instruction", and every other status, voted included, is red "voted".
        switch (account.getStatus()) {
            case available:
                status.setImageResource(R.drawable.voteinprogress);
                statusName.setTextColor(statusName.getContext().getResources().getColor(R.color.green));
                this.statusName.setText(R.string.status_available);
                break;
            case instruction:
            case add_instruction:
                status.setImageResource(R.drawable.ic_instruction);
                statusName.setTextColor(statusName.getContext().getResources().getColor(R.color.orange));
                this.statusName.setText(R.string.status_instruction);
                break;
            default:
                status.setImageResource(R.drawable.ic_voted);
                statusName.setTextColor(statusName.getContext().getResources().getColor(R.color.red));
                this.statusName.setText(R.string.status_voted);
                break;
        }

        // The spinner stays hidden until loadData shows it for a network request.
        progressView.setVisibility(android.view.View.GONE);
        // Change animations are switched off right after this, so notifyItemChanged redraws a row
        // at once instead of cross-fading it each time an answer is set.
        layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext());
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter gets isVoteAvailable(), so when voting is closed, archived or not changeable
        // the list is built read-only.
        adapter = new QuestionAdapter(isVoteAvailable(), account.getAllVotes(), this, meeting.isCommittee());
        recyclerView.setAdapter(adapter);
        // Saved state is used only when it holds the result snapshot and a non-empty question
        // list. Otherwise, as on first creation, the questions are fetched again.
        if (savedInstanceState == null
                || savedInstanceState.getSparseParcelableArray(OLD_RESULTS) == null
                || savedInstanceState.getParcelableArrayList(QUESTIONS) == null
                || savedInstanceState.getParcelableArrayList(QUESTIONS).isEmpty()) {
            loadData();
        } else {
            oldResults = savedInstanceState.getSparseParcelableArray(OLD_RESULTS);
            // Bundles saved without this key yield null, which is replaced by an empty array so
            // later lookups by question id still work.
            oldOpinions = savedInstanceState.getSparseParcelableArray(OLD_OPINIONS);
            if (oldOpinions == null) {
                oldOpinions = new SparseArray<>();
            }
            // The flag is restored before setQuestionToAdapter so the button label matches the
            // state before the restart.
            isVotingBefore = savedInstanceState.getBoolean(IS_VOTED_BEFORE, false);
            setQuestionToAdapter(savedInstanceState.getParcelableArrayList(QUESTIONS));
            // Opinion file bodies are kept in files, not in the saved state
            for (Question question : adapter.getItems()) {
                // Only opinions that name a file are refilled, reading the body that
                // onSaveInstanceState wrote under this class's simple name.
                if (question.haveOpinion() && question.getOpinion().getFileName() != null)
                    question.getOpinion().setFileBody(FileUtils.getStringFile(getContext(), getClass().getSimpleName(), question.getOpinion().getFileName()));
            }
        }
        // Stream and dispute settings are applied on every view creation, because the container
        // belongs to the newly inflated view.
        configurationTranslationalContainer();
    }


    /**
     * Maps the meeting's stream URL and dispute flag onto a container state. For example, a
     * non-empty stream URL with dispute disabled gives TRANSLATIONAL; an empty URL with dispute
     * enabled gives QUESTION.
     */
    private void configurationTranslationalContainer() {
        boolean haveStream = !TextUtils.isEmpty(meeting.getStreamUrl());
        boolean enableDispute = meeting.getEnableDispute();
        // The callback handles send-question and fullscreen; stream-only mode offers only the
        // latter. With neither a stream nor dispute, no state is set. The stream URL is passed in
        // every case.
        if (haveStream && enableDispute) {
            translationalContainer.setState(TranslationalContainer.State.ALL);
            enableTranslationalCallback();
        } else {
            if (haveStream) {
                translationalContainer.setState(TranslationalContainer.State.TRANSLATIONAL);
                enableTranslationalCallback();
            } else if (enableDispute) {
                translationalContainer.setState(TranslationalContainer.State.QUESTION);
                enableTranslationalCallback();
            }
        }
        translationalContainer.setTranslationalData(meeting.getStreamUrl());
    }

    /**
     * Send-question opens SendQuestionFragment for the same meeting and account. Fullscreen starts
     * FullscreenActivity with the URL and arguments supplied by the container.
     */
    private void enableTranslationalCallback() {
        translationalContainer.setCallback(new TranslationalContainer.ICallback() {


            @Override
            public void onSendQuestion() {
                showSendQuestionScreen();
            }

            // Skipped when the fragment is no longer attached to an activity, since getActivity()
            // then returns null.
            @Override
            public void onFullscreenClick(String streamUrl, Bundle args) {
                if (getActivity() != null) {
                    getActivity().startActivity(FullscreenActivity.newIntent(getActivity(), new FullscreenActivity.ArgumentModel(streamUrl, args)));
                }
            }
        });
    }

    private void showSendQuestionScreen() {
        showFragment(SendQuestionFragment.getInstance(meeting, account));
    }

    /**
     * Snapshots, the revote flag and a copy of the adapter's question list go into the bundle, so
     * a restart restores the screen without a new request.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSparseParcelableArray(OLD_RESULTS, oldResults);
        outState.putSparseParcelableArray(OLD_OPINIONS, oldOpinions);
        outState.putBoolean(IS_VOTED_BEFORE, isVotingBefore);
        outState.putParcelableArrayList(QUESTIONS, new ArrayList<>(adapter.getItems()));
        // Opinion file bodies are written to files instead of the bundle, and only when both the
        // file name and the body are present; onViewCreated reads them back by the same name.
        for (Question question : adapter.getItems())
            if (question.haveOpinion() && question.getOpinion().getFileName() != null && question.getOpinion().getFileBody() != null)
                FileUtils.saveFileFromBase64(getContext(), getClass().getSimpleName(), question.getOpinion().getFileBody(), question.getOpinion().getFileName());
    }

    /**
     * Archived meetings are always read-only. Otherwise voting is open when the account has not
     * voted and voting is enabled, or has voted and changes are allowed. Example: status voted,
     * enableVote true, enableChange false gives false.
     */
    boolean isVoteAvailable() {
        if (meeting.isArch())
            return false;
        boolean isVoteEnabled = account.getStatus() != Statuses.voted && meeting.isEnableVote();
        boolean isVoteChangeEnabled = account.getStatus() == Statuses.voted && meeting.isEnableChange();
        return isVoteEnabled || isVoteChangeEnabled;
    }

    /**
     * Appends the short form of the meeting type after a space when a type is set; with no type
     * the bare title is returned.
     */
    private String generateMeetingTitle() {
        String title = meeting.getTitle();
        if (!TextUtils.isEmpty(meeting.getType())) {
            title = title + " " + Meeting.getTypeBrief(meeting.getType(), getContext());
        }
        return title;
    }

    /**
     * Validates the ballot before sending. Missing opinion answers block it outright, while merely
     * unanswered questions only need a confirmation.
     */
    @OnClick(R.id.action_vote)
    void onClick() {
        boolean isAllQuestionHaveResult = true;
        boolean isAllOpinionAdded = true;
        // A null or empty result counts as unanswered; onOpinionClick stores an empty result, so
        // opening an opinion without answering still counts as unanswered.
        for (Question item : adapter.getItems()) {
            if (item.getResult() == null || item.getResult().isEmpty()) isAllQuestionHaveResult = false;
            // A question with an opinion but no non-empty result blocks the vote, and a toast is
            // shown instead of a dialog.
            if (item.haveOpinion()) {
                if (item.getResult() == null || item.getResult().isEmpty()) isAllOpinionAdded = false;
            }
        }
        if (!isAllOpinionAdded) {
            Toast toast = Toast.makeText(getContext(), R.string.opinion_question_result_err, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 10, 10);
            // From Android 11 a text toast has no view of its own, so this one is given its text view.
            TextView textView = new TextView(getContext());
            textView.setText(R.string.opinion_question_result_err);
            toast.setView(textView);
            toast.getView().setBackgroundResource(R.drawable.toast_err_bkgrnd);
            int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.toast_padding);
            toast.getView().setPadding(padding, padding, padding, padding);
            textView.setTextColor(getContext().getResources().getColor(R.color.white));
            toast.show();
            return;
        }

        // Some questions are unanswered: the user may still go on, and the positive button leads
        // to the same confirmation step as a complete ballot.
        if (!isAllQuestionHaveResult) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.title_voting)
                    .setMessage(R.string.not_all_question_done)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.result, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showBottomChooseAction();
                        }
                    }).show();
        } else {
            showBottomChooseAction();
        }
    }

    /**
     * Leaves this screen by sending a back press to the host activity.
     */
    private void closeQuestionForm() {
        getActivity().onBackPressed();
    }

    /**
     * Sends the ballot and shows the overlay. Each question that has a result becomes one
     * QuestionVote, and the server reply either shows success on the overlay or an error.
     */
    private void actionVote(VoteRequest.Type type) {
        // If an overlay is already attached a send is in progress, so a second tap returns without
        // creating another request.
        Fragment prev = getChildFragmentManager().findFragmentByTag("OverlayDialog");
        if (prev == null)
            overlayDialog = new OverlayDialog();
        else
            return;
        // Tapping the overlay shows the like dialog when the account allows likes; every path
        // through that dialog, or the absence of it, ends by closing the form.
        overlayDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (account.isEnableLike()) {
                    LikeDialog likeDialog = new LikeDialog();
                    likeDialog.setDialogListener(new LikeDialog.LikeDialogListener() {
                        @Override
                        public void onUserChoice(boolean value) {
                            // Not held by this fragment: closing the form right after would
                            // cancel the request before it is sent.
                            API.INSTANCE.sendLike(meeting.getId(), account.getId(), value)
                                    .subscribe(new HttpSubscriber<Void>(getActivity()) {
                                        @Override
                                        public void onNext(Void value) {
                                        }
                                    });
                            closeQuestionForm();
                        }

                        @Override
                        public void closeButtonClick() {
                            closeQuestionForm();
                        }
                    });
                    likeDialog.show(getChildFragmentManager(), "LikeDialog");
                } else {
                    closeQuestionForm();
                }
            }
        });
        overlayDialog.show(getChildFragmentManager(), "OverlayDialog");
        // Every vote built here has type finish, since showBottomChooseAction is the only caller
        // and always passes it.
        VoteRequest vote = new VoteRequest();
        vote.setType(type);
        ArrayList<QuestionVote> questionVotes = new ArrayList<>();
        for (Question item : adapter.getItems()) {
            // Questions with a null result are left out of the request; questions whose result is
            // empty are still sent.
            if (item.getResult() != null) {
                QuestionVote questionVote = new QuestionVote();
                // Candidate questions answered "pro", and Most questions, send per-candidate
                // votes instead of the question result. Only candidates with a non-empty result
                // are included.
                if ((item.getResult().getType() == QuestionResult.TYPE.pro || item.isMost()) && item.isCandidateQuestion()) {
                    List<CandidateVote> votes = new ArrayList<>();
                    for (Candidate candidate : item.getCandidates()) {
                        if (candidate.getResult() != null && !candidate.getResult().isEmpty()) {
                            votes.add(new CandidateVote(candidate.getResult(), candidate.getPersonId()));
                        }
                    }
                    questionVote.setCandidatesList(votes);
                } else {
                    questionVote.setResult(item.getResult());
                }
                // Question id, opinion and type are set in both branches, so candidate votes still
                // carry their question and any opinion.
                questionVote.setQuestionId(item.getId());
                questionVote.setOpinion(item.getOpinion());
                questionVote.setType(item.getType());
                questionVotes.add(questionVote);
            }
        }
        vote.setQuestionVoteList(questionVotes);
        // The request is kept through addSubscription, unlike the like request, and is subscribed
        // 300 ms after the overlay is shown.
        addSubscription(API.INSTANCE.vote(meeting.getId(), account.getId(), vote).delaySubscription(300, TimeUnit.MILLISECONDS)
                .subscribe(new HttpSubscriber<VoteResult>(getActivity()) {
                    @Override
                    protected void onError(int code, String errorMessage) {
                        // The overlay is dismissed on every error, so its tag is gone and a new
                        // tap on the vote button can retry.
                        overlayDialog.dismissAllowingStateLoss();
                        // A 500 shows the server's message, or a general error text when the
                        // message is empty; other codes fall back to HttpSubscriber's own
                        // handling.
                        if (code == 500) {
                            if (TextUtils.isEmpty(errorMessage)) {
                                errorMessage = getString(R.string.error_common);
                            }
                            new AlertDialog.Builder(getContext())
                                    .setTitle(R.string.error)
                                    .setMessage(errorMessage)
                                    .setPositiveButton(R.string.ok, null)
                                    .show();
                        } else {
                            super.onError(code, errorMessage);
                        }
                    }

                    @Override
                    public void onNext(VoteResult voteResult) {
                        // On success the overlay switches to its success view and the vote button
                        // is disabled until a later change enables it again through
                        // onActionVoteRefresh or onResult.
                        Analytics.trackVotingEvent(Analytics.Action.vote, meeting.getId(), account.getId().toString());
                        overlayDialog.showSuccess(meeting.getId(), account.getId(), account.isInstruction());
                        actionVote.setEnabled(false);
                    }
                }));
    }

    /**
     * Opens the dialog for the current question's type: selection goes to CandidateDialog, ksa to
     * KsaCandidateDialog and most to MostCandidateDialog. Any other type opens nothing.
     */
    @OnClick(R.id.openCandidateList)
    void openCandidateList() {
        switch (adapter.getCurrentQuestion().getQuestionType()) {
            case selection: {
                showCandidateListDialog();
                break;
            }
            case ksa: {
                voteKsa();
                break;
            }
            case most: {
                voteMost();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With this input mode the on-screen keyboard leaves the window layout unresized; the
        // stream container is resumed as well.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (translationalContainer != null) {
            translationalContainer.resume();
        }
    }

    /**
     * Clears the list and shows the spinner while the questions are fetched. The spinner is hidden
     * again on completion or error, with a null check since the view may be gone by the time the
     * reply arrives.
     */
    private void loadData() {
        adapter.clear();
        progressView.setVisibility(View.VISIBLE);
        addSubscription(API.INSTANCE.getQuestions(meeting.getId(), account.getId())
                .subscribe(new HttpSubscriber<Questions>(getActivity()) {
                    @Override
                    public void onCompleted() {
                        if (progressView != null)
                            progressView.setVisibility(View.GONE);
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        if (progressView != null)
                            progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Questions questions) {
                        // A null or empty question list leaves the adapter empty and the snapshots
                        // unchanged.
                        if (questions.getQuestionList() != null && !questions.getQuestionList().isEmpty()) {
                            // The flag is set before setQuestionToAdapter, which reads it to
                            // choose the button label.
                            isVotingBefore = isVotingBefore(questions.getQuestionList());
                            setQuestionToAdapter(questions.getQuestionList());
                            // Remember the loaded state to detect changes later
                            for (Question question : questions.getQuestionList()) {
                                // Results and opinions are cloned so later edits to the live
                                // question cannot change the snapshot; a null stays null so an
                                // unanswered question compares as unchanged.
                                oldResults.put(question.getId(), question.getResult() == null ? null : (QuestionResult) question.getResult().clone());
                                oldOpinions.put(question.getId(), question.getOpinion() == null ? null : (Opinion) question.getOpinion().clone());
                            }
                        }
                    }
                }));
    }

    /**
     * Returns true at the first question whose result is non-empty. Example: results null, empty
     * and pro give true; all null or empty, or a null or empty list, give false.
     */
    public boolean isVotingBefore(List<Question> questionList) {
        if (questionList == null || questionList.isEmpty())
            return false;
        for (Question question : questionList) {
            if (question.getResult() == null || question.getResult().isEmpty()) {
                continue;
            } else return true;
        }
        return false;
    }

    /**
     * Adds the questions and labels the vote button: "revote" when answers existed before, else
     * "save instruction" for instruction accounts and the plain result text otherwise.
     */
    void setQuestionToAdapter(List<Question> questionList) {
        adapter.addItems(questionList);
        if (isVotingBefore) {
            actionVote.setText(R.string.revote);
        } else {
            actionVote.setText(account.isInstruction() ? R.string.save_insruction : R.string.result);
        }
    }

    /**
     * The ksa and most dialogs get the current question's candidates, whether the meeting is
     * editable, the adapter's votes and the question's list count.
     */
    private void voteKsa() {
        KsaCandidateDialog.getDialogInstance(
                adapter.getCurrentQuestion().getCandidates(),
                isMeetingEnabled(),
                adapter.getVotes(),
                adapter.getCurrentQuestion().getListCount())
                .show(getChildFragmentManager(), "KsaCandidateDialog");
    }

    private void voteMost() {
        MostCandidateDialog.getDialogInstance(
                adapter.getCurrentQuestion().getCandidates(),
                isMeetingEnabled(),
                adapter.getVotes(),
                adapter.getCurrentQuestion().getListCount())
                .show(getChildFragmentManager(), "MostCandidateDialog");
    }

    /**
     * True only when voting is available and the meeting itself is enabled; when voting is not
     * available the result is false whatever the meeting flag says.
     */
    private boolean isMeetingEnabled() {
        boolean voteAvailable = isVoteAvailable();
        return voteAvailable ? meeting.isEnabled() : voteAvailable;
    }

    /**
     * The candidate-list button slides in from the bottom, and it stays hidden whenever the
     * meeting is not editable, even if the caller asks for it.
     */
    private void setOpenCandidateListButtonVisible(boolean isVisibility) {
        isVisibility = isMeetingEnabled() ? isVisibility : false;
        TransitionManager.beginDelayedTransition(transitionContainer,
                new Slide(Gravity.BOTTOM));
        openCandidateListButton.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts as active only when the vote button is both visible and enabled.
     */
    private boolean isVoteButtonActive() {
        return (actionVote.getVisibility() == View.VISIBLE && actionVote.isEnabled());
    }

    /**
     * Nothing opens without a current question. The dialog is frameless, full screen and
     * translucent over the list.
     */
    private void showCandidateListDialog() {
        if (adapter.getCurrentQuestion() == null)
            return;
        CandidateDialog dialog = CandidateDialog.getDialogInstance(
                adapter.getCurrentQuestion().getCandidates(),
                adapter.getVotes(),
                account.isInstruction(),
                isMeetingEnabled());
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.show(getChildFragmentManager(), "CandidateDialog");
    }

    /**
     * Non-instruction accounts confirm the vote first; instruction accounts send immediately. Both
     * paths send the final vote type.
     */
    private void showBottomChooseAction() {
        if (!account.isInstruction()) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.title_voting)
                    .setMessage(R.string.question_vote)
                    .setPositiveButton(R.string.result, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            actionVote(VoteRequest.Type.finish);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            actionVote(VoteRequest.Type.finish);
        }
    }

    /**
     * Decides whether the vote button is enabled. A changed opinion enables it at once. Otherwise
     * some result must differ from the snapshot and at least one result must be non-empty. A null
     * or empty list gives false.
     */
    private boolean isVoteEnabled(List<Question> questions) {
        if (questions == null || questions.isEmpty())
            return false;
        // empty stays true only while every non-null result seen so far is empty; once a non-empty
        // one appears it stays false.
        boolean empty = true;
        boolean change = false;
        for (Question question : questions) {
            if (!Utils.equals(oldOpinions.get(question.getId()), question.getOpinion()))
                return true;
            if (!change && !Utils.equals(oldResults.get(question.getId()), question.getResult()))
                change = true;
            if (empty && question.getResult() != null)
                empty = question.getResult().isEmpty();
        }
        // Example: all questions loaded unanswered and the user picks pro on one of them, so
        // change is true and empty is false, and the button is enabled.
        if (change && !empty)
            return true;
        return false;
    }

    @Override
    public void onActionVoteRefresh() {
        // Called by the adapter and after each dialog result, so the vote button and the
        // candidate-list button always reflect the latest answers.
        actionVote.setEnabled(isVoteEnabled(adapter.getItems()));
        Question currentQuestion = adapter.getCurrentQuestion();
        // The button shows only for a candidate question with a result that is either "pro" or
        // Most.
        setOpenCandidateListButtonVisible(currentQuestion != null &&
                currentQuestion.isCandidateQuestion()
                && currentQuestion.getResult() != null &&
                (currentQuestion.getResult().getPro() != null || currentQuestion.isMost()));

    }

    /**
     * For instruction accounts a notice appears first, and the candidate list opens only on
     * "continue"; other accounts open it directly.
     */
    @Override
    public void showCandidateDialog(Question question) {
        if (account.isInstruction()) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.title_voting)
                    .setMessage(R.string.pre_show_candidate_dialog_on_instruction)
                    .setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openCandidateList();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();

        } else {
            openCandidateList();
        }
    }

    /**
     * Scrolls to the opened item and, for some candidate questions, opens their candidate list.
     */
    @Override
    public void onExpand(boolean isExpanded) {
        // The open index is captured now and checked again after the posted animation frame, so a
        // stale scroll does not fight a newer expand or collapse.
        int currentOpenIndex = adapter.getCurrentOpenIndex();
        recyclerView.postOnAnimation(() -> {
            // Skips the scroll when collapsing left nothing open, or when another item opened in
            // the meantime.
            if (!isExpanded && adapter.getCurrentOpenIndex() < 0 || currentOpenIndex != adapter.getCurrentOpenIndex()) {
                return;
            }
            recyclerView.smoothScrollToPosition(adapter.getCurrentOpenIndex());
        });
        Question question = adapter.getCurrentQuestion();
        // Candidate questions open their candidate list automatically on expand in two cases: when
        // voting is unavailable (read-only viewing), and for KSA or Most questions.
        if (isExpanded && question.isCandidateQuestion() && (!isVoteAvailable() || question.isKsaOrMost())) {
            openCandidateList();
        }
        // The button follows the same rule as in onActionVoteRefresh: a candidate question whose
        // result is pro or which is a Most question.
        setOpenCandidateListButtonVisible(question != null &&
                question.isCandidateQuestion()
                && question.getResult() != null &&
                (question.getResult().getPro() != null || question.isMost()));
    }

    /**
     * Fetches all materials for the meeting and shows those linked to this question in a bottom
     * dialog, with the spinner visible during the request.
     */
    @Override
    public void onInfoClick(Question question) {
        progressView.setVisibility(View.VISIBLE);
        addSubscription(API.INSTANCE.getMaterials(meeting.getId())
                .subscribe(new HttpSubscriber<List<Material>>(getActivity()) {
                    @Override
                    public void onCompleted() {
                        if (progressView != null)
                            progressView.setVisibility(View.GONE);
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        if (progressView != null)
                            progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(List<Material> materials) {
                        ArrayList<Material> materialsFiltered = new ArrayList<Material>();
                        if (question.getId() != null) {
                            for (Material item : materials) {
                                // The ids are compared with intValue() because comparing two
                                // Integer objects with == would test identity rather than value.
                                if (item.getQuestion() != null &&
                                        item.getQuestion().intValue() == question.getId().intValue()) {
                                    materialsFiltered.add(item);
                                }
                            }
                        } else {
                            // A question without an id gets a null list instead of an empty one.
                            materialsFiltered = null;
                        }
                        QuestionBottomDialog.getInstance(question, materialsFiltered, meeting.getId())
                                .show(getChildFragmentManager(), "QuestionBottomDialog");
                    }
                }));
    }

    @Override
    public void onOpinionClick(Question question, int position) {
        // A missing result becomes an empty one before the dialog opens, which onClick then treats
        // as unanswered until a real answer is set.
        if (question.getResult() == null) {
            question.setResult(new QuestionResult());
        }
        // The list position is passed through the dialog and comes back in onSelectedOpinion to
        // find the question to update.
        OpinionDialog.getInstance(meeting.getId(), account.getId(), question.getId(), question.getOpinion(), isVoteAvailable(), position)
                .show(getChildFragmentManager(), "OpinionDialog");
    }

    @Override
    public void onCandidatesInfoClick(Question question) {
        // Shows the candidate information dialog under the same tag as the materials dialog.
        CandidateListInfoDialog.getInstance(question)
                .show(getChildFragmentManager(), "QuestionBottomDialog");
    }

    /**
     * Closing a candidate dialog without a result leaves the question unchanged.
     */
    @Override
    public void onClose() {
    }

    @Override
    public void onResult(ArrayList<Candidate> candidateItems) {
        // The dialog's candidate list replaces the current question's candidates, carrying each
        // candidate's result into actionVote.
        adapter.getCurrentQuestion().setCandidates(candidateItems);
        // Most questions carry their choices in the candidates, so they get an empty result.
        // Other questions record "pro" with the adapter's votes.
        if (adapter.getCurrentQuestion().isMost()) {
            adapter.getCurrentQuestion().setResult(new QuestionResult());
        } else
            adapter.getCurrentQuestion().setResult(new QuestionResult(QuestionResult.TYPE.pro, adapter.getVotes()));
        // The refresh updates the candidate-list button; the vote button is then enabled
        // regardless of what isVoteEnabled returned.
        onActionVoteRefresh();
        // Only the open row is redrawn, since the candidate dialogs always act on the current
        // question.
        adapter.notifyItemChanged(adapter.getCurrentOpenIndex());
        actionVote.setEnabled(true);
    }

    @Override
    public void onSelectedOpinion(Opinion opinion, int position) {
        // The opinion is stored on the question at the given position; the refresh then enables
        // the vote button, because any opinion that differs from the snapshot counts as a change.
        adapter.setQuestionOpinion(opinion, position);
        onActionVoteRefresh();
    }

}

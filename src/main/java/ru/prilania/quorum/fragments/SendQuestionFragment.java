/*
 * Screen where a shareholder types a question for a meeting and sends it through a view model. The
 * meeting and account come from the arguments and are required. onCreate switches the window to
 * resize for the keyboard, and onDestroy puts back the previous mode. Each text change is copied
 * into the view model, and the send button is shown only while the text is not empty. Sending
 * observes the view model's outcome stream, switching between a progress view and the content, and
 * ends in a success dialog or the shared error handler. Leaving with unsent text first asks for
 * confirmation.
 */
package ru.prilania.quorum.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import ru.prilania.quorum.R;
import ru.prilania.quorum.http.ErrorParser;
import ru.prilania.quorum.model.vote.Account;
import ru.prilania.quorum.model.vote.Meeting;
import ru.prilania.quorum.util.CustomLogger;
import ru.prilania.quorum.util.outcome.Failure;
import ru.prilania.quorum.util.outcome.Loading;
import ru.prilania.quorum.util.outcome.Success;
import ru.prilania.quorum.viewmodel.SendQuestionViewModel;

public class SendQuestionFragment extends VoteFragment {

    private static final String MEETING = "meeting";
    private static final String ACCOUNT = "account";

    private Meeting meeting;
    private Account account;
    /**
     * Window soft-input mode saved in onCreate and written back in onDestroy.
     */
    private int previousSoftInputMode;
    private MaterialButton sendButton;
    private TextInputEditText questionEditText;
    private CircularProgressView progress;
    private View content;
    private SendQuestionViewModel viewModel;

    /**
     * Both objects travel as serialized arguments; onCreate throws if either is missing.
     */
    public static SendQuestionFragment getInstance(Meeting meeting, Account account) {
        SendQuestionFragment fragment = new SendQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ACCOUNT, account);
        bundle.putSerializable(MEETING, meeting);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        // Non-empty text blocks the exit and asks first. If the user confirms, the text is cleared
        // and back is pressed again, and the second call takes the super path because the length
        // is now zero.
        if (questionEditText.getText().length() > 0) {
            showInfoDialogQuestionNotSend();
            return false;
        } else {
            return super.onBackPressed();
        }
    }

    private void showInfoDialogQuestionNotSend() {
        if (getActivity() != null) {
            Activity activity = getActivity();
            new MaterialAlertDialogBuilder(getActivity())
                    .setTitle(R.string.send_question_dialog_info_not_sent_question_tittle)
                    .setMessage(R.string.send_question_dialog_info_not_sent_question_message)
                    .setPositiveButton(R.string.send_question_dialog_button_yes, (dialog, which) -> {
                        questionEditText.setText("");
                        activity.onBackPressed();
                    })
                    .setNegativeButton(R.string.send_question_dialog_button_cancel, null)
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            previousSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
            // Resize mode lets the layout shrink above the keyboard, so the send button stays
            // reachable while typing.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            CustomLogger.log("Change soft input mode");
        }
        // getArguments is dereferenced without a null check, so the fragment must be created
        // through getInstance.
        meeting = (Meeting) getArguments().getSerializable(MEETING);
        account = (Account) getArguments().getSerializable(ACCOUNT);
        if (meeting == null || account == null) {
            throw new IllegalArgumentException("missing arguments");
        }
        // Scoped to this fragment, so the view model, with the question text it holds, outlives
        // view recreation.
        viewModel = new ViewModelProvider(this).get(SendQuestionViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fargment_send_question, container, false);
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            // Gives back the mode that the activity had before onCreate.
            getActivity().getWindow().setSoftInputMode(previousSoftInputMode);
            CustomLogger.log("Change soft input mode");
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        questionEditText = view.findViewById(R.id.question);
        sendButton = view.findViewById(R.id.action_send);
        progress = view.findViewById(R.id.progress);
        content = view.findViewById(R.id.content);
        sendButton.setOnClickListener(clicked -> actionSendQuestion());
        questionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The view model always holds the latest text, so sending reads the question from
                // there rather than from the field.
                viewModel.setQuestionMessage(s.toString());
                if (s.length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showKeyboard() {
        questionEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    CustomLogger.log("Found focus");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(view.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
                } else {
                    CustomLogger.log("Lost focus");
                }
            }
        });
        questionEditText.requestFocus();
    }

    /**
     * With no focused view, a new unattached View stands in so there is still a window token to
     * pass.
     */
    public void hideKeyboard() {
        Activity activity = getActivity();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void actionSendQuestion() {
        // Every tap registers another observer tied to the view's lifecycle. The keyboard is
        // hidden on each outcome, then Loading shows the progress view and Success or Failure
        // restores the content.
        viewModel.actionSendQuestion(meeting, account).observe(getViewLifecycleOwner(), outcome -> {
            hideKeyboard();
            if (outcome instanceof Loading) {
                showProgress();
            } else if (outcome instanceof Success) {
                hideProgress();
                showSuccessDialog();
            } else if (outcome instanceof Failure) {
                hideProgress();
                // Failures go to the shared ErrorParser with the activity as context.
                ErrorParser.onError(((Failure) outcome).getThrowable(), getActivity());
            }
        });
    }

    private void showErrorDialog() {
        if (getActivity() != null) {
            FragmentActivity activity = getActivity();
            new MaterialAlertDialogBuilder(getActivity())
                    .setTitle(R.string.send_question_dialog_error_tittle)
                    .setMessage(R.string.send_question_dialog_error_message)
                    .setPositiveButton(R.string.send_question_dialog_button_retry, (dialog, which) -> {
                        actionSendQuestion();
                    })
                    .setNegativeButton(R.string.send_question_dialog_button_cancel, null)
                    .setCancelable(false)
                    .show();
        }
    }

    private void showSuccessDialog() {
        if (getActivity() != null) {
            Activity activity = getActivity();
            new MaterialAlertDialogBuilder(getActivity())
                    .setTitle(R.string.send_question_dialog_success_tittle)
                    .setMessage(R.string.send_question_dialog_success_message)
                    .setPositiveButton(R.string.send_question_dialog_button_yes, (dialog, which) -> questionEditText.setText(""))
                    .setNegativeButton(R.string.send_question_dialog_button_no, (dialog, which) -> {
                        // Clearing first means the following back press finds empty text and
                        // leaves without the unsent-question dialog.
                        questionEditText.setText("");
                        activity.onBackPressed();
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Progress and content swap visibility, so exactly one of them is shown at a time.
     */
    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }
}

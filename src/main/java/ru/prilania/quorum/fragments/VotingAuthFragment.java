/*
 * Handles login to the voting service. It validates the email and password form, sends the
 * credentials, and on success opens the meetings list and may offer to set up a PIN for
 * fingerprint login. auth() is the single path to the request; it is entered from the form's
 * button and, as PinDialog.AuthCallBack, from outside the fragment. While the request runs it
 * shows a screen blocker and swaps the button for a progress spinner. Shared preferences carry the
 * saved login, the "pin" entry and the "fingerprint.enabled" flag, which onViewCreated,
 * fingerprint(), onNext and onClick all read.
 */
package ru.prilania.quorum.fragments;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

import ru.prilania.quorum.R;
import ru.prilania.quorum.fragments.dialogs.PinDialog;
import ru.prilania.quorum.fragments.meeting.MeetingsFragment;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.http.HttpSubscriber;
import ru.prilania.quorum.model.api.AccessToken;
import ru.prilania.quorum.model.api.Auth;
import ru.prilania.quorum.util.Analytics;
import ru.prilania.quorum.util.ErrorUtils;
import ru.prilania.quorum.util.FingerprintUtils;
import ru.prilania.quorum.util.PreferenceUtils;
import ru.prilania.quorum.util.Utils;

public class VotingAuthFragment extends VoteFragment implements PinDialog.AuthCallBack, FingerprintUtils.CancelCallBack {

    private static final String TAG = VotingAuthFragment.class.getSimpleName();
    @BindView(R.id.register)
    TextView register;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.email_label)
    TextView labEmail;
    @BindView(R.id.flag)
    TextView flag;
    @BindView(R.id.label_password)
    TextView labPassword;
    @BindView(R.id.action_button)
    Button actionButton;
    @BindView(R.id.progress_circular)
    CircularProgressView progressView;
    @BindView(R.id.fingerprint)
    ImageButton fingerprint;
    @BindView(R.id.gos_container)
    ViewGroup gosContainer;

    /**
     * Kept so onStop can dismiss the fingerprint dialog this helper opened.
     */
    private FingerprintUtils.FingerprintHelper mFingerprintHelper;
    /**
     * Created on first use in auth and reused for every later attempt.
     */
    private Dialog screenBlock;

    @OnClick(R.id.fingerprint)
    public void fingerprint() {
        // Here the flag must be explicitly true (its default is false) and a PIN must be stored;
        // otherwise the user is told fingerprint login is not set up.
        if (PreferenceUtils.getPreferences(getContext()).getBoolean("fingerprint.enabled", false)
                && PreferenceUtils.getPreferences(getContext()).contains("pin")) {
            mFingerprintHelper = FingerprintUtils.prepareSensor(getContext(), getChildFragmentManager(), this, this);
        } else {
            new AlertDialog.Builder(getContext())
                    .setMessage("Вход по отпечатку не настроен")
                    .setPositiveButton("Ок", (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        }
    }

    @Override
    public void auth(Auth auth) {

        if (screenBlock == null) {
            screenBlock = Utils.createScreenBlocker(getActivity());
        }

        screenBlock.show();
        toggleButton();

        // The request is subscribed 300 ms later, after the blocker and spinner are already shown.
        // The subscription is handed to addSubscription rather than kept here.
        addSubscription(API.INSTANCE.auth(auth, getContext()).delaySubscription(300, TimeUnit
                .MILLISECONDS)
                .subscribe(new HttpSubscriber<AccessToken>(getActivity()) {

                    @Override
                    public void onCompleted() {
                        // Rx calls onNext before onCompleted, so analytics and the optional PIN
                        // dialog run first. Then the blocker closes, the password field is cleared
                        // and the meetings list opens.
                        screenBlock.dismiss();
                        password.setText("");
                        showFragment(new MeetingsFragment());
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        screenBlock.dismiss();
                        // Flips the spinner back to the button so the user can retry.
                        toggleButton();

                        // With no token available on failure, the attempt is labelled demo when
                        // the typed login is "demo".
                        if ("demo".equals(email.getText().toString())) {
                            Analytics.trackAuth(Analytics.Label.demo, false);
                        } else {
                            Analytics.trackAuth(Analytics.Label.form, false);
                        }

                        // A 401 means the server refused the credentials, so it gets the login
                        // error message; any other error goes to HttpSubscriber's own handling.
                        if ((e instanceof HttpException && ((HttpException) e).code() == 401)) {
                            Log.d(VotingAuthFragment.TAG, "onError", e);
                            ErrorUtils.showError(VotingAuthFragment.this.getActivity(), R.string.error_login);
                        } else {
                            super.onError(e);
                        }
                    }


                    @Override
                    public void onNext(AccessToken accessToken) {
                        if ("demo".equals(accessToken.getAuth_token())) {
                            Analytics.trackAuth(Analytics.Label.demo, true);
                        } else {
                            Analytics.trackAuth(Analytics.Label.form, true);

                            // The PIN setup dialog is offered only when all of these hold: the
                            // context exists, the flag is not false (its default is true here), no
                            // PIN is stored yet, the SDK is at least M, the hardware passes the
                            // compatibility check and the sensor is READY. The SDK check comes
                            // before the fingerprint calls.
                            if (VotingAuthFragment.this.getContext() != null
                                    && PreferenceUtils.getPreferences(VotingAuthFragment.this.getContext()).getBoolean("fingerprint.enabled", true)
                                    && !PreferenceUtils.getPreferences(VotingAuthFragment.this.getContext()).contains("pin")
                                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && FingerprintUtils.checkFingerprintCompatibility(VotingAuthFragment.this.getContext())
                                    && FingerprintUtils.isSensorStateAt(FingerprintUtils.SensorState.READY, VotingAuthFragment.this.getContext())) {

                                // The dialog receives the same Auth that just succeeded.
                                PinDialog.newInstance(auth).show(VotingAuthFragment.this.getActivity().getSupportFragmentManager(), "PinDialog");
                            }
                        }
                    }
                }));
    }


    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen closes a fingerprint dialog that is still open.
        if (mFingerprintHelper != null && mFingerprintHelper.fingerprintDialog != null) {
            mFingerprintHelper.fingerprintDialog.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vote_auth, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getContext() != null) {
            // With the flag unset the default is true, so a first launch on a capable device
            // reaches the PIN check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && FingerprintUtils.checkFingerprintCompatibility(getContext())
                    && PreferenceUtils.getPreferences(getContext()).getBoolean("fingerprint.enabled", true)) {

                if (PreferenceUtils.getPreferences(getContext()).contains("pin")) {
                    fingerprint.setVisibility(View.VISIBLE);
                } else {
                    // Without a PIN, fingerprint login cannot work. The flag is set false and the
                    // stored fingerprint.login and fingerprint.password entries are removed, so
                    // both fingerprint() and the setup offer in onNext then see it disabled.
                    PreferenceUtils.getPreferencesEditor(getContext())
                            .putBoolean("fingerprint.enabled", false)
                            .remove("fingerprint.login")
                            .remove("fingerprint.password")
                            .apply();

                    fingerprint.setVisibility(View.GONE);
                }
            } else {
                fingerprint.setVisibility(View.GONE);
            }
        } else {
            fingerprint.setVisibility(View.GONE);
        }

        setToolbarEnabled(false);

        if (getContext() != null) {
            // The email field is prefilled with the saved "ru.login" value, or left empty when
            // none is saved.
            email.setText(PreferenceUtils.getPreferences(getContext()).getString("ru.login", ""));
        }
        password.setText("");

        // flag opens its page in the app's web view through the main activity.
        flag.setOnClickListener(v -> getMainActivity().showFragment(WebViewFragment.getInstance("https://voting.example/center/?request_locale=en")));
    }

    @OnFocusChange({R.id.password, R.id.email})
    void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus resets the label to grey; losing focus leaves its colour. A red mark
        // from isFormValid therefore stays until the user returns to the field or types.
        if (hasFocus) {
            if (v.getId() != R.id.password) {
                labEmail.setTextColor(getResources().getColor(R.color.header_tv_grey));
            } else {
                labPassword.setTextColor(getResources().getColor(R.color.header_tv_grey));
            }
        }
    }

    @SuppressWarnings("unused")
    @OnTextChanged(value = R.id.password, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChange() {
        labPassword.setTextColor(getResources().getColor(R.color.header_tv_grey));
    }

    @SuppressWarnings("unused")
    @OnTextChanged(value = R.id.email, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChangeEmail() {
        labEmail.setTextColor(getResources().getColor(R.color.header_tv_grey));
    }

    private boolean isFormValid() {

        // Both fields are checked without stopping at the first, so both labels can turn red
        // together. For example, an empty email and a filled password marks only the email label
        // and returns false.
        boolean result = true;
        if (TextUtils.isEmpty(email.getText())) {
            labEmail.setTextColor(getResources().getColor(R.color.red));
            result = false;
        }
        if (TextUtils.isEmpty(password.getText())) {
            labPassword.setTextColor(getResources().getColor(R.color.red));
            result = false;
        }
        return result;
    }

    private void toggleButton() {
        // The progress view's visibility is the toggle state. GONE means idle, so the call hides
        // the button and its container and shows the spinner; any other state restores them. Calls
        // must pair: one in auth and one in onError.
        if (progressView.getVisibility() == View.GONE) {
            progressView.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            gosContainer.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            gosContainer.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.action_button, R.id.register, R.id.rememberPass, R.id.gos_button})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_button:
                if (isFormValid()) {
                    Auth credentials = new Auth(email.getText().toString(), password.getText().toString());
                    // A confirmation is asked when three things hold: the typed login differs from
                    // the saved one (compared through equalsStringsLowerCase), a PIN is stored,
                    // and the login is not "demo". For example, saved "user1" and typed "user2"
                    // with a PIN prompts, while typed "demo" never does.
                    if (!Utils.equalsStringsLowerCase(PreferenceUtils.getPreferences(getContext()).getString("ru.login", null), credentials.getEmail())
                            && PreferenceUtils.getPreferences(getContext()).contains("pin")
                            && !"demo".equals(credentials.getEmail())) {
                        new AlertDialog.Builder(getContext())
                                .setTitle(R.string.attention)
                                .setMessage(R.string.fingerprint_other_login)
                                .setPositiveButton(R.string.next, (dialog, which) -> {
                                    dialog.dismiss();
                                    auth(credentials);
                                })
                                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                                .create().show();
                    } else {
                        auth(credentials);
                    }
                }
                break;
            case R.id.gos_button:
                // Opens this login page inside the app's web view, whereas register and password
                // recovery below go through Utils.openWebLinkInBrowser.
                getMainActivity().showFragment(WebViewFragment.getInstance("https://voting.example/center/api/v6/auth/esia"));
                break;
            case R.id.register:
                Utils.openWebLinkInBrowser(getContext(), "https://voting.example/center/public/RegCrud.action");
                break;
            case R.id.rememberPass:
                Utils.openWebLinkInBrowser(getContext(), "https://voting.example/center/public/RecoverPassword.action");
                break;
        }
    }

    /**
     * Required by FingerprintUtils.CancelCallBack; cancelling the fingerprint prompt changes
     * nothing on this screen.
     */
    @Override
    public void cancel() {
    }
}

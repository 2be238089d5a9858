/*
 * Full-screen four-digit PIN pad with two modes, chosen by whether an Auth was passed in. With no
 * Auth, it checks an entered PIN by decrypting the stored login and password with it. It then
 * hands the result to the parent fragment's AuthCallBack, and after repeated failures it logs out
 * and sends the user to vote authorization. With an Auth, it asks for the PIN twice; when both
 * entries match, it stores an encoded PIN and the credentials encrypted with it, and turns
 * fingerprint login on. Digit presses build the pin and confirm strings and tick Checkable dots,
 * while the complete flag decides whether closing first shows a confirmation prompt that can also
 * wipe the stored PIN data.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Checkable;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.prilania.quorum.MainActivity;
import ru.prilania.quorum.R;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.model.api.Auth;
import ru.prilania.quorum.util.CryptoUtils;
import ru.prilania.quorum.util.FingerprintUtils;
import ru.prilania.quorum.util.PreferenceUtils;
import ru.prilania.quorum.util.UiUtils;

import rx.Subscriber;
import rx.Subscription;

public class PinDialog extends DialogFragment {

    /**
     * Argument key for the Auth passed to newInstance; its presence switches the dialog into PIN
     * creation mode.
     */
    public static final String AUTH_TO_SAVE = "AUTH_TO_SAVE";
    @BindView(R.id.pin_view)
    ViewGroup pinView;
    @BindView(R.id.confirm_view)
    ViewGroup confirmView;
    @BindView(R.id.confirm_view_container)
    ViewGroup confirmViewContainer;

    /**
     * Digits of the second, confirming entry in creation mode; filled only after pin already holds
     * four digits.
     */
    private String confirm = "";
    /**
     * Digits entered so far, at most four; reset to empty by cleanPinView and cleanConfirmView.
     */
    private String pin = "";
    private final int REQUEST_CODE_CREDENTIALS = 43412412;
    private SharedPreferences mPreferences;
    /**
     * Null in auth mode, set in creation mode; it is read from the arguments in onViewCreated, so
     * isAuth reports auth mode until then.
     */
    private Auth authToSave;
    /**
     * When true, dismiss closes directly instead of asking for confirmation; set once a PIN is
     * saved or verified, or the attempt limit is reached.
     */
    private boolean complete = false;
    private Subscription logoutSubscription;


    /**
     * Since setCancelable(false) blocks back presses and outside taps, this button is the way out,
     * and it goes through the overridden dismiss and its prompt while complete is false.
     */
    @OnClick(R.id.cancel_action)
    public void cancel() {
        dismiss();
    }

    public interface AuthCallBack {
        void auth(Auth auth);
    }

    /**
     * Returns the parent fragment when it implements AuthCallBack, otherwise null; authByPin uses
     * the result directly, so auth mode needs a parent that implements it.
     */
    public AuthCallBack getAuthCallBack() {
        if (getParentFragment() instanceof AuthCallBack) {
            return (AuthCallBack) getParentFragment();
        }
        return null;
    }

    /**
     * A null auth gives auth mode, where the stored PIN is checked; a non-null one gives creation
     * mode, where a new PIN is set for these credentials.
     */
    public static PinDialog newInstance(Auth auth) {
        Bundle args = new Bundle();
        args.putParcelable(AUTH_TO_SAVE, auth);
        PinDialog fragment = new PinDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isAuth() {
        return authToSave == null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps are ignored, so the dialog closes only through dismiss.
        setCancelable(false);
        // Picks a full-screen theme without a title bar, using the Material variant on Lollipop
        // and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        }
        // Restoring complete lets a recreated dialog that had already finished close without the
        // prompt.
        if (savedInstanceState != null) {
            complete = savedInstanceState.getBoolean("", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("", complete);
    }

    /**
     * Before the flow finishes, closing asks for confirmation. The alert's positive button only
     * dismisses the alert, which does not fire its cancel listener, so the PIN dialog stays open.
     * The negative button, or any other cancel of the alert such as back, fires the listener. That
     * closes this dialog and turns fingerprint login off; in auth mode it also removes the stored
     * PIN, encrypted credentials and attempt count, and cancels the parent.
     */
    @Override
    public void dismiss() {
        if (complete) {
            super.dismiss();
        } else {
            new AlertDialog.Builder(getContext())
                    .setOnCancelListener(dialog -> {
                        // super.dismiss is called so closing here does not prompt a second time.
                        super.dismiss();
                        PreferenceUtils.getPreferencesEditor(getContext())
                                .putBoolean("fingerprint.enabled", false)
                                .apply();
                        if (isAuth()) {
                            PreferenceUtils.getPreferencesEditor(getContext())
                                    .remove("pin")
                                    .remove("fingerprint.login")
                                    .remove("fingerprint.password")
                                    .remove("pin.trys")
                                    .apply();
                            callCancel();
                        }
                    })
                    .setTitle("Подтверждение")
                    .setMessage(isAuth() ? "Вы уверены, что хотите сбросить код быстрого доступа и авторизоваться по логину и паролю" : "Вы уверены, что хотите отказаться от создания кода быстрого доступа")
                    .setPositiveButton("Отменить", (dialog, which) -> dialog.dismiss())
                    .setNegativeButton("Подтвердить", (dialog, which) -> dialog.cancel())
                    .show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before isAuth is used below, which decides whether the confirmation row is
        // shown.
        if (getArguments() != null) {
            authToSave = getArguments().getParcelable(AUTH_TO_SAVE);
        }
        ButterKnife.bind(this, view);
        confirmViewContainer.setVisibility(isAuth() ? View.GONE : View.VISIBLE);
        mPreferences = PreferenceUtils.getPreferences(getContext());
        if (savedInstanceState != null) {
            complete = savedInstanceState.getBoolean("", false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() == null) {
                return;
            }
            // Stretches the window to fill the screen and keeps the soft keyboard hidden, since
            // digits come from the dialog's own keys.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Creation mode only, since authToSave must be set. The stored PIN is encoded, while the login
     * and password are encrypted with the raw PIN. complete is set before dismiss() so the dialog
     * closes with no prompt.
     */
    private void savePin(String pin) {
        final String encodePin = CryptoUtils.encode(pin);
        mPreferences.edit().putString("pin", encodePin).apply();
        mPreferences.edit()
                .putString("fingerprint.login", CryptoUtils.encryptWithPin(authToSave.getEmail(), pin))
                .putString("fingerprint.password", CryptoUtils.encryptWithPin(authToSave.getPassword(), pin))
                .putBoolean("fingerprint.enabled", true)
                .apply();
        complete = true;
        dismiss();
    }

    public void callCancel() {
        if (getParentFragment() instanceof FingerprintUtils.CancelCallBack) {
            ((FingerprintUtils.CancelCallBack) getParentFragment()).cancel();
        }
    }

    /**
     * A null or empty decryption result for either value counts as a wrong PIN. On success the
     * attempt count is cleared, and complete is set before dismiss() so the dialog closes
     * directly. The callback runs only after that.
     */
    private void authByPin(String pin) {
        // Either stored value may be absent, in which case null is what gets passed to the
        // decryption.
        String login = CryptoUtils.decryptWithPin(mPreferences.getString("fingerprint.login", null), pin);
        String password = CryptoUtils.decryptWithPin(mPreferences.getString("fingerprint.password", null), pin);
        if (!TextUtils.isEmpty(login) && !TextUtils.isEmpty(password)) {
            PreferenceUtils.getPreferencesEditor(getContext()).remove("pin.trys").apply();
            final Auth auth = new Auth(login, password);
            complete = true;
            dismiss();
            getAuthCallBack().auth(auth);
        } else {
            cleanPinView();
            // When incrementPinTries reports the limit, dismissing the alert logs out on the server
            // and opens vote authorization. It then closes without a prompt and cancels the
            // parent. Logout errors are only printed. The subscription is kept so onDestroy can
            // drop it.
            if (FingerprintUtils.incrementPinTries(getContext())) {
                new AlertDialog.Builder(getContext())
                        .setOnDismissListener(di -> {
                            complete = true;
                            logoutSubscription = API.INSTANCE.logout().subscribe(new Subscriber<Void>() {
                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                }

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onNext(Void aVoid) {

                                }
                            });
                            // The host activity must be a MainActivity for this cast.
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).openVoteAuth();
                            }
                            dismiss();
                            callCancel();
                        })
                        .setTitle("Внимание")
                        .setMessage("Вы ввели 3 раза не правильный пин-код. Необходимо авторизоваться заново")
                        .setPositiveButton("ОК", (dialog, which) -> dialog.dismiss())
                        .show();
            }
            vibrate(300);
        }
    }

    /**
     * index is the 1-based count of digits entered, so the dot at position index - 1 is ticked;
     * for example, after the third digit child 2 is checked. A child that is not Checkable is left
     * unchanged.
     */
    private void checkPin(int index) {
        if (pinView.getChildAt(index - 1) instanceof Checkable) {
            if (pinView.getChildCount() > index - 1) {
                final Checkable checkable = (Checkable) pinView.getChildAt(index - 1);
                checkable.setChecked(true);
            }
        }
    }

    /**
     * Same as checkPin, but ticks a dot in the confirmation row.
     */
    private void checkConfirm(int index) {
        if (confirmView.getChildAt(index - 1) instanceof Checkable) {
            if (pinView.getChildCount() > index - 1) {
                final Checkable checkable = (Checkable) confirmView.getChildAt(index - 1);
                checkable.setChecked(true);
            }
        }
    }

    /**
     * Used after a wrong PIN in auth mode: clears the digits, unticks every dot in the PIN row,
     * then vibrates and shakes that row.
     */
    private void cleanPinView() {
        pin = "";
        for (int i = 0; i < pinView.getChildCount(); i++) {
            if (pinView.getChildAt(i) instanceof Checkable) {
                final Checkable checkable = (Checkable) pinView.getChildAt(i);
                checkable.setChecked(false);
            }
        }
        vibrate(300);
        UiUtils.animShake(pinView);
    }

    /**
     * Used after a mismatched confirmation: both entries and both rows are cleared, so the user
     * starts again from the first entry, and the confirmation row shakes.
     */
    private void cleanConfirmView() {
        confirm = "";
        pin = "";
        for (int i = 0; i < pinView.getChildCount(); i++) {
            if (pinView.getChildAt(i) instanceof Checkable) {
                final Checkable checkable = (Checkable) pinView.getChildAt(i);
                checkable.setChecked(false);
            }
        }
        for (int i = 0; i < confirmView.getChildCount(); i++) {
            if (confirmView.getChildAt(i) instanceof Checkable) {
                final Checkable checkable = (Checkable) confirmView.getChildAt(i);
                checkable.setChecked(false);
            }
        }
        vibrate(300);
        UiUtils.animShake(confirmView);
    }

    @OnClick({R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9})
    void onKeyboardClick(View view) {
        if (isAuth()) {
            if (pin.length() < 4) {
                pin += view.getTag().toString();
                checkPin(pin.length());
            }
            // Checked after appending, so the same press that adds the fourth digit starts
            // authByPin.
            if (pin.length() >= 4) {
                authByPin(pin);
            }
        } else {
            if (pin.length() < 4) {
                pin += view.getTag().toString();
                checkPin(pin.length());
            } else {
                if (confirm.length() < 4) {
                    confirm += view.getTag().toString();
                    checkConfirm(confirm.length());
                }
            }
            // Example: pin 1234 with confirm 1234 saves the PIN, while confirm 1243 clears both
            // and starts over.
            if (confirm.length() >= 4) {
                if (pin != null && confirm != null && pin.equals(confirm)) {
                    savePin(pin);
                } else {
                    cleanConfirmView();
                }
            }
        }
    }

    /**
     * ms is the vibration length in milliseconds.
     */
    private void vibrate(int ms) {
        // Get instance of Vibrator from current Context
        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(ms);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending logout request started after the attempt limit was reached.
        if (logoutSubscription != null) {
            logoutSubscription.unsubscribe();
            logoutSubscription = null;
        }
    }
}

/*
 * Checks whether the device can do fingerprint sign-in, starts a fingerprint scan, and on a match
 * turns the scan into a login. The sensor's cipher decodes the stored PIN, and the PIN then
 * decrypts the stored login and password, which are passed on as an Auth. All stored state lives
 * in the shared preferences keys "pin", "fingerprint.login", "fingerprint.password",
 * "fingerprint.enabled" and "pin.trys". prepareSensor builds a FingerprintHelper and calls
 * startAuth on it. When the scan is refused or fails, the user is offered PinDialog or the cancel
 * callback is called.
 */
package ru.prilania.quorum.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.FragmentManager;

import javax.crypto.Cipher;

import ru.prilania.quorum.R;
import ru.prilania.quorum.fragments.dialogs.PinDialog;
import ru.prilania.quorum.model.api.Auth;

public final class FingerprintUtils {

    /**
     * Possible outcomes of checkSensorState: NOT_BLOCKED means no secure lock screen is set, and
     * READY means every check passed.
     */
    public enum SensorState {
        NOT_SUPPORTED,
        NOT_BLOCKED,
        NO_FINGERPRINTS,
        READY
    }

    private FingerprintUtils() {
    }

    /**
     * getSystemService returns null when the device offers no fingerprint service, so callers must
     * check for null.
     */
    private static FingerprintManager getFingerprintManager(Context context) {
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * A null context or a missing fingerprint service gives false, and otherwise the result is
     * whether sensor hardware is present.
     */
    public static boolean checkFingerprintCompatibility(@Nullable Context context) {
        if (context != null) {
            FingerprintManager fingerprintManager = getFingerprintManager(context);
            if (fingerprintManager != null) {
                return fingerprintManager.isHardwareDetected();
            }
        }
        return false;
    }

    /**
     * Checks run in a fixed order, and the first one that fails decides the state: hardware, then
     * a secure lock screen, then enrolled fingerprints. A device with a sensor but no lock screen
     * therefore reports NOT_BLOCKED without its enrolment being checked.
     */
    public static SensorState checkSensorState(Context context) {
        if (checkFingerprintCompatibility(context)) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (!keyguardManager.isKeyguardSecure()) {
                return SensorState.NOT_BLOCKED;
            }
            FingerprintManager fingerprintManager = getFingerprintManager(context);
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                return SensorState.NO_FINGERPRINTS;
            }
            return SensorState.READY;
        } else {
            return SensorState.NOT_SUPPORTED;
        }
    }

    /**
     * Each call queries the system services again, so prepareSensor may run the full check up to
     * three times.
     */
    public static boolean isSensorStateAt(@NonNull SensorState state, @NonNull Context context) {
        return checkSensorState(context) == state;
    }

    /**
     * Returns a running helper only when the state is READY and a crypto object is available, and
     * returns null in every other case. When the sensor is not supported, nothing is shown at all.
     */
    public static FingerprintHelper prepareSensor(Context context, FragmentManager fragmentManager, PinDialog.AuthCallBack authCallBack, CancelCallBack cancelCallBack) {
        if (FingerprintUtils.isSensorStateAt(FingerprintUtils.SensorState.READY, context)) {

            FingerprintManagerCompat.CryptoObject cryptoObject = CryptoUtils.getCryptoObject();
            if (cryptoObject != null) {
                FingerprintHelper helper = new FingerprintHelper(context, fragmentManager, authCallBack, cancelCallBack);
                helper.startAuth(cryptoObject);
                return helper;
            } else {
                // With no crypto object, the stored PIN, the credentials and the enabled flag are
                // wiped. The dialog then tells the user that a new fingerprint was enrolled and
                // that they must sign in with login and password again.
                PreferenceUtils.getPreferencesEditor(context).remove("pin")
                        .remove("fingerprint.login")
                        .remove("fingerprint.password")
                        .remove("fingerprint.enabled")
                        .apply();

                new AlertDialog.Builder(context)
                        .setMessage("Задан новый отпечаток пальца\nАвторизуйтесь по логину и паролю повторно")
                        .setPositiveButton("Ок", (di, i) -> {
                            di.dismiss();
                        })
                        .create()
                        .show();
            }
        } else if (FingerprintUtils.isSensorStateAt(FingerprintUtils.SensorState.NO_FINGERPRINTS, context) ||
                FingerprintUtils.isSensorStateAt(FingerprintUtils.SensorState.NOT_BLOCKED, context)) {
            // Shown when there are no enrolled fingerprints or no secure lock screen. The cancel
            // listener calls cancelCallBack, but the PIN button only dismisses the dialog, so
            // choosing PIN does not report a cancel.
            new AlertDialog.Builder(context)
                    .setOnCancelListener(di -> cancelCallBack.cancel())
                    .setMessage("Вы отказались от использования биометрии. Перейдит в настройки для того что бы включить эту функцию")
                    .setPositiveButton("Ок", (di, i) -> {
                        // cancel() rather than dismiss() is used so that the cancel listener runs
                        // and cancelCallBack fires.
                        di.cancel();
                    })
                    .setNegativeButton("Ввести пин", (di, i) -> {
                        new PinDialog().show(fragmentManager, "PinDialog");

                    })
                    .create()
                    .show();
        }
        return null;
    }

    /**
     * Counts failed PIN attempts and returns true once the limit is reached. For example, a stored
     * count of 2 becomes 3, which wipes the PIN, the credentials, the flag and the counter itself
     * and returns true. A stored count of 0 becomes 1, is saved, and returns false.
     */
    public static boolean incrementPinTries(Context context) {
        SharedPreferences preferences = PreferenceUtils.getPreferences(context);
        int pinTries = preferences.getInt("pin.trys", 0) + 1;
        if (pinTries >= 3) {
            PreferenceUtils.getPreferencesEditor(context).remove("pin")
                    .remove("fingerprint.login")
                    .remove("fingerprint.password")
                    .remove("fingerprint.enabled")
                    .remove("pin.trys")
                    .apply();
        } else {
            PreferenceUtils.getPreferencesEditor(context).putInt("pin.trys", pinTries)
                    .apply();
        }
        return pinTries >= 3;
    }

    /**
     * Receives the scan callbacks for one authentication attempt and owns that attempt's
     * cancellation signal and prompt dialog.
     */
    public static class FingerprintHelper extends FingerprintManagerCompat.AuthenticationCallback {

        private Context mContext;

        private FragmentManager fragmentManager;

        /**
         * Stays null until startAuth runs, and cancel() does nothing while it is null.
         */
        public CancellationSignal mCancellationSignal;
        /**
         * The dialog listeners set this to null, so later callbacks skip a dialog that is already
         * closed.
         */
        public AlertDialog fingerprintDialog;

        private PinDialog.AuthCallBack authCallBack;
        private CancelCallBack cancelCallBack;

        public FingerprintHelper(Context context, FragmentManager fragmentManager, PinDialog.AuthCallBack authCallBack, CancelCallBack cancelCallBack) {
            mContext = context;
            this.fragmentManager = fragmentManager;
            this.authCallBack = authCallBack;
            this.cancelCallBack = cancelCallBack;
        }


        /**
         * Authentication starts before the prompt is built, and this helper receives the
         * callbacks. The PIN button is hidden until the first failed match.
         */
        public void startAuth(FingerprintManagerCompat.CryptoObject cryptoObject) {
            mCancellationSignal = new CancellationSignal();
            FingerprintManagerCompat.from(mContext)
                    .authenticate(cryptoObject, 0 /* flags */, mCancellationSignal, this, null);
            fingerprintDialog = new AlertDialog.Builder(mContext)
                    .setOnDismissListener(dialog -> {
                        fingerprintDialog = null;
                    })
                    .setOnCancelListener(dialog -> {
                        // Cancelling the prompt, by back press or the cancel button, stops the
                        // sensor and shows the refusal dialog.
                        cancel();
                        fingerprintDialog = null;
                    })
                    .setIcon(R.drawable.fingerprint_icon)
                    .setCancelable(true)
                    .setTitle("Авторизация для \"Кворум\"")
                    .setMessage("Авторизация по отпечатку")
                    .setNegativeButton("Отменить", (dialog, which) -> {
                        // Cancels rather than dismisses, so that the cancel listener's
                        // stop-and-refuse path runs.
                        dialog.cancel();
                    })
                    .setPositiveButton("Ввести пин", (dialog, which) -> {
                        // The field is cleared before the signal is cancelled, so that if
                        // onAuthenticationError runs after the cancel it does not cancel this
                        // dialog and bring up the refusal prompt as well.
                        fingerprintDialog = null;
                        mCancellationSignal.cancel();
                        new PinDialog().show(fragmentManager, "PinDialog");
                        dialog.dismiss();
                    })
                    .create();
            fingerprintDialog.show();
            // getButton is only valid after show(), because AlertDialog creates its buttons when
            // it is shown.
            fingerprintDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
        }

        void cancel() {
            if (mCancellationSignal == null) return;
            mCancellationSignal.cancel();
            // Stopping the sensor is followed by the refusal prompt, which offers the PIN or lets
            // the user give up.
            showPin();
        }

        public void showPin() {
            new AlertDialog.Builder(mContext)
                    .setTitle("Внимание")
                    .setMessage("Вы отказались пройти биометрическую проверку")
                    .setPositiveButton("Ввести пин-код", (dialog, which) -> {
                        new PinDialog().show(fragmentManager, "PinDialog");
                    })
                    .setNegativeButton("Ок", (dialog, which) -> {
                        // cancelCallBack may be null, so it is called only when present.
                        if (cancelCallBack != null) {
                            cancelCallBack.cancel();
                        }
                        dialog.dismiss();
                    })
                    .create()
                    .show();
            // The fingerprint prompt is closed only if it is still open.
            if (fingerprintDialog == null) return;
            fingerprintDialog.dismiss();
        }

        @Override
        public void onAuthenticationError(int errMsgId,
                                          CharSequence errString) {
            // Shows the system error text, then cancels the prompt, whose listener runs cancel()
            // and so the refusal dialog. Vibrates for 600 ms.
            Toast.makeText(mContext, errString, Toast.LENGTH_SHORT).show();
            if (fingerprintDialog != null) {
                fingerprintDialog.cancel();
            }
            vibrate(600);
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }

        @Override
        public void onAuthenticationSucceeded(
                FingerprintManagerCompat.AuthenticationResult result) {

            // This is the cipher the sensor unlocked, and it is the only one that can decode the
            // stored PIN. The crypto object is non-null here because startAuth always passes one.
            Cipher cipher = result.getCryptoObject().getCipher();

            String pin = CryptoUtils.decode(PreferenceUtils.getPreferences(mContext).getString("pin", null), cipher);
            authByPin(pin);
            if (fingerprintDialog != null) {
                fingerprintDialog.dismiss();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            if (fingerprintDialog != null) {
                // A failed match does not end the scan. The user may retry, and the PIN button is
                // now revealed as an alternative.
                fingerprintDialog.setMessage("Авторизация по отпечатку\nНеудачно, попробуйте еще раз");
                fingerprintDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
            }
            vibrate(200);
        }

        private void authByPin(String pin) {
            // If either decrypted value is empty, the method returns without calling authCallBack
            // and gives no signal to the user.
            String login = CryptoUtils.decryptWithPin(PreferenceUtils.getPreferences(mContext).getString("fingerprint.login", null), pin);
            String password = CryptoUtils.decryptWithPin(PreferenceUtils.getPreferences(mContext).getString("fingerprint.password", null), pin);
            if(TextUtils.isEmpty(login) || TextUtils.isEmpty(password)) return;
            Auth auth = new Auth(login, password);
            authCallBack.auth(auth);

        }

        private void vibrate(int time) {
            Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for the given number of milliseconds.
            v.vibrate(time);
        }
    }

    /**
     * Called when the user declines both the fingerprint and the PIN route.
     */
    public interface CancelCallBack {
        void cancel();
    }

}

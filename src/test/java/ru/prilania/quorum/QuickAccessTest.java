/*
 * Robolectric tests for quick access. On a device whose fingerprint sensor is ready, a password
 * login is followed by a PIN pad. The PIN is entered twice, and the login and password are then
 * stored in preferences encrypted with that PIN. Later starts log in with a simulated scan or with
 * the PIN. Three wrong PINs, cancelling the pad or logging in as another user clear the stored
 * keys. sensorReady must run before startLoggedIn for the PIN to be offered, and makePin builds on
 * both. The preference keys are read directly to check what was saved or wiped.
 */
package ru.prilania.quorum;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.Checkable;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;

import ru.prilania.quorum.fragments.VotingAuthFragment;
import ru.prilania.quorum.fragments.dialogs.PinDialog;
import ru.prilania.quorum.fragments.dialogs.SettingsAndFilterDialog;
import ru.prilania.quorum.fragments.meeting.MeetingsFragment;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.util.CryptoUtils;
import ru.prilania.quorum.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: PIN and fingerprint login, and the settings switch. */
public class QuickAccessTest extends AppTestBase {

    @Test
    public void noSensorLeavesPlainLogin() {
        // No sensorReady call here, so the shadow fingerprint manager reports no hardware. The
        // fingerprint button, the PIN offer, the stored PIN and the settings block must all stay
        // absent.
        startToLogin();
        assertEquals(View.GONE, view(R.id.fingerprint).getVisibility());
        logIn("ivanov", "secret1");
        assertNull(pinDialog(activity.getSupportFragmentManager()));
        assertFalse(prefs().contains("pin"));
        SettingsAndFilterDialog settings = openSettings();
        assertEquals(View.GONE, settings.getView().findViewById(R.id.auth_settings_container).getVisibility());
    }

    @Test
    public void createPinAfterLogin() {
        sensorReady();
        startLoggedIn();
        // Right after a password login the PIN pad lives in the activity's own fragment manager.
        // On the login screen it lives in the current fragment's child manager.
        PinDialog pin = pinDialog(activity.getSupportFragmentManager());
        assertNotNull(pin);
        // A mismatch clears both rows and starts again.
        tap(pin, "12341243");
        assertFalse(prefs().contains("pin"));
        // The first dot of pin_view being unchecked shows that the entered digits were reset.
        assertFalse(((Checkable) ((ViewGroup) pin.getView().findViewById(R.id.pin_view)).getChildAt(0)).isChecked());
        // Eight taps: "1234" to enter the PIN, then "1234" again to confirm it, which closes the
        // pad.
        tap(pin, "12341234");
        assertNull(pinDialog(activity.getSupportFragmentManager()));
        assertStored("1234", "ivanov", "secret1");
    }

    @Test
    public void pinLogin() {
        makePin();
        startToLogin();
        assertEquals(View.VISIBLE, view(R.id.fingerprint).getVisibility());
        click(R.id.fingerprint);
        // A failed scan reveals the PIN button.
        fingerprint().authenticationFails();
        // After a failed scan, the scan dialog's positive button opens the PIN pad.
        AlertDialog scan = alert();
        assertTrue(scan.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        PinDialog pin = pinDialog(current().getChildFragmentManager());
        tap(pin, "0000");
        // "pin.trys" counts wrong PIN entries, so one wrong "0000" gives 1.
        assertEquals(1, prefs().getInt("pin.trys", 0));
        tap(pin, "1234");
        waitFor(() -> current() instanceof MeetingsFragment);
        assertNotNull(API.INSTANCE.getToken());
        // A correct PIN removes the counter instead of resetting it to zero.
        assertFalse(prefs().contains("pin.trys"));
    }

    @Test
    public void threeWrongPinsLogOut() {
        makePin();
        startToLogin();
        click(R.id.fingerprint);
        fingerprint().authenticationFails();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PinDialog pin = pinDialog(current().getChildFragmentManager());
        // Three wrong PINs in one run of taps: "0000", "1111" and "2222".
        tap(pin, "000011112222");
        // The alert shown after the third miss is confirmed with its positive button.
        assertTrue(alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // The fingerprint button is hidden again because the stored keys are gone.
        waitFor(() -> current() instanceof VotingAuthFragment && view(R.id.fingerprint).getVisibility() == View.GONE);
        for (String key : new String[]{"pin", "fingerprint.login", "fingerprint.password", "pin.trys"}) {
            assertFalse(key, prefs().contains(key));
        }
        assertNull(API.INSTANCE.getToken());
    }

    @Test
    public void fingerprintLogin() {
        makePin();
        startToLogin();
        click(R.id.fingerprint);
        // makePin cleared the token, so a non-null token afterwards proves the scan alone logged
        // in.
        fingerprint().authenticationSucceeds();
        waitFor(() -> current() instanceof MeetingsFragment);
        assertNotNull(API.INSTANCE.getToken());
    }

    @Test
    public void settingsSwitchTurnsFingerprintOnAndOff() {
        sensorReady();
        startLoggedIn();
        // The offered PIN is refused: quick access stays off.
        PinDialog offered = pinDialog(activity.getSupportFragmentManager());
        // Cancelling the pad raises a confirmation, and its negative button declines quick access.
        offered.getView().findViewById(R.id.cancel_action).performClick();
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The main looper is idled so queued work has run before the preference is read.
        ShadowLooper.idleMainLooper();
        // The default of true means this only passes if false was actually stored.
        assertFalse(prefs().getBoolean("fingerprint.enabled", true));

        SettingsAndFilterDialog settings = openSettings();
        // The sensor is ready, so the settings show the fingerprint block.
        assertEquals(View.VISIBLE, settings.getView().findViewById(R.id.auth_settings_container).getVisibility());
        SwitchCompat on = settings.getView().findViewById(R.id.touch_switch);
        assertFalse(on.isChecked());
        // On with no PIN: a PIN is made from the stored login and password.
        assertTrue(on.performClick());
        // This time the pad opens inside the settings dialog's child fragment manager.
        tap(pinDialog(settings.getChildFragmentManager()), "56785678");
        assertStored("5678", "ivanov", "secret1");
        assertTrue(on.isChecked());
        // Off asks for the fingerprint.
        assertTrue(on.performClick());
        // The switch changes state only after the scan succeeds.
        fingerprint().authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs().getBoolean("fingerprint.enabled", true));
        assertFalse(on.isChecked());
        // And on again.
        assertTrue(on.performClick());
        fingerprint().authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        // The default of false means only a stored true passes.
        assertTrue(prefs().getBoolean("fingerprint.enabled", false));
        assertTrue(on.isChecked());
    }

    @Test
    public void sensorNoLongerReadyOffersPinAndCancelWipesIt() {
        makePin();
        // A PIN exists, but the sensor now reports no enrolled fingerprints.
        fingerprint().setHasEnrolledFingerprints(false);
        startToLogin();
        click(R.id.fingerprint);
        // "Biometrics refused" notice; its PIN button opens the PIN pad.
        assertTrue(alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        PinDialog pin = pinDialog(current().getChildFragmentManager());
        // Cancelling the pad and confirming drops quick access.
        pin.getView().findViewById(R.id.cancel_action).performClick();
        assertTrue(alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        // After confirming, the pad is closed and the three stored keys are removed.
        assertNull(pinDialog(current().getChildFragmentManager()));
        for (String key : new String[]{"pin", "fingerprint.login", "fingerprint.password"}) {
            assertFalse(key, prefs().contains(key));
        }
        assertFalse(prefs().getBoolean("fingerprint.enabled", true));
    }

    @Test
    public void otherLoginIsWarnedAndDropsThePin() {
        makePin();
        startToLogin();
        // This is a different user from the "ivanov" whose credentials makePin stored.
        type(R.id.email, "petrova");
        type(R.id.password, "secret2");
        click(R.id.action_button);
        // Logging in as another user first shows a warning.
        assertTrue(alert().isShowing());
        // Accepting the warning continues the login and drops the old user's stored credentials.
        assertTrue(alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        waitFor(() -> current() instanceof MeetingsFragment);
        // "ru.login" now holds the new user's login.
        assertEquals("petrova", prefs().getString("ru.login", null));
        assertFalse(prefs().contains("fingerprint.login"));
        // The new user is offered a PIN of their own.
        tap(pinDialog(activity.getSupportFragmentManager()), "43214321");
        assertStored("4321", "petrova", "secret2");
    }

    /**
     * Four conditions are set for a usable sensor: the system feature, detected hardware, one
     * enrolled fingerprint and a secure keyguard.
     */
    private void sensorReady() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        fingerprint().setIsHardwareDetected(true);
        fingerprint().setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
    }

    /** Logs in on a ready sensor and creates PIN 1234; a later start of the app (a new process) has no token. */
    private void makePin() {
        sensorReady();
        startLoggedIn();
        tap(pinDialog(activity.getSupportFragmentManager()), "12341234");
        API.INSTANCE.setToken(null);
    }

    /**
     * Shadow.extract gives the Robolectric shadow of the app's FingerprintManager. Through it a
     * test can make the pending scan succeed or fail and change the enrolled state.
     */
    private ShadowFingerprintManager fingerprint() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    private void assertStored(String pin, String login, String password) {
        // The default is the PIN itself, so this fails both when "pin" is missing and when it
        // holds the plain PIN.
        assertNotEquals(pin, prefs().getString("pin", pin));
        // Decrypting with the same PIN must give back the login that was typed in.
        assertEquals(login, CryptoUtils.decryptWithPin(prefs().getString("fingerprint.login", null), pin));
        assertEquals(password, CryptoUtils.decryptWithPin(prefs().getString("fingerprint.password", null), pin));
        assertTrue(prefs().getBoolean("fingerprint.enabled", false));
    }

    private SettingsAndFilterDialog openSettings() {
        // The left toolbar button adds the settings dialog to the current fragment's child
        // manager. Pending transactions are run so the lookup by tag can find it.
        click(R.id.view_toolbar_left_btn);
        FragmentManager fm = current().getChildFragmentManager();
        fm.executePendingTransactions();
        return (SettingsAndFilterDialog) fm.findFragmentByTag("SettingsAndFilterDialog");
    }

    private static PinDialog pinDialog(FragmentManager fm) {
        // The looper is idled first so a posted show of the dialog runs. The method returns null
        // when no PinDialog is attached.
        ShadowLooper.idleMainLooper();
        fm.executePendingTransactions();
        return (PinDialog) fm.findFragmentByTag("PinDialog");
    }

    /** Taps the keypad; the key listeners take one tap per main-looper turn. */
    private static void tap(PinDialog pin, String digits) {
        for (char c : digits.toCharArray()) {
            // Keys are found by a tag equal to the digit. performClick returns false when no
            // listener took the tap, and the assert catches that.
            assertTrue(pin.getView().findViewWithTag(String.valueOf(c)).performClick());
            ShadowLooper.idleMainLooper();
        }
    }

    private static AlertDialog alert() {
        // This is the most recent dialog shown anywhere in the app. The cast fails if it is not an
        // AppCompat AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private SharedPreferences prefs() {
        return PreferenceUtils.getPreferences(activity);
    }
}

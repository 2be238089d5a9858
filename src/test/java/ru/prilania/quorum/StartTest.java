/*
 * Checks the first launch of MainActivity under Robolectric: a login saved before start is erased,
 * the splash fragment shows with the toolbar hidden, and after six seconds of main-looper time the
 * voting login screen appears with the action button and an empty email field. A login saved after
 * that must survive a second start.
 */
package ru.prilania.quorum;

import android.view.View;
import android.widget.EditText;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ru.prilania.quorum.fragments.SplashScreenFragment;
import ru.prilania.quorum.fragments.VotingAuthFragment;
import ru.prilania.quorum.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1: the app starts through its splash to the login screen. */
public class StartTest extends AppTestBase {

    @Test
    public void splashThenLoginWithSavedLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // Written before the activity is built, so the assertion below can tell whether the first
        // start erased it.
        PreferenceUtils.getPreferencesEditor(RuntimeEnvironment.getApplication()).putString("ru.login", "old").apply();

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertTrue(current() instanceof SplashScreenFragment);
        assertEquals(View.GONE, view(R.id.activity_main_toolbar).getVisibility());
        // Preferences are wiped on the first start: the old login is gone.
        assertFalse(PreferenceUtils.getPreferences(activity).contains("ru.login"));

        // The timer runs on the main thread's clock.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(current() instanceof VotingAuthFragment);
        assertEquals(View.VISIBLE, view(R.id.action_button).getVisibility());
        assertEquals("", ((EditText) view(R.id.email)).getText().toString());

        // A second start keeps what was saved since: the wipe happens once.
        PreferenceUtils.getPreferencesEditor(activity).putString("ru.login", "ivanov").apply();
        // The second start must reach a screen whose email field shows the login saved above,
        // which proves the wipe did not run again.
        startToLogin();
        assertEquals("ivanov", ((EditText) view(R.id.email)).getText().toString());
    }
}

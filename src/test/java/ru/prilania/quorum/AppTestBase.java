/*
 * Base for Robolectric tests of the whole app. One VoteServer is started per JVM, and its address
 * reaches the app through a system property. Before each test the server data and leftover static
 * state are reset; after each test pending main-thread posts are run and the API session is
 * cleared. Helpers start MainActivity, pass the splash, log in, and find the fragment in the
 * content frame. waitFor drives the main looper in slices until a condition holds, because network
 * answers are posted back from other threads.
 */
package ru.prilania.quorum;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ru.prilania.quorum.fragments.meeting.MeetingsFragment;
import ru.prilania.quorum.host.AndroidKeyStoreProvider;
import ru.prilania.quorum.host.VoteServer;
import ru.prilania.quorum.http.API;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host does (App, then MainActivity), against one voting-server
 * stand-in for the whole run, and waits for work that comes back to the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so it outlives each test class; it is created by the first startHost call and shared
     * by all later classes.
     */
    protected static VoteServer server;

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startHost() throws Exception {
        // API builds its client once, so the address is set before the app first touches it.
        if (server == null) {
            server = VoteServer.start();
            System.setProperty("quorum.vote.url", server.baseUrl());
        }
        AndroidKeyStoreProvider.install();
    }

    /** The server's starting data, and statics that outlive a test: FileProvider's roots (each
     * test has its own files directory) and ButterKnife's debounce, left shut by a test failing
     * mid-click. */
    @Before
    public void freshStart() throws Exception {
        server.reset();
        // getDeclaredField throws NoSuchFieldException if a library update renames the field, and
        // then every test fails in setup.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        // Setting the flag to true turns clicks back on for every ButterKnife listener at once.
        debounce.set(null, true);
    }

    @After
    public void endSession() {
        // ButterKnife turns clicks back on through a posted message: it runs before the looper is
        // reset, or the next test's first click is swallowed.
        ShadowLooper.idleMainLooper();
        // API is one instance for the whole run: a demo session is ended, any token dropped.
        if ("demo".equals(API.INSTANCE.getToken())) {
            // logout is called only for the demo token; any other token is just dropped by setting
            // it to null.
            API.INSTANCE.logout();
        }
        API.INSTANCE.setToken(null);
    }

    /** MainActivity started; the splash has passed and the login screen shows. */
    protected MainActivity startToLogin() {
        // setup drives the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Six seconds of looper time let the splash's delayed work run before the login screen is
        // looked for.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        waitFor(() -> current() instanceof ru.prilania.quorum.fragments.VotingAuthFragment);
        return activity;
    }

    /** From the login screen, the form login; the meetings list shows once it is loaded. */
    protected void logIn(String login, String password) {
        type(R.id.email, login);
        type(R.id.password, password);
        click(R.id.action_button);
        waitFor(() -> current() instanceof MeetingsFragment);
        // The meetings fragment appears before its data does; a hidden progress indicator marks
        // the list as loaded.
        waitFor(() -> view(R.id.progress).getVisibility() != View.VISIBLE);
    }

    /** Started, past the splash, logged in as the stand-in server's first user. */
    protected void startLoggedIn() {
        startToLogin();
        logIn("ivanov", "secret1");
    }

    protected Fragment current() {
        // Pending transactions run first, so a fragment that was just committed is found.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_frame);
    }

    /** Runs the main looper until the condition holds: network answers arrive on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // The wait is bounded by 10 seconds of wall time. Each round advances the looper by 350
        // ms, then sleeps 20 ms so other threads can deliver their results.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the deadline, so the test fails only if it is
        // still false at that point.
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected void click(int id) {
        // performClick returns false when no listener handled the click, so this assertion catches
        // a view with no handler.
        assertTrue(view(id).performClick());
    }
}

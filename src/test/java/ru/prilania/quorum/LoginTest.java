package ru.prilania.quorum;

import org.junit.Test;

import ru.prilania.quorum.http.API;
import ru.prilania.quorum.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

/** Job 2: the form login against the voting-server stand-in. */
public class LoginTest extends AppTestBase {

    @Test
    public void loginOpensMeetingsAndKeepsCredentials() {
        startLoggedIn();
        assertNotNull(API.INSTANCE.getToken());
        assertEquals("ivanov", PreferenceUtils.getPreferences(activity).getString("ru.login", null));
        String pass = PreferenceUtils.getPreferences(activity).getString("pass", null);
        assertNotNull(pass);
        assertNotEquals("secret1", pass);
    }
}

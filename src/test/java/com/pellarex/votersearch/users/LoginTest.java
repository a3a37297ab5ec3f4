/*
 * Checks where Login leads and what it keeps in the Login_credentials preferences. A user with
 * status "user" goes to SearchActivity and an admin goes to MainActivity, and each stores the
 * server's user_id, user_name and user_status.
 */
package com.pellarex.votersearch.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pellarex.votersearch.AppTest;
import com.pellarex.votersearch.MainActivity;
import com.pellarex.votersearch.Voters.SearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

public class LoginTest extends AppTest {

    @Test
    public void plainUserLogsInToSearch() throws Exception {
        Login login = logIn("clerk", "clerk123");
        next(login, SearchActivity.class);
        // userID holds user_id from ApiServer's data as a string: "2" for clerk.
        assertEquals("2", credentials().getString("userID", null));
        assertEquals("clerk", credentials().getString("user_name", null));
        assertEquals("user", credentials().getString("user_status", null));
    }

    @Test
    public void adminLogsInToMainActivity() throws Exception {
        Login login = logIn("admin", "admin123");
        next(login, MainActivity.class);
        assertEquals("1", credentials().getString("userID", null));
        assertEquals("admin", credentials().getString("user_status", null));
    }

    /**
     * A wrong password, a status 500 and a stopped server all keep Login open with a toast. Only
     * the wrong password shows the server's own message, and no userID is stored.
     */
    @Test
    public void failedLoginOrServerErrorStaysWithToast() throws Exception {
        Login login = logIn("clerk", "wrong-password");
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(credentials().contains("userID"));

        ApiServer.status = 500;
        login = logIn("clerk", "clerk123");
        assertEquals("Check internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        ApiServer.stop();
        login = logIn("clerk", "clerk123");
        assertEquals("Check internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Restarted so that the stop run after the test has a running server.
        ApiServer.start();
    }
}

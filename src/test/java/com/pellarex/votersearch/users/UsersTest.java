/*
 * Drives the admin screens after logging in as "admin", against ApiServer. openUsers waits until
 * the list's progress view is gone. filter sets the search text and waits for the shown rows to
 * match. delete taps a row's cross and answers the confirmation. deleted confirms and then waits
 * for UsersActivity to start itself again, which is how the list reloads after a delete. Tests
 * that change ApiServer.status or stop the server affect only that test.
 */
package com.pellarex.votersearch.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.pellarex.votersearch.AppTest;
import com.pellarex.votersearch.MainActivity;
import com.pellarex.votersearch.R;
import com.pellarex.votersearch.Voters.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import server.ApiServer;

/** The admin's jobs: the admin home, the users list, filter, add, delete, sign out and Back. */
public class UsersTest extends AppTest {

    private static MainActivity adminHome() throws Exception {
        return next(logIn("admin", "admin123"), MainActivity.class);
    }

    private static UsersActivity openUsers() throws Exception {
        MainActivity main = adminHome();
        main.findViewById(R.id.btn_users).performClick();
        return loaded(next(main, UsersActivity.class));
    }

    /**
     * The progress view goes away once the list has loaded, after an answer or after an error, so
     * this serves both cases.
     */
    private static UsersActivity loaded(UsersActivity users) {
        waitFor(() -> users.findViewById(R.id.progress).getVisibility() == View.GONE);
        return users;
    }

    /** The user names of the rows on screen. */
    private static List<String> rows(UsersActivity users) {
        // The result holds only the rows that are laid out on screen, in display order.
        return rows(users.findViewById(R.id.rv_all_users), R.id.tv_user_name);
    }

    /**
     * The query is set without submitting; the wait covers a filter that applies after the text
     * changes.
     */
    private static void filter(UsersActivity users, String text, String... expected) {
        ((SearchView) users.findViewById(R.id.m_search_view)).setQuery(text, false);
        waitFor(() -> rows(users).equals(Arrays.asList(expected)));
    }

    /** Taps the cross of the row on screen at that place and answers the confirmation with the button. */
    private static void delete(UsersActivity users, int row, int button) {
        RecyclerView list = users.findViewById(R.id.rv_all_users);
        // row is a position on screen, so while the list is filtered, row 0 is the first match
        // rather than the first user.
        list.getChildAt(row).findViewById(R.id.iv_cross).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete this user?", shadowOf(confirm).getMessage());
        confirm.getButton(button).performClick();
        // Idling lets the click's work on the main looper run before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UsersActivity deleted(UsersActivity users, int row) {
        delete(users, row, AlertDialog.BUTTON_POSITIVE);
        // Peeking leaves the started intent in place for next to take and check.
        waitFor(() -> shadowOf(users).peekNextStartedActivity() != null);
        return loaded(next(users, UsersActivity.class));
    }

    @Test
    public void adminHomeOpensUsersAndSearchAndBackReturnsToIt() throws Exception {
        MainActivity main = adminHome();
        main.findViewById(R.id.btn_users).performClick();
        UsersActivity users = next(main, UsersActivity.class);
        users.onBackPressed();
        main = next(users, MainActivity.class);
        main.findViewById(R.id.btn_search).performClick();
        next(main, SearchActivity.class);
    }

    @Test
    public void usersListGreetsAndShowsEveryUser() throws Exception {
        UsersActivity users = openUsers();
        // The greeting uses the name of the logged-in user.
        assertEquals("Welcome, admin", ((TextView) users.findViewById(R.id.tv_welcome)).getText().toString());
        assertEquals(Arrays.asList("admin", "clerk"), rows(users));
    }

    @Test
    public void usersListSaysNoUserFoundWithoutUsersOrAnswerOrOnServerError() throws Exception {
        // Row 0 is deleted twice: first admin, then clerk. ApiServer then sends a null result, so
        // the screen shows the toast and no rows.
        UsersActivity users = deleted(deleted(openUsers(), 0), 0);
        assertEquals("No User Found", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(users).isEmpty());

        ShadowToast.reset();
        ApiServer.status = 500;
        // Built without a login; the reload goes to the server, which answers with status 500.
        loaded(Robolectric.buildActivity(UsersActivity.class).setup().get());
        assertEquals("No User Found", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        ApiServer.stop();
        loaded(Robolectric.buildActivity(UsersActivity.class).setup().get());
        assertEquals("No User Found", ShadowToast.getTextOfLatestToast());
        ApiServer.start();
    }

    @Test
    public void filterMatchesNameOrIdAndClearingShowsAll() throws Exception {
        UsersActivity users = openUsers();
        // "cl" matches only the name clerk.
        filter(users, "cl", "clerk");
        // "1" matches no name but matches admin's user_id "1"; clerk's id is "2".
        filter(users, "1", "admin");
        // An empty query shows every user again.
        filter(users, "", "admin", "clerk");
    }

    @Test
    public void addedUserShowsInTheList() throws Exception {
        UsersActivity users = openUsers();
        users.findViewById(R.id.btn_add_user).performClick();
        AddUserAcvtivity add = next(users, AddUserAcvtivity.class);
        ((EditText) add.findViewById(R.id.et_userName)).setText("polling1");
        ((EditText) add.findViewById(R.id.et_password)).setText("secret12");
        add.findViewById(R.id.btn_add_user).performClick();
        waitFor(add::isFinishing);
        // ApiServer gives the new user the highest id plus one, which is 3 here, and appends it,
        // so it comes third in the list.
        assertEquals(Arrays.asList("admin", "clerk", "polling1"), rows(loaded(next(add, UsersActivity.class))));
    }

    @Test
    public void addUserChecksFieldsRefusesTakenNameOrServerErrorAndGoesBack() {
        AddUserAcvtivity add = Robolectric.buildActivity(AddUserAcvtivity.class).setup().get();
        EditText name = add.findViewById(R.id.et_userName);
        EditText password = add.findViewById(R.id.et_password);
        // Each case gives the name, the password, the field that should show the error, and the
        // error text. A name of "ab" is refused and "abc" is accepted; a password of "12345" is
        // refused.
        Object[][] cases = {
                {"", "", name, "Enter User Name"},
                {"ab", "", name, "Invalid User Name"},
                {"abc", "", password, "Enter Password"},
                {"abc", "12345", password, "Invalid Password"}};
        for (Object[] each : cases) {
            name.setText((String) each[0]);
            password.setText((String) each[1]);
            add.findViewById(R.id.btn_add_user).performClick();
            assertEquals(each[3], ((EditText) each[2]).getError().toString());
        }
        // No toast appears, because none of these cases reaches the server.
        assertNull(ShadowToast.getLatestToast());

        // The name "clerk" already exists, so ApiServer refuses it and the screen stays open.
        name.setText("clerk");
        password.setText("secret12");
        add.findViewById(R.id.btn_add_user).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("User name already exists", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());

        ApiServer.status = 500;
        add.findViewById(R.id.btn_add_user).performClick();
        waitFor(() -> "Check internet connection".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(add).getNextStartedActivity());

        // Back from the add screen opens the users list.
        add.onBackPressed();
        next(add, UsersActivity.class);
    }

    @Test
    public void deleteAsksShowsServerErrorAndRemovesTheRowOnScreenWhileFiltered() throws Exception {
        UsersActivity users = openUsers();
        filter(users, "cl", "clerk");
        // Cancelling closes the confirmation and sends nothing, so the list does not restart.
        delete(users, 0, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(users).getNextStartedActivity());

        ApiServer.status = 500;
        // A server error shows the toast and does not reload the list.
        delete(users, 0, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "Check internet connection".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(users).getNextStartedActivity());

        ApiServer.status = 200;
        // With status 200 again, row 0 is still clerk under the filter. The reloaded list holds
        // only admin.
        assertEquals(Arrays.asList("admin"), rows(deleted(users, 0)));
    }

    @Test
    public void signOutClearsCredentialsAndOpensLogin() throws Exception {
        UsersActivity users = openUsers();
        users.findViewById(R.id.tv_signout).performClick();
        next(users, Login.class);
        // Signing out removes every stored key and reopens Login.
        assertTrue(credentials().getAll().isEmpty());
    }
}

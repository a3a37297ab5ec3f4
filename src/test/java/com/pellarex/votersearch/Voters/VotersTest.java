/*
 * Drives the voter screens through Login as the plain user "clerk", against ApiServer. The helpers
 * build on each other: searchScreen reaches SearchActivity, search types a NIC and taps the
 * button, next opens the activity that was started, and loaded idles the main looper until the
 * screen has its answer. A test that sets ApiServer.status or stops the server changes only that
 * test, because AppTest starts the server again before each test.
 */
package com.pellarex.votersearch.Voters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellarex.votersearch.AppTest;
import com.pellarex.votersearch.MainActivity;
import com.pellarex.votersearch.R;
import com.pellarex.votersearch.users.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.ApiServer;

/** The voter jobs: search, details, family members, a member's details, sign out and Back. */
public class VotersTest extends AppTest {

    /**
     * Clerk's status is "user", so Login goes straight to SearchActivity and there is no admin
     * home in between.
     */
    private static SearchActivity searchScreen() throws Exception {
        return next(logIn("clerk", "clerk123"), SearchActivity.class);
    }

    private static void search(SearchActivity search, String nic) {
        ((EditText) search.findViewById(R.id.et_nic)).setText(nic);
        search.findViewById(R.id.btn_search).performClick();
    }

    /**
     * Waits for either outcome: a found record fills tv_name, while an error or a missing record
     * shows a toast. waitFor fails the test after ten seconds.
     */
    private static <T extends Activity> T loaded(T details) {
        TextView name = details.findViewById(R.id.tv_name);
        waitFor(() -> name.length() > 0 || ShadowToast.getLatestToast() != null);
        return details;
    }

    /**
     * The whole path from the launcher to a loaded ResultDetailsActivity, which gets the NIC in
     * its intent.
     */
    private static ResultDetailsActivity details(String nic) throws Exception {
        SearchActivity search = searchScreen();
        search(search, nic);
        return loaded(next(search, ResultDetailsActivity.class));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the family dialog and waits for its list, or for it to close. */
    private static RecyclerView family(ResultDetailsActivity details) {
        // The dialog is taken as the latest one shown, so it must be opened here, before anything
        // else shows a dialog.
        details.findViewById(R.id.btn_family_details).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.findViewById(R.id.progress).getVisibility() == View.GONE);
        // A further idle lays out the rows, because rows reads only the children that are laid
        // out.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.findViewById(R.id.rv_privateGroup);
    }

    @Test
    public void searchShowsTheVotersRecord() throws Exception {
        ResultDetailsActivity details = details("3520112345671");
        assertEquals("3520112345671", details.getIntent().getStringExtra("str_nic"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.card_view_member_details).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_family_details).getVisibility());
        // fields and expected pair by index, 11 each, against ApiServer's voter row whose CNIC is
        // this NIC.
        int[] fields = {R.id.tv_name, R.id.tv_fatherNAme, R.id.tv_nic, R.id.tv_sr_no, R.id.tv_house_no, R.id.tv_gender,
                R.id.tv_block_code, R.id.tv_ward, R.id.tv_address, R.id.tv_booth, R.id.tv_polling_station};
        String[] expected = {"Ahmed Khan", "Karim Khan", "3520112345671", "101", "12", "M", "1011", "Ward 4",
                "House 12, Street 3, Model Town", "2", "Govt. Boys High School پی ایس نمبر : 27"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(expected[i], text(details, fields[i]));
        }
    }

    @Test
    public void nicShorterThan13IsInvalidAndOpensNothing() throws Exception {
        SearchActivity search = searchScreen();
        // Twelve digits, one short of 13: the field error and the toast appear with no request
        // sent, and no activity is started.
        search(search, "352011234567");
        assertEquals("Invalid", ((EditText) search.findViewById(R.id.et_nic)).getError().toString());
        assertEquals("Invalid Nic No.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void unknownNicServerErrorOrNoAnswerHidesTheRecord() throws Exception {
        // ApiServer finds no voter with this CNIC and answers with just this message, which the
        // screen shows as a toast.
        ResultDetailsActivity details = details("1111111111111");
        assertEquals("No record found against this NIC", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.card_view_member_details).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.btn_family_details).getVisibility());
        assertEquals(details.getString(R.string.no_record), text(details, R.id.tv_name));

        // Status 500 and a stopped server must each give the same result, so noAnswer runs once
        // for each.
        ApiServer.status = 500;
        noAnswer();
        ApiServer.stop();
        noAnswer();
        // Started again, so that the stop run after each test finds a running server.
        ApiServer.start();
    }

    /**
     * Both screens are built straight from an intent that carries only str_nic, skipping login,
     * and each must show the connection toast and hide its record.
     */
    private static void noAnswer() {
        // Cleared so that the wait in loaded is not met by an earlier toast.
        ShadowToast.reset();
        Intent intent = new Intent().putExtra("str_nic", "3520112345671");
        ResultDetailsActivity details = loaded(Robolectric.buildActivity(ResultDetailsActivity.class, intent).setup().get());
        assertEquals("Check internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.btn_family_details).getVisibility());
        // Cleared again, or the first screen's toast would end the second wait at once.
        ShadowToast.reset();
        Family_MemberDetails member = loaded(Robolectric.buildActivity(Family_MemberDetails.class, intent).setup().get());
        assertEquals("Check internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, member.findViewById(R.id.card_view_member_details).getVisibility());
    }

    @Test
    public void familyListsTheOthersOfTheSameHouseAndBlock() throws Exception {
        // ApiServer lists the voters with the same GNumber and BlockCode, excluding the NIC that
        // was asked for, in data order; the voter asked for never appears in the list.
        assertEquals(Arrays.asList("Ayesha Ahmed", "Bilal Ahmed"), rows(family(details("3520112345671")), R.id.tv_member_name));
    }

    @Test
    public void voterLivingAloneOrServerErrorHasNoMembers() throws Exception {
        // No one else shares this house and block, so ApiServer sends a null result, and the
        // dialog closes with a toast.
        family(details("3520198765431"));
        assertEquals("No Members Found", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ResultDetailsActivity details = details("3520112345671");
        ShadowToast.reset();
        // A server error ends the same way as an empty list: the toast appears and the dialog
        // closes.
        ApiServer.status = 500;
        family(details);
        assertEquals("No Members Found", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tappingAMemberShowsTheirRecord() throws Exception {
        ResultDetailsActivity details = details("3520112345671");
        // Row 1 is the second of the two members, Bilal Ahmed, whose own CNIC the member screen
        // then shows.
        family(details).getChildAt(1).performClick();
        Family_MemberDetails member = loaded(next(details, Family_MemberDetails.class));
        assertEquals("Bilal Ahmed", text(member, R.id.tv_name));
        assertEquals("3520112345693", text(member, R.id.tv_nic));
        assertEquals(View.VISIBLE, member.findViewById(R.id.card_view_member_details).getVisibility());
    }

    @Test
    public void signOutFromSearchAndDetailsClearsCredentials() throws Exception {
        SearchActivity search = searchScreen();
        search.findViewById(R.id.tv_signout).performClick();
        next(search, Login.class);
        assertTrue(credentials().getAll().isEmpty());

        ResultDetailsActivity details = details("3520112345671");
        details.findViewById(R.id.tv_signout).performClick();
        next(details, Login.class);
        assertTrue(credentials().getAll().isEmpty());
    }

    /**
     * Back from the details screen reopens the search. What Back does from the search screen
     * depends on the stored user_status.
     */
    @Test
    public void backGoesToSearchThenAdminHomeOrClosesEvenWithoutStatus() throws Exception {
        ResultDetailsActivity details = details("3520112345671");
        details.onBackPressed();
        SearchActivity search = next(details, SearchActivity.class);
        // For a plain user, Back finishes the search screen and opens nothing.
        search.onBackPressed();
        assertTrue(search.isFinishing());
        assertNull(shadowOf(search).getNextStartedActivity());

        // For an admin, Back from the search screen returns to MainActivity.
        MainActivity main = next(logIn("admin", "admin123"), MainActivity.class);
        main.findViewById(R.id.btn_search).performClick();
        search = next(main, SearchActivity.class);
        search.onBackPressed();
        next(search, MainActivity.class);

        // commit writes synchronously, so the preferences are empty before the search screen is
        // built.
        credentials().edit().clear().commit();
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }
}

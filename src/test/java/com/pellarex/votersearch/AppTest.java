package com.pellarex.votersearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellarex.votersearch.users.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** Runs the app under Robolectric against the stand-in server, which every test starts afresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        // A fresh start reloads the users and sets status back to 200, so one test's added or
        // deleted users and server errors never reach the next.
        ApiServer.start();
    }

    @After
    public void stopServer() throws Exception {
        // Tests that stop the server start it again before they end, so this stop always finds a
        // running server.
        ApiServer.stop();
    }

    /** What Login keeps of the user who logged in. */
    protected static SharedPreferences credentials() {
        // The name must match the preferences file that Login writes; any other name reads an
        // empty store.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Login_credentials", Context.MODE_PRIVATE);
    }

    /** Launches the activity that the manifest marks MAIN/LAUNCHER, as a phone's launcher does. */
    protected static Activity launch() throws ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest, so tests follow whichever activity is the launcher;
        // logIn casts it to Login.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Logs in on the launcher screen and waits for the server's answer. */
    protected static Login logIn(String name, String password) throws ClassNotFoundException {
        Login login = (Login) launch();
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_passsword)).setText(password);
        // Counted before the click, so a toast from an earlier step cannot end the wait.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.btn_login).performClick();
        // Success finishes Login and failure shows a toast; either ends the wait.
        waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return login;
    }

    /** Idles the main looper, where Retrofit posts the server's answer, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // After 10 seconds the test fails with "no answer in time" instead of hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            // Callbacks posted to the main looper only run when a test idles it; the sleep gives
            // the network threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the view with that id in each row that the list shows. */
    protected static List<String> rows(RecyclerView list, int id) {
        // Idled first so pending adapter updates have laid out their rows.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        // Only laid-out children are read, so this gives the rows on screen, not every item in the
        // adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Opens the activity that `from` started last, with its intent, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Taking the intent consumes it, and it is null when nothing was started, which fails on
        // the next line.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}

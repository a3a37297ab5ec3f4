package com.pellarex.votersearch.users;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;


import com.pellarex.votersearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void launcherShowsNameAndPasswordAndButton() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pellarex.votersearch");
        Login login = (Login) Robolectric.buildActivity(Login.class, launch).setup().get();
        assertNotNull(login.findViewById(R.id.et_username));
        assertNotNull(login.findViewById(R.id.et_passsword));
        assertNotNull(login.findViewById(R.id.btn_login));
    }
}

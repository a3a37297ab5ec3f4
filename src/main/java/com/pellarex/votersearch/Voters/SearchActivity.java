/*
 * Lets a signed-in user type an identity number, then opens ResultDetailsActivity with it under
 * "str_nic" and closes itself, so the results screen's back action recreates this screen. The
 * greeting and the role used for back navigation come from the "Login_credentials" preferences,
 * which initView reads once. Signing out clears those preferences and goes to Login.
 */
package com.pellarex.votersearch.Voters;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellarex.votersearch.MainActivity;
import com.pellarex.votersearch.R;
import com.pellarex.votersearch.users.Login;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {
    TextView tv_signout, tv_welcome;
    Button btn_search;
    EditText et_nic;
    String str_nic;
    String user_id, user_name, user_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_search );
        initView();
    }

    private void initView() {
        tv_signout = findViewById( R.id.tv_signout );
        tv_welcome = findViewById( R.id.tv_welcome );
        btn_search = findViewById( R.id.btn_search );
        et_nic = findViewById( R.id.et_nic );

        SharedPreferences sharedPreferences = getSharedPreferences( "Login_credentials", MODE_PRIVATE );
        user_id = sharedPreferences.getString( "userID", null );
        user_name = sharedPreferences.getString( "user_name", null );
        // Read once at creation; null when no status is stored.
        user_status = sharedPreferences.getString( "user_status", null );
        tv_welcome.setText( "Welcome, " + user_name );

        tv_signout.setOnClickListener( this );
        btn_search.setOnClickListener( this );
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                str_nic = et_nic.getText().toString();
                // Only the length is checked: more than 12 characters passes, so 13 characters
                // opens the results, while 12 or fewer marks the field and shows a toast; the
                // content itself is not examined.
                if (str_nic.length() > 12) {
                    Intent intent = new Intent(SearchActivity.this, ResultDetailsActivity.class);
                    intent.putExtra("str_nic",str_nic);
                    startActivity(intent);
                    // Finishing here pairs with ResultDetailsActivity.onBackPressed, which starts
                    // a new SearchActivity.
                    finish();
                } else {
                    et_nic.setError("Invalid");
                    Toast.makeText(this, "Invalid Nic No.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_signout:
                clearCredentials();
                break;
        }
    }

    private void clearCredentials() {
        SharedPreferences preferences = getSharedPreferences( "Login_credentials", MODE_PRIVATE );
        SharedPreferences.Editor editor = preferences.edit();
        // Same sign-out as on the results screen: every stored key is removed synchronously, then
        // Login opens and this screen closes.
        editor.clear();
        editor.commit();
        Intent intent = new Intent( SearchActivity.this, Login.class );
        startActivity( intent );
        finish();
    }

    @Override
    public void onBackPressed() {
        // Admins go back to MainActivity, and everyone else, or a screen with no stored
        // user_status, just closes this screen.
        if ("admin".equalsIgnoreCase(user_status)){
            startActivity( new Intent(SearchActivity.this, MainActivity.class) );
            finish();
        }else{
            finish();
        }
    }
}

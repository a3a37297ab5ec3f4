package com.pellarex.votersearch;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.pellarex.votersearch.Voters.SearchActivity;
import com.pellarex.votersearch.users.UsersActivity;

/**
 * The admin's home, opened by Login and by Back from UsersActivity and SearchActivity: it leads on
 * to the users list and to the voter search.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_users, btn_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btn_users = findViewById(R.id.btn_users);
        btn_search = findViewById(R.id.btn_search);
        btn_users.setOnClickListener(this);
        btn_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons that onCreate registers reach this switch, so no other id needs a
        // case.
        switch (view.getId()) {
            case R.id.btn_users:
                startActivity(new Intent(MainActivity.this, UsersActivity.class));
                // Finishing here takes this screen off the back stack; UsersActivity and
                // SearchActivity start it afresh on Back, as UsersTest and VotersTest check.
                finish();
                break;
            case R.id.btn_search:
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
                finish();
                break;
        }
    }
}

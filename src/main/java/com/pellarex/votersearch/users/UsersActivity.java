/*
 * Admin screen that lists all users and lets an admin add users or sign out. onCreate first sets
 * up the views and reads the saved user name, then fetches the list through get_AllUsers. When the
 * reply arrives, the RecyclerView gets a new AllUsers_recyclerAdapter. Typed search text goes to
 * that adapter's filter, and the current query is applied again once data arrives. Sign-out clears
 * the "Login_credentials" preferences written by Login and opens Login.
 */
package com.pellarex.votersearch.users;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pellarex.votersearch.MainActivity;
import com.pellarex.votersearch.R;
import com.pellarex.votersearch.interfaces.APIServices_interface;
import com.pellarex.votersearch.interfaces.Base_URL;
import com.pellarex.votersearch.users.Adapter.AllUsers_recyclerAdapter;
import com.pellarex.votersearch.users.json.AllUsers_Main;
import com.pellarex.votersearch.users.json.UserResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UsersActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so the first fetch builds it and later instances of this activity reuse it.
     */
    private static Retrofit retrofit =null;
    TextView tv_signout,tv_welcome;
    String user_id,user_name;
    ProgressBar progress;
    Button btn_add_user;
    SearchView search_view;
    RecyclerView recyclerView;
    /**
     * Holds the list from the last reply and stays null until a reply with a result arrives.
     */
    List<UserResult> result=null;
    /**
     * Stays null until the first reply with a result, so search must cope with no adapter.
     */
    AllUsers_recyclerAdapter allUsers_recAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);
        initView();
        // Runs after initView because the callback uses progress, recyclerView and search_view,
        // which initView looks up.
        getAllUsers();

    }

    private void initView() {
        progress=findViewById(R.id.progress);
        // Tints the indeterminate spinner white by multiplying its drawable colours.
        progress.getIndeterminateDrawable().setColorFilter(Color.WHITE,
                PorterDuff.Mode.MULTIPLY);
        tv_signout=findViewById(R.id.tv_signout);
        tv_welcome=findViewById(R.id.tv_welcome);
        recyclerView=findViewById(R.id.rv_all_users);

        //get data from shared preferences
        SharedPreferences sh_credentials=getSharedPreferences("Login_credentials",MODE_PRIVATE);
        // Each lookup returns null when no login has been saved.
        user_id=sh_credentials.getString("userID",null);
        user_name=sh_credentials.getString("user_name",null);

        btn_add_user=findViewById(R.id.btn_add_user);
        tv_welcome.setText("Welcome, "+user_name);
        search_view = findViewById(R.id.m_search_view);
        search(search_view);
        search_view.setQueryHint("MOBILE NO.");
        search_view.setIconifiedByDefault(true);
        search_view.setFocusable(true);
        // Expands the search field; clearFocus then drops the focus that expanding gave it.
        search_view.setIconified(false);
        search_view.clearFocus();
        search_view.requestFocusFromTouch();

        tv_signout.setOnClickListener(this);
        btn_add_user.setOnClickListener(this);
    }

    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling, because
                // filtering already runs on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing before the list has loaded reaches a null adapter; the exception is
                // caught and the text is ignored.
                try{

                    allUsers_recAdapter.getFilter().filter(newText);
                }
                catch (Exception ex){
                }
                // Returning true marks the text change as handled by this listener.
                return true;
            }

        });
  }

    /**
     * Shows the spinner, sends the request, and hides the spinner in both callback paths.
     */
    private void getAllUsers() {
        progress.setVisibility(View.VISIBLE);
        if (retrofit==null){
            retrofit=new Retrofit.Builder()
                    .baseUrl(Base_URL.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        APIServices_interface interfaces = retrofit.create(APIServices_interface.class);

        Call<AllUsers_Main> call = null;
        try {
            call = interfaces.get_AllUsers();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (call!=null){
            try {
                call.enqueue(new Callback<AllUsers_Main>() {
                    @Override
                    public void onResponse(Call<AllUsers_Main> call, Response<AllUsers_Main> response) {
                        AllUsers_Main all_user_main=response.body();
                        if (all_user_main==null){
                            // A missing body is sent to onFailure, so it shows the same toast as
                            // an empty result.
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        result=all_user_main.getResult();
                        // A null result shows a toast, while an empty non-null list goes to the
                        // adapter and shows no rows.
                        if (result==null){
                            Toast.makeText(UsersActivity.this, "No User Found", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // A new adapter is built for each reply, so the search listener always
                            // filters the latest list.
                            allUsers_recAdapter = new AllUsers_recyclerAdapter(result, UsersActivity.this);
                            RecyclerView.LayoutManager layout_manager = new LinearLayoutManager(UsersActivity.this);
                            recyclerView.setLayoutManager(layout_manager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setNestedScrollingEnabled(false);
                            recyclerView.setAdapter(allUsers_recAdapter);
                            // Applies any query typed before the data arrived, so the first rows
                            // shown already match the search text.
                            allUsers_recAdapter.getFilter().filter(search_view.getQuery());
                            allUsers_recAdapter.notifyDataSetChanged();
                        }
                        // Runs after both branches, so the spinner hides whether or not users were
                        // found.
                        progress.setVisibility(View.GONE);

                    }

                    @Override
                    public void onFailure(Call<AllUsers_Main> call, Throwable t) {
                        progress.setVisibility(View.GONE);
                        // Uses the same text as an empty result, so network errors and "no users"
                        // look alike to the user.
                        Toast.makeText(UsersActivity.this,"No User Found",Toast.LENGTH_SHORT).show();

                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_add_user:
               Intent intent=new Intent(UsersActivity.this, AddUserAcvtivity.class);
               startActivity(intent);
               // Finishes so the list is rebuilt when AddUserAcvtivity opens a fresh
               // UsersActivity.
               finish();
                break;

            // This case comes last, so leaving out break does not fall into other code.
            case R.id.tv_signout:
                //clear user data from shared preferences.
                clearCredentials();
        }
    }

    /**
     * Clears every key in the file, including user_status written by Login, then opens Login and
     * finishes this screen.
     */
    private void clearCredentials() {
        SharedPreferences shared=getSharedPreferences("Login_credentials",MODE_PRIVATE);
        SharedPreferences.Editor editor=shared.edit();
        editor.clear();
        // commit writes the cleared file before the Login screen starts.
        editor.commit();

        Intent intent=new Intent(UsersActivity.this, Login.class);
        startActivity(intent);
        finish();
    }

    /**
     * Back always opens a new MainActivity and finishes this screen, instead of using the normal
     * back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(UsersActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}

/*
 * Sign-in screen that POSTs the typed name and password through user_login. On a "success" reply
 * it stores the user's id, name and status in the "Login_credentials" preferences, then routes
 * admins to MainActivity and everyone else to SearchActivity. Any other server message is shown as
 * a toast. A missing body or message, like a network error, ends in one connection toast.
 */
package com.pellarex.votersearch.users;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pellarex.votersearch.MainActivity;
import com.pellarex.votersearch.R;
import com.pellarex.votersearch.Voters.SearchActivity;
import com.pellarex.votersearch.interfaces.APIServices_interface;
import com.pellarex.votersearch.interfaces.Base_URL;
import com.pellarex.votersearch.users.json.user_login;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Login extends AppCompatActivity implements View.OnClickListener {
    EditText et_passsword,et_username;
    String st_username, st_passsword;
    /**
     * Static, so the first login request builds it and later instances of this activity reuse it.
     */
    private static Retrofit retrofit =null;
    Button btn_login;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();

    }

    private void initView() {

        et_passsword=findViewById(R.id.et_passsword);
        et_username=findViewById(R.id.et_username);
        btn_login=findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
    }

    /**
     * Every click on a view that uses this listener reads both fields and sends them; no local
     * checks run, so empty values go to the server as they are.
     */
    @Override
    public void onClick(View view) {
        st_username=et_username.getText().toString();
        st_passsword=et_passsword.getText().toString();
        LoginUser();

    }

    private void LoginUser() {
        if (retrofit==null){
            retrofit=new Retrofit.Builder()
                    .baseUrl(Base_URL.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        APIServices_interface interfaces = retrofit.create(APIServices_interface.class);

        // Stays null if building the call throws, and then no request is made and no message
        // appears.
        Call<user_login> call = null;
        try {
            call = interfaces.user_login(st_username,st_passsword);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (call!=null){
            try {
                call.enqueue(new Callback<user_login>() {
                    @Override
                    public void onResponse(Call<user_login> call, Response<user_login> response) {
                        user_login login_result=response.body();
                        // A null body or null message is passed to onFailure, so the user sees the
                        // connection toast.
                        if (login_result==null || login_result.getMessage()==null){
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        String message=login_result.getMessage();
                        // Matching ignores case, so "Success" also signs the user in.
                        if (message.equalsIgnoreCase("success")){
                            String userId,userName,userStatus;
                            userId=login_result.getUserId();
                            userName=login_result.getUserName();
                            userStatus=login_result.getUserStatus();

                            // UsersActivity reads "userID" and "user_name" from this same file and
                            // clears the whole file on sign-out.
                            SharedPreferences sh_credentials=getSharedPreferences("Login_credentials",MODE_PRIVATE);
                            SharedPreferences.Editor editor=sh_credentials.edit();
                            editor.putString("userID",userId);
                            editor.putString("user_name",userName);
                            editor.putString("user_status",userStatus);
                            // commit writes the values before returning, so the next screen can
                            // read them as soon as it starts.
                            editor.commit();

                            // The role check ignores case, so "Admin" also opens MainActivity; any
                            // other status opens SearchActivity.
                            if (userStatus.equalsIgnoreCase("admin")){
                                Intent intent=new Intent(Login.this, MainActivity.class);
                                startActivity(intent);
                                // Finishing removes the login screen, so Back from the next screen
                                // does not return to it.
                                finish();
                            }
                            else {
                                Intent intent=new Intent(Login.this, SearchActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        }
                        else {
                            // Shows the server's own message for any reply other than "success".
                            Toast.makeText(Login.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<user_login> call, Throwable t) {
                        Toast.makeText(Login.this,
                                "Check internet connection",
                                Toast.LENGTH_SHORT).show();

                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}

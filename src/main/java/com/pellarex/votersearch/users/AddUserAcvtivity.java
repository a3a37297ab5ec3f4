/*
 * Screen that creates a new user account. It checks the name and password locally, POSTs them
 * through addUser, and returns to UsersActivity when the server replies "success". Any other reply
 * message is shown as a toast. Network errors and replies with no usable message all end in the
 * same connection toast.
 */
package com.pellarex.votersearch.users;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pellarex.votersearch.R;
import com.pellarex.votersearch.interfaces.APIServices_interface;
import com.pellarex.votersearch.interfaces.Base_URL;
import com.pellarex.votersearch.users.json.add_user_json;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AddUserAcvtivity extends AppCompatActivity implements View.OnClickListener {
    EditText et_userName,et_password;
    Button btn_add_user;
    /**
     * Static, so it is built on the first request and reused by later instances of this activity.
     */
    private static Retrofit retrofit =null;
    String st_username,st_passsword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_acvtivity);
        et_userName=findViewById(R.id.et_userName);
        et_password=findViewById(R.id.et_password);
        btn_add_user=findViewById(R.id.btn_add_user);
        btn_add_user.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.btn_add_user){
            st_username=et_userName.getText().toString();
            st_passsword=et_password.getText().toString();

            if (st_username.isEmpty()){
                et_userName.setError("Enter User Name");
            }
            else if (et_userName.length()<3){
                et_userName.setError("Invalid User Name");
            }

            else if (st_passsword.isEmpty()){
                et_password.setError("Enter Password");
            }
            else if (et_password.length()<6){
                et_password.setError("Invalid Password");
            }
            else {
                // Reached only when every check passes; otherwise only the first failing field
                // gets an error mark.
                AddUser();
            }
        }

    }

    private void AddUser() {
        if (retrofit==null){
            retrofit=new Retrofit.Builder()
                    .baseUrl(Base_URL.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        APIServices_interface interfaces = retrofit.create(APIServices_interface.class);

        // Stays null if building the call throws, and then nothing is sent and the user sees no
        // message.
        Call<add_user_json> call = null;
        try {
            call = interfaces.addUser(st_username,st_passsword);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (call!=null){
            try {
                call.enqueue(new Callback<add_user_json>() {
                    @Override
                    public void onResponse(Call<add_user_json> call, Response<add_user_json> response) {
                        // A missing body or message is sent to onFailure, so it shows the same
                        // toast as a network error.
                        if (response.body()==null || response.body().getMessage()==null){
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        String message=response.body().getMessage();
                        // The comparison ignores case, so "SUCCESS" also counts; any other text is
                        // shown as it is.
                        if (message.equalsIgnoreCase("success")){
                            // A new UsersActivity runs its onCreate again, so the user list is
                            // fetched afresh and includes the new account.
                            Intent intent=new Intent(AddUserAcvtivity.this, UsersActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        else {
                            Toast.makeText(AddUserAcvtivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<add_user_json> call, Throwable t) {
                        Toast.makeText(AddUserAcvtivity.this,
                                "Check internet connection",
                                Toast.LENGTH_SHORT).show();

                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Back opens a new UsersActivity and finishes this screen, instead of returning to whatever
     * was below it.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(AddUserAcvtivity.this, UsersActivity.class);
        startActivity(intent);
        finish();
    }
}

/*
 * Shows a voter's record looked up by the number passed from SearchActivity, and lets the user
 * open a dialog listing the family members of that record. onCreate binds the views, reads the
 * "str_nic" extra and the stored login name, then starts the voter lookup; only a successful
 * lookup makes the card and the family button visible here. The family request is built from the
 * house number and block code that the lookup wrote into their text views, so it depends on that
 * first call having filled them. Signing out clears the "Login_credentials" preferences and goes
 * to Login, and back always opens a fresh SearchActivity.
 */
package com.pellarex.votersearch.Voters;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pellarex.votersearch.R;
import com.pellarex.votersearch.Voters.adapter.FamilyMembersAdapterDialog;
import com.pellarex.votersearch.Voters.json.FamilyMembers_Main;
import com.pellarex.votersearch.Voters.json.FamilyMembers_Result;
import com.pellarex.votersearch.Voters.json.voter_result;
import com.pellarex.votersearch.interfaces.APIServices_interface;
import com.pellarex.votersearch.interfaces.Base_URL;
import com.pellarex.votersearch.users.Login;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ResultDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    CardView card_view_member_details;
    TextView tv_name, tv_booth, tv_fatherNAme, tv_nic, tv_sr_no, tv_house_no, tv_gender, tv_block_code, tv_ward, tv_address, tv_polling_station;
    TextView tv_signout, tv_welcome;
    Button btn_family_details;
    /**
     * One lazily built client per process for this class, shared by both requests below.
     */
    private static Retrofit retrofit = null;
    String str_nic;
    String user_id, user_name, user_status;
    /**
     * Holds the last family list received; each dialog's response replaces it before it is passed
     * to the adapter.
     */
    List<FamilyMembers_Result> result = null;
    /**
     * Reassigned on each button press; the callbacks dismiss whichever dialog was created last.
     */
    public Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_result_details );
        initView();
        getVoterDetails();
    }

    private void initView() {
        card_view_member_details = findViewById( R.id.card_view_member_details );
        tv_booth = findViewById( R.id.tv_booth );
        btn_family_details = findViewById( R.id.btn_family_details );
        tv_name = findViewById( R.id.tv_name );
        tv_fatherNAme = findViewById( R.id.tv_fatherNAme );
        tv_nic = findViewById( R.id.tv_nic );
        tv_sr_no = findViewById( R.id.tv_sr_no );
        tv_house_no = findViewById( R.id.tv_house_no );
        tv_gender = findViewById( R.id.tv_gender );
        tv_block_code = findViewById( R.id.tv_block_code );
        tv_ward = findViewById( R.id.tv_ward );
        tv_address = findViewById( R.id.tv_address );
        tv_polling_station = findViewById( R.id.tv_polling_station );
        tv_signout = findViewById( R.id.tv_signout );
        tv_welcome = findViewById( R.id.tv_welcome );

        // Extras must be present in the launching intent; str_nic is both the voter lookup key and
        // one of the family request parameters.
        str_nic = getIntent().getExtras().getString( "str_nic" );

        //shared preference
        SharedPreferences sharedPreferences = getSharedPreferences( "Login_credentials", MODE_PRIVATE );
        user_id = sharedPreferences.getString( "userID", null );
        user_name = sharedPreferences.getString( "user_name", null );
        user_status = sharedPreferences.getString( "user_status", null );
        // With no stored name the greeting reads "Welcome, null", because getString returns the
        // null default and concatenation prints it.
        tv_welcome.setText( "Welcome, " + user_name );

        tv_signout.setOnClickListener( this );
        btn_family_details.setOnClickListener( this );
    }

    @Override
    public void onClick(View view) {
        // One listener serves both clickable views and dispatches on the view id; any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.btn_family_details:
                Dialog_FamilyMembers();
                break;
            case R.id.tv_signout:
                clearCredentials();
                break;
        }
    }

    private void getVoterDetails() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl( Base_URL.BASE_URL )
                    .addConverterFactory( GsonConverterFactory.create() )
                    .build();
        }
        final APIServices_interface services_interface = retrofit.create( APIServices_interface.class );
        Call<voter_result> call = null;
        try {
            // If building the call fails it stays null and the request is skipped, so the card and
            // button keep their layout state.
            call = services_interface.getVoterDetails( str_nic );
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (call != null) {
            try {
                call.enqueue( new Callback<voter_result>() {
                    @Override
                    public void onResponse(Call<voter_result> call, Response<voter_result> response) {
                        voter_result voter_result = response.body();
                        if (voter_result == null || voter_result.getMessage() == null) {
                            onFailure( call, new HttpException( response ) );
                            return;
                        }
                        String message = voter_result.getMessage();
                        // Case-insensitive match on the server message; on success both the card
                        // and the family button are shown.
                        if (message.equalsIgnoreCase( "success" )) {
                            card_view_member_details.setVisibility( View.VISIBLE );
                            btn_family_details.setVisibility( View.VISIBLE );
                            tv_name.setText( voter_result.getName() );
                            tv_fatherNAme.setText( voter_result.getFatherName() );
                            tv_nic.setText( voter_result.getCNIC() );
                            tv_sr_no.setText( voter_result.getSr() );
                            tv_house_no.setText( voter_result.getGNumber() );
                            tv_gender.setText( voter_result.getSEX() );
                            tv_block_code.setText( voter_result.getBlockCode() );
                            tv_ward.setText( voter_result.getWCB() );
                            tv_address.setText( voter_result.getAddress() );
                            tv_booth.setText( voter_result.getBoothNo() );
                            tv_polling_station.setText( voter_result.getPolingStationName() + " پی ایس نمبر : " + voter_result.getNAPolingStationNo() );
                        } else {
                            // Any other message hides both, sets tv_name to the no-record string,
                            // and shows the server text as a toast.
                            card_view_member_details.setVisibility( View.GONE );
                            btn_family_details.setVisibility( View.GONE );
                            tv_name.setText( R.string.no_record );
                            Toast.makeText( ResultDetailsActivity.this, message, Toast.LENGTH_SHORT ).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<voter_result> call, Throwable t) {
                        // Covers network errors and empty bodies alike; the screen ends in the
                        // same state as for a non-success message, but with a fixed connection
                        // toast.
                        card_view_member_details.setVisibility( View.GONE );
                        btn_family_details.setVisibility( View.GONE );
                        tv_name.setText( R.string.no_record );
                        Toast.makeText( ResultDetailsActivity.this, "Check internet connection", Toast.LENGTH_SHORT ).show();
                    }
                } );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void Dialog_FamilyMembers() {
        // A new Dialog is made on each press, so the field always points at the latest one and the
        // callbacks below dismiss that one.
        dialog = new Dialog( this );
        View view = getLayoutInflater().inflate( R.layout.dialog_family_members, null );
        final ProgressBar progress = view.findViewById( R.id.progress );
        // Tints the spinner white; it stays visible until either callback hides it.
        progress.getIndeterminateDrawable().setColorFilter( Color.WHITE, PorterDuff.Mode.MULTIPLY ); //set progress color white
        final RecyclerView recyclerView = view.findViewById( R.id.rv_privateGroup );
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl( Base_URL.BASE_URL )
                    .addConverterFactory( GsonConverterFactory.create() )
                    .build();
        }

        final APIServices_interface services_interface = retrofit.create( APIServices_interface.class );
        Call<FamilyMembers_Main> call = null;
        try {
            // The house number and block code are read back from the text views set by the voter
            // lookup, so they carry whatever those views show at press time; str_nic is passed
            // alongside them.
            call = services_interface.get_FamilyMembers( tv_house_no.getText().toString(), str_nic, tv_block_code.getText().toString() );
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (call != null) {
            try {
                // The callbacks reach the main thread only after this method returns, so the
                // dialog is already shown by the time they dismiss it or fill the list.
                call.enqueue( new Callback<FamilyMembers_Main>() {
                    @Override
                    public void onResponse(Call<FamilyMembers_Main> call, Response<FamilyMembers_Main> response) {
                        FamilyMembers_Main members_main = response.body();
                        // A null body, such as from a non-2xx reply, is routed to onFailure so the
                        // spinner hides and the dialog closes.
                        if (members_main == null) {
                            onFailure( call, new HttpException( response ) );
                            return;
                        }
                        // A null result list means no members, and the dialog is dismissed instead
                        // of showing an empty list.
                        result = members_main.getResult();

                        if (result == null) {
                            recyclerView.setVisibility( View.GONE );
                            dialog.dismiss();
                            Toast.makeText( ResultDetailsActivity.this, "No Members Found", Toast.LENGTH_LONG ).show();
                        } else {
                            recyclerView.setVisibility( View.VISIBLE );
                            // The adapter gets the list and this activity as context; for example,
                            // a three-member list gives three rows laid out vertically by the
                            // LinearLayoutManager below.
                            FamilyMembersAdapterDialog adapter = new FamilyMembersAdapterDialog( result, ResultDetailsActivity.this );
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager( ResultDetailsActivity.this );
                            recyclerView.setLayoutManager( linearLayoutManager );
                            recyclerView.setItemAnimator( new DefaultItemAnimator() );
                            recyclerView.setNestedScrollingEnabled( false );
                            recyclerView.setAdapter( adapter );
                            adapter.notifyDataSetChanged();
                        }
                        progress.setVisibility( View.GONE );
                    }

                    @Override
                    public void onFailure(Call<FamilyMembers_Main> call, Throwable t) {
                        // Network and body errors end the same way as an empty list: spinner
                        // hidden, "No Members Found" toast, dialog closed.
                        progress.setVisibility( View.GONE );
                        Toast.makeText( ResultDetailsActivity.this, "No Members Found", Toast.LENGTH_LONG ).show();
                        dialog.dismiss();
                    }
                } );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Content is set and the dialog shown after enqueueing; the view already holds the spinner
        // and the list that the callbacks update.
        dialog.setContentView( view );
        dialog.show();
    }

    private void clearCredentials() {
        SharedPreferences preferences = getSharedPreferences( "Login_credentials", MODE_PRIVATE );
        SharedPreferences.Editor editor = preferences.edit();
        // clear() drops every key in "Login_credentials", including the id, name and status read
        // in initView, and commit writes synchronously before Login starts.
        editor.clear();
        editor.commit();
        Intent intent = new Intent( ResultDetailsActivity.this, Login.class );
        startActivity( intent );
        // Finishing keeps this screen off the back stack behind Login.
        finish();
    }

    @Override
    public void onBackPressed() {
        // SearchActivity finishes itself when it opens this screen, so back starts a new instance
        // of it rather than returning to an existing one.
        startActivity( new Intent( ResultDetailsActivity.this, SearchActivity.class ) );
        finish();
    }
}

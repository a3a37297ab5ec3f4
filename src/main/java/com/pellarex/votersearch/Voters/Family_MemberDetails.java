/*
 * Shows one voter's record, fetched by the identity number passed in the launching intent under
 * "str_nic". onCreate binds the views and reads that extra, then starts a single asynchronous
 * lookup through the shared Retrofit client. The callback either fills the card with the returned
 * fields or hides the card and shows a toast. The lookup must follow initViews, because both the
 * request argument and the callback's view updates use fields set there.
 */
package com.pellarex.votersearch.Voters;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pellarex.votersearch.R;
import com.pellarex.votersearch.Voters.json.voter_result;
import com.pellarex.votersearch.interfaces.APIServices_interface;
import com.pellarex.votersearch.interfaces.Base_URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Family_MemberDetails extends AppCompatActivity {
    CardView card_view_member_details;
    TextView tv_name, tv_booth, tv_fatherNAme, tv_nic, tv_sr_no, tv_house_no, tv_gender, tv_block_code, tv_ward, tv_address, tv_polling_station;
    TextView tv_signout, tv_welcome;
    /**
     * Static, so one client is built lazily and reused by every instance of this activity in the
     * process; it is a separate field from the same-named one in ResultDetailsActivity.
     */
    private static Retrofit retrofit = null;
    String str_nic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family__member_details);
        initViews();
        getVoterDetails();
    }

    private void initViews() {
        card_view_member_details = findViewById(R.id.card_view_member_details);
        tv_name = findViewById(R.id.tv_name);
        tv_booth = findViewById(R.id.tv_booth);
        tv_fatherNAme = findViewById(R.id.tv_fatherNAme);
        tv_nic = findViewById(R.id.tv_nic);
        tv_sr_no = findViewById(R.id.tv_sr_no);
        tv_house_no = findViewById(R.id.tv_house_no);
        tv_gender = findViewById(R.id.tv_gender);
        tv_block_code = findViewById(R.id.tv_block_code);
        tv_ward = findViewById(R.id.tv_ward);
        tv_address = findViewById(R.id.tv_address);
        tv_polling_station = findViewById(R.id.tv_polling_station);
        tv_signout = findViewById(R.id.tv_signout);
        tv_welcome = findViewById(R.id.tv_welcome);

        // Precondition: the launching intent must carry extras, because getExtras() is
        // dereferenced directly; if the "str_nic" key is missing, str_nic is null.
        str_nic = getIntent().getExtras().getString("str_nic");
    }
    private void getVoterDetails() {
        // Built only on first use; later calls and later instances reuse the same client, with its
        // base URL and Gson converter.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Base_URL.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        final APIServices_interface services_interface = retrofit.create(APIServices_interface.class);
        Call<voter_result> call = null;
        try {
            // Creating the call is wrapped so that an exception from the service method leaves
            // call null; then nothing is enqueued and the card keeps its layout visibility.
            call = services_interface.getVoterDetails(str_nic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (call != null) {
            try {
                // enqueue runs the request off the main thread, and Retrofit on Android delivers
                // both callbacks on the main thread, so the view updates inside them need no extra
                // posting.
                call.enqueue(new Callback<voter_result>() {
                    @Override
                    public void onResponse(Call<voter_result> call, Response<voter_result> response) {
                        // body() is null for a non-2xx response; that and a missing message take
                        // the failure path, so only successful HTTP replies reach the field reads.
                        voter_result voter_result = response.body();
                        if (voter_result == null || voter_result.getMessage() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        String message = voter_result.getMessage();
                        // The server's message decides the outcome and is compared without case,
                        // so "Success" or "SUCCESS" also fill the card; any other text is shown to
                        // the user as a toast.
                        if (message.equalsIgnoreCase("success")) {
                            card_view_member_details.setVisibility( View.VISIBLE );
                            tv_name.setText(voter_result.getName());
                            tv_fatherNAme.setText(voter_result.getFatherName());
                            tv_nic.setText(voter_result.getCNIC());
                            tv_sr_no.setText(voter_result.getSr());
                            tv_house_no.setText(voter_result.getGNumber());
                            tv_gender.setText(voter_result.getSEX());
                            tv_block_code.setText(voter_result.getBlockCode());
                            tv_ward.setText(voter_result.getWCB());
                            tv_address.setText(voter_result.getAddress());
                            tv_booth.setText(voter_result.getBoothNo());
                            // The station name and its number are joined with a fixed label
                            // between them; a null from either getter appears as the text "null"
                            // through string concatenation.
                            tv_polling_station.setText(voter_result.getPolingStationName()+ " پی ایس نمبر : "+voter_result.getNAPolingStationNo() );
                        } else {
                            card_view_member_details.setVisibility( View.GONE );
                            Toast.makeText( Family_MemberDetails.this, message, Toast.LENGTH_SHORT ).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<voter_result> call, Throwable t) {
                        // Reached for network errors and, through the check above, for empty or
                        // message-less bodies, so all of these show the same connection toast.
                        card_view_member_details.setVisibility( View.GONE );
                        Toast.makeText( Family_MemberDetails.this, "Check internet connection", Toast.LENGTH_SHORT ).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

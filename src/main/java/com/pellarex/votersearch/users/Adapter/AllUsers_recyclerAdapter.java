/*
 * Shows a searchable list of users in which each row holds a name and a delete icon. Typing a
 * query narrows the rows, and tapping the icon asks for confirmation before a Retrofit delete
 * request is sent for that user's id. The static mFilteredList is the state that the filter, the
 * binding and the click handler share. Row positions always index into it, so a delete targets the
 * row as it is displayed. A reply of "success" starts UsersActivity again. Any other reply, or a
 * failure, shows a toast.
 */
package com.pellarex.votersearch.users.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellarex.votersearch.R;
import com.pellarex.votersearch.interfaces.APIServices_interface;
import com.pellarex.votersearch.interfaces.Base_URL;
import com.pellarex.votersearch.users.UsersActivity;
import com.pellarex.votersearch.users.json.UserResult;
import com.pellarex.votersearch.users.json.delete_user;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Binds UserResult rows and also acts as its own Filterable source for search.
 */
public class AllUsers_recyclerAdapter extends RecyclerView.Adapter<AllUsers_recyclerAdapter.MyViewHolder> implements Filterable {
    /**
     * The full, unfiltered list that every search reads from.
     */
    private List<UserResult> my_result;
    Context mycontext;
    /**
     * Because it is static, all adapter instances and holders share it. It is the list currently
     * on screen.
     */
    public static List<UserResult> mFilteredList;

    public AllUsers_recyclerAdapter(List<UserResult> my_list_result,Context mycontext) {
        this.my_result = my_list_result;
        // Both fields start as the same list object, so all users show until a filter runs.
        this.mFilteredList = my_list_result;
        this.mycontext=mycontext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_all_users, parent, false);
        // The holder receives the unfiltered list, but its click handler reads ids from
        // mFilteredList.
        return new MyViewHolder(itemView,mycontext,this.my_result);
    }
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query restores the whole list.
                if (charString.isEmpty()) {
                    mFilteredList = my_result;
                } else {
                    List<UserResult> filteredList = new ArrayList<>();
                    for (UserResult user : my_result) {
                        // match on user name or user id
                        if (user.getUserName().contains(charString) || user.getUserId().contains(charString)) {
                            filteredList.add(user);
                        }
                    }

                    // The shared list is replaced here on the filter's worker thread, before
                    // publishResults runs.
                    mFilteredList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = mFilteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // This runs on the UI thread after performFiltering, and notifyDataSetChanged then
                // redraws every row.
                mFilteredList = (ArrayList<UserResult>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position counts rows of the filtered list, not of my_result.
        final UserResult user = mFilteredList.get(position);
        holder.tv_user_name.setText(user.getUserName());

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return mFilteredList != null ? mFilteredList.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_user_name;
        Context mycontext;
        List<UserResult> result_List;
        ImageView iv_cross;
        public MyViewHolder(View itemView,Context mycontext,List<UserResult> my_result) {
            super(itemView);
            this.result_List=my_result;
            this.mycontext=mycontext;

            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            iv_cross = itemView.findViewById(R.id.iv_cross);
            // Only the cross icon has a listener, so a tap elsewhere on the row does nothing.
            iv_cross.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId()==R.id.iv_cross){
                // Between a click and a rebind this can be RecyclerView.NO_POSITION (-1), and the
                // tap is then ignored.
                final int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                // Reading from the filtered list means the user removed is the one in the tapped
                // visible row, even while a search is active.
                final String user_id= mFilteredList.get(position).getUserId();

                ShowConfirmDialog(user_id);
            }
        }

        private void ShowConfirmDialog(final String userId) {
            AlertDialog.Builder builder;
            // On API 21 and above the dialog uses the Material alert theme; older devices use the
            // default style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(mycontext, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(mycontext);
            }
            builder.setTitle("Delete entry")
                    .setMessage("Are you sure you want to delete this user?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The network request is sent only when the user confirms with Yes.
                            DeleteUser(userId);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }

        /**
         * Builds a new Retrofit client on each delete and sends the request asynchronously. The UI
         * is only changed from the callback.
         */
        private void DeleteUser(String userId) {

            //Creating a retrofit object
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Base_URL.BASE_URL) //Setting the Root URL
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            APIServices_interface api = retrofit.create(APIServices_interface.class);

            Call<delete_user> call=null;
            try {
                // If creating the call throws, call stays null and no request is sent.
                call = api.delete_user(userId);
            } catch (Exception e) {

                e.printStackTrace();
            }

            if (call != null) {
                try{
                // enqueue returns at once. On Android, Retrofit delivers these callbacks on the
                // main thread, which is what lets them show toasts and start activities.
                call.enqueue(new Callback<delete_user>() {
                    @Override
                    public void onResponse(Call<delete_user> call, Response<delete_user> response) {
                        // body() is null for non-2xx responses; that and a missing message take
                        // the failure path.
                        if (response.body() == null || response.body().getMessage() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        String message = response.body().getMessage();
                        // The comparison ignores case. On a match, UsersActivity is launched to
                        // reload the users instead of removing the row from this adapter.
                        if (message.equalsIgnoreCase("success")) {
                            Intent my_intent = new Intent(mycontext, UsersActivity.class);
                            mycontext.startActivity(my_intent);
                        } else {
                            // Any other server message is shown to the user unchanged.
                            Toast.makeText(mycontext, message, Toast.LENGTH_SHORT).show();
                        }


                    }

                    @Override
                    public void onFailure(Call<delete_user> call, Throwable t) {

                        // Every failure shows this same text, including a non-2xx reply or a
                        // missing message routed here from onResponse.
                        Toast.makeText(mycontext, "Check internet connection", Toast.LENGTH_SHORT).show();
                    }
                });
                }catch(Exception e){

                    e.printStackTrace();
                }
            }
        }
    }
}

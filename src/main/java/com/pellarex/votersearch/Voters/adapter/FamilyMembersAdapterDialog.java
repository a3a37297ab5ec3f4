/*
 * Shows one row per family member with that member's name, inflated from custom_family_members,
 * and opens Family_MemberDetails when a row is tapped. The adapter passes its context and list to
 * each view holder, so both read the same list instance. A click looks up its row through
 * getAdapterPosition and sends that member's CNIC to the details screen under the extra "str_nic".
 */
package com.pellarex.votersearch.Voters.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellarex.votersearch.R;
import com.pellarex.votersearch.Voters.Family_MemberDetails;
import com.pellarex.votersearch.Voters.json.FamilyMembers_Result;

import java.util.ArrayList;
import java.util.List;

public  class FamilyMembersAdapterDialog extends RecyclerView.Adapter<FamilyMembersAdapterDialog.MyViewHolder> {

    public List<FamilyMembers_Result> my_result =new ArrayList<>();
    Context mycontext;

    public FamilyMembersAdapterDialog(List<FamilyMembers_Result> my_result, Context mycontext){
        this.my_result=my_result;
        this.mycontext=mycontext;

    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view=
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.custom_family_members,viewGroup,false);

        // Each holder keeps the list reference passed here, so clicks read the list that my_result
        // held when the holder was created.
        return new MyViewHolder(view,mycontext,my_result);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // The position i indexes straight into my_result, so rows appear in the order the server
        // returned them.
        FamilyMembers_Result s_member_result=my_result.get(i);
        myViewHolder.tv_member_name.setText(s_member_result.getName());

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView shows nothing instead of throwing.
        return my_result !=null? my_result.size():0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_member_name;

        Context mycontext;
        List<FamilyMembers_Result> result_List =new ArrayList<>();
        public MyViewHolder(@NonNull View itemView, Context mycontext, List<FamilyMembers_Result> result_List) {
            super(itemView);
            this.result_List=result_List;
            this.mycontext=mycontext;
            tv_member_name =itemView.findViewById(R.id.tv_member_name);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            int position=getAdapterPosition();
            String cnic=result_List.get(position).getCNIC();
            Intent MemberDetails=new Intent(mycontext,Family_MemberDetails.class);
            // The key "str_nic" matches the query parameter name that getVoterDetails sends to the
            // server.
            MemberDetails.putExtra("str_nic",cnic);
            mycontext.startActivity(MemberDetails);

        }
    }
}

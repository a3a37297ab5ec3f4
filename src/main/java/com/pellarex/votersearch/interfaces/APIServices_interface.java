/*
 * Retrofit declaration of the server endpoints. Each method POSTs to a PHP script resolved against
 * Base_URL.BASE_URL and sends its arguments as URL query parameters, not as a form body. Gson
 * decodes each reply into the named type, and activities build an implementation with
 * retrofit.create.
 */
package com.pellarex.votersearch.interfaces;

import com.pellarex.votersearch.Voters.json.FamilyMembers_Main;
import com.pellarex.votersearch.Voters.json.voter_result;
import com.pellarex.votersearch.users.json.AllUsers_Main;
import com.pellarex.votersearch.users.json.add_user_json;
import com.pellarex.votersearch.users.json.delete_user;
import com.pellarex.votersearch.users.json.user_login;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIServices_interface {

    /**
     * The parameter names, including "st_passsword" with three s letters, go out exactly as
     * written, so the server must read those exact names.
     */
    @POST("user_login.php")
    Call<user_login> user_login(
            @Query("st_username") String st_user,
            @Query("st_passsword") String st_passsword
    );

    /**
     * Takes no arguments and returns the full user list wrapped in AllUsers_Main.
     */
    @POST("get_AllUsers.php")
    Call<AllUsers_Main> get_AllUsers();

    @POST("AddUser.php")
    Call<add_user_json> addUser(
            @Query("st_username") String st_user,
            @Query("st_passsword") String st_passsword
    );

    @POST("delete_user.php")
    Call<delete_user> delete_user(@Query("userId") String userId);

    /**
     * All three values go out as query parameters named house_no, str_nic and blok_code.
     */
    @POST("get_family_members.php")
    Call<FamilyMembers_Main> get_FamilyMembers(
            @Query("house_no") String house_no,
            @Query("str_nic") String str_nic,
            @Query("blok_code") String blok_code
    );

    @POST("get_Voter_details.php")
    Call<voter_result> getVoterDetails(@Query("str_nic") String str_nic);

}

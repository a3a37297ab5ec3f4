package com.pellarex.votersearch.interfaces;

public interface Base_URL {


    String BASE_URL="http://voters.example/api/votersearch/voter_search/";
}

/*
 * Root URL that every Retrofit builder here resolves endpoint paths against; Retrofit requires the
 * trailing slash.
 */
package com.pellarex.votersearch.interfaces;

public interface Base_URL {


    String BASE_URL="https://voters.example/api/votersearch/voter_search/";
}

package com.quanovel.tubemanager.GoogleAuthenticator;

import com.quanovel.tubemanager.models.Channel;
import com.quanovel.tubemanager.models.Subscription;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * YouTube Data API v3 calls, relative to StaticVars.API_BASE. A null argument leaves its query
 * parameter out.
 */
public interface ApiInterfacer {

    @GET("subscriptions")
    Call<Subscription> QUERY_SUBS(@Query("part") String part, @Query("mine") Boolean mine,
                                  @Query("pageToken") String pageToken, @Query("maxResults") int maxResults);

    @GET("channels")
    Call<Channel> QUERY_CHANNEL(@Query("part") String part, @Query("id") String id, @Query("mine") Boolean mine,
                                @Query("pageToken") String pageToken, @Query("maxResults") int maxResults);

    // Videos and playlists come in the same items[].snippet shape as subscriptions
    @GET("videos")
    Call<Subscription> QUERY_VIDEOS(@Query("part") String part, @Query("id") String id);

    @GET("playlists")
    Call<Subscription> QUERY_PLAYLISTS(@Query("part") String part, @Query("id") String id);
}

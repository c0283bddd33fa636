/*
 * Declares five GET requests, all to the same List.php/ path relative to the base URL. The type
 * query picks the kind of list, and at most one extra query carries an id or device token, e.g.
 * getSeriesParts("Parts", 7) requests List.php/?type=Parts&S_ID=7.
 */
package com.selmeno.islamichistory.api;

import com.selmeno.islamichistory.model.responses.CategoriesResponse;
import com.selmeno.islamichistory.model.responses.PartsResponse;
import com.selmeno.islamichistory.model.responses.SeriesResponse;
import com.selmeno.islamichistory.model.responses.TokenResponse;
import com.selmeno.islamichistory.model.responses.TracksResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    @GET("List.php/")
    Call<CategoriesResponse> getCategories(@Query("type") String type);

    @GET("List.php/")
    Call<SeriesResponse> getSeriesByCategory(@Query("type") String type, @Query("C_ID") int categoryId);

    @GET("List.php/")
    Call<PartsResponse> getSeriesParts(@Query("type") String type, @Query("S_ID") int seriesId);

    @GET("List.php/")
    Call<TracksResponse> getPartTracks(@Query("type") String type, @Query("P_ID") int partId);

    @GET("List.php/")
    Call<TokenResponse> updateToken(@Query("type") String type, @Query("DID") String token);

}

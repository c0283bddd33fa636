/*
 * Wraps the Retrofit interface so callers can fetch categories, the series of a category, the
 * parts of a series or the tracks of a part, or register a device token, by passing a callback.
 * Every public method builds its own service through getApiService and enqueues the call. It
 * returns at once, and the parsed response or the failure arrives later in the given callback. The
 * fixed type string each method passes selects which list the shared endpoint returns.
 */
package com.selmeno.islamichistory.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selmeno.islamichistory.model.responses.CategoriesResponse;
import com.selmeno.islamichistory.model.responses.PartsResponse;
import com.selmeno.islamichistory.model.responses.SeriesResponse;
import com.selmeno.islamichistory.model.responses.TokenResponse;
import com.selmeno.islamichistory.model.responses.TracksResponse;
import com.selmeno.islamichistory.utils.Constants;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiController {
    /**
     * Builds a fresh Retrofit service on every call. Lenient Gson lets replies with small JSON
     * syntax slips still parse instead of failing in the callback. The system property
     * "islamichistory.base.url", when set, replaces Constants.BASE_URL.
     */
    private static ApiService getApiService() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("islamichistory.base.url", Constants.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        return retrofit.create(ApiService.class);
    }

    /**
     * Sends type=Categories with no id, so the reply is the top-level list.
     */
    public void callCategoriesApi(Callback<CategoriesResponse> apiCallback) {
        getApiService().getCategories("Categories").enqueue(apiCallback);
    }

    /**
     * catId becomes the C_ID query value, e.g. catId 3 gives type=Series&C_ID=3.
     */
    public void callSeriesApi(Callback<SeriesResponse> apiCallback, int catId) {
        getApiService().getSeriesByCategory("Series", catId).enqueue(apiCallback);
    }

    public void callPartsApi(Callback<PartsResponse> apiCallback, int seriesId) {
        getApiService().getSeriesParts("Parts", seriesId).enqueue(apiCallback);
    }

    public void callTracksApi(Callback<TracksResponse> apiCallback, int partId) {
        getApiService().getPartTracks("Tracks", partId).enqueue(apiCallback);
    }

    /**
     * The token travels as the DID query value of a GET request whose type is saveDevice.
     */
    public void callUpdateTokenApi(Callback<TokenResponse> apiCallback, String token) {
        getApiService().updateToken("saveDevice", token).enqueue(apiCallback);
    }

}

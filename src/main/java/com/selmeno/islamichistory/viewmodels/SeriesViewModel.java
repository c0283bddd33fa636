/*
 * Requests the series of one category through ApiController and publishes the outcome as LiveData,
 * serving as its own Retrofit callback. getSeries stores the requested category and swaps in a new
 * LiveData; a reply whose C_ID query parameter names a different category is ignored. A successful
 * body with no series list is reported as a failure with the text "empty".
 */
package com.selmeno.islamichistory.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selmeno.islamichistory.api.ApiController;
import com.selmeno.islamichistory.model.Series;
import com.selmeno.islamichistory.model.responses.FailSeriesApiResponse;
import com.selmeno.islamichistory.model.responses.SeriesResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeriesViewModel extends ViewModel implements Callback<SeriesResponse> {
    /**
     * Category whose request last returned a successful body, including the empty case; -1 until
     * then.
     */
    private int categoryId = -1;
    /**
     * Category most recently asked for through getSeries; each reply's C_ID must match it.
     */
    private int newCategoryId;
    private Series selectedSeries = null;
    private MutableLiveData<SeriesResponse> seriesResponseMutableLiveData;


    public LiveData<SeriesResponse> getSeries(int categoryId) {
        seriesResponseMutableLiveData = new MutableLiveData<>();
        newCategoryId = categoryId;
        loadSeries(categoryId);
        return seriesResponseMutableLiveData;
    }

    /**
     * Does not update newCategoryId, so the reply is kept only when the id passed here equals the
     * one last given to getSeries.
     */
    public void loadSeries(int categoryId) {
        new ApiController().callSeriesApi(this, categoryId);
    }

    @Override
    public void onResponse(Call<SeriesResponse> call, Response<SeriesResponse> response) {
        // A reply for an earlier category than the one last asked for is dropped, so it cannot
        // reach the newer LiveData.
        if (!String.valueOf(newCategoryId).equals(call.request().url().queryParameter("C_ID"))) return;
        if (response.body() != null && response.body().isSuccessful()) {

            if (response.body().getSeries() != null)
                seriesResponseMutableLiveData.setValue(response.body());
            else
                seriesResponseMutableLiveData.setValue(new FailSeriesApiResponse("empty"));

            categoryId = newCategoryId;


        } else {
            seriesResponseMutableLiveData.setValue(new FailSeriesApiResponse(response.message()));
        }
    }

    @Override
    public void onFailure(Call<SeriesResponse> call, Throwable t) {
        if (!String.valueOf(newCategoryId).equals(call.request().url().queryParameter("C_ID"))) return;
        seriesResponseMutableLiveData.setValue(new FailSeriesApiResponse(t.getMessage()));
    }

    /**
     * The series stays null until this is called.
     */
    public void selectSeries(Series series) {
        selectedSeries = series;
    }


    public Series getSelectedSeries() {
        return selectedSeries;
    }
}

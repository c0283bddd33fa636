/*
 * Loads the parts of one series through ApiController and publishes them as LiveData, acting as
 * the Retrofit callback itself. getParts records the requested series and creates a new LiveData;
 * replies whose S_ID query parameter names another series are discarded. A successful reply
 * without a parts list is turned into a failure carrying "empty".
 */
package com.selmeno.islamichistory.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selmeno.islamichistory.api.ApiController;
import com.selmeno.islamichistory.model.SeriesPart;
import com.selmeno.islamichistory.model.responses.FailPartsApiResponse;
import com.selmeno.islamichistory.model.responses.PartsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartsViewModel extends ViewModel implements Callback<PartsResponse> {
    /**
     * Last series whose request came back with a successful body, even an empty one; -1 before
     * any.
     */
    private int seriesId = -1;
    /**
     * Series most recently requested through getParts, checked against each reply.
     */
    private int newSeriesId;
    private SeriesPart selectedPart = null;
    private MutableLiveData<PartsResponse> partsResponseMutableLiveData;


    public LiveData<PartsResponse> getParts(int seriesId) {
        partsResponseMutableLiveData = new MutableLiveData<>();
        newSeriesId=seriesId;
        loadParts(seriesId);
        return partsResponseMutableLiveData;
    }

    /**
     * Leaves newSeriesId alone, so its reply is discarded unless it names the series of the last
     * getParts call.
     */
    public void loadParts(int seriesId) {
        new ApiController().callPartsApi(this,seriesId);
    }

    @Override
    public void onResponse(Call<PartsResponse> call, Response<PartsResponse> response) {
        // A reply for an earlier series than the one last asked for is dropped, so it cannot
        // reach the newer LiveData.
        if (!String.valueOf(newSeriesId).equals(call.request().url().queryParameter("S_ID"))) return;
        if (response.body() != null && response.body().isSuccessful()) {
            if (response.body().getParts() != null)
                partsResponseMutableLiveData.setValue(response.body());
            else
                partsResponseMutableLiveData.setValue(new FailPartsApiResponse("empty"));

            seriesId=newSeriesId;
        } else {
            partsResponseMutableLiveData.setValue(new FailPartsApiResponse(response.message()));
        }
    }

    @Override
    public void onFailure(Call<PartsResponse> call, Throwable t) {
        if (!String.valueOf(newSeriesId).equals(call.request().url().queryParameter("S_ID"))) return;
        partsResponseMutableLiveData.setValue(new FailPartsApiResponse(t.getMessage()));

    }

    /**
     * The part stays null until this is called.
     */
    public void selectPart(SeriesPart part) {
        selectedPart = part;
    }


    public SeriesPart getSelectedPart() {
        return selectedPart;
    }

}

/*
 * Fetches the tracks of one part through ApiController and exposes the result as LiveData, acting
 * as the Retrofit callback. getTracks notes the requested part and creates a new LiveData; replies
 * whose P_ID query parameter differs from it are dropped. A successful body lacking a track list
 * is published as a failure with the text "empty".
 */
package com.selmeno.islamichistory.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selmeno.islamichistory.api.ApiController;
import com.selmeno.islamichistory.model.Track;
import com.selmeno.islamichistory.model.responses.FailTracksApiResponse;
import com.selmeno.islamichistory.model.responses.TracksResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TracksViewModel extends ViewModel implements Callback<TracksResponse> {
    /**
     * Part whose request last came back with a successful body, empty list included; -1 before
     * that.
     */
    private int partId = -1;
    /**
     * Part last requested via getTracks, compared with the P_ID of every reply; e.g. after
     * getTracks(4) then getTracks(8), a late reply for 4 is skipped.
     */
    private int newPartId;
    private Track selectedTrack = null;
    private MutableLiveData<TracksResponse> tracksResponseMutableLiveData;


    public LiveData<TracksResponse> getTracks(int partId) {
        tracksResponseMutableLiveData = new MutableLiveData<>();
        newPartId = partId;
        loadTracks(partId);
        return tracksResponseMutableLiveData;
    }

    /**
     * Leaves newPartId unchanged, so its reply survives only for the part last passed to
     * getTracks.
     */
    public void loadTracks(int partId) {
        new ApiController().callTracksApi(this, partId);
    }

    @Override
    public void onResponse(Call<TracksResponse> call, Response<TracksResponse> response) {
        // A reply for an earlier part than the one last asked for is dropped, so it cannot
        // reach the newer LiveData.
        if (!String.valueOf(newPartId).equals(call.request().url().queryParameter("P_ID"))) return;
        if (response.body() != null && response.body().isSuccessful()) {
            if (response.body().getTracks() != null)
                tracksResponseMutableLiveData.setValue(response.body());
            else
                tracksResponseMutableLiveData.setValue(new FailTracksApiResponse("empty"));

            partId = newPartId;
        } else {
            tracksResponseMutableLiveData.setValue(new FailTracksApiResponse(response.message()));
        }
    }

    @Override
    public void onFailure(Call<TracksResponse> call, Throwable t) {
        if (!String.valueOf(newPartId).equals(call.request().url().queryParameter("P_ID"))) return;
        tracksResponseMutableLiveData.setValue(new FailTracksApiResponse(t.getMessage()));
    }

    public void selectTrack(Track track) {
        selectedTrack = track;
    }


    public Track getSelectedTrack() {
        return selectedTrack;
    }
}

/*
 * Gson wrapper for a tracks reply: a result string and the list of tracks, with success judged by
 * comparing the result to "success".
 */
package com.selmeno.islamichistory.model.responses;

import com.google.gson.annotations.SerializedName;
import com.selmeno.islamichistory.model.Track;

import java.util.ArrayList;

public class TracksResponse {

    @SerializedName("result")
    private String result;
    @SerializedName("tracks")
    private ArrayList<Track> tracks;

    public ArrayList<Track> getTracks() {
        return tracks;
    }

    /**
     * The comparison ignores case, and a null or missing result gives false, since
     * equalsIgnoreCase is called on the literal.
     */
    public boolean isSuccessful() {
        return "success".equalsIgnoreCase(result);
    }
}

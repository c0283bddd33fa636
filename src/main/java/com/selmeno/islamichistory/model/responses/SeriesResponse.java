/*
 * Gson wrapper for a series reply: a result string and the list of series, with success judged by
 * comparing the result to "success".
 */
package com.selmeno.islamichistory.model.responses;

import com.google.gson.annotations.SerializedName;
import com.selmeno.islamichistory.model.Series;

import java.util.ArrayList;

public class SeriesResponse {

    @SerializedName("result")
    private String result;
    @SerializedName("series")
    private ArrayList<Series> series;

    public ArrayList<Series> getSeries() {
        return series;
    }

    /**
     * The comparison ignores case, and a null or missing result gives false, since
     * equalsIgnoreCase is called on the literal.
     */
    public boolean isSuccessful() {
        return "success".equalsIgnoreCase(result);
    }
}

/*
 * Gson model of one series, mapped from the SeriesID and SeriesName keys and read only through its
 * getters.
 */
package com.selmeno.islamichistory.model;

import com.google.gson.annotations.SerializedName;

public class Series {

    @SerializedName("SeriesID")
    private int id;
    @SerializedName("SeriesName")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

/*
 * Gson model of one category as the server sends it, mapped from the CategoryID, CategoryName and
 * SortOrder keys and read only through getters.
 */
package com.selmeno.islamichistory.model;

import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("CategoryID")
    private int id;
    @SerializedName("CategoryName")
    private String name;
    @SerializedName("SortOrder")
    private int sortOrder;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSortOrder() {
        return sortOrder;
    }
}

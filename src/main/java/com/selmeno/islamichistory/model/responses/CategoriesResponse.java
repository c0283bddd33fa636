/*
 * Gson wrapper for a categories reply: a result string and the list of categories, with success
 * judged by comparing the result to "success".
 */
package com.selmeno.islamichistory.model.responses;

import com.google.gson.annotations.SerializedName;
import com.selmeno.islamichistory.model.Category;

import java.util.ArrayList;

public class CategoriesResponse {

    @SerializedName("result")
    private String result;
    @SerializedName("categories")
    private ArrayList<Category> categories;

    public ArrayList<Category> getCategories() {
        return categories;
    }

    /**
     * The comparison ignores case, and a null or missing result gives false, since
     * equalsIgnoreCase is called on the literal.
     */
    public boolean isSuccessful() {
        return "success".equalsIgnoreCase(result);
    }
}

/*
 * Gson-mapped reply to a parts request, carrying a status string under "result" and the list of
 * parts under "parts". isSuccessful reads that status, so the list can be checked for success
 * before it is used.
 */
package com.selmeno.islamichistory.model.responses;

import com.google.gson.annotations.SerializedName;
import com.selmeno.islamichistory.model.SeriesPart;

import java.util.ArrayList;

public class PartsResponse {

    @SerializedName("result")
    private String result;
    @SerializedName("parts")
    private ArrayList<SeriesPart> parts;

    public PartsResponse() {
    }

    public PartsResponse(String result, ArrayList<SeriesPart> parts) {
        this.result = result;
        this.parts = parts;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ArrayList<SeriesPart> getParts() {
        return parts;
    }

    public void setParts(ArrayList<SeriesPart> parts) {
        this.parts = parts;
    }

    public boolean isSuccessful() {
        // Calling equalsIgnoreCase on the literal makes a null result give false instead of
        // throwing; "SUCCESS" in any case also counts as success.
        return "success".equalsIgnoreCase(result);
    }
}

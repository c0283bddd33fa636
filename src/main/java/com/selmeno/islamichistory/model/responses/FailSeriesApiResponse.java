/*
 * A series response made in code to carry an error message; its inherited result and list stay
 * null, so isSuccessful returns false.
 */
package com.selmeno.islamichistory.model.responses;

public class FailSeriesApiResponse extends SeriesResponse {

    private String message;

    public FailSeriesApiResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

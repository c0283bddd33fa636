/*
 * A parts response made in code to carry only an error message, given at construction and read
 * back through getMessage.
 */
package com.selmeno.islamichistory.model.responses;

public class FailPartsApiResponse extends PartsResponse {

    private String message;

    public FailPartsApiResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

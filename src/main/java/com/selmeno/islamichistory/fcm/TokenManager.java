/*
 * Sends a new messaging registration token to the app server through one shared TokenManager
 * instance, and only logs the outcome; nothing is reported back to the caller.
 */
package com.selmeno.islamichistory.fcm;

import android.util.Log;

import com.selmeno.islamichistory.api.ApiController;
import com.selmeno.islamichistory.model.responses.TokenResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TokenManager {

    private static TokenManager manager;

    private TokenManager() {

    }

    /**
     * Creates the instance on the first call and hands back that same instance on later calls.
     */
    public static TokenManager getInstance() {
        if (manager == null) {
            manager = new TokenManager();
        }
        return manager;
    }


    public void callUpdateToken(final String token) {
        Callback<TokenResponse> callback = new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                TokenResponse apiResponse = response.body();
                // Retrofit leaves the body null for a non-success HTTP status, so the error body
                // is read and logged instead.
                if (apiResponse == null) {
                    try {
                        Log.d("hayneee", "UpdateTokenFailed: " + response.errorBody().string());
                    } catch (IOException e) {
                        Log.d("hayneee", "UpdateTokenFailedGeneral: " + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    Log.d("hayneee", "UpdateTokenSucceed: ");
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                // Called when no HTTP response was obtained, such as a network or conversion
                // error.
                Log.d("hayneee", "UpdateTokenFailedGeneral2: " + t.getMessage());
            }
        };
        new ApiController().callUpdateTokenApi(callback, token);
    }
}

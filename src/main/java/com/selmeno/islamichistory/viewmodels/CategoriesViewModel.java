/*
 * Fetches the category list through ApiController, acting as its own Retrofit callback, and
 * publishes the outcome as LiveData. Each getCategories call makes a fresh LiveData and starts a
 * request; a successful reply reaches it after a delay, while a missing or unsuccessful body or a
 * transport failure is published at once as a FailCategoriesApiResponse. The category the user
 * picks is kept here too.
 */
package com.selmeno.islamichistory.viewmodels;

import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selmeno.islamichistory.api.ApiController;
import com.selmeno.islamichistory.model.Category;
import com.selmeno.islamichistory.model.responses.CategoriesResponse;
import com.selmeno.islamichistory.model.responses.FailCategoriesApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesViewModel extends ViewModel implements Callback<CategoriesResponse> {
    /**
     * Null until selectCategory is called.
     */
    private Category selectedCategory = null;
    private MutableLiveData<CategoriesResponse> categoriesResponseMutableLiveData;

    /**
     * Creates the LiveData before the request starts, since both callbacks write to it.
     */
    public LiveData<CategoriesResponse> getCategories() {
        categoriesResponseMutableLiveData = new MutableLiveData<>();
        loadCategories();
        return categoriesResponseMutableLiveData;
    }

    /**
     * Makes no new LiveData, so a retry publishes into the one getCategories last returned.
     */
    public void loadCategories() {
        new ApiController().callCategoriesApi(this);
    }

    @Override
    public void onResponse(Call<CategoriesResponse> call, final Response<CategoriesResponse> response) {
        if (response.body() != null && response.body().isSuccessful()) {
            // Success is delivered three seconds later, to the LiveData of the call it answers;
            // failures are reported at once. setValue must run on the main thread.
            final MutableLiveData<CategoriesResponse> liveData = categoriesResponseMutableLiveData;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    liveData.setValue(response.body());
                }
            }, 3000);
        } else {
            categoriesResponseMutableLiveData.setValue(new FailCategoriesApiResponse(response.message()));
        }
    }

    @Override
    public void onFailure(Call<CategoriesResponse> call, Throwable t) {
        // Throwable.getMessage may be null, so the failure can carry no text.
        categoriesResponseMutableLiveData.setValue(new FailCategoriesApiResponse(t.getMessage()));
    }

    public void selectCategory(Category category) {
        selectedCategory = category;
    }


    public Category getSelectedCategory() {
        return selectedCategory;
    }
}

/*
 * Holds the search page's loading flag as LiveData, and posts false when the ViewModel is cleared
 * so the flag does not stay true.
 */
package com.melrifen.app.business.search.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SearchPageViewModel extends ViewModel {
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    @Override
    protected void onCleared() {
        super.onCleared();
        if (loading != null) {
            loading.postValue(false);
        }
    }
}

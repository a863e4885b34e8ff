/*
 * Adds to the LoadController paging commands one LiveData that carries two lists, of types T and
 * K, side by side.
 */
package com.melrifen.app.business.search.viewModel;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;

import com.melrifen.app.loader.LoadController;

import java.util.List;

public interface PagedData<T, K> extends LoadController {
    @NonNull
    LiveData<Pair<List<T>, List<K>>> getCombinedLiveData();
}

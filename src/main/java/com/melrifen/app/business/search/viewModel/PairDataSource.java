/*
 * Extends DataSource with a LiveData that delivers two lists of different element types together
 * as one pair.
 */
package com.melrifen.app.business.search.viewModel;

import androidx.lifecycle.LiveData;
import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.melrifen.app.goodssku.source.DataSource;

import java.util.List;

public interface PairDataSource<T, K> extends DataSource {
    @NonNull
    LiveData<Pair<List<T>, List<K>>> pairLiveData();
}

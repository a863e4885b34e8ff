package com.melrifen.app.business.search.viewModel;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.melrifen.app.goodssku.source.DataSource;

import java.util.List;

public interface PairDataSource<T, K> extends DataSource {
    @NonNull
    LiveData<Pair<List<T>, List<K>>> pairLiveData();
}

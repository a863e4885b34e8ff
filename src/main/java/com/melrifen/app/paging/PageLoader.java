package com.melrifen.app.paging;

import androidx.annotation.NonNull;

import com.melrifen.app.state.ResourceState;

import d.a.o;

import java.util.List;

public interface PageLoader<T> {

    @NonNull
    o<ResourceState<List<T>>> fetchPage(int page, int size, boolean isReload, boolean isForce);

}

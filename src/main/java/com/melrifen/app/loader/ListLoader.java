package com.melrifen.app.loader;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * 列表数据加载与返回的抽象，在{@link LoadController}基础上提供数据集
 */
public interface ListLoader<T> extends LoadController {
    /**
     * 观察当前的数据集
     *
     * @return 数据集
     */
    @NonNull
    LiveData<List<T>> getItems();
}

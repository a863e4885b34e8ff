/*
 * Wraps a CollectCourseData payload and turns a NetResult carrying it into values for callers.
 * mapToList gives a ResourceState for the collected courses, and getRecommendLists pulls out the
 * recommended courses on their own.
 */
package com.melrifen.app.model.my_collect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.io.Serializable;
import java.util.List;

public class CollectCourseResult extends BaseResult implements Serializable {

    private CollectCourseData data;
    public CollectCourseData getData() {
        return data;
    }

    public void setData(CollectCourseData data) {
        this.data = data;
    }

    @NonNull
    public static ResourceState<List<CollectCourse>> mapToList(NetResult<CollectCourseResult> netResult) {
        if (netResult.hasNoResult()) {
            return ResourceState.noNetWithData(netResult.message, null);
        }
        if (netResult.success && netResult.data != null && netResult.data.getData() != null) {
            return ResourceState.success(CollectionUtil.nonNullList(netResult.data.getData().getCollectLists()));
        }
        return ResourceState.failedWithData(netResult.message, null);
    }

    @Nullable
    public static List<CollectCourse> getRecommendLists(NetResult<CollectCourseResult> netResult) {
        if (netResult.success && netResult.data != null && netResult.data.getData() != null) {
            return netResult.data.getData().getRecommendLists();
        }
        return null;
    }
}

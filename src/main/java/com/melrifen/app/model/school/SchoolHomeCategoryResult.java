/*
 * Response wrapper for the school home categories, with static helpers that turn a NetResult
 * carrying it into either the banner list or a ResourceState of categories.
 */
package com.melrifen.app.model.school;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.home.BannerBean;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.util.List;

public class SchoolHomeCategoryResult extends BaseResult {

    private SchoolHomeCategoryData data;

    @Nullable
    public static List<BannerBean> getBannerData(NetResult<SchoolHomeCategoryResult> result) {
        // Checks every level in turn, so a failed call or a missing payload yields null instead of
        // throwing.
        if (result.success && result.data != null && result.data.getData() != null) {
            return result.data.getData().getBanner();
        }
        return null;
    }

    @NonNull
    public static ResourceState<List<SchoolCategoryData>> mapToList(NetResult<SchoolHomeCategoryResult> result) {
        // The no-result case is tested first and reported as no network with null data; it takes
        // priority even if other fields look usable.
        if (result.hasNoResult()) {
            return ResourceState.noNetWithData(result.message, null);
        }
        if (result.success && result.data != null && result.data.getData() != null) {
            return ResourceState.success(CollectionUtil.nonNullList(result.data.getData().getCatLists()));
        }
        // Any other outcome, including a success flag with a missing payload, becomes a failed
        // state that carries the result message and null data.
        return ResourceState.failedWithData(result.message, null);
    }

    public SchoolHomeCategoryData getData() {
        return data;
    }

    @Override
    public boolean isSuccess() {
        // Requires the payload as well as the base check, so getData() is non-null whenever this
        // returns true.
        return super.isSuccess() && data != null;
    }

    public void setData(SchoolHomeCategoryData data) {
        this.data = data;
    }
}

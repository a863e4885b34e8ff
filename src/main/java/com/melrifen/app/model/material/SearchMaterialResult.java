/*
 * Response wrapper whose data is the material list itself. mapToList maps a NetResult of it to a
 * ResourceState of that list.
 */
package com.melrifen.app.model.material;

import androidx.annotation.NonNull;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchMaterialResult extends BaseResult {

    private ArrayList<MaterialData> data;

    public ArrayList<MaterialData> getData() {
        return data;
    }

    public void setData(ArrayList<MaterialData> data) {
        this.data = data;
    }

    @NonNull
    public static ResourceState<List<MaterialData>> mapToList(NetResult<SearchMaterialResult> result) {
        if (result.hasNoResult()) {
            return ResourceState.noNetWithData(result.message, null);
        } else if (result.success && result.data != null && result.data.getData() != null && result.data.getData() != null) {
            return ResourceState.success(CollectionUtil.nonNullList(result.data.getData()));
        } else {
            return ResourceState.failedWithData(result.message, null);
        }
    }

}

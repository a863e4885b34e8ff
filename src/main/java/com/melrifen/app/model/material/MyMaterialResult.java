/*
 * Response wrapper whose data holds a MyMaterialData. mapToList turns a NetResult of it into a
 * ResourceState of the material list.
 */
package com.melrifen.app.model.material;

import androidx.annotation.NonNull;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.util.List;

public class MyMaterialResult extends BaseResult {

    private MyMaterialData data;

    public MyMaterialData getData() {
        return data;
    }

    public void setData(MyMaterialData data) {
        this.data = data;
    }

    @NonNull
    public static ResourceState<List<MaterialData>> mapToList(NetResult<MyMaterialResult> result) {
        if (result.hasNoResult()) {
            return ResourceState.noNetWithData(result.message, null);
        } else if (result.success && result.data != null && result.data.getData() != null && result.data.getData().getLists() != null) {
            return ResourceState.success(CollectionUtil.nonNullList(result.data.getData().getLists()));
        } else {
            return ResourceState.failedWithData(result.message, null);
        }
    }
}

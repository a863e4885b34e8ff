/*
 * Wraps the material list response and converts the network result carrying it into a
 * ResourceState holding that list, distinguishing no network, success and failure.
 */
package com.melrifen.app.model.material;

import androidx.annotation.NonNull;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *
 *  素材库选品-素材列表
 *
 * </pre>
 *
 */
public class MaterialResult extends BaseResult {

    private ArrayList<MaterialData> data;

    public ArrayList<MaterialData> getData() {
        return data;
    }

    public void setData(ArrayList<MaterialData> data) {
        this.data = data;
    }

    @NonNull
    public static ResourceState<List<MaterialData>> mapToList(NetResult<MaterialResult> result) {
        if (result.hasNoResult()) {
            return ResourceState.noNetWork(result.message, null);
        }
        if (result.success && result.data != null && result.data.getData() != null) {
            return ResourceState.success(CollectionUtil.nonNullList(result.data.getData()));
        }
        return ResourceState.failedWithData(result.message, null);
    }
}

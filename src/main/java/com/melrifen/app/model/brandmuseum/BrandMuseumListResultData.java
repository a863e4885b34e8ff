/*
 * Response envelope for the brand-museum list.
 */
package com.melrifen.app.model.brandmuseum;

import com.melrifen.app.model.BaseResult;

public class BrandMuseumListResultData extends BaseResult {
    /**
     * data是列表data的上一级，因此属性名称就是data
     */
    private BrandMuseumListResult data;

    public BrandMuseumListResult getData() {
        return data;
    }

    @Override
    public boolean isSuccess() {
        // A success code with null data still fails here, so once this passes, getData() is
        // non-null.
        return super.isSuccess() && data != null;
    }

    public void setData(BrandMuseumListResult data) {
        this.data = data;
    }
}

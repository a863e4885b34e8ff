/*
 * Response wrapper for a list of top-level categories, which counts as successful only when the
 * base result reports success and a list is present.
 */
package com.melrifen.app.model.home;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeCategoryResult extends DataResult<List<OneCategoryBean>> implements Serializable {
    /**
     * This class declares its own field, and getData returns it, so data must be set here rather
     * than in whatever DataResult stores.
     */
    private ArrayList<OneCategoryBean> data;

    @Override
    public boolean isSuccess() {
        // A successful reply without a list is treated as failure, so callers that check this may
        // use getData without a null check.
        return super.isSuccess() && this.data != null;
    }

    public void setData(ArrayList<OneCategoryBean> data) {
        this.data = data;
    }

    @Nullable
    @Override
    public ArrayList<OneCategoryBean> getData() {
        return this.data;
    }
}

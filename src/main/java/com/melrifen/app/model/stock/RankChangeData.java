/*
 * Wraps a RankChange page in BaseResult; getData returns null until setData supplies a page.
 */
package com.melrifen.app.model.stock;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class RankChangeData extends BaseResult implements Serializable {
    private RankChange data;

    public RankChange getData() {
        return this.data;
    }

    public void setData(RankChange data) {
        this.data = data;
    }
}

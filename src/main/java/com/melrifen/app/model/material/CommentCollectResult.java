/*
 * Overrides DataResult's getData to return this class's own CommentCollectData field, which stays
 * null until setData is called.
 */
package com.melrifen.app.model.material;

import com.melrifen.app.model.DataResult;

public class CommentCollectResult extends DataResult<CommentCollectData> {

    private CommentCollectData data;

    public void setData(CommentCollectData data) {
        this.data = data;
    }

    @Override
    public CommentCollectData getData() {
        return data;
    }
}

/*
 * Immutable carrier pairing a non-null comment id with its CommentCollectData, both exposed as
 * public final fields for whoever handles the request.
 */
package com.melrifen.app.event.comment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.model.material.CommentCollectData;

public class CommentCollectRequest {
    @NonNull
    public final String commentId;
    @NonNull
    public final CommentCollectData collectData;

    public CommentCollectRequest(@Nullable String parentId,
                                 @NonNull String commentId,
                                 @NonNull CommentCollectData collectData) {
        this.commentId = commentId;
        this.collectData = collectData;
    }
}

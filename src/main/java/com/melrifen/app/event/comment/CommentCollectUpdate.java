/*
 * Immutable carrier for an update to a reply. The reply id and its CommentCollectData are
 * required, while parentId may be null, as the annotations declare.
 */
package com.melrifen.app.event.comment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.model.material.CommentCollectData;

public class CommentCollectUpdate {
    @Nullable
    public final String parentId;
    @NonNull
    public final String replyId;
    @NonNull
    public final CommentCollectData collectData;

    public CommentCollectUpdate(@Nullable String parentId,
                                @NonNull String replyId,
                                @NonNull CommentCollectData collectData) {
        this.parentId = parentId;
        this.replyId = replyId;
        this.collectData = collectData;
    }
}

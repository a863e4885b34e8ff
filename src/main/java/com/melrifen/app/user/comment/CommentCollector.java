/*
 * Holds one process-wide object that sends a collect request for a comment and maps each reply to
 * a ResourceState. When a state is successful and carries data, it also posts a
 * CommentCollectUpdate on the default EventBus.
 */
package com.melrifen.app.user.comment;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.business.material.api.MaterialApi;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event.comment.CommentCollectUpdate;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.material.CommentCollectData;
import com.melrifen.app.state.ResourceState;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论的收藏功能
 *
 */

public class CommentCollector {

    /**
     * The instance's hash code as a string, passed to MaterialApi as its tag.
     */
    protected final String tag = "" + hashCode();

    private final MaterialApi api;

    private CommentCollector(@NonNull Application application) {
        api = new MaterialApi(application, tag);
    }

    private static CommentCollector instance;

    @NonNull
    public static CommentCollector getInstance() {
        // Created on the first call from the global Application, and the second null check inside
        // the lock stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (CommentCollector.class) {
                if (instance == null) {
                    instance = new CommentCollector(AppGlobal.getApplication());
                }
            }
        }
        return instance;
    }


    public Observable<ResourceState<CommentCollectData>> collectComment(@Nullable String circleId,
                                                                @NonNull String commentId) {
        return api.rxCollectComment(commentId, "2")
                .map(DataResult::mapToData)
                .doOnNext(result -> {
            // Failed states and successful states without data reach the subscriber without
            // posting an event, while a null circleId is passed into the event as it is.
            if (result.status.isSuccess() && result.data != null) {
                EventBus.getDefault().post(new CommentCollectUpdate(circleId, commentId, result.data));
            }
        });
    }

}

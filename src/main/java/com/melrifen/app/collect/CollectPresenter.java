/*
 * Sends collect, uncollect and state-check requests through CollectApi and keeps every
 * subscription in one CompositeDisposable, so dispose() cancels them all. The two write calls set
 * the shared loading LiveData to true before the request and back to false on both success and
 * error, while the state query leaves loading alone. On a confirmed change the optional callback
 * gets the new state, a one-shot message is posted and an EventBus event is sent. A server
 * message, when present, is posted after that. LiveData.setValue only works on the main thread, so
 * the api streams must deliver their results there.
 */
package com.melrifen.app.collect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.R;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.business.my_collect.api.CollectApi;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.event.message.ErrorResult;
import com.melrifen.app.event.message.StatusMessage;
import com.melrifen.app.tracer.ErrorReporter;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 收藏操作的具体实现
 */
public class CollectPresenter {
    /**
     * 收藏相关的Api
     */
    private final CollectApi api;
    /**
     * 订阅集合，用于统一中断
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * 加载状态
     */
    private final MutableLiveData<Boolean> loading;
    /**
     * 结果通知，一次性的
     */
    private final MutableLiveData<SingleEvent<CharSequence>> messages;
    /**
     * 收藏和取消收藏的回调
     */
    @Nullable
    private final CollectCallback2 callback;

    /**
     * Receives the collect state for an item type and id: true after a confirmed add, false after
     * a confirmed removal, or res > 0 after a state query.
     */
    public interface CollectCallback2 {
        /**
         * 收藏状态变化时回调
         * @param itemType 收藏项目类型
         * @param itemId 收藏项Id
         * @param isCollect true：已收藏，false：未收藏
         */
        void onCollectChanged(int itemType, String itemId, boolean isCollect);
    }

    /**
     * 创建收藏协调器
     * @param api 收藏相关的Api
     * @param loading 加载状态
     * @param messages 结果通知
     * @param callback 收藏变更回调
     */
    public CollectPresenter(@NonNull CollectApi api,
                            @NonNull MutableLiveData<Boolean> loading,
                            @NonNull MutableLiveData<SingleEvent<CharSequence>> messages,
                            @Nullable CollectCallback2 callback) {
        this.api = api;
        this.loading = loading;
        this.messages = messages;
        this.callback = callback;
    }

    /**
     * 释放收藏相关订阅
     */
    public void dispose() {
        // A disposed CompositeDisposable disposes anything added to it later at once, so any
        // request made after this call is cancelled as soon as it is subscribed.
        this.disposables.dispose();
    }

    /**
     * 取消收藏
     * @param goodsType 收藏项目类型
     * @param goodsId 收藏项Id
     */
    public void cancelCollect(final int goodsType, final String goodsId) {
        loading.setValue(true);
        disposables.add(api.removeCollect(goodsId, goodsType)
                .subscribe(r -> {
                    // Success needs the flag, a body and a non-null inner payload. Otherwise there
                    // is no callback, success text or event, though the server message below may
                    // still be shown.
                    if (r.success && r.data != null && r.data.getData() != null) {
                        if (callback != null) {
                            callback.onCollectChanged(goodsType, goodsId, false);
                        }
                        messages.setValue(new SingleEvent<>(ResourceUtil.getStringRes(R.string.collect_cancel_collect_success)));
                        EventBus.getDefault().post(new ErrorResult(goodsType, goodsId));
                    }
                    // This runs on failure too. On success the server message is posted right
                    // after the success text, so an active observer may receive both, one after
                    // the other.
                    if (r.message != null) {
                        messages.setValue(new SingleEvent<>(r.message));
                    }
                    loading.setValue(false);
                }, e -> {
                    // Loading is cleared before the error goes to the shared handler, so a handler
                    // that throws cannot leave it set.
                    loading.setValue(false);
                    ErrorReporter.fatalErrorHandler.accept(e);
                })
        );
    }

    /**
     * 查询当前收藏状态（不展示状态与结果），未登录时不查询
     * @param type 收藏项目类型
     * @param id 收藏项Id
     */
    public void checkCollectState(final int type, final String id) {
        // Signed-out users get no request and no callback.
        if (!UserSession.getInstance().isLoggedIn()) return;
        disposables.add(api.checkCollectState(id, type)
                .subscribe(r -> {
                    if (r.success && r.data != null && r.data.getData() != null) {
                        // Any positive res counts as collected, and zero or a negative value
                        // reports not collected.
                        int res = r.data.getData().getRes();
                        if (callback != null) {
                            callback.onCollectChanged(type, id, res > 0);
                        }
                    }
                }, ErrorReporter.fatalErrorHandler)
        );
    }

    /**
     * 添加收藏
     * @param type 收藏项目类型
     * @param id 收藏项Id
     */
    public void addCollect(final int type, final String id) {
        loading.setValue(true);
        disposables.add(api.addCollect(id, type)
                .subscribe(r -> {
                    // Unlike removal, success here means a positive inner number rather than a
                    // non-null payload. For example, a value of 0 means the add is not reported.
                    if (r.success && r.data != null && r.data.getData() > 0) {
                        if (callback != null) {
                            callback.onCollectChanged(type, id, true);
                        }
                        messages.setValue(new SingleEvent<>(ResourceUtil.getStringRes(R.string.collect_success2))); // 收藏成功
                        // Posted to the default EventBus with the same type and id; it is the add
                        // counterpart of the event posted on removal.
                        EventBus.getDefault().post(new StatusMessage(type, id));
                    }
                    if (r.message != null) {
                        messages.setValue(new SingleEvent<>(r.message));
                    }
                    loading.setValue(false);
                }, e -> {
                    loading.setValue(false);
                    ErrorReporter.fatalErrorHandler.accept(e);
                })
        );
    }
}

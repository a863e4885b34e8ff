/*
 * Sends an order's comment requests to the server: adding a goods comment, listing an order's
 * comments and drawing a prize for a comment. Each method puts its arguments into a key-value map,
 * builds a task with createHttpTask from a numeric id, an endpoint path and version 1.0, and
 * passes the caller's callback to it. The task is posted through the OkHttpUtils instance for the
 * stored context. An anonymous result builder turns the response text into the method's own result
 * type with GsonUtil2.parseJsonWithRepair.
 */
package com.melrifen.app.business.order_detail.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.material.UploadMaterialResult;
import com.melrifen.app.model.order.OrderCommentDrawResult;
import com.melrifen.app.model.order.OrderCommentListResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentCommitApi extends BaseApi{
    public CommentCommitApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * Each argument goes under a key of the same name, and rank stays a String. img is the only
     * argument turned into JSON text first, with GsonUtil2.toJson, so the whole list travels as
     * one string value instead of separate fields.
     */
    public void addComment(String type, String userId, String goodsId, String recId, String content, String rank,
                                ArrayList<String> img, String videoId, String videoCover, OKHttpCallback callback) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("userId", userId);
        param.put("goodsId", goodsId);
        param.put("recId", recId);
        param.put("content", content);
        param.put("rank", rank);
        param.put("img", GsonUtil2.toJson(img));
        param.put("videoId", videoId);
        param.put("videoCover", videoCover);
        param.put("type", type);
        OKHttpTask httpTask = createHttpTask(610,
                                    "?s=user/comment_add", "1.0", param, callback);
        OkHttpUtils.getInstance(context)
                .post(httpTask, new OKHttpResultBuilder<UploadMaterialResult>() {
                    @Override
                    public UploadMaterialResult createResultObject(String result) {
                        LogUtil.error("orderdata--CommentCommitApi", "result=", result);
                        return GsonUtil2.parseJsonWithRepair(result, UploadMaterialResult.class);
                    }
                });
    }

    /**
     * The only field sent is the orderId. The reply is parsed into OrderCommentListResult.
     */
    public void loadOrderComments(String orderId, OKHttpCallback callback) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("orderId", orderId);
        OKHttpTask httpTask = createHttpTask(611,
                                "?s=comment/order_comment_lists", "1.0", param, callback);
        OkHttpUtils.getInstance(context)
                .post(httpTask, new OKHttpResultBuilder<OrderCommentListResult>() {
                    @Override
                    public OrderCommentListResult createResultObject(String result) {
                        return GsonUtil2.parseJsonWithRepair(result, OrderCommentListResult.class);
                    }
                });
    }

    /**
     * The comment id is sent under the short key cId, not commentId. The reply is parsed into
     * OrderCommentDrawResult.
     */
    public void drawCommentPrize(String commentId, OKHttpCallback callback) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("cId", commentId);
        OKHttpTask httpTask = createHttpTask(612,
                "?s=prize/draw_order_comment", "1.0", param, callback);
        OkHttpUtils.getInstance(context)
                .post(httpTask, new OKHttpResultBuilder<OrderCommentDrawResult>() {
                    @Override
                    public OrderCommentDrawResult createResultObject(String result) {
                        return GsonUtil2.parseJsonWithRepair(result, OrderCommentDrawResult.class);
                    }
                });
    }

}

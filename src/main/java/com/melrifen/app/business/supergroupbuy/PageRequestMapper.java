/*
 * Consumes one page result of the super group-buy index. A success that carries data is pushed
 * into the UI model's fields. A failure that carries a message is wrapped in a SingleEvent, so the
 * message is meant to be shown once.
 */
package com.melrifen.app.business.supergroupbuy;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyIndexData;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyIndexResult;
import com.melrifen.base.util.LogUtils;

import io.reactivex.functions.Consumer;

/**
 * 超级抄底分页请求的回调：成功时更新tab、商品和分享按钮的显示，失败时发出错误信息
 */
class PageRequestMapper implements Consumer<NetResult<SuperGroupBuyIndexResult>> {

    private final SuperGroupBuyMainUiModel uiModel;
    private final String type;

    PageRequestMapper(SuperGroupBuyMainUiModel uiModel, String type) {
        this.uiModel = uiModel;
        this.type = type;
    }

    @Override
    public void accept(NetResult<SuperGroupBuyIndexResult> result) {
        LogUtils.log("SuperGroupBuyData ", "page result type=" + type + ", success=" + result.success);
        // All three checks must pass. A failure without a message is only logged.
        if (result.success && result.data != null && result.data.getData() != null) {
            SuperGroupBuyIndexData data = result.data.getData();
            uiModel.indexData.setValue(data);
            // 开启小程序分享时显示分享按钮
            uiModel.loading.setValue(data.isShareMiniProgram());
        } else if (result.message != null) {
            uiModel.messageData.setValue(new SingleEvent<>(result.message));
        }
    }
}

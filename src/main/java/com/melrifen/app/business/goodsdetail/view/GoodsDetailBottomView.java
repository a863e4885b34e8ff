/*
 * Contract for the bottom action bar of the goods detail screen, shared by several bar layouts. An
 * implementation receives the screen's data through bind, together with a lifecycle owner, and
 * reports each button tap to the Listener given through setListener. hasRestriction is the gate
 * the bar asks before acting on a tap.
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.melrifen.app.business.goodsdetail.GoodsDetailUiModel;

/**
 * 商品详情底部操作栏（普通、特殊、0元购三种布局共用）
 */
public interface GoodsDetailBottomView {

    void setListener(Listener listener);

    /**
     * 绑定商品详情数据
     */
    void bind(@NonNull LifecycleOwner owner, @NonNull GoodsDetailUiModel model);

    /**
     * 底部按钮点击回调
     */
    interface Listener {

        /**
         * 返回true时拦截按钮点击
         */
        boolean hasRestriction();

        /**
         * 立即购买
         */
        void onBuyNowClick();

        /**
         * 加入购物车
         */
        void onSpecialBuyClick();

        /**
         * 分享赚佣金
         */
        void onServiceClick();

        /**
         * 收藏 / 取消收藏
         */
        void onCollectClick();

        /**
         * 购物车
         */
        void onCartClick();

        /**
         * 店铺
         */
        void onShopClick();

        /**
         * 到货/开售提醒
         */
        void onNoticeClick();

        /**
         * 0元购免费领取
         */
        void onZeroYuanClick();

        /**
         * 0元购分享
         */
        void onCloseClick();
    }
}

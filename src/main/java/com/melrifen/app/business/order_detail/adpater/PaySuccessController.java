/*
 * Builds the pay-success header for a RecyclerView from one PayResultData, choosing models by the
 * result's order type. setData stores the data and requests a build. buildModels then adds the
 * models of at most one branch, using three header fields that the controller's helper fills with
 * fresh models before every build. setPayTipAdapter only stores an adapter, so it takes effect on
 * the next build.
 */
package com.melrifen.app.business.order_detail.adpater;

import android.view.View;

import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.epoxy.EpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.business.order_detail.model.PayNormalSuccessHeaderModel;
import com.melrifen.app.business.order_detail.model.PayOtherSuccessHeaderModel;
import com.melrifen.app.business.order_detail.model.PayZeroGoodsTipHeaderModel;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.pay.PayOrderInfo;
import com.melrifen.app.model.pay.PayResultData;
import com.melrifen.base.util.CollectionUtil;

public class PaySuccessController extends EpoxyController {
    /**
     * Package-private so PaySuccessController_EpoxyHelper can assign new instances with fixed ids
     * before each build. Code here only configures and adds them.
     */
    PayOtherSuccessHeaderModel payOtherSuccessHeaderModel_;
    PayZeroGoodsTipHeaderModel payZeroGoodsTipHeaderModel_;
    PayNormalSuccessHeaderModel payNormalSuccessHeaderModel_;
    private final FragmentActivity activity;
    private final View.OnClickListener mOnClickListener;
    private PayResultData mData;
    private PayTipBannerAdapter mPayTipAdapter;

    public PaySuccessController(FragmentActivity context, View.OnClickListener listener) {
        this.activity = context;
        this.mOnClickListener = listener;
    }

    @Override
    protected void buildModels() {
        if (mData == null) {
            return;
        }
        String orderType = mData.getOrderType();
        PayOrderInfo orderInfo = mData.getOrderInfo();
        // ObjectsCompat.equals is null-safe, so a null order type matches no branch and builds
        // nothing.
        if (ObjectsCompat.equals(orderType, "6")) {
            // The tip banner needs both an adapter set earlier and a non-empty tip list; otherwise
            // only the header below is shown.
            if (mPayTipAdapter != null && !CollectionUtil.isEmpty(mData.getTipDraw())) {
                payZeroGoodsTipHeaderModel_.setAdapter(mPayTipAdapter);
                payZeroGoodsTipHeaderModel_.addTo(this);
            }
            // Falls back to an empty second line when the order info or its zero-order part is
            // missing.
            String tip = "";
            if (orderInfo != null && orderInfo.getZeroOrder() != null) {
                tip = orderInfo.getZeroOrder().getSuccessMsg();
            }
            payOtherSuccessHeaderModel_.setTip(ResourceUtil.getStringRes(R.string.order_pay_success_tip));
            payOtherSuccessHeaderModel_.setTip2(tip);
            payOtherSuccessHeaderModel_.addTo(this);
        } else if (ObjectsCompat.equals(orderType, "3")) {
            payOtherSuccessHeaderModel_.setTip(ResourceUtil.getStringRes(R.string.order_pay_success_tip));
            payOtherSuccessHeaderModel_.setTip2(ResourceUtil.getStringRes(R.string.order_pay_cloud_shop_success_tip));
            payOtherSuccessHeaderModel_.addTo(this);
        } else if (ObjectsCompat.equals(orderType, "1") && orderInfo != null) {
            payNormalSuccessHeaderModel_.setMoney(orderInfo.getMoney());
            payNormalSuccessHeaderModel_.setOnClickListener(mOnClickListener);
            payNormalSuccessHeaderModel_.addTo(this);
        }
    }

    public void setData(PayResultData data) {
        this.mData = data;
        super.requestModelBuild();
    }

    public void setPayTipAdapter(PayTipBannerAdapter payTipAdapter) {
        this.mPayTipAdapter = payTipAdapter;
    }
}

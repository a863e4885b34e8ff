/*
 * A popup menu for the goods detail screen with five entries (home, favorites, messages,
 * footprints and customer service), wrapped in a ViewFlipper. onClick dispatches on the view id.
 * The home entry always dismisses the popup. Each other entry returns early while the activity is
 * finishing, and when the user is not logged in it opens the login screen and leaves the popup
 * open. The popup observes the owner's lifecycle and drops its references on destroy, so
 * showAtLocation only works before that.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.messagecenter.MessageCenterActivity;
import com.melrifen.app.business.my_collect.MyCollectActivity;
import com.melrifen.app.business.user_home.MyFootprintActivity;
import com.melrifen.app.model.goodsdetail.GoodsDetailData;
import com.melrifen.app.model.userhome.KefuInfo;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.user.message.HomeMessageManager;
import com.melrifen.base.util.AndroidUtil;

/**
 * <pre>
 * 商品详情的菜单弹窗.
 * </pre>
 */
public class MenuPop extends PopupWindow implements View.OnClickListener, LifecycleObserver {

    /**
     * Used for launching screens and for the finishing checks; cleared in onDestroy.
     */
    private Activity activity;

    private LifecycleOwner lifecycleOwner;

    /**
     * Supplies the customer-service URL and the login source for the customer-service entry;
     * cleared in onDestroy.
     */
    private GoodsDetailData goodsDetailData;
    private ViewFlipper viewFlipper;

    /**
     * The observer is registered before initView; if the activity is already finishing, initView
     * returns early and the popup has no content and no flipper.
     */
    public MenuPop(Activity activity, GoodsDetailData goodsDetailData, LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.goodsDetailData = goodsDetailData;

        lifecycleOwner.getLifecycle().addObserver(this);

        initView();
    }

    private void openCollect() {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        // Only a successful launch dismisses the popup; the login path keeps it open.
        if (UserSession.getInstance().isLoggedIn()) {
            activity.startActivity(new Intent(activity, MyCollectActivity.class));
            dismiss();
        } else {
            LoginActivity.startFromActivity(activity);
        }
    }

    private void openFootprint() {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        if (UserSession.getInstance().isLoggedIn()) {
            activity.startActivity(new Intent(activity, MyFootprintActivity.class));
            dismiss();
        } else {
            LoginActivity.startFromActivity(activity);
        }

    }

    private void goHome() {
        // Unlike the other entries, this one has no finishing or login check and always dismisses.
        JXSGApplication.switchTab(0);
        dismiss();
    }

    private void openMessages() {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        if (UserSession.getInstance().isLoggedIn()) {
            // Turns off the message notification flag before the message center opens; initView
            // reads the same flag to set the message entry's selected state.
            HomeMessageManager.getInstance().setNotifyEnabled(false);
            activity.startActivity(new Intent(activity, MessageCenterActivity.class));
            dismiss();
        } else {
            LoginActivity.startFromActivity(activity);
        }

    }

    private void contactKefu() {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }

        if (goodsDetailData == null) {
            return;
        }

        // 判断是否登录，如果没有登录不允许进入客服页面
        if (!UserSession.getInstance().isLoggedIn()) {
            // The goods order type is passed to the login screen as its source.
            LoginActivity.startFromActivityWithSource(activity, goodsDetailData.getOrderType());
            return;
        }

        // The popup opens the customer-service URL and dismisses only when the goods data has a
        // non-empty URL; otherwise the tap does nothing visible.
        GoodsDetailData data = goodsDetailData;
        if (data != null
                && data.getKefuInfo() != null
                && !TextUtils.isEmpty(data.getKefuInfo().getKefuUrl())){
            KefuInfo kefuInfo = this.goodsDetailData.getKefuInfo();
            AppUrlNavigator.openUrl(activity, kefuInfo.getKefuUrl());
            dismiss();
        }
    }

    private void initView() {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        LayoutInflater layInf = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layInf.inflate(R.layout.popu_menu_goods_detail, null);
        viewFlipper = new ViewFlipper(activity);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewFlipper.setLayoutParams(layoutParams);
        TextView msgView = (TextView) layout.findViewById(R.id.tv_common_msg);
        // The selected state reflects the notification flag only once, when the menu is built.
        msgView.setSelected(HomeMessageManager.getInstance().isNotifyEnabled());

        layout.findViewById(R.id.tv_common_home).setOnClickListener(this);
        layout.findViewById(R.id.tv_collect).setOnClickListener(this);
        layout.findViewById(R.id.tv_common_msg).setOnClickListener(this);
        layout.findViewById(R.id.tv_footprint).setOnClickListener(this);
        layout.findViewById(R.id.tv_customer).setOnClickListener(this);

        viewFlipper.addView(layout);
        // The flipper holds a single child, so flipping never shows a different view.
        viewFlipper.setFlipInterval(6000000);
        setContentView(viewFlipper);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        update();
    }

    @Override
    public void onClick(View v) {
        // Unknown ids only dismiss the popup.
        switch (v.getId()) {
            case R.id.tv_collect:
                openCollect();
                break;
            case R.id.tv_footprint:
                openFootprint();
                break;
            case R.id.tv_common_home:
                goHome();
                break;
            case R.id.tv_common_msg:
                openMessages();

                break;
            case R.id.tv_customer:
                contactKefu();
                break;
            default:
                dismiss();
                break;
        }
    }

    /**
     * Called through MenuPop_LifecycleAdapter on ON_DESTROY; it releases references but does not
     * dismiss the popup itself.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }

        activity = null;
        goodsDetailData = null;
        viewFlipper = null;
    }

    /**
     * Depends on viewFlipper set by initView and not yet cleared by onDestroy.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        viewFlipper.startFlipping();
    }
}

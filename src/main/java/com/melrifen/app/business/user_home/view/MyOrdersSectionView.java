/*
 * Shows the orders section, which inflates its own layout in the constructor, unlike the other
 * sections that wait for onFinishInflate. It has six entry points: all orders, to-pay, to-ship,
 * to-receive, to-comment and returns. Every entry first checks the session, and when the user is
 * not logged in it opens the login screen and stops. Otherwise it tracks status code "0" to "5".
 * The first five entries open the order list with codes "0" to "4", and the return entry opens the
 * after-sale list. Three badges take counts capped at 99, while the comment badge takes free text.
 */
package com.melrifen.app.business.user_home.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.order.OrderListActivity;
import com.melrifen.app.business.refund.AfterSaleListActivity;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.ViewUtils;

/**
 * - 所有订单
 */

public class MyOrdersSectionView extends LinearLayout implements View.OnClickListener{
    private TextView payBadge;
    private TextView shipBadge;
    private TextView receiveBadge;
    private TextView commentBadge;

    private View payView;
    private View shipView;
    private View receiveView;
    private View commentView;
    private LinearLayout allOrdersView;

    public MyOrdersSectionView(Context context) {
        this(context, null);
    }

    public MyOrdersSectionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyOrdersSectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(LinearLayout.VERTICAL);
        // Inflates straight into this layout, so bindViews can find every child immediately in the
        // constructor.
        LinearLayout.inflate(context, R.layout.layout_user_home_my_orders_section, this);
        bindViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
        }
    }

    private void setBadgeText(TextView badge, String num) {
        // A missing badge view makes the call a no-op.
        if (badge == null) {
            return;
        }

        // A null or empty string hides the badge and clears its text. Any other string is shown as
        // given, with no cap, so "150" shows as "150".
        if (TextUtils.isEmpty(num)) {
            ViewUtils.setVisibleOrGone(badge, false);
            badge.setText("");
        } else {
            ViewUtils.setVisibleOrGone(badge, true);
            badge.setText(num);
        }
    }
    private void bindViews() {
        allOrdersView = (LinearLayout) this.findViewById(R.id.ll_all_orders);
        payView = this.findViewById(R.id.v_to_pay);
        shipView = this.findViewById(R.id.v_to_ship);
        receiveView = this.findViewById(R.id.v_to_receive);
        commentView = this.findViewById(R.id.v_to_comment);
        payBadge = (TextView) this.findViewById(R.id.tv_dfk_num);
        shipBadge = (TextView) this.findViewById(R.id.tv_dfh_num);
        receiveBadge = (TextView) this.findViewById(R.id.tv_dsh_num);
        commentBadge = (TextView) this.findViewById(R.id.tv_dpj_num);


        // All four badges start hidden until a setter is called with a positive count or non-empty
        // text.
        payBadge.setVisibility(View.GONE);
        shipBadge.setVisibility(View.GONE);
        receiveBadge.setVisibility(View.GONE);
        commentBadge.setVisibility(View.GONE);
        //初始状态隐藏，后续调用方法动态更新
        allOrdersView.setOnClickListener(this);
        payView.setOnClickListener(this);
        shipView.setOnClickListener(this);
        receiveView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        // Returns has no badge, so its view only needs a click listener and is not kept in a
        // field.
        View returnView = this.findViewById(R.id.v_to_return);
        returnView.setOnClickListener(this);
    }

    /**
     * 待付款个数
     */
    public void setPayBadge(int payNum) {
        setBadgeCount(payBadge, payNum);
    }

    /**
     * 待发货个数
     */
    public void setShipBadge(int shipNum) {
        setBadgeCount(shipBadge, shipNum);
    }

    /**
     * 待收货个数
     */
    public void setReceiveBadge(int receiveNum) {
        setBadgeCount(receiveBadge, receiveNum);
    }

    /**
     * 待评价个数
     */
    public void setCommentBadge(@Nullable String commentNum) {
        setBadgeText(commentBadge, commentNum);
    }

    private void setBadgeCount(TextView badge, int num) {
        if (badge == null) {
            return;
        }

        // Example: 0 or -3 hides the badge, 42 shows "42", and 100 or 250 shows "99". Hiding
        // leaves the old text in place until the next positive count replaces it.
        if (num <= 0) {
            badge.setVisibility(GONE);
        } else if (num < 100) {
            badge.setVisibility(VISIBLE);
            badge.setText(String.valueOf(num));
        } else {
            badge.setVisibility(VISIBLE);
            badge.setText(String.valueOf(99));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Switching on resource ids needs them to be compile-time constants.
        switch (v.getId()) {
            case R.id.ll_all_orders:
                // The login check comes before tracking, so taps by a logged-out user record no
                // event.
                if (!isLoggedIn()) {
                    return;
                }
                EventTracker.trackMyOrderStatus("0");
                intent = OrderListActivity.createIntent(getContext(), "0");
                startIntent(intent);
                break;
            case R.id.v_to_pay:
                if (!isLoggedIn()) {
                    return;
                }
                EventTracker.trackMyOrderStatus("1");
                intent = OrderListActivity.createIntent(getContext(), "1");
                startIntent(intent);
                break;
            case R.id.v_to_ship:
                if (!isLoggedIn()) {
                    return;
                }
                EventTracker.trackMyOrderStatus("2");
                intent = OrderListActivity.createIntent(getContext(), "2");
                startIntent(intent);
                break;
            case R.id.v_to_receive:
                if (!isLoggedIn()) {
                    return;
                }
                EventTracker.trackMyOrderStatus("3");
                intent = OrderListActivity.createIntent(getContext(), "3");
                startIntent(intent);
                break;
            case R.id.v_to_comment:
                if (!isLoggedIn()) {
                    return;
                }
                EventTracker.trackMyOrderStatus("4");
                intent = OrderListActivity.createIntent(getContext(), "4");
                startIntent(intent);
                break;
            case R.id.v_to_return:
                if (!isLoggedIn()) {
                    return;
                }
                EventTracker.trackMyOrderStatus("5");
                // Unlike the other entries, the after-sale list opens with a plain Intent that
                // carries no status argument.
                intent = new Intent(getContext(), AfterSaleListActivity.class);
                startIntent(intent);
                break;
        }
    }

    private void startIntent(Intent intent) {
        getContext().startActivity(intent);
    }

    /**
     * Besides answering, this starts the login screen whenever the session is not logged in, so
     * callers only need to return on false.
     */
    private boolean isLoggedIn() {
        if (UserSession.getInstance().isLoggedIn()) {
            return true;
        } else {
            LoginActivity.start(getContext());
            return false;
        }
    }
}

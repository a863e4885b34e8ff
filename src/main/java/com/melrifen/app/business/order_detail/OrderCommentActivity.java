/*
 * Shows one order through OrderCommentAdapter and updates it when a ConfigValue event arrives. The
 * OrderItem is read under the ".order" key, which createIntent writes into the intent and
 * onSaveInstanceState writes into the saved state. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy. Between those calls, onEventMainThread passes the event
 * value to OrderItem.setCommented on the shared orderItem and gives it back to the adapter.
 */
package com.melrifen.app.business.order_detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.order_detail.adpater.OrderCommentAdapter;
import com.melrifen.app.event.config.ConfigValue;
import com.melrifen.app.model.order.OrderItem;
import com.melrifen.base.util.AndroidUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 订单评论
 */
public class OrderCommentActivity extends BaseActivity {
    private OrderItem orderItem;
    private OrderCommentAdapter adapter;
    private ListView commentList;

    public static Intent createIntent(Context context, OrderItem order) {
        Intent i = new Intent(context, OrderCommentActivity.class);
        i.putExtra(".order", order);
        return i;
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.order_comment));
        }
        commentList = (ListView) findViewById(R.id.lv_goods);
        // With no order the list never gets an adapter, and onEventMainThread then ignores every
        // event because adapter stays null.
        if (orderItem == null) {
            return;
        }
        adapter = new OrderCommentAdapter(this, orderItem);
        commentList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check avoids registering the same instance twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_order_comment);
        // Reads the ".order" key from the saved bundle or the intent.
        orderItem = (OrderItem) AndroidUtil.getSerializableExtra(savedInstanceState, getIntent(), ".order");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(".order", orderItem);
    }

    @Subscribe
    public void onEventMainThread(ConfigValue event) {
        // Null events, empty values, and events that arrive before an adapter exists are all
        // ignored.
        if (adapter != null && event != null && !TextUtils.isEmpty(event.value)) {
            OrderItem.setCommented(orderItem, event.value);
            adapter.setOrderItem(orderItem);
        }
    }
}

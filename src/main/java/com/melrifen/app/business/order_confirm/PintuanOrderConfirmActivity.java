/*
 * Shows the confirm step of an immediate group-buy purchase and submits it. onCreate reads the ids
 * from the launch intent or from saved state, binds the views, then requests the confirm data.
 * Every request reports to the same callbacks, and onSuccess routes them by task id: 2313 goes to
 * handleConfirmResult, which fills the store list, price, address block and countdown, and 2419
 * goes to handleCommitResult, which opens payment or shows a toast or dialog. Submitting needs a
 * non-empty addressId; without one, a repeating toast leads to the add-address screen. Both
 * address screens return through onActivityResult, and both trigger a reload.
 */
package com.melrifen.app.business.order_confirm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.groupshopping.detail.GroupShoppingGoodsDetailActivity;
import com.melrifen.app.business.jump.deeplink.LoginFlags;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.view.LoadingTextView;
import com.melrifen.app.business.order_confirm.adapter.StoreAdapter;
import com.melrifen.app.business.order_confirm.api.CommitOrderApi;
import com.melrifen.app.business.order_confirm.api.OrderComfirListApi;
import com.melrifen.app.business.order_detail.OrderPayActivity;
import com.melrifen.app.business.shipping_address.AddAddressActivity;
import com.melrifen.app.business.shipping_address.AddressIdHolder;
import com.melrifen.app.business.shipping_address.ShipAddressListActivity;
import com.melrifen.app.business.shoppingcart.CartSource;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.util.SpanBuilder;
import com.melrifen.app.common.util.StatusBarUtil;
import com.melrifen.app.model.address.AddressItem;
import com.melrifen.app.model.eventbus.pay.PaySuccessEvent;
import com.melrifen.app.model.order_confirm.PintuanGoodsInfo;
import com.melrifen.app.model.order_confirm.PintuanOrderCommitData;
import com.melrifen.app.model.order_confirm.PintuanOrderCommitResult;
import com.melrifen.app.model.order_confirm.PintuanOrderConfirmData;
import com.melrifen.app.model.order_confirm.PintuanOrderConfirmResult;
import com.melrifen.app.model.order_confirm.StoreInfo;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.LoadingDialogHelper;
import com.melrifen.base.util.ToastUtils;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 拼团商品立即购买
 */
public class PintuanOrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    private ImageView addressIcon;
    private TextView priceText;
    private RecyclerView orderList;
    private StoreAdapter orderAdapter;
    private TextView addressText;
    private TextView nameText;
    private TextView phoneText;
    private LinearLayout addressLayout;
    private LinearLayout emptyAddressLayout;
    private View timeLayout;
    private TextView topTipText;
    private TextView timeTipText;
    private TextView titleText;
    private LoadingTextView commitButton;
    private TextView addressAdText;
    LoadingHelp loadingHelp;
    private PullToRefreshView pullRefreshView;
    private TextView timeText;
    private Dialog backDialog;
    /**
     * Replaced on each startCountdown call and cancelled in onDestroy, so at most one countdown
     * drives timeText at a time.
     */
    private CountDownTimer countDownTimer;
    /**
     * Holds the delayed pay task set by scheduleToastAndPay; while it is non-null, onClick ignores
     * further taps on the commit button.
     */
    private Timer timer;
    /**
     * Repeating toast timer from scheduleToastAndPay, kept here only so onDestroy can cancel it.
     */
    private Timer toastTimer;
    /**
     * 2 means the order carries a poId and 1 means it carries a pId; this decides which extra
     * onCreate reads, so only one of the two ids is set.
     */
    private int payOrderType;
    /**
     * 用于收货人信息变化的适配，标注收货人信息是否需要重新请求
     */
    private boolean addressChanged;

    private OrderComfirListApi orderListApi;
    private CommitOrderApi commitOrderApi;
    /**
     * For non-lottery orders, an empty or "0" value shows the plain title instead of a countdown.
     */
    private String poId;
    private String pId;
    private String orderType;
    /**
     * An empty value means no address is selected; commitOrder then sends the user to add one
     * instead of submitting.
     */
    private String addressId = "";
    /**
     * Joined buyer messages from the adapter, captured on each commit tap and sent with the order.
     */
    String remark = "";
    /**
     * Set true while the commit request is in flight; cleared in onFinish for task 2419 so double
     * taps cannot submit twice.
     */
    private boolean committing = false;
    /**
     * Server-provided hint for the no-address toast; commitOrder falls back to a string resource
     * when it is empty.
     */
    private String addressTips;
    private Dialog goodsDialog ;
    private Dialog errorDialog;
    /**
     * Latest store from the confirm data; the goods dialog reads the goods id of its first item.
     */
    private StoreInfo storeInfo;

    /**
     * The same poId argument is stored under ".poId" when payOrderType is 2 and under ".pId" when
     * it is 1; any other value stores neither, so onCreate would read no order id.
     */
    public static Intent createIntent(Context c, String poId, String addressId, String orderType, int payOrderType) {
        Intent intent = new Intent(c, PintuanOrderConfirmActivity.class);
        intent.putExtra(".addressId", addressId);
        // For example, payOrderType 1 with poId "abc" yields the extra ".pId" = "abc".
        if (2 == payOrderType) {
            intent.putExtra(".poId", poId);
        } else if (1 == payOrderType) {
            intent.putExtra(".pId", poId);
        }
        intent.putExtra(".orderType", orderType);
        intent.putExtra(".payOrderType", payOrderType);
        return intent;
    }

    @AppDeepLink("/pintuan/ordersettle")
    public static Intent intentForLink(@NonNull Context c, @NonNull Bundle bundle) {
        Intent intent = new Intent(c, PintuanOrderConfirmActivity.class);
        intent.putExtra(".pId", bundle.getString("pId"));
        intent.putExtra(".poId", bundle.getString("poId"));
        intent.putExtra(".addressId", bundle.getString("addressId"));
        // pintuanType "3" selects the lottery order type; "2" and every other value, including
        // null, select the hui order type.
        if ("2".equals(bundle.getString("pintuanType"))) {
            intent.putExtra(".orderType", "hui_pintuan_order");
        } else if ("3".equals(bundle.getString("pintuanType"))) {
            intent.putExtra(".orderType", "choujiang_pintuan_order");
        } else {
            intent.putExtra(".orderType", "hui_pintuan_order");
        }
        // A non-empty poId means an existing group order (type 2); otherwise the pId route (type
        // 1) is used.
        if (!TextUtils.isEmpty(bundle.getString("poId"))) {
            intent.putExtra(".payOrderType", 2);
        } else {
            intent.putExtra(".payOrderType", 1);
        }
        // Marks the intent so the deep-link handler requires a login before opening this screen.
        LoginFlags.setNeedLogin(c, intent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarUtil.setActivityDarkStatusBar(this);
        // Registered before any request so AddressIdHolder events arrive; onDestroy unregisters.
        EventBus.getDefault().register(this);
        loadingHelp = new LoadingHelp.Builder(this).build();
        // The retry button on the error and no-network views reloads only the confirm data.
        loadingHelp.setRetryListener(new LoadingHelp.RetryListener() {
            @Override
            public void onRetry() {
                loadOrderConfirm();
            }
        });
        View view = LayoutInflater.from(this).inflate(R.layout.activity_pintuan_order_confirm, null);
        // Only the refresh container is handed to the loading helper, so error, empty and
        // no-network views replace that area while the header stays usable.
        loadingHelp.attachContentView(view.findViewById(R.id.v_refresh_contain));
        setContentView(view);
        // Both the saved bundle and the launch intent are passed, and onSaveInstanceState writes
        // the same keys, so the values survive recreation.
        addressId = AndroidUtils.getStringExtra(bundle, getIntent(), ".addressId");
        orderType = AndroidUtils.getStringExtra(bundle, getIntent(), ".orderType");
        payOrderType = AndroidUtils.getIntExtra(bundle, getIntent(), ".payOrderType");
        if (2 == payOrderType) {
            poId = AndroidUtils.getStringExtra(bundle, getIntent(), ".poId");
        } else if (1 == payOrderType) {
            this.pId = AndroidUtils.getStringExtra(bundle, getIntent(), ".pId");
        }
        // Views must be bound before loadOrderConfirm, because its callback writes to them.
        initViews();
        loadingHelp.showContent();
        loadOrderConfirm();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty ids are skipped; payOrderType is written unconditionally because onCreate needs it
        // to choose which id to read.
        if (!TextUtils.isEmpty(poId)) {
            outState.putString(".poId", poId);
        }
        if (!TextUtils.isEmpty(pId)) {
            outState.putString(".pId", pId);
        }
        if (!TextUtils.isEmpty(addressId)) {
            outState.putSerializable(".addressId", addressId);
        }
        if (!TextUtils.isEmpty(orderType)) {
            outState.putString(".orderType", orderType);
        }
        outState.putInt(".payOrderType", payOrderType);
    }

    private void loadOrderConfirm() {
        // Created once and reused; instanceTag groups its requests so onDestroy can cancel them
        // with cancelAll.
        if (orderListApi == null) {
            orderListApi = new OrderComfirListApi(this, instanceTag);
        }
        // The loading dialog stays up until onFinish dismisses it for this task.
        LoadingDialogHelper.getInstance().showLoading(this);
        // Both ids are passed, and the one not read in onCreate is null; results come back through
        // onSuccess as task 2313.
        orderListApi.fetchPintuanOrderConfirm(UserSession.getInstance().getUserId(), poId, pId, addressId, httpCallback);
    }

    private void commitOrder() {
        if (TextUtils.isEmpty(addressId)) {//addressId为空则重新设置地址
            Toast toast = ToastUtils.getToast();
            // With no toast available it returns without redirecting, and the user stays on this
            // screen.
            if (toast == null) return;
            if (emptyAddressLayout != null) {
                // Disabled so taps on the empty-address row are ignored while the toast runs;
                // openAddAddress enables it again.
                emptyAddressLayout.setEnabled(false);
            }
            toast.setText(TextUtils.isEmpty(addressTips) ? getString(R.string.order_pay_tip9) : addressTips);
            // Shows the hint for 1500 ms, then repeatToast opens the add-address screen.
            repeatToast(toast, 1500);
            return ;
        }
        if (commitOrderApi == null) {
            commitOrderApi = new CommitOrderApi(this, instanceTag);
        }
        // Set before the request starts so any tap that arrives before onFinish is ignored.
        setCommitting(true);
        LoadingDialogHelper.getInstance().showLoading(this);
        commitOrderApi.commitPintuanOrder(UserSession.getInstance().getUserId(), addressId, poId, pId, remark, httpCallback);
    }

    private void repeatToast(final Toast toast, long delay) {
        // Two threads let the repeating show task and the one-shot stop task run independently of
        // each other.
        final ScheduledThreadPoolExecutor service = new ScheduledThreadPoolExecutor(2);
        // Shows the toast immediately and then every delay ms, until the stop task shuts the pool
        // down.
        service.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        toast.show();
                    }
                },
                0, delay, TimeUnit.MILLISECONDS);
        // Fires once after delay ms, for example 1500; it cancels the toast, stops the repeater
        // and opens add-address, all on a pool thread.
        service.schedule(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
                service.shutdownNow();
                openAddAddress();
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    private void initViews() {
        if (getActionBarHelper() != null) {
            getActionBarHelper().applyDefaultStyle();
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        timeText = (TextView) findViewById(R.id.tv_time);
        timeTipText = (TextView)findViewById(R.id.tv_time_tip);
        topTipText = (TextView)findViewById(R.id.tv_top_tip);
        timeLayout = findViewById(R.id.v_time);
        titleText.setVisibility(View.VISIBLE);
        // The countdown row stays hidden until startCountdown or updateCountdown shows it; the
        // title is shown by default.
        timeLayout.setVisibility(View.GONE);
        commitButton = (LoadingTextView) findViewById(R.id.tv_commit_order);
        commitButton.setTextColor(Color.WHITE);
        commitButton.setTextSize(15f);
        commitButton.setDuring(100);
        commitButton.setTextGravity(Gravity.CENTER);
        // Sets the idle label and the stopped state before the first click is possible.
        setCommitting(false);
        priceText = (TextView) findViewById(R.id.tv_price);
        addressText = (TextView) findViewById(R.id.tv_address);
        nameText = (TextView) findViewById(R.id.tv_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        addressIcon = (ImageView) findViewById(R.id.iv_address);
        emptyAddressLayout = (LinearLayout) findViewById(R.id.ll_address_empty);
        addressLayout.setVisibility(View.VISIBLE);
        // The filled address block is shown by default until handleConfirmResult decides whether
        // an address exists.
        emptyAddressLayout.setVisibility(View.GONE);
        addressLayout.setOnClickListener(this);
        emptyAddressLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        addressAdText = (TextView) findViewById(R.id.tv_address_tip);
        pullRefreshView = (PullToRefreshView) findViewById(R.id.pv_orders);
        // Pulling down reloads the confirm data; load-more is off because the page holds a single
        // store.
        pullRefreshView.setEnablePullTorefresh(true);
        pullRefreshView.setEnablePullLoadMoreDataStatus(false);
        pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                PintuanOrderConfirmActivity.this.loadOrderConfirm();
            }
        });
        orderList = (RecyclerView) findViewById(R.id.rv_order);
        // Starts with no stores; handleConfirmResult supplies a one-element list.
        orderAdapter = new StoreAdapter(this, this, null);
        orderList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        orderList.setAdapter(orderAdapter);
        addressChanged = false;
    }

    private void setCommitting(boolean committing) {
        this.committing = committing;
        // The flag is stored before this check, so it holds even when the button is not bound yet.
        if (commitButton == null) return;
        if (committing) {
            commitButton.start();
        } else {
            commitButton.stop();
        }
        // Switches the label between the committing text and the idle submit text.
        commitButton.setTextContent(ResourceUtils.getString(committing ? R.string.order_confirm_committing : R.string.order_confirm_tip2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_address_empty:
                openAddAddress();
                break;
            case R.id.ll_address:
                // Opens the address list in mode 2 with the current selection; the result comes
                // back under request code 789.
                startActivityForResult(ShipAddressListActivity.intentForAddress(this, 2, addressId), 789);
                break;
            case R.id.tv_commit_order:
                // Blocks taps while a commit is in flight or while the post-toast pay timer is
                // pending.
                if (committing || timer != null) break;
                if (orderAdapter != null) {
                    // The remark is refreshed only when the adapter exists; tracking covers only
                    // the two known order types.
                    remark = orderAdapter.getJoinedMessages();
                    if ("hui_pintuan_order".equals(orderType)) {
                        EventTracker.trackSubmitOrder("惠拼团");
                    } else if ("choujiang_pintuan_order".equals(orderType)) {
                        EventTracker.trackSubmitOrder("抽奖团");
                    }
                }
                commitOrder();
                break;

        }
    }

    private void openAddAddress() {
        // This can be reached from a pool thread through repeatToast, so the re-enable of the row
        // is posted to the main thread.
        JXSGApplication.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (emptyAddressLayout !=null) {
                    emptyAddressLayout.setEnabled(true);
                }
            }
        });
        // Request code 456; onActivityResult reloads for any result code.
        startActivityForResult(AddAddressActivity.createIntent(this, addressId, true), 456);
    }

    @Override
    public void onFinish(OKHttpTask httpTask, OKResponseResult responseResult) {
        super.onFinish(httpTask, responseResult);
        // Dismisses the loading dialog for every finished task, both confirm and commit.
        LoadingDialogHelper.getInstance().dismissLoading();
        if (httpTask == null) return;
        // 2419: commit order request
        if (httpTask.getId() == 2419) {
            // Only the commit task resets the button state; confirm requests leave committing
            // unchanged.
            setCommitting(false);
        }
    }

    @Override
    public void onFailure(OKHttpTask httpTask, OKResponseResult responseResult) {
        super.onFailure(httpTask, responseResult);
        if (loadingHelp != null) {
            // Any failed request, the commit included, swaps the page for the default error view,
            // and retry runs loadOrderConfirm.
            loadingHelp.showErrorDefault();
        }
    }

    @Override
    public void onNetUnavailable(boolean isNetwork, OKHttpTask httpTask) {
        super.onNetUnavailable(isNetwork, httpTask);
        if (loadingHelp != null) {
            // Replaces the content area with the no-network view; its retry also runs
            // loadOrderConfirm.
            loadingHelp.showNoNetDefault();
        }
    }

    @Override
    public void onSuccess(OKHttpTask httpTask, OKResponseResult responseResult) {
        super.onSuccess(httpTask, responseResult);
        if (httpTask == null) return;
        // Tasks with any other id are ignored here.
        switch (httpTask.getId()) {
            case 2313: // order confirm request
                handleConfirmResult(responseResult);
                break;
            case 2419: // commit order request
                handleCommitResult(responseResult);
                break;
        }
    }

    private void startCountdown(long time) {
        // The value is in seconds; a negative value starts nothing, while 0 finishes at once and
        // shows zero time.
        if (time < 0) return;
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Ticks every 100 ms so the tenths digit in updateCountdown changes smoothly.
        countDownTimer = new CountDownTimer(time * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Renders an explicit zero, because the last onTick may arrive with up to 100 ms
                // still left.
                updateCountdown(0);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        }.start();
    }

    private void updateCountdown(long millisUntilFinished) {
        // Example: 90061500 ms gives day 1, hour 25 % 24 = 1, min 61500 / 60000 = 1, sec 1500 /
        // 1000 = 1 and tenths 500 / 100 = 5.
        int day = (int) (millisUntilFinished / (1000 * 60 * 60 * 24));
        int hour = (int) (millisUntilFinished / (1000 * 60 * 60) % 24);
        int min = (int) (millisUntilFinished % (1000 * 60 * 60) / (1000 * 60));
        int sec = (int) (millisUntilFinished % (1000 * 60) / 1000);
        long timen = millisUntilFinished % 1000 / 100;
        SpanBuilder tv = new SpanBuilder();
        // Day units appear only when day is above zero; hour units appear when either hour or day
        // is above zero; minutes and seconds always appear.
        if (day > 0) {
            appendColor(tv, String.format("%02d",day), R.color.gray3);
            appendSize(tv, getString(R.string.pintuan_order_confirm_title_tip20), 12);
        }
        if (hour > 0 || day > 0) {
            appendColor(tv, String.format("%02d", hour), R.color.gray3);
            appendSize(tv, getString(R.string.pintuan_order_confirm_title_tip2), 12);
        }
        appendColor(tv, String.format("%02d", min), R.color.gray3);
        appendSize(tv, getString(R.string.pintuan_order_confirm_title_tip3), 12);
        // Lottery orders show whole seconds, while other orders add a tenths digit, as in "01.5".
        if ("choujiang_pintuan_order".equals(orderType)) {
            appendColor(tv, String.format("%02d",sec), R.color.gray3);
        }else {
            appendColor(tv, String.format("%02d.%d", sec, timen), R.color.gray3);
        }
        appendSize(tv, getString(R.string.pintuan_order_confirm_title_tip4), 12);
        // Each tick swaps the plain title for the countdown row.
        titleText.setVisibility(View.GONE);
        timeLayout.setVisibility(View.VISIBLE);
        timeText.setText(tv.build());
    }

    private void appendColor(@NonNull SpanBuilder tv, String text, @ColorRes int color) {
        // The push, append and pop sequence applies the color to this text only.
        tv.pushSpan(new ForegroundColorSpan(ResourceUtils.getColor(color)));
        tv.append(text);
        tv.popSpan();
    }

    private void appendSize(@NonNull SpanBuilder tv, String text, int num) {
        // The true flag makes num a size in density-independent pixels, so the unit labels render
        // at 12dp.
        tv.pushSpan(new AbsoluteSizeSpan(num, true));
        tv.append(text);
        tv.popSpan();
    }

    private void handleCommitResult(OKResponseResult responseResult) {
        // A missing response, result object or data, or a failed result, each shows an error
        // message; only the failure case prefers the server message.
        if (responseResult == null) {
            showMessage(getString(R.string.request_err));
            return;
        }
        PintuanOrderCommitResult result = (PintuanOrderCommitResult) responseResult.resultObj;
        if (result == null) {
            showMessage(getString(R.string.request_err));
            return;
        }
        if (!result.isSuccess()) {
            showMessage(TextUtils.isEmpty(result.getMsg()) ? getString(R.string.request_err) : result.getMsg());
            return;
        }
        final PintuanOrderCommitData orderCommitData = result.getData();
        if (orderCommitData == null) {
            showMessage(getString(R.string.request_err));
            return;
        }
        // An empty message means direct success: with an order id it opens payment, notifies
        // listeners and closes this screen; with no order id nothing happens.
        if (TextUtils.isEmpty(orderCommitData.getMsg())) {
            if(TextUtils.isEmpty(orderCommitData.getOrderId())) return;
            startActivity(OrderPayActivity.newIntent(this, orderCommitData.getOrderId()));
            EventBus.getDefault().post(new PaySuccessEvent());
            EventBus.getDefault().post(new CartSource(this));
            finish();
        }else if (0 == orderCommitData.getUrlType()) {//提示信息
            Toast toast = ToastUtils.getToast();
            if (toast != null) {
                toast.setText(orderCommitData.getMsg());
                scheduleToastAndPay(toast, 3 * 1000, orderCommitData);
            }
        } else if (2 == orderCommitData.getUrlType()) {//进入商品详情页面
            showGoodsDialog(orderCommitData.getMsg());
        } else {
            showErrorDialog(orderCommitData.getMsg());
        }
    }

    private void showErrorDialog(String msg) {
        // The dialog and its title are created once and reused on later calls, and a second
        // request is ignored while it is showing.
        if (errorDialog != null  && errorDialog.isShowing())
            return;
        if (errorDialog == null) {
            errorDialog = new Dialog(this, R.style.MyDialog);
            View view = View.inflate(this, R.layout.dialog_confirm_delete,  null);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView left = (TextView) view.findViewById(R.id.tv_cancel);
            TextView right = (TextView) view.findViewById(R.id.tv_confirm);
            title.setText(msg);
            left.setText(getString(R.string.order_confirm_cancel_tip));
            right.setText(getString(R.string.order_confirm_ok_tip2));
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtils.dismissDialogSafely(errorDialog);
                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming dismisses the dialog, switches the main tab to index 2 and closes
                    // this screen.
                    AndroidUtils.dismissDialogSafely(errorDialog);
                    JXSGApplication.switchTab(2);
                    finish();
                }
            });
            errorDialog.setContentView(view);
        }
        AndroidUtils.showDialogSafely(errorDialog);
    }


    private void showGoodsDialog(String msg) {
        // Like the error dialog, it is built once with the first message and reused afterwards.
        if (goodsDialog != null && goodsDialog.isShowing()) return;
        if (goodsDialog == null) {
            goodsDialog = new Dialog(this, R.style.MyDialog);
            View view = View.inflate(this, R.layout.dialog_confirm_delete, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView left = (TextView) view.findViewById(R.id.tv_cancel);
            TextView right = (TextView) view.findViewById(R.id.tv_confirm);
            title.setText(msg);
            left.setText(getString(R.string.order_confirm_cancel_tip));
            right.setText(getString(R.string.order_confirm_ok_tip1));
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtils.dismissDialogSafely(goodsDialog);
                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtils.dismissDialogSafely(goodsDialog);
                    // The local pId shadows the field: it holds the first goods id from storeInfo,
                    // or "" when there is no store or goods, while the field is passed as the
                    // second argument.
                    String pId = "";
                    if (storeInfo !=null && storeInfo.getGoodsInfo() != null) {
                        ArrayList<PintuanGoodsInfo> pintuanGoodsInfos = storeInfo.getGoodsInfo();
                        if (pintuanGoodsInfos.size()> 0 && pintuanGoodsInfos.get(0) != null)
                            pId = pintuanGoodsInfos.get(0).getGoodsId();
                    }
                    startActivity(GroupShoppingGoodsDetailActivity.newIntent(PintuanOrderConfirmActivity.this, pId , PintuanOrderConfirmActivity.this.pId));
                    finish();
                }
            });
            goodsDialog.setContentView(view);
        }
        AndroidUtils.showDialogSafely(goodsDialog);
    }

    /**
     * 定时器的方式：toast显示间隔大于2秒
     */
    public void scheduleToastAndPay(final Toast toast, int time, final PintuanOrderCommitData orderCommitData){
        // Shows the toast at once and every 3000 ms; keeping the timer in toastTimer lets
        // onDestroy stop it.
        final Timer repeatTimer = new Timer();
        toastTimer = repeatTimer;
        repeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        },
                0,
                3000);

        // Setting the field blocks commit taps in onClick until the pay task clears it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               // Runs on the Timer thread after the given delay, 3000 ms here; it
                               // stops the repeated toast before moving to payment.
                               toast.cancel();
                               repeatTimer.cancel();
                               if(TextUtils.isEmpty(orderCommitData.getOrderId())) return;
                               startActivity(OrderPayActivity.newIntent(PintuanOrderConfirmActivity.this, orderCommitData.getOrderId()));
                               EventBus.getDefault().post(new PaySuccessEvent());
                               EventBus.getDefault().post(new CartSource(PintuanOrderConfirmActivity.this));
                               finish();
                               // Clearing the field after finish releases the timer thread held by
                               // this task.
                               if (timer != null) {
                                   timer.cancel();
                                   timer = null;
                               }
                           }
                       },
                time);
    }


    private void handleConfirmResult(OKResponseResult responseResult) {
        // A null response leaves the current page state unchanged.
        if (responseResult == null) return;

        PintuanOrderConfirmResult result = (PintuanOrderConfirmResult) responseResult.resultObj;
        // A missing or failed result shows the error view, and an empty data payload shows the
        // empty view.
        if (result == null || !result.isSuccess()) {
            if (loadingHelp != null) {
                loadingHelp.showErrorDefault();
            }
        } else {
            if (result.getData() == null) {
                if (loadingHelp != null) {
                    loadingHelp.showEmptyDefault();
                }
            } else {
                PintuanOrderConfirmData data = result.getData();
                // Lottery orders always count down to the end time and hide the top tip.
                if ("choujiang_pintuan_order".equals(orderType)) {
                    timeTipText.setText(getResources().getString(R.string.pintuan_order_confirm_title_tip11));
                    topTipText.setVisibility(View.GONE);
                    startCountdown(data.getEndTime());
                } else {
                    topTipText.setVisibility(View.VISIBLE);

                    // Without a real group order id there is no deadline, so any earlier countdown
                    // is stopped and the plain title returns.
                    if (TextUtils.isEmpty(poId) || "0".equals(poId)) {
                        if(countDownTimer != null){
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        titleText.setVisibility(View.VISIBLE);
                        timeLayout.setVisibility(View.GONE);
                        titleText.setText(getString(R.string.order_confirm_title1));
                    } else {
                        timeTipText.setText(getResources().getString(R.string.pintuan_order_confirm_title_tip1));
                        startCountdown(data.getEndTime());
                    }
                }
                // The single store is wrapped in a list for the adapter and kept for the goods
                // dialog.
                ArrayList<StoreInfo> stores = new ArrayList<>();
                StoreInfo info = data.getStore();
                stores.add(info);
                storeInfo = info;
                if (orderAdapter != null) {
                    orderAdapter.setStores(stores);
                }
                if (pullRefreshView != null) {
                    // Ends the pull-to-refresh animation when the reload came from a pull.
                    pullRefreshView.onHeaderRefreshComplete();
                }
                if(data == null) {
                    priceText.setText("¥0");
                    ViewUtils.setVisible(addressAdText, false);
                } else {
                    // The price is formatted through a string resource; addressTips is saved for
                    // the no-address toast in commitOrder.
                    priceText.setText(getString(R.string.order_tip555, data.getOrderAmount()));
                    addressTips = data.getAddressTips();
                    String addressTip = data.getAddressAd();
                    addressAdText.setText(addressTip);
                    ViewUtils.setVisible(addressAdText, !TextUtils.isEmpty(addressTip));
                }
                // With no address, addressId is cleared so that a commit tap goes to the
                // add-address flow instead of submitting.
                if (data.getAddress() == null) {
                    addressId = "";
                    addressLayout.setVisibility(View.GONE);
                    addressIcon.setVisibility(View.GONE);
                    emptyAddressLayout.setVisibility(View.VISIBLE);
                    if (loadingHelp != null) {
                        loadingHelp.showContent();
                    }
                } else {
                    ViewUtils.setVisibilityAll(View.VISIBLE, addressLayout, addressIcon);
                    ViewUtils.setVisible(emptyAddressLayout, false);
                    // When the user has just picked an address from the list, that choice stays on
                    // screen and in addressId instead of being replaced by the server default.
                    if (!addressChanged) {
                        AddressItem address = data.getAddress();
                        if (null != address) {
                            phoneText.setText(address.getMobile());
                            nameText.setText(address.getConsignee());
                            addressText.setText(address.getRegionName() + " " + address.getAddress());
                            addressId = address.getAddressId();
                        }
                    }
                    if (loadingHelp != null) {
                        loadingHelp.showContent();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from add-address clears the override so the reload shows the server's address,
        // whatever the result code.
        if (requestCode == 456) {
            addressChanged = false;
            loadOrderConfirm();
        }else if (requestCode == 789) {
            // A picked address is shown immediately and marked as changed, so the reload that
            // follows keeps it.
            if (resultCode == Activity.RESULT_OK && data != null) {
                AddressItem item = (AddressItem) data.getExtras().getParcelable("data");
                phoneText.setText(item.getMobile());
                nameText.setText(item.getConsignee());
                addressText.setText(item.getRegionName() + " " + item.getAddress());
                addressId = item.getAddressId();
                addressChanged = true;
            } else {
                // On cancel, the override flag is cleared and the filled address block is shown
                // again before reloading.
                addressChanged = false;
                addressLayout.setVisibility(View.VISIBLE);
                emptyAddressLayout.setVisibility(View.GONE);
            }
            loadOrderConfirm();
        }
    }

    @Subscribe
    public void onEvent(AddressIdHolder holder) {
        if (holder == null) return;
        this.addressId = holder.addressId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timers and requests are stopped so no pending toast, pay task or callback runs against a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        LoadingDialogHelper.getInstance().dismissLoading();
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (toastTimer != null) {
            toastTimer.cancel();
            toastTimer = null;
        }
        if (commitOrderApi != null) {
            commitOrderApi.cancelAll();
        }
        if (orderListApi != null) {
            orderListApi.cancelAll();
        }
        AndroidUtils.dismissDialogSafely(goodsDialog);
        AndroidUtils.dismissDialogSafely(errorDialog);
        AndroidUtils.dismissDialogSafely(backDialog);
    }

    @Override
    public void onBackPressed() {
        showBackDialog();
    }

    private void showBackDialog() {
        if (backDialog != null && backDialog.isShowing()) return;
        if (backDialog == null) {
            backDialog = new Dialog(this, R.style.MyDialog);
            View view = View.inflate(this, R.layout.dialog_confirm_delete, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView left = (TextView) view.findViewById(R.id.tv_cancel);
            TextView right = (TextView) view.findViewById(R.id.tv_confirm);
            title.setText(ResourceUtils.getString(R.string.order_confirm_back_tip));
            left.setText(ResourceUtils.getString(R.string.order_confirm_back_left));
            right.setText(ResourceUtils.getString(R.string.order_confirm_back_right));
            // The left button leaves the screen, while the right button only closes the dialog and
            // keeps the user on this page.
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtils.dismissDialogSafely(backDialog);
                    finish();
                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtils.dismissDialogSafely(backDialog);
                }
            });
            backDialog.setContentView(view);
        }
        AndroidUtils.showDialogSafely(backDialog);
    }
}

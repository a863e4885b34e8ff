/*
 * Runs the order confirmation page. It loads the suppliers, goods, amounts, coupons and addresses
 * for the goods named in the intent, lets the user change the address or coupons, and then submits
 * the order and opens the payment page. onCreate reads the extras, builds the views and calls
 * loadOrderConfirm. Results come back through the BaseActivity network callbacks, which branch on
 * task id. applyConfirmResult then fills the views and the shared state: addressId,
 * couponSelections, addressTips and deleteGoodsEnabled. Address results, coupon picks and the
 * delete-goods button each change a parameter and reload. A commit sends the same state and goes
 * through the committing guard.
 */
package com.melrifen.app.business.order_confirm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.login.activity.RegisterInviteCodeActivity;
import com.melrifen.app.business.order_confirm.adapter.CouponAdapter;
import com.melrifen.app.business.order_confirm.adapter.SupplyListAdapter;
import com.melrifen.app.business.order_confirm.api.CommitOrderApi;
import com.melrifen.app.business.order_confirm.api.OrderComfirListApi;
import com.melrifen.app.business.order_confirm.dialog.CouponDialog;
import com.melrifen.app.business.order_detail.OrderPayActivity;
import com.melrifen.app.business.shipping_address.AddAddressActivity;
import com.melrifen.app.business.shipping_address.ShipAddressListActivity;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.AndroidUtil2;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.SpanBuilder;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event.config.ConfigEntry;
import com.melrifen.app.event.state.StateCode;
import com.melrifen.app.model.address.AddressItem;
import com.melrifen.app.model.order_confirm.CouponItem;
import com.melrifen.app.model.order_confirm.InfoItem;
import com.melrifen.app.model.order_confirm.OrderCommit;
import com.melrifen.app.model.order_confirm.OrderCommitData;
import com.melrifen.app.model.order_confirm.OrderConfirm;
import com.melrifen.app.model.order_confirm.OrderConfirmData;
import com.melrifen.app.model.order_confirm.SupplierItem;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.address.selected.SelectedAddressManager;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.CrashReporter;
import com.melrifen.watchman.debug.DebugConfig;

import java.util.ArrayList;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单确认界面
 */

public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView supplyRecyclerView;
    private SupplyListAdapter supplyAdapter;

    private TextView consigneeNameView;
    private TextView consigneePhoneView;
    private TextView addressView;
    private TextView addressTipView;
    private TextView priceView;
    private TextView feeView;
    private TextView commitButton;
    private View zeroYuanBottomBar;
    private View bottomBar;
    private TextView zeroYuanCommitView;
    /**
     * Filled from the adapter's joined supplier messages just before each commit, so it is empty
     * until the first submit tap.
     */
    String supplierRemark = "";
    private TextView deleteGoodsView;
    private ImageView addressIcon;
    private LinearLayout addressContainer;
    private LinearLayout emptyAddressLayout;


    private OrderComfirListApi orderConfirmApi;
    private CommitOrderApi commitOrderApi;

    /**
     * Goods ids, counts, attribute ids and flag come from the intent or saved state. They are sent
     * unchanged with every confirm load and with the commit.
     */
    private String itemIds = "";
    private String goodsNums = "";
    private String goodsAttrIds = "";
    private String flag = "0";
    /**
     * Comma-joined coupon choices built by updateCouponIds. It is null until the first response or
     * coupon pick, and it is passed as-is to both requests.
     */
    private String couponIds;
    /**
     * An empty string means there is no address. applyConfirmResult clears it when the server
     * returns no addresses, and commitOrder then refuses to submit.
     */
    private String addressId = "";
    /**
     * Address hint text from the last response's info. It is shown in the toast when the order has
     * no address.
     */
    private String addressTips;

    private CouponDialog couponDialog;

    /**
     * Keyed by supplier position in the current list. Each value is "userId_couponId", or "" when
     * no coupon is chosen, so the joined string keeps one slot per supplier.
     */
    private TreeMap<Integer, String> couponSelections;
    /**
     * Set by the adapter callback just before the coupon dialog opens. The dialog listener stores
     * the pick under selectedSupplierIndex.
     */
    private SupplierItem selectedSupplier;
    private int selectedSupplierIndex;

    private Dialog backDialog;
    /**
     * True once the user has picked an address through an activity result. While true,
     * applyConfirmResult does not overwrite the shown address with the server's first address.
     */
    private boolean addressChanged;
    /**
     * Sent with every confirm request. Only the delete-goods button sets it true, and each other
     * reload path sets it false first.
     */
    private boolean deleteMode;
    /**
     * Copied from the last response's info. It shows or hides the delete button, is sent with the
     * commit, and keeps a failed response from switching to the error page.
     */
    private boolean deleteGoodsEnabled;
    /**
     * Guards against a double submit. It is set when a commit starts and cleared by the 2412
     * branches of onSuccess, onFinish and onNetUnavailable.
     */
    private boolean committing;

    private final AppPageTracingHelper tracingHelper = new AppPageTracingHelper(OrderConfirmActivity.class.getSimpleName());
    LoadingHelp loadingHelp;

    /**
     * Created lazily on the main looper by showToastThenRedirect. onDestroy clears its pending
     * redirect.
     */
    private Handler handler;

    // 结账按钮防止点击过快，从而下单两次的问题
    private void commitOrder() {
        // A tap that arrives while a submit is still in flight is dropped here.
        if (committing) {
            return;
        }

        // An empty flag is sent as "0" rather than as an empty value.
        if ("".equals(flag)) {
            flag = "0";
        }

        // With no address the order cannot be submitted. Both address entry and commit are
        // disabled, the server's address tip or a default message is shown, and after 1500 ms the
        // add-address page opens. openAddAddress re-enables the two views 200 ms later.
        if ("".equals(addressId)) {
            Toast toast = ToastUtil.getToast();
            if (emptyAddressLayout != null) {
                emptyAddressLayout.setEnabled(false);
            }
            if (commitButton != null) {
                commitButton.setEnabled(false);
            }
            if (toast != null) {
                final String message = TextUtils.isEmpty(addressTips) ? getString(R.string.order_pay_tip9) : addressTips;
                toast.setText(message);
                showToastThenRedirect(toast, 1500);
            }
            return;
        }

        // Created on the first commit and reused for later ones, so onDestroy can cancel its
        // requests.
        if (null == commitOrderApi) {
            commitOrderApi = new CommitOrderApi(this, instanceTag);
        }
        // Set before the request is sent, so any tap made while the loading dialog is up returns
        // at the top of this method.
        committing = true;
        LoadingDialog.getInstance().showDefaultLoading(this, false);

        // Goods, remarks, coupons and the delete-goods state all go in one request. The 2412
        // branches of the callbacks parse the reply as OrderCommitData.
        commitOrderApi.submitOrder(UserSession.getInstance().getUserId(), addressId, "1000", itemIds, goodsNums, flag, "1", supplierRemark, goodsAttrIds, couponIds, deleteGoodsEnabled, httpCallback);
    }

    // 激活按钮状态，重新选择收货地址
    private void openAddAddress() {
        // Re-enables the address entry and commit button that commitOrder disabled on the
        // no-address path. This happens 200 ms after the add-address page is launched.
        AppGlobal.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (emptyAddressLayout != null) {
                    emptyAddressLayout.setEnabled(true);
                }
                if (commitButton != null) {
                    commitButton.setEnabled(true);
                }
            }
        }, 200);
        // Request code 456 routes the reply to the first branch of onActivityResult. That branch
        // reloads the order whether or not an address came back.
        this.startActivityForResult(AddAddressActivity.createIntent(OrderConfirmActivity.this, this.addressId, true), 456);
    }

    /**
     * The dialog is built once and reused. A call while it is already showing does nothing.
     */
    private void showBackConfirmDialog() {
        if (backDialog == null || !backDialog.isShowing()) {
            if (backDialog == null) {
                backDialog = new Dialog(this, R.style.MyDialog);
                View contentView = View.inflate(this, R.layout.dialog_confirm_delete, null);
                TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
                TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
                TextView tv_confirm = (TextView) contentView.findViewById(R.id.tv_confirm);
                tv_title.setText(ResourceUtil.getStringRes(R.string.order_confirm_back_tip));
                tv_cancel.setText(ResourceUtil.getStringRes(R.string.order_confirm_back_left));
                tv_confirm.setText(ResourceUtil.getStringRes(R.string.order_confirm_back_right));

                // The left button dismisses the dialog and finishes the page. The right button
                // only dismisses it, keeping the user on the order.
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        AndroidUtil.dismissDialog(backDialog);
                        finish();
                    }
                });
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        AndroidUtil.dismissDialog(backDialog);
                    }
                });

                backDialog.setContentView(contentView);
            }
            AndroidUtil.showDialog(this.backDialog);
        }
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.order_confirm_title1));
        }
        addressTipView = (TextView) this.findViewById(R.id.tv_address_tip);

        commitButton = (TextView) this.findViewById(R.id.tv_commit_order);
        priceView = (TextView) this.findViewById(R.id.tv_price);
        feeView = (TextView) this.findViewById(R.id.tv_fee);
        addressView = (TextView) this.findViewById(R.id.tv_address);
        consigneeNameView = (TextView) this.findViewById(R.id.tv_name);
        consigneePhoneView = (TextView) this.findViewById(R.id.tv_phone);
        addressContainer = (LinearLayout) this.findViewById(R.id.ll_address);
        addressIcon = (ImageView) this.findViewById(R.id.iv_address);
        emptyAddressLayout = (LinearLayout) this.findViewById(R.id.ll_address_empty);
        bottomBar = this.findViewById(R.id.v_bottom_bar);
        zeroYuanBottomBar = this.findViewById(R.id.v_zero_yuan_bottom_bar);
        zeroYuanCommitView = (TextView) this.findViewById(R.id.tv_zero_yuan_commit_order);
        deleteGoodsView = findViewById(R.id.tv_delete_goods);
        // Stays hidden until a confirm response sets deleteGoodsEnabled.
        deleteGoodsView.setVisibility(View.GONE);

        // The page starts in the filled-address state. applyConfirmResult swaps in the empty
        // layout if the server returns no address.
        addressContainer.setVisibility(View.VISIBLE);
        addressIcon.setVisibility(View.VISIBLE);
        emptyAddressLayout.setVisibility(View.GONE);

        addressContainer.setOnClickListener(this);
        emptyAddressLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        zeroYuanCommitView.setOnClickListener(this);
        deleteGoodsView.setOnClickListener(this);

        supplyRecyclerView = (RecyclerView) this.findViewById(R.id.rv_order);
        // The callback records which supplier opened the coupon picker, so the choice made in the
        // dialog is stored under that supplier's index.
        supplyAdapter = new SupplyListAdapter(this, this, new SupplierSelectListener() {
            @Override
            public void onSupplierSelected(int i, SupplierItem supplierItem, ArrayList<CouponItem> couponItems, ArrayList<CouponItem> unusableCouponList) {
                selectedSupplier = supplierItem;
                selectedSupplierIndex = i;
                showCouponDialog(couponItems, unusableCouponList);
            }
        }, null);
        supplyRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        supplyRecyclerView.setAdapter(supplyAdapter);

        if (supplyRecyclerView != null) {
            supplyRecyclerView.setFocusableInTouchMode(false);
            supplyRecyclerView.requestFocus();
        }

        // Cleared so the first response may fill the address views from the server list.
        addressChanged = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add-address page may return any result code. The views and addressId change only
        // when an address came back, but the order is reloaded in every case with delete mode off.
        if (requestCode == 456) {
            AddressItem addressItem = AddAddressActivity.getAddressFromIntent(data);
            if (data != null && addressItem != null) {
                consigneePhoneView.setText(addressItem.getMobile());
                consigneeNameView.setText(addressItem.getConsignee());
                addressView.setText(addressItem.getRegionName() + " " + addressItem.getAddress());
                addressId = addressItem.getAddressId();
                addressChanged = true;
                addressContainer.setVisibility(View.VISIBLE);
                addressIcon.setVisibility(View.VISIBLE);
                emptyAddressLayout.setVisibility(View.GONE);
            }

            deleteMode = false;
            loadOrderConfirm(false);

        } else if (requestCode == 789 && resultCode == RESULT_OK && data != null) {
            AddressItem addressItem = ShipAddressListActivity.getAddressFromIntent(data);
            consigneePhoneView.setText(addressItem.getMobile());
            consigneeNameView.setText(addressItem.getConsignee());
            addressView.setText(addressItem.getRegionName() + " " + addressItem.getAddress());
            addressId = addressItem.getAddressId();
            addressChanged = true;

            deleteMode = false;
            loadOrderConfirm(false);
        } else if (requestCode == 789) {
            addressChanged = false;
            addressContainer.setVisibility(View.VISIBLE);
            addressIcon.setVisibility(View.VISIBLE);
            emptyAddressLayout.setVisibility(View.GONE);

            deleteMode = false;
            loadOrderConfirm(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the confirm dialog rather than finishing the page directly.
        showBackConfirmDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.ll_address:
                EventTracker.trackOrderConfirmAddress();
                this.startActivityForResult(ShipAddressListActivity.intentForAddress(this, 2, this.addressId), 789);
                break;
            case R.id.item_coupon://红包优惠券点击
                Object obj = v.getTag();
                // Coupon rows carry their CouponViewHolder as tag, and the row position is
                // forwarded to the current dialog. Nothing happens when no dialog has been created
                // yet.
                if (obj != null && obj instanceof CouponAdapter.CouponViewHolder) {
                    CouponAdapter.CouponViewHolder viewHolder = (CouponAdapter.CouponViewHolder) obj;
                    if (couponDialog != null && viewHolder != null) {
                        couponDialog.selectItem(viewHolder.position);
                    }
                }
                break;
            case R.id.ll_address_empty:
                EventTracker.trackOrderConfirmAddress();
                openAddAddress();
                break;
            case R.id.tv_commit_order:
            case R.id.tv_zero_yuan_commit_order:
                //提交订单
                if (supplyAdapter != null) {
                    this.supplierRemark = supplyAdapter.joinMessages();
                    AnalyticsEvents.trackCommitOrder(supplyAdapter.joinGoodsNames());
                }
                this.commitOrder();
                break;

            case R.id.tv_delete_goods:
                // Asks the server to recompute the order in delete mode. The flag stays true until
                // another reload path resets it.
                deleteMode = true;
                loadOrderConfirm(false);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugConfig.enabled) {
            this.tracingHelper.enable();
        }
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        this.tracingHelper.captureIntentTimes(this.getIntent());

        loadingHelp = new LoadingHelp.Builder(this).build();
        // Retry reloads with the full-page loading state and delete mode off.
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                deleteMode = false;
                loadOrderConfirm(true);
            }
        });
        this.tracingHelper.attachLoadingHelp(loadingHelp);
        // The layout is wrapped by LoadingHelp so its loading, error, empty and no-network states
        // can stand in for the content.
        this.setContentView(loadingHelp.inflateAndWrapDefault(R.layout.activity_supply_goods_list));
        this.tracingHelper.onContentUpdated();
        // The extras are read before initView and the first load because loadOrderConfirm sends
        // them. The keys match createIntent and onSaveInstanceState.
        this.goodsAttrIds = AndroidUtil.getStringExtra(savedInstanceState, this.getIntent(), "goodsAttrId");
        this.goodsNums = AndroidUtil.getStringExtra(savedInstanceState, this.getIntent(), "nums");
        this.itemIds = AndroidUtil.getStringExtra(savedInstanceState, this.getIntent(), "items");
        this.addressId = AndroidUtil.getStringExtra(savedInstanceState, this.getIntent(), "addressId");
        this.flag = AndroidUtil.getStringExtra(savedInstanceState, this.getIntent(), "flag");
        // Must exist before the first response, which fills it in applyConfirmResult.
        couponSelections = new TreeMap<>();
        initView();
        this.tracingHelper.logCreateTimes();

        loadOrderConfirm(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Closes a commit loading dialog that may still be up when the page goes away.
        LoadingDialog.getInstance().dismissLoading();
        if (commitOrderApi != null) {
            commitOrderApi.cancelAll();
        }
        if (orderConfirmApi != null) {
            orderConfirmApi.cancelAll();
        }
        // Drops a pending toast-then-redirect, so the add-address page is not opened after this
        // page is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Both dialogs hold this activity and are dismissed with it.
        AndroidUtil.dismissDialog(couponDialog);
        AndroidUtil.dismissDialog(backDialog);
    }

    @Override
    public void onFailure(OKHttpTask okHttpTask, OKResponseResult responseResult) {
        super.onFailure(okHttpTask, responseResult);
        if (okHttpTask == null) {
            return;
        }
        // Task 2312 is the one whose success goes to applyConfirmResult, so its failure shows the
        // full-page error. A 2412 failure only toasts; onFinish releases the loading dialog and
        // the guard.
        switch (okHttpTask.getId()) {
            case 2312:
                if (loadingHelp != null) {
                    loadingHelp.showDefaultError();
                }
                this.committing = false;
                break;
            case 2412:
                toast(getString(R.string.submit_failure));
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(OKHttpTask okHttpTask, OKResponseResult responseResult) {
        super.onFinish(okHttpTask, responseResult);
        if (okHttpTask == null) {
            return;
        }
        // For the commit task, this releases the loading dialog and the committing guard.
        switch (okHttpTask.getId()) {
            case 2412:
                LoadingDialog.getInstance().dismissLoading();
                this.committing = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetUnavailable(boolean b, OKHttpTask okHttpTask) {
        super.onNetUnavailable(b, okHttpTask);
        if (okHttpTask == null) {
            return;
        }
        // For 2312 the whole page shows the no-network state. For 2412 the user gets a toast and
        // may tap commit again.
        switch (okHttpTask.getId()) {
            case 2312:
                if (loadingHelp != null) {
                    loadingHelp.showDefaultNoNet();
                }
                break;
            case 2412:
                this.toast(this.getString(R.string.network_err));
                this.committing = false;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-empty values are written. Coupon picks, remarks and delete mode are not saved,
        // so a recreated page reloads from goods, flag and address alone.
        if (!TextUtils.isEmpty(this.goodsAttrIds)) {
            outState.putString("goodsAttrId", this.goodsAttrIds);
        }

        if (!TextUtils.isEmpty(this.itemIds)) {
            outState.putString("items", this.itemIds);
        }

        if (!TextUtils.isEmpty(this.flag)) {
            outState.putString("flag", this.flag);
        }

        if (!TextUtils.isEmpty(this.addressId)) {
            outState.putString("addressId", this.addressId);
        }

        if (!TextUtils.isEmpty(this.goodsNums)) {
            outState.putString("nums", this.goodsNums);
        }
    }

    @Override
    public void onSuccess(OKHttpTask okHttpTask, OKResponseResult responseResult) {
        super.onSuccess(okHttpTask, responseResult);
        if (okHttpTask == null) {
            return;
        }
        switch (okHttpTask.getId()) {
            case 2312:
                this.applyConfirmResult(responseResult);
                break;
            case 2412:
                // Cleared before parsing, so a commit that returns an error can be retried at
                // once.
                committing = false;
                NetResult<OrderCommitData> result = NetResultHelper.parseResult(responseResult, true, OrderCommitData.class);
                this.handleCommitResult(result);
            default:
                break;
        }
    }

    /**
     * showLoading is true only for the first load and for retry. Reloads after an address, coupon
     * or delete change leave the current content on screen. Every current parameter is sent,
     * including couponIds and deleteMode.
     */
    private void loadOrderConfirm(boolean showLoading) {
        if (showLoading && loadingHelp != null) {
            loadingHelp.showLoading();
        }
        if (orderConfirmApi == null) {
            orderConfirmApi = new OrderComfirListApi(this, instanceTag);
        }
        orderConfirmApi.getOrderConfirmList(UserSession.getInstance().getUserId(), itemIds, goodsNums, goodsAttrIds, flag, addressId, couponIds, deleteMode, httpCallback);
    }

    /**
     * Builds the zero-yuan commit label from the base tip string. For tip "X" the result is the
     * base text followed by "（X）" at 11sp; for a null or empty tip it is the base text alone.
     */
    @NonNull
    private CharSequence buildAddressTip(@Nullable String tip) {
        if (TextUtils.isEmpty(tip)) {
            return ResourceUtil.getStringRes(R.string.order_confirm_tip2);
        }
        SpanBuilder spanBuilder = new SpanBuilder();
        spanBuilder.append(ResourceUtil.getStringRes(R.string.order_confirm_tip2));
        // The pushed size span covers only the bracketed tip, and popSpan closes it, so the base
        // text keeps the view's own size.
        spanBuilder.pushSpan(new AbsoluteSizeSpan(AndroidUtil.spToPx(this, 11.0F)));
        spanBuilder.append("（");
        spanBuilder.append(tip);
        spanBuilder.append("）");
        spanBuilder.popSpan();
        return spanBuilder.build();
    }

    /**
     * Puts the extras under the same keys that onCreate reads back.
     */
    public static Intent createIntent(Context c, String items, String nums, String goodsAttrIds, String flag, String addressId) {
        // With no address given, the id from SelectedAddressManager is used instead.
        if (TextUtils.isEmpty(addressId)) {
            SelectedAddressManager manager = SelectedAddressManager.getInstance();
            addressId = manager.getAddressId();
        }

        Intent intent = new Intent(c, OrderConfirmActivity.class);
        intent.putExtra("addressId", addressId);
        intent.putExtra("flag", flag);
        intent.putExtra("goodsAttrId", goodsAttrIds);
        intent.putExtra("items", items);
        intent.putExtra("nums", nums);
        return intent;
    }

    //提示之后跳到添加新地址界面
    private void showToastThenRedirect(final Toast toast, long toastDuration) {
        // If showing the toast throws, the exception is reported and the redirect is still
        // scheduled.
        try {
            toast.show();
        } catch (Exception e) {
            CrashReporter.report(e);
        }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        // After toastDuration ms (1500 from commitOrder), the toast is cancelled and
        // openAddAddress runs on the main thread.
        handler.postDelayed(
                () -> {
                    //跳转到添加地址页面
                    toast.cancel();
                    openAddAddress();
                },
                toastDuration);
    }

    /**
     * Error code 90051 opens the invite-code registration page instead. A success with a non-empty
     * order list opens payment and closes this page. Anything else toasts the server message.
     */
    private void handleCommitResult(NetResult<OrderCommitData> result) {
        if (result.error == 90051) {
            this.startActivity(RegisterInviteCodeActivity.createIntent(this));
            return;
        }

        if (result.success && result.data != null && !CollectionUtil.isEmpty(result.data.getData())) {
            String oids = "";
            for (OrderCommit orderCommit : result.data.getData()) {
                if (orderCommit == null) {
                    continue;
                }

                // Each id is added with a leading comma and the first comma is cut afterwards.
                // Orders 11 and 12 give ",11,12", then "11,12". Null entries are skipped, and if
                // all of them are null the payment page gets "".
                oids += "," + orderCommit.getOrderId();
            }

            if (!TextUtils.isEmpty(oids)) {
                oids = oids.substring(1);
            }

            this.startActivity(OrderPayActivity.newIntent(OrderConfirmActivity.this, oids));
            // Notifies EventBus subscribers with StateCode(1) and with a ConfigEntry carrying the
            // joined order ids.
            EventBus.getDefault().post(new StateCode(1));

            ConfigEntry configEntry = new ConfigEntry(oids, false);
            EventBus.getDefault().post(configEntry);

            // 跳转之后不要再留在这个页面了
            this.finish();
            return;
        }
        this.toast(result.message);
    }

    private void applyConfirmResult(OKResponseResult okResponseResult) {
        // A missing result or a missing parsed object shows the full-page error.
        if (okResponseResult == null) {
            if (loadingHelp != null) {
                loadingHelp.showDefaultError();
            }
            return;
        }
        OrderConfirmData confirmData = (OrderConfirmData) okResponseResult.resultObj;
        if (confirmData == null) {
            if (loadingHelp != null) {
                loadingHelp.showDefaultError();
            }
            return;
        }

        if (confirmData.isSuccess()) {
            this.tracingHelper.onGotData(null, okResponseResult);

            // A successful response with no suppliers shows the empty state and leaves the rest of
            // the page untouched.
            if (confirmData.getData() == null
                    || confirmData.getData().getSupplierList() == null
                    || confirmData.getData().getSupplierList().size() < 1) {
                if (loadingHelp != null) {
                    loadingHelp.showDefaultEmpty();
                }
                return;
            } else {
                OrderConfirm orderConfirm = confirmData.getData();
                ArrayList<SupplierItem> supplierList = orderConfirm.getSupplierList();
                if (supplyAdapter != null) {
                    supplyAdapter.setSuppliers(supplierList);
                }
                // The server's selected coupon for each supplier is copied in at that supplier's
                // index, replacing any earlier local pick. A null supplier leaves its old entry in
                // place.
                if (couponSelections != null) {
                    for (int i = 0; i < supplierList.size(); i++) {
                        SupplierItem item = supplierList.get(i);
                        if (item != null) {
                            CouponItem couponItem = item.getCouponSelect();
                            if (couponItem != null) {
                                couponSelections.put(i, item.getUserId() + "_" + couponItem.getCouponId());
                            } else {
                                couponSelections.put(i, "");
                            }
                        }
                    }
                    // Drops entries for positions that no longer exist. If the list shrinks from 3
                    // suppliers to 2, the entry at key 2 is removed and its coupon is no longer
                    // sent.
                    couponSelections.tailMap(supplierList.size()).clear();
                    updateCouponIds(couponSelections);
                }
                InfoItem info = orderConfirm.getInfo();
                if (info == null) {
                    // Without info, the total shows as ¥0 and the fee line and address hint are
                    // hidden.
                    priceView.setText("\u00a50");
                    feeView.setVisibility(View.GONE);
                    ViewUtils.setVisibleOrGone(addressTipView, false);
                } else {
                    priceView.setText("\u00a5" + info.getOrderAmount());
                    feeView.setVisibility(View.VISIBLE);
                    // The fee line appears only when there is a coupon amount. It then shows the
                    // total and the coupon amount through order_tip551.
                    if (TextUtils.isEmpty(info.getCouponMoney())) {
                        feeView.setVisibility(View.GONE);
                    } else {
                        feeView.setText(getString(R.string.order_tip551, info.getTotalAmount(), info.getCouponMoney()));
                        feeView.setVisibility(View.VISIBLE);
                    }
                    // Kept for the no-address toast in commitOrder.
                    addressTips = info.getAddressTips();
                    final String addressAd = info.getAddressAd();
                    addressTipView.setText(addressAd);
                    ViewUtils.setVisibleOrGone(addressTipView, !TextUtils.isEmpty(addressAd));
                }
                // Exactly one bottom bar is visible: the zero-yuan bar when isFirstGetZero is
                // true, otherwise the normal bar.
                ViewUtils.setVisibleOrGone(bottomBar, !orderConfirm.isFirstGetZero());
                ViewUtils.setVisibleOrGone(zeroYuanBottomBar, orderConfirm.isFirstGetZero());
                if (orderConfirm.isFirstGetZero()) {
                    zeroYuanCommitView.setText(buildAddressTip((info == null) ? null : info.getAddressAd()));
                }

                // Without info, deletion is off and the button is hidden.
                deleteGoodsEnabled = (info != null) && info.isDeleteGoods();
                ViewUtils.setVisibleOrGone(deleteGoodsView, deleteGoodsEnabled);

                // With no addresses, the empty layout is shown and addressId is cleared. The next
                // commit then takes the no-address path.
                if (orderConfirm.getAddressList() == null || orderConfirm.getAddressList().size() < 1) {
                    addressContainer.setVisibility(View.GONE);
                    addressIcon.setVisibility(View.GONE);
                    emptyAddressLayout.setVisibility(View.VISIBLE);
                    addressId = "";
                    if (loadingHelp != null) {
                        loadingHelp.showContent();
                    }
                    return;
                }

                addressContainer.setVisibility(View.VISIBLE);
                addressIcon.setVisibility(View.VISIBLE);
                emptyAddressLayout.setVisibility(View.GONE);

                // A user-picked address wins over the server's list. Otherwise the first entry
                // fills the views and becomes addressId.
                if (!addressChanged) {
                    ArrayList<AddressItem> addressList = orderConfirm.getAddressList();
                    if (addressList != null && addressList.size() > 0) {
                        AddressItem addressItem = addressList.get(0);
                        if (addressItem != null) {
                            consigneePhoneView.setText(addressItem.getMobile());
                            consigneeNameView.setText(addressItem.getConsignee());
                            addressView.setText(addressItem.getRegionName() + " " + addressItem.getAddress());
                            addressId = addressItem.getAddressId();
                        }
                    }
                }
                if (loadingHelp != null) {
                    loadingHelp.showContent();
                }
            }

        } else {
            // The server message is toasted. When the previous response enabled goods deletion,
            // the current content stays on screen instead of switching to the error page.
            toast(confirmData.getMsg());
            if (loadingHelp != null && !this.deleteGoodsEnabled) {
               loadingHelp.showDefaultError();
            }
        }
    }

    /**
     * A new dialog is made on each call and replaces the field used by onClick and onDestroy. The
     * coupon pick is stored under selectedSupplierIndex, then the order reloads with delete mode
     * off and the dialog closes.
     */
    private void showCouponDialog(ArrayList<CouponItem> couponItems, ArrayList<CouponItem> unusableCouponList) {
        couponDialog = new CouponDialog(this, 0, this);
        couponDialog.setCoupons(couponItems, unusableCouponList);
        couponDialog.setOnCouponSelectListener(new CouponDialog.CouponSelectListener() {
            @Override
            public void onCouponSelect(CouponItem couponItem) {
                // A null pick is ignored and the dialog stays open.
                if (couponItem == null) {
                    return;
                }
                // With no recorded supplier, the dialog just closes and nothing is stored.
                if (selectedSupplier == null) {
                    AndroidUtil.dismissDialog(couponDialog);
                    return;
                }
                String uid = selectedSupplier.getUserId();
                couponSelections.put(selectedSupplierIndex, uid + "_" + couponItem.getCouponId());
                updateCouponIds(couponSelections);

                deleteMode = false;
                loadOrderConfirm(false);
                AndroidUtil.dismissDialog(couponDialog);
            }
        });
        AndroidUtil.showDialog(couponDialog);
    }

    /**
     * Joins the selections in key order, one slot per supplier, keeping empty slots. For
     * {0:"u1_c5", 1:""} the buffer is "u1_c5,,", and cutting the last comma gives "u1_c5,".
     */
    private void updateCouponIds(TreeMap<Integer, String> couponSelections) {
        // A null or empty map leaves couponIds as it was.
        if (couponSelections == null
                || couponSelections.size() < 1) {
            return;
        }

        AndroidUtil2.sortByKey(this.couponSelections);
        StringBuffer buffer = new StringBuffer();
        for (String couponId : this.couponSelections.values()) {
            if (couponId != null) {
                buffer.append(couponId);
                buffer.append(",");
            }
        }
        couponIds = buffer.toString();
        // Only a single trailing comma is removed, so empty selections still hold their positions.
        if (buffer.indexOf(",") != -1 && buffer.lastIndexOf(",") == buffer.length() - 1) {
            couponIds = buffer.substring(0, buffer.length() - 1);
        }
    }

}

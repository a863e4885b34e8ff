/*
 * Shows a group-buy order confirmation page. Intent extras name the goods, quantities, attribute
 * and address, and loadOrderList asks the server for a preview. Results come back through
 * onSuccess, onFailure, onFinish and onNetUnavailable, which dispatch on task id: 2314 for the
 * preview and 2421 for submission. handleConfirmResult fills the supplier list, totals, address
 * and per-supplier coupon selections. Coupon picks, address changes and the delete-goods action
 * each change the shared fields couponIds, addressId and deleteMode, then reload the preview.
 * Submitting needs a non-empty addressId, otherwise the user is sent to the add-address screen,
 * and the committing flag blocks a second submit until task 2421 finishes.
 */
package com.melrifen.app.business.order_confirm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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
import com.melrifen.app.model.address.AddressItem;
import com.melrifen.app.model.order_confirm.CouponItem;
import com.melrifen.app.model.order_confirm.GoodsItem;
import com.melrifen.app.model.order_confirm.InfoItem;
import com.melrifen.app.model.order_confirm.OrderCommit;
import com.melrifen.app.model.order_confirm.OrderCommitData;
import com.melrifen.app.model.order_confirm.OrderConfirm;
import com.melrifen.app.model.order_confirm.OrderConfirmData;
import com.melrifen.app.model.order_confirm.SupplierItem;
import com.melrifen.app.event.config.ConfigEntry;
import com.melrifen.app.event.state.StateCode;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.tracer.ExtraDataProvider;
import com.melrifen.app.address.selected.SelectedAddressManager;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.watchman.CrashReporter;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单确认页
 */
public class SuperGroupBuyOrderConfirmActivity extends BaseActivity implements View.OnClickListener, ExtraDataProvider {

    /* ------------------------------- 页面传入的参数 ------------------------------ */

    String selectedItems = "";

    /**
     * Read from the "tId", "items", "nums" and "goodsAttrId" extras in onCreate and passed
     * unchanged to both the preview request and the submit request.
     */
    private String tagId = "";
    private String items = "";
    private String quantities = "";
    private String goodsAttrId = "";

    /**
     * Overwritten in onCreate by the "flag" extra; commitOrder turns an empty value back into "0"
     * before submitting.
     */
    private String payFlag = "0";

    /**
     * Comes from the saved state or the intent, then is replaced by the server's first address
     * unless the user picked one. It is cleared to "" when the preview has no addresses, and that
     * empty value is what sends commitOrder to the add-address flow.
     */
    private String addressId = "";


    /* ------------------------------- Api ------------------------------ */
    private OrderComfirListApi orderListApi;
    /**
     * Both APIs are created lazily on first use and have their pending requests cancelled in
     * onDestroy.
     */
    private CommitOrderApi commitOrderApi;

    /* ------------------------------- 可直接使用的成员变量 ------------------------------ */
    private CouponDialog couponDialog;
    /**
     * Created on the first missing-address prompt and reused; onDestroy removes its callbacks so
     * the delayed jump to the add-address screen cannot run after the page is gone.
     */
    private Handler handler;
    /*保存用户选择的优惠券*/
    private TreeMap<Integer, String> couponSelections;
    /*用户选择的供应商数据*/
    private SupplierItem selectedSupplier;
    /*用户选择供应商用于优惠券使用*/
    private int selectedSupplierIndex;
    /*店铺优惠券ID列表*/
    private String couponIds;

    /**
     * Server-provided text for the missing-address toast; when empty, commitOrder falls back to
     * the order_pay_tip9 string.
     */
    private String addressTips;

    /* ------------------------------- 可直接使用的内部变量 ------------------------------ */
    private boolean addressSelected;
    /**
     * Sent with every preview request. Only the delete-goods tap sets it to true; every other
     * reload sets it back to false first, so delete mode lasts for a single request.
     */
    private boolean deleteMode = false;
    /**
     * Taken from the latest preview's info. It controls whether the delete-goods button is shown
     * and is sent with the submit. While true, a failed preview only shows a toast and keeps the
     * current content instead of the error page.
     */
    private boolean canDeleteGoods = false;
    /**
     * True from the moment a submit starts until onFinish runs for task 2421.
     */
    private boolean committing;

    /* ------------------------------- 页面控件或其它 ------------------------------ */
    private Dialog backDialog;
    /**
     * Wraps the content layout and switches the page between the loading, content, error, empty
     * and no-network states.
     */
    LoadingHelp loadingHelp;
    private RecyclerView supplyRecyclerView;
    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;
    private TextView commitButton;
    private TextView priceText;
    private TextView feeText;
    private LinearLayout addressLayout;
    private ImageView addressIcon;
    private LinearLayout emptyAddressLayout;
    private TextView addressTipText;
    private TextView deleteGoodsText;
    private SupplyListAdapter supplyAdapter;

    /* ------------------------------- 初始化和onXXX等系统回调 ------------------------------ */

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        // 加载框, 要在setContentView之前调用
        loadingHelp = new LoadingHelp.Builder(this).build();
        // Retry leaves delete mode and reloads with the full-screen loading state.
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                deleteMode = false;
                loadOrderList(true);
            }
        });
        setContentView(loadingHelp.inflateAndWrapDefault(R.layout.activity_supply_goods_list));
        // 数据
        tagId = getIntent().getStringExtra("tId");
        goodsAttrId = getIntent().getStringExtra("goodsAttrId");
        quantities = getIntent().getStringExtra("nums");
        items = getIntent().getStringExtra("items");
        payFlag = getIntent().getStringExtra("flag");
        // onSaveInstanceState stores the address under the same "addressId" key, and both the
        // saved bundle and the intent are offered here, so a recreated page can keep the chosen
        // address.
        addressId = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), "addressId");
        // Must exist before the first load, because handleConfirmResult writes the default coupon
        // selections into it.
        couponSelections = new TreeMap<Integer, String>();
        // Views must be looked up before the preview result arrives, since the result handler
        // writes to them directly.
        this.initView();
        this.loadOrderList(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Closes the submit loading dialog so it does not outlive the page.
        LoadingDialog.getInstance().dismissLoading();

        if (commitOrderApi != null) {
            commitOrderApi.cancelAll();
        }
        if (orderListApi != null) {
            orderListApi.cancelAll();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        AndroidUtil.dismissDialog(couponDialog);
        AndroidUtil.dismissDialog(backDialog);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("addressId", addressId);
    }

    /* ------------------------------- 业务方法 ------------------------------ */

    /**
     * 获取订单确认页参数
     */
    private void loadOrderList(boolean isShowLoading) {
        // Only onCreate and retry pass true. Reloads after user actions pass false, so the current
        // content stays visible while the request runs.
        if (isShowLoading && loadingHelp != null) {
            loadingHelp.showLoading();
        }
        if (null == orderListApi) {
            orderListApi = new OrderComfirListApi(this, instanceTag);
        }
        // The request reads the current couponIds, addressId and deleteMode. couponIds stays null
        // until buildCouponIds first runs.
        orderListApi.getTuanConfirmList(tagId, items, quantities, goodsAttrId, payFlag, addressId, couponIds, deleteMode, httpCallback);
    }

    /**
     * 提交订单，没有地址时先提示并跳转到新增地址页
     */
    private void commitOrder() {
        if ("".equals(payFlag)) {
            payFlag = "0";
        }
        // An empty addressId (for example after a preview with no addresses) leads to the
        // add-address flow instead of a submit.
        if ("".equals(addressId)) {
            final Toast toast = ToastUtil.getToast();
            if (null != emptyAddressLayout) {
                emptyAddressLayout.setEnabled(false);
            }
            if (null != commitButton) {
                // Both views stay disabled until openAddAddress re-enables them, which prevents
                // repeated taps while the toast is up.
                commitButton.setEnabled(false);
            }
            if (null != toast) {
                toast.setText(TextUtils.isEmpty(addressTips) ? getString(R.string.order_pay_tip9) : addressTips);
                showToastThenAddAddress(toast, 1500);
            }
        } else {//提交订单
            // Ignores repeated taps while a submit is in flight.
            if (committing) {
                return;
            }

            if (null == commitOrderApi) {
                commitOrderApi = new CommitOrderApi(this, instanceTag);
            }
            committing = true;
            LoadingDialog.getInstance().showDefaultLoading(this, false);
            // selectedItems holds the adapter messages captured when the commit button was tapped;
            // couponIds and canDeleteGoods reflect the latest preview.
            commitOrderApi.submitTuanOrder(UserSession.getInstance().getUserId(), tagId, addressId,
                    "1000", items, quantities, payFlag, "1", selectedItems, goodsAttrId, couponIds,canDeleteGoods, httpCallback);
        }

    }

    /**
     * Shows the toast, and a failure to show it is reported without stopping the flow. After
     * delayMillis (1500 ms from commitOrder) it cancels the toast and opens the add-address
     * screen.
     */
    private void showToastThenAddAddress(Toast toast, long delayMillis) {
        try {
            toast.show();
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        if (handler == null) {
            // Bound to the main looper so the delayed navigation runs on the UI thread.
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(() -> {
            toast.cancel();
            openAddAddress();
        }, delayMillis);
    }

    /**
     * 稍后重新启用地址和提交按钮，并跳转到新增地址页
     *
     */
    private void openAddAddress() {
        // The disabled views come back 200 ms later, by which time the add-address screen started
        // just below has been launched on top.
        AppGlobal.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != emptyAddressLayout) {
                    emptyAddressLayout.setEnabled(true);
                }
                if (null != commitButton) {
                    commitButton.setEnabled(true);
                }
            }
        }, 200);
        // Request code 456 is handled in onActivityResult, which reloads the preview whether or
        // not an address came back.
        startActivityForResult(AddAddressActivity.createIntent(this, addressId, true), 456);
    }

    private void showBackDialog() {
        // The dialog is built once, reused on later back presses, and not shown twice.
        if (backDialog != null && backDialog.isShowing()) {
            return;
        }

        if (backDialog == null) {
            backDialog = new Dialog(this, R.style.MyDialog);
            View contentView = View.inflate(this, R.layout.dialog_confirm_delete, null);

            TextView tvTitle = contentView.findViewById(R.id.tv_title);
            TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
            TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);

            tvTitle.setText(ResourceUtil.getStringRes(R.string.order_confirm_back_tip));
            tvCancel.setText(ResourceUtil.getStringRes(R.string.order_confirm_back_left));
            tvConfirm.setText(ResourceUtil.getStringRes(R.string.order_confirm_back_right));

            // The cancel button closes the dialog and leaves the page; the confirm button only
            // closes the dialog and stays.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.dismissDialog(backDialog);
                    finish();
                }
            });
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.dismissDialog(backDialog);
                }
            });

            backDialog.setContentView(contentView);
        }

        AndroidUtil.showDialog(backDialog);
    }

    /* ------------------------------- 其它方法和子类 ------------------------------ */

    /**
     * 构建页面显示信息
     */
    private void handleConfirmResult(OKResponseResult result) {
        // A missing result or a missing parsed object both fall back to the full-screen error
        // state.
        if (null == result) {
            if (null != loadingHelp) {
                loadingHelp.showDefaultError();
            }
            return;
        }
        OrderConfirmData confirmData = (OrderConfirmData) result.resultObj;
        if (null == confirmData) {
            if (null != loadingHelp) {
                loadingHelp.showDefaultError();
            }
            return;
        }

        // An unsuccessful response shows the server message. The error page replaces the content
        // only when the previous preview did not allow deleting goods.
        if (!confirmData.isSuccess()) {
            toast(confirmData.getMsg());
            if (null != loadingHelp && !canDeleteGoods) {
                loadingHelp.showDefaultError();
            }
            return;
        }

        // Content is drawn only when there is at least one supplier; otherwise the empty state is
        // shown.
        if (confirmData.getData() != null
                && confirmData.getData().getSupplierList() != null // 供应商列表
                && confirmData.getData().getSupplierList().size() >= 1) {
            OrderConfirm orderConfirm = confirmData.getData();
            ArrayList<SupplierItem> suppliers = orderConfirm.getSupplierList();
            if (null != supplyAdapter) {
                supplyAdapter.setSuppliers(suppliers);
            }

            if (!CollectionUtil.isEmpty(suppliers)) {
                // The page-view event uses the first goods item of the first supplier only.
                SupplierItem supplierItem = CollectionUtil.getFirst(suppliers);
                if (supplierItem != null) {
                    ArrayList<GoodsItem> itemList = supplierItem.getItems();
                    if (!CollectionUtil.isEmpty(itemList)) {
                        GoodsItem goodsItem = CollectionUtil.getFirst(itemList);
                        if (goodsItem != null) {
                            EventTracker.trackCommitOrderPage(goodsItem.getGoodsId(), goodsItem.getGoodsName());
                        }
                    }
                }
            }

            // 默认选中的优惠券
            if (couponSelections != null) {
                // Removes selections for supplier indexes that no longer exist. For example, with
                // keys 0 to 2 and two suppliers now, key 2 is dropped, and keys 0 and 1 are
                // rewritten below.
                couponSelections.tailMap(suppliers.size()).clear();
                for (int i = 0; i < suppliers.size(); i++) {
                    final SupplierItem item = suppliers.get(i);
                    if (item == null) {
                        continue;
                    }

                    // The server's chosen coupon becomes each supplier's entry, written as
                    // "userId_couponId", or "" when it has none. Each preview therefore resets the
                    // map to what the server applied, keeping one entry per supplier position.
                    final CouponItem couponItem = item.getCouponSelect();
                    if (couponItem != null) {
                        couponSelections.put(i, item.getUserId() + "_" + couponItem.getCouponId());
                    } else {
                        couponSelections.put(i, "");
                    }
                }
                // Rebuilds the couponIds string sent with the next preview and the submit.
                this.buildCouponIds(couponSelections);
            }


            // 底部显示信息
            InfoItem info = orderConfirm.getInfo();
            // Without info, the price shows ¥0 and the fee line and address tip are hidden.
            if (info == null) {
                priceText.setText("¥0");
                feeText.setVisibility(View.GONE);
                ViewUtils.setVisibleOrGone(addressTipText, false);
            } else {
                priceText.setText("¥" + info.getOrderAmount());

                feeText.setVisibility(View.VISIBLE);
                // The fee line is shown only when a coupon amount exists, formatted with the total
                // and the coupon money.
                if (TextUtils.isEmpty(info.getCouponMoney())) {
                    feeText.setVisibility(View.GONE);
                } else {
                    feeText.setText(getString(R.string.order_tip551, info.getTotalAmount(), info.getCouponMoney()));
                    feeText.setVisibility(View.VISIBLE);
                }

                // Stored for the toast commitOrder shows when no address is set.
                addressTips = info.getAddressTips();
                String addressAd = info.getAddressAd();
                addressTipText.setText(addressAd);
                ViewUtils.setVisibleOrGone(addressTipText, !TextUtils.isEmpty(addressAd));
            }
            // Without info, deletion is not offered.
            canDeleteGoods = (info != null && info.isDeleteGoods());
            ViewUtils.setVisibleOrGone(deleteGoodsText, canDeleteGoods);
            // 地址信息
            if (orderConfirm.getAddressList() != null && orderConfirm.getAddressList().size() >= 1) {
                addressLayout.setVisibility(View.VISIBLE);
                addressIcon.setVisibility(View.VISIBLE);
                emptyAddressLayout.setVisibility(View.GONE);

                // The server's first address is applied only when the user has not picked one, so
                // a reload does not override the user's choice.
                if (!addressSelected) {
                    ArrayList<AddressItem> addressItems = orderConfirm.getAddressList();
                    if (addressItems != null && addressItems.size() > 0) {
                        AddressItem addressItem = addressItems.get(0);
                        if (addressItem != null) {
                            phoneText.setText(addressItem.getMobile());
                            nameText.setText(addressItem.getConsignee());
                            addressText.setText(addressItem.getRegionName() + " " + addressItem.getAddress());
                            // Later preview and submit requests use this server-chosen address.
                            addressId = addressItem.getAddressId();
                        }
                    }
                }
                if (null != loadingHelp) {
                    loadingHelp.showContent();
                }
            } else {
                addressLayout.setVisibility(View.GONE);
                addressIcon.setVisibility(View.GONE);
                emptyAddressLayout.setVisibility(View.VISIBLE);
                // Cleared so that commitOrder takes the add-address path.
                addressId = "";
                if (null != loadingHelp) {
                    loadingHelp.showContent();
                }
            }
        } else {
            if (null != loadingHelp) {
                loadingHelp.showDefaultEmpty();
            }
        }
    }

    /**
     * 提交订单结果
     */
    private void handleCommitResult(@NonNull NetResult<OrderCommitData> netResult) {
        // The 90051 error code opens the invite-code registration screen and skips the rest of the
        // result handling.
        if (netResult.error == 90051) {
            Intent newIntent = RegisterInviteCodeActivity.createIntent(this);
            startActivity(newIntent);
            return;
        }

        if (netResult.success
                && netResult.data != null
                && !CollectionUtil.isEmpty(netResult.data.getData())) {
            // 以逗号拼接的订单ID
            String ids = "";
            for (OrderCommit item : netResult.data.getData()) {
                if (item != null) {
                    ids += ("," + item.getOrderId());
                }
            }
            if (!TextUtils.isEmpty(ids)) {
                ids = ids.substring(1);
            }

            // Opens the pay screen for the new orders, posts the two events and then closes this
            // page.
            Intent intentOrderPay = OrderPayActivity.newIntentWithSource(this, ids, "1");
            startActivity(intentOrderPay);
            EventBus.getDefault().post(new StateCode(1));
            EventBus.getDefault().post(new ConfigEntry(ids, true));
            finish();
        } else {
            // Any other outcome only shows the server message, and the page stays open.
            toast(netResult.message);
        }
    }

    /* ------------------------------- 回调和点击或触摸等事件 ------------------------------ */

    private void initView() {
        // Looks up views, routes their clicks to this activity and sets up the supplier list. The
        // address block starts visible and the delete button starts hidden until a preview
        // decides.
        if (null != getTopBar()) {
            getTopBar().setTitle(getString(R.string.order_confirm_title1));
        }
        addressTipText = findViewById(R.id.tv_address_tip);
        commitButton = findViewById(R.id.tv_commit_order);
        priceText = findViewById(R.id.tv_price);
        feeText = findViewById(R.id.tv_fee);
        addressText = findViewById(R.id.tv_address);
        nameText = findViewById(R.id.tv_name);
        phoneText = findViewById(R.id.tv_phone);
        addressLayout = findViewById(R.id.ll_address);
        addressIcon = findViewById(R.id.iv_address);
        emptyAddressLayout = findViewById(R.id.ll_address_empty);
        deleteGoodsText = findViewById(R.id.tv_delete_goods);
        deleteGoodsText.setVisibility(View.GONE);
        addressLayout.setVisibility(View.VISIBLE);
        addressIcon.setVisibility(View.VISIBLE);
        emptyAddressLayout.setVisibility(View.GONE);

        addressLayout.setOnClickListener(this);
        emptyAddressLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        deleteGoodsText.setOnClickListener(this);

        supplyRecyclerView = findViewById(R.id.rv_order);
        supplyAdapter = new SupplyListAdapter(
                this,
                this,
                new SupplierSelectListener() {
                    @Override
                    public void onSupplierSelected(int position, SupplierItem supplier, ArrayList<CouponItem> coupons, ArrayList<CouponItem> unUseCoupons) {
                        selectedSupplier = supplier;
                        selectedSupplierIndex = position;
                        showCouponDialog(coupons, unUseCoupons);
                    }
                },
                null);
        supplyRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        supplyRecyclerView.setAdapter(supplyAdapter);
        if (null != supplyRecyclerView) {
            supplyRecyclerView.setFocusableInTouchMode(false);
            supplyRecyclerView.requestFocus();
        }
        // Starts unselected so the first preview fills in the server's first address.
        addressSelected = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the add-address screen. With no data the old address is kept; in both cases
        // the preview reloads without the loading screen.
        if (requestCode == 456) {
            // 新增地址
            if (data != null) {
                AddressItem addressItem = AddAddressActivity.getAddressFromIntent(data);
                phoneText.setText(addressItem.getMobile());
                nameText.setText(addressItem.getConsignee());
                addressText.setText(addressItem.getRegionName() + " " + addressItem.getAddress());
                addressId = addressItem.getAddressId();
                // Marks the address as chosen so later previews do not replace it with the
                // server's first address.
                addressSelected = true;
                addressLayout.setVisibility(View.VISIBLE);
                addressIcon.setVisibility(View.VISIBLE);
                emptyAddressLayout.setVisibility(View.GONE);
            }
            deleteMode = false;
            this.loadOrderList(false);
        }
        // 获取地址结果:
        else if (requestCode == 789) {
            // A confirmed pick from the address list is applied and kept. Otherwise the flag is
            // cleared, so the reload fills in the server's first address again.
            if (resultCode == Activity.RESULT_OK && data != null) {
                AddressItem addressItem = ShipAddressListActivity.getAddressFromIntent(data);
                phoneText.setText(addressItem.getMobile());
                nameText.setText(addressItem.getConsignee());
                addressText.setText(addressItem.getRegionName() + " " + addressItem.getAddress());
                addressId = addressItem.getAddressId();
                addressSelected = true;
                deleteMode = false;
                this.loadOrderList(false);
            } else {
                addressSelected = false;
                addressLayout.setVisibility(View.VISIBLE);
                addressIcon.setVisibility(View.VISIBLE);
                emptyAddressLayout.setVisibility(View.GONE);
                deleteMode = false;
                this.loadOrderList(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of finishing right away.
        showBackDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // item_coupon clicks carry a CouponAdapter.CouponViewHolder tag, whose position is
            // selected in the open coupon dialog.
            case R.id.item_coupon: {
                Object tag = v.getTag();
                if (tag != null && (tag instanceof CouponAdapter.CouponViewHolder)) {
                    CouponAdapter.CouponViewHolder holder = (CouponAdapter.CouponViewHolder) tag;
                    if (couponDialog != null && holder != null) {
                        couponDialog.selectItem(holder.position);
                    }
                }
                break;
            }

            case R.id.ll_address:
                EventTracker.trackOrderConfirmAddress();
                // Result comes back with request code 789.
                startActivityForResult(ShipAddressListActivity.intentForAddress(this, 2, addressId), 789);
                break;
            case R.id.ll_address_empty:
                EventTracker.trackOrderConfirmAddress();
                this.openAddAddress();
                break;
            case R.id.tv_commit_order:
                if (supplyAdapter != null) {
                    // Captures the adapter's joined messages before submitting, and tracks the
                    // joined goods names.
                    selectedItems = supplyAdapter.joinMessages();
                    AnalyticsEvents.trackCommitOrder(supplyAdapter.joinGoodsNames());
                }
                this.commitOrder();
                break;

            case R.id.tv_delete_goods:
                // Makes the next preview request run in delete mode.
                deleteMode = true;
                this.loadOrderList(false);
            default:
                break;
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (null == task) {
            return;
        }
        // Preview results go to handleConfirmResult; submit results are parsed into a NetResult
        // first.
        switch (task.getId()) {
            case 2314:
                handleConfirmResult(result);
                break;

            case 2421:
                handleCommitResult(NetResultHelper.parseResult(result, true, OrderCommitData.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (null == task) {
            return;
        }
        // A failed preview shows the error page; a failed submit only shows a toast.
        switch (task.getId()) {
            case 2314:
                if (null != loadingHelp) {
                    loadingHelp.showDefaultError();
                }
                break;
            case 2421:
                toast(getString(R.string.submit_failure));
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        if (null == task) {
            return;
        }
        // Only the submit resets the double-submit guard and closes its loading dialog here.
        switch (task.getId()) {
            case 2421:
                committing = false;
                LoadingDialog.getInstance().dismissLoading();
                break;

            default:
                break;
        }
    }

    @Override
    public void onNetUnavailable(boolean cancelHttp, OKHttpTask task) {
        super.onNetUnavailable(cancelHttp, task);
        if (null == task) {
            return;
        }
        // Without network, the preview shows the no-network page and the submit shows a toast.
        switch (task.getId()) {
            case 2314:
                if (null != loadingHelp) {
                    loadingHelp.showDefaultNoNet();
                }
                break;
            case 2421:
                toast(getString(R.string.network_err));
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public Map<String, String> getExtraData() {
        // Returns a new map on each call with "is_sgb" set to "1".
        Map<String, String> map = new HashMap<>();
        map.put("is_sgb", "1");
        return map;
    }

    public static Intent createIntent(Context context, String tId, String items, String nums, String goodsAttrId, String flag, String addressId) {
        String id;
        // With no address given, falls back to the address held by SelectedAddressManager.
        if (TextUtils.isEmpty(addressId)) {
            id = SelectedAddressManager.getInstance().getAddressId();
        } else {
            id = addressId;
        }
        Intent intent = new Intent(context, SuperGroupBuyOrderConfirmActivity.class);
        intent.putExtra("tId", tId);
        intent.putExtra("addressId", id);
        intent.putExtra("flag", flag);
        intent.putExtra("goodsAttrId", goodsAttrId);
        intent.putExtra("items", items);
        intent.putExtra("nums", nums);
        return intent;
    }

    private void showCouponDialog(ArrayList<CouponItem> couponItems, ArrayList<CouponItem> unusableCouponItems) {

        // A new dialog is built on each supplier tap, and the field then points to it.
        couponDialog = new CouponDialog(this, 0, this);
        couponDialog.setCoupons(couponItems, unusableCouponItems);
        couponDialog.setOnCouponSelectListener(new CouponDialog.CouponSelectListener() {
            @Override
            public void onCouponSelect(CouponItem couponItem) {
                // A null coupon is ignored and the dialog stays open.
                if (couponItem == null) {
                    return;
                }

                // Without a remembered supplier there is nothing to update, so the dialog just
                // closes.
                if (selectedSupplier == null) {
                    AndroidUtil.dismissDialog(couponDialog);
                    return;
                }

                final String userId = selectedSupplier.getUserId();
                // Stores the pick under the supplier's position, rebuilds couponIds and reloads.
                // The reply's default selections then overwrite the map again.
                couponSelections.put(selectedSupplierIndex, userId + "_" + couponItem.getCouponId());
                buildCouponIds(couponSelections);
                deleteMode = false;
                loadOrderList(false);
                AndroidUtil.dismissDialog(couponDialog);
            }
        });
        AndroidUtil.showDialog(couponDialog);
    }


    /**
     * Joins the non-null selections in key order with commas and drops one trailing comma. For
     * example {0:"u1_c9", 1:""} gives "u1_c9,," and then "u1_c9,"; empty entries keep the
     * positions aligned with suppliers. An empty map leaves couponIds unchanged.
     */
    private void buildCouponIds(TreeMap<Integer, String> couponSelections) {
        if (couponSelections == null || couponSelections.size() < 1) {
            return;
        }

        AndroidUtil2.sortByKey(this.couponSelections);
        StringBuffer buffer = new StringBuffer();
        for (String coupon : this.couponSelections.values()) {
            if (coupon == null) {
                continue;
            }

            buffer.append(coupon).append(",");
        }

        couponIds = buffer.toString();
        if (buffer.indexOf(",") != -1 && buffer.lastIndexOf(",") == buffer.length() - 1) {
            couponIds = buffer.substring(0, buffer.length() - 1);
        }
    }
}

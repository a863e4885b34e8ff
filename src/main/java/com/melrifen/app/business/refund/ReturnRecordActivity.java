/*
 * Shows the after-sales record of one order: a summary of the returned goods and a list of log
 * entries. onCreate reads the order id, builds the views inside a LoadingHelp wrapper and starts
 * the request. Responses arrive through the OKHttpTask callbacks, which act only on task id 2706
 * and switch the wrapper between its error, no-network, empty and content states. createIntent
 * supplies the order id extra that onCreate reads.
 */
package com.melrifen.app.business.refund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.refund.adapter.DetailAdapter;
import com.melrifen.app.business.refund.api.RefundApi;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.model.refund.GoodsInfo;
import com.melrifen.app.model.refund.OrderRefundRecodeData;
import com.melrifen.app.model.refund.OrderRefundRecodeInfo;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 申请售后记录页面
 */

public class ReturnRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The content layout is inflated through this wrapper, so it must be built before
     * setContentView. It also owns the state views that the callbacks switch between.
     */
    private LoadingHelp loadingHelp;
    private RecyclerView detailList;
    private DetailAdapter detailAdapter;
    private ImageView goodsImage;
    private TextView tagText;
    private TextView goodsNameText;
    private TextView goodsPriceText;
    private TextView goodsNumText;
    private TextView goodsAttrText;
    private DisplayImageOptions imageOptions;
    private RefundApi refundApi;

    /**
     * Read once in onCreate and sent with every records request.
     */
    private String orderId;

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }


    /**
     * Creates the API if it is missing, and shows the loading state only when asked: the first
     * load passes true, while retries pass false. The request carries the session's user id
     * together with orderId.
     */
    private void requestRecords(boolean showProgress) {
        if (refundApi == null) {
            refundApi = new RefundApi(this, instanceTag);
        }
        if (showProgress) {
            loadingHelp.showLoading();
        }
        refundApi.getRefundRecords(UserSession.getInstance().getUserId(), orderId, httpCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingHelp = new LoadingHelp.Builder(this)
                .build();
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                requestRecords(false);
            }
        });
        setContentView(loadingHelp.inflateAndWrapDefault(R.layout.activity_return_recode));
        // Uses the same "orderId" key that createIntent writes.
        orderId = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), "orderId");
        imageOptions = ImageLoaderUtil.createRoundedArgbOptions(R.drawable.icon_default_image_small, 3);

        refundApi = new RefundApi(this, instanceTag);
        initView();
        // Runs after initView, so the adapter and views that bindData fills already exist when a
        // response arrives.
        requestRecords(true);
    }

    private void initView() {
        // Without a top bar, no title or home button is added. The home button goes home and
        // finishes this screen; its padding is 11, 7, 14 and 7 dp for left, top, right and bottom.
        if (getTopBar() != null) {
            getTopBar().setTitle("\u7533\u8bf7\u552e\u540e");
            ImageView image = new ImageView(this);
            image.setImageResource(R.drawable.ic_appbar_home_black);
            image.setPadding(AndroidUtil.dpToPxSystem(11.0F), AndroidUtil.dpToPxSystem(7.0F),
                    AndroidUtil.dpToPxSystem(14.0F), AndroidUtil.dpToPxSystem(7.0F));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goHome();
                    ReturnRecordActivity.this.finish();
                }
            });
            getTopBar().addRightView(image);
        }
        goodsImage = (ImageView) findViewById(R.id.iv_goods_image);
        tagText = (TextView) findViewById(R.id.tv_tag);
        goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
        goodsAttrText = (TextView) findViewById(R.id.tv_goods_attr);
        goodsPriceText = (TextView) findViewById(R.id.tv_goods_price);
        goodsNumText = (TextView) findViewById(R.id.tv_goods_num);
        detailList = (RecyclerView) findViewById(R.id.rv_details);
        // A vertical, non-reversed list, filled with the log entries passed in bindData.
        detailList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        detailAdapter = new DetailAdapter(this);
        detailList.setAdapter(detailAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.getInstance().dismissLoading();
        if (refundApi != null) {
            refundApi.cancelAll();
        }
    }

    /**
     * A null task returns after the base handling. For task 2706, the default error state is
     * shown; other ids get only the base handling.
     */
    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 2706:
                if (loadingHelp != null) {
                    loadingHelp.showDefaultError();
                }
                break;
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
    }

    /**
     * For task 2706, the no-network state is shown instead of content.
     */
    @Override
    public void onNetUnavailable(boolean isCache, OKHttpTask task) {
        super.onNetUnavailable(isCache, task);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 2706:
                if (loadingHelp != null) {
                    loadingHelp.showDefaultNoNet();
                }
                break;
        }
    }

    /**
     * The base class is notified first, and only task 2706 results are bound.
     */
    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 2706:
                bindData(result);
                break;
        }
    }

    /**
     * The extra key must stay "orderId" to match the read in onCreate.
     */
    public static Intent createIntent(Context context, String orderId) {
        Intent intent = new Intent(context, ReturnRecordActivity.class);
        intent.putExtra("orderId", orderId);
        return intent;
    }

    /**
     * A null result leaves the screen unchanged. A null or unsuccessful body shows the error
     * state, and a success without data shows the empty state. Otherwise the logs and goods are
     * bound and content is shown, even when the goods are null.
     */
    private void bindData(OKResponseResult result) {
        if (result == null) {
            return;
        }
        OrderRefundRecodeData resultObj = (OrderRefundRecodeData) result.resultObj;
        if (resultObj == null || !resultObj.isSuccess()) {
            if (loadingHelp != null) {
                loadingHelp.showDefaultError();
            }
            return;
        }
        OrderRefundRecodeInfo data = resultObj.getData();
        if (data == null) {
            if (loadingHelp != null) {
                loadingHelp.showDefaultEmpty();
            }
            return;
        }
        detailAdapter.setLogs(data.getLog());
        GoodsInfo info = data.getGoods();
        if (info != null) {
            ImageLoaderUtil.getInitializedLoader().displayImage(info.getGoodsImg(), goodsImage, imageOptions);
            // The tag is shown only when it is non-empty, with a background chosen by goods type;
            // otherwise the view is removed from layout.
            if (!TextUtils.isEmpty(info.getTag())) {
                tagText.setText(info.getTag());
                tagText.setVisibility(View.VISIBLE);
                int type = info.getGoodsType();
                tagText.setBackgroundDrawable(CommonHelper.getTagBackground(type));
            } else {
                tagText.setVisibility(View.GONE);
            }
            goodsNameText.setText(info.getGoodsName());
            // The price is formatted through the common_price string resource.
            goodsPriceText.setText(getString(R.string.common_price, info.getGoodsPrice()));
            goodsNumText.setText(info.getReturnGoodsNumber());
            goodsAttrText.setText(info.getGoodsAttr());
            // Adds a 10 dp right margin only when attribute text exists, and none otherwise. The
            // cast requires the view's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) goodsAttrText.getLayoutParams();
            if (TextUtils.isEmpty(info.getGoodsAttr())) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(0, 0, AndroidUtil.dpToPxSystem(10.0F), 0);
            }
            goodsAttrText.setLayoutParams(params);
        }
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }
}

/*
 * Shows one brand's flash-sale goods in a paged, pull-to-refresh list under a header that carries
 * the brand image, a title and a countdown. initView2 builds the loading wrapper and the views,
 * then loadData(true) requests page pageNo for brandId. Responses come back through onSuccess to
 * handleResult, which fills the header on page 1 and then either replaces or appends the adapter's
 * items. pageNo is shared state: onRefresh and the countdown reset it to 1, and onLoadMore takes
 * it from the adapter. countDownHandler ticks once a second while countDownSeconds is positive,
 * and it reloads page 1 when the count reaches zero.
 */
package com.melrifen.app.business.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseRefreshActivity;
import com.melrifen.app.business.groupbuy.adapter.GroupBuyAdapter;
import com.melrifen.app.business.groupbuy.api.GroupBuyApi;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.xrefreshview.XRefreshHelper;
import com.melrifen.app.model.groupbuy.GroupBuyResultItem;
import com.melrifen.app.model.groupbuy.SeckillBrandGoodsData;
import com.melrifen.app.model.groupbuy.SeckillBrandGoodsResult;
import com.melrifen.app.model.groupbuy.SeckillBrandInfo;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.TimeUtil;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class BrandSeckillDetailActivity extends BaseRefreshActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private GroupBuyAdapter adapter;
    /**
     * handleResult treats page 1 as a fresh load that sets the header and replaces the items, and
     * treats any other page as an append.
     */
    private int pageNo = 1;
    /**
     * Not sent with the request shown; it is used to get the next page number and to detect the
     * last page, where a shorter page ends load-more.
     */
    private int pageSize = 20;
    /**
     * Set from diffTime only when the brand status is 1; the handler lowers it by one per tick and
     * never takes it below zero.
     */
    private long countDownSeconds;// 倒计时剩余秒数
    private ImageView adImageView;
    private ImageView headImageView;
    private GroupBuyApi groupBuyApi;
    private LoadingHelp loadingHelp;
    private DisplayImageOptions displayImageOptions;
    private TextView countDownView;
    private TextView descView;
    private TextView countDownDescView;
    private View headView;
    private View robView;
    private ShareController shareController;
    private String brandId;

    /**
     * The brand id goes into the same extra key that initView2 reads back through
     * AndroidUtil.getStringExtra.
     */
    public static Intent newIntent(final Context context, final String brandId) {
        Intent intent = new Intent(context, BrandSeckillDetailActivity.class);
        intent.putExtra("", brandId);
        return intent;
    }

    /**
     * Deep-link entry: copies the brand id from the link's bundle into the same extra key that
     * newIntent uses.
     */
    @AppDeepLink("/seckill/brand/goodslist")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle bundle) {
        Intent intent = new Intent(context, BrandSeckillDetailActivity.class);
        intent.putExtra("", bundle.getString(""));
        return intent;
    }

    @Override
    protected void onShare() {
        // Created on the first share and reused on later shares; the brand id is passed in the
        // options map.
        if (shareController == null) {
            shareController = new ShareController(this, this);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("", brandId);
        shareController.shareWithOptions("", map);
    }

    /**
     * Message 0 is a one-second tick. Trace with 2 seconds: the first tick lowers it to 1,
     * re-posts and shows 1; the next tick lowers it to 0, does not re-post, shows 0 and reloads
     * page 1. If a tick arrives when the count is already 0, it reloads again.
     */
    Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (countDownSeconds > 0) {
                    countDownSeconds--;
                }
                if (countDownSeconds > 0) {
                    countDownHandler.sendEmptyMessageDelayed(0, 1000L);
                }
                countDownView.setText(AppTextCreator.formatDuration(countDownSeconds));
                // At zero the list is reloaded from page 1, so the header and items show the
                // server's state once the countdown has ended.
                if (countDownSeconds == 0) {
                    pageNo = 1;
                    loadData(false);
                }
            }
        }
    };

    @Override
    protected BaseRecyclerAdapter getRecyclerAdapter() {
        return adapter;
    }

    @Override
    protected void setupRefreshListener() {
        // Attaches headView to the list as its header; it needs initViews to have created the
        // adapter and headView first.
        XRefreshHelper.attachItemView(recyclerView, adapter, headView);
    }

    /**
     * Left empty; loading starts in initView2 through loadData(true) instead.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void onLoadMore(boolean isPullDown) {
        // The next page number comes from the adapter's pageCount for pageSize and is not a
        // running counter. handleResult appends because it is not 1.
        pageNo = adapter.pageCount(pageSize);
        loadData(false);
    }

    @Override
    protected void onRefresh(boolean isSilent) {
        pageNo = 1;
        loadData(false);
    }

    @Override
    public void onClick(View v) {
        // Item rows and rob buttons both resolve the goods from the clicked view's tag.
        switch (v.getId()) {
            case R.id.iv_ad_image:
                break;
            case R.id.v_item_group_buy:
                openGoodsDetail(v);
                break;
            case R.id.tv_rob:
                openGoodsDetail(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still in flight and drops pending ticks, so no response or tick reaches
        // this activity's views after it is destroyed.
        if (groupBuyApi != null) {
            groupBuyApi.cancelAll();
        }
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult errorResult) {
        super.onFailure(task, errorResult);
        // Every network callback path dismisses the shared loading dialog.
        LoadingDialog.getInstance().dismissLoading();
        toast(getString(R.string.request_err));
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult enumResult) {
        super.onFinish(task, enumResult);
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean netState, OKHttpTask task) {
        super.onNetUnavailable(netState, task);
        LoadingDialog.getInstance().dismissLoading();
        toast(getString(R.string.no_net_tip));
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        // The dialog is dismissed before anything else. A null task is ignored, and only responses
        // with task id 1814 reach handleResult.
        LoadingDialog.getInstance().dismissLoading();
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        if (task.getId() == 1814) {
            handleResult(result);
        }
    }

    /**
     * Does nothing unless the tag is a GroupBuyViewHolder with a non-null item; otherwise it opens
     * that goods id's detail page.
     */
    private void openGoodsDetail(View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag instanceof GroupBuyAdapter.GroupBuyViewHolder) {
            GroupBuyAdapter.GroupBuyViewHolder holder = (GroupBuyAdapter.GroupBuyViewHolder) tag;
            GroupBuyResultItem item = holder.item;
            if (item == null) {
                return;
            }
            startActivity(com.melrifen.app.business.goodsdetail.GoodsDetailActivity.createIntent(this, item.getGoodsId()));
        }
    }

    @Override
    protected void initView2(Bundle savedInstanceState) {
        // Uses a brand-specific empty layout. Retry reloads the current pageNo without the
        // full-screen loading state.
        loadingHelp = new LoadingHelp.Builder(this).buildWithEmptyLayout(R.layout.layout_seckill_brand_empty);
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                loadData(false);
            }
        });

        View view = View.inflate(this, R.layout.activity_brand_seckill_detail, null);
        // Read from saved state or the launching intent, under the key that newIntent and
        // intentForLink write.
        brandId = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), "");
        displayImageOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_banner);
        // The page must be wrapped before setContentView, so that loadingHelp can switch it
        // between loading, error, empty and content.
        view = loadingHelp.wrapViewDefault(view);
        setContentView(view);
        // Views and the adapter must exist before the first request, because handleResult writes
        // to the adapter and the header views.
        initViews(view);
        loadData(true);
    }

    private void initViews(View view) {
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.brand_list_title));
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        headView = View.inflate(this, R.layout.item_seckill_head, null);
        // Found in the page layout, unlike the other header views, which come from headView.
        // handleResult uses it for the brand image only when page 1 has no goods.
        headImageView = (ImageView) view.findViewById(R.id.iv_head);
        adImageView = (ImageView) headView.findViewById(R.id.iv_ad_image);
        adImageView.setOnClickListener(this);
        descView = (TextView) headView.findViewById(R.id.tv_des);
        countDownView = (TextView) headView.findViewById(R.id.tv_count_down);
        TextView emptyDesView = (TextView) headView.findViewById(R.id.tv_empty_des);
        countDownDescView = (TextView) headView.findViewById(R.id.tv_count_down_des);
        robView = headView.findViewById(R.id.v_is_rob);
        refreshView = (XRefreshView) view.findViewById(R.id.v_refresh_view);
        adapter = new GroupBuyAdapter(this, this, null);
        recyclerView.setAdapter(adapter);
        // Clears any tick still queued before any countdown is started.
        countDownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * showLoading is true only on the first load from initView2. Refresh, load-more, retry and the
     * countdown reload all pass false. The API object is created once and reports back through
     * httpCallback.
     */
    private void loadData(boolean showLoading) {
        if (groupBuyApi == null) {
            groupBuyApi = new GroupBuyApi(this, instanceTag);
        }
        if (showLoading) {
            loadingHelp.showLoading();
        }
        groupBuyApi.requestBrandSeckillGoods(pageNo, brandId, httpCallback);
    }

    /**
     * A null result or a null result object shows the error state. A null data object returns
     * without changing the loading state or stopping the refresh.
     */
    private void handleResult(OKResponseResult result) {
        if (result == null) {
            if (loadingHelp != null) {
                loadingHelp.showError();
            }
            return;
        }

        SeckillBrandGoodsResult resultObj = (SeckillBrandGoodsResult) result.resultObj;
        if (resultObj == null) {
            if (loadingHelp != null) {
                loadingHelp.showError();
            }
            return;
        }

        SeckillBrandGoodsData data = resultObj.getData();
        if (data == null) {
            return;
        }

        ArrayList<GroupBuyResultItem> list = data.getLists();
        // Only page 1 updates the header and the sale status, because later pages only add items.
        if (pageNo == 1) {
            if (data.getInfo() != null) {
                SeckillBrandInfo seckillBrand = data.getInfo();
                // 设置秒杀状态
                adapter.setMode(2, seckillBrand.getStatus());

                // 如果商品为空，那么用info参数显示头部图片
                if (data.getLists().size() == 0) {
                    ImageLoaderUtil.getInitializedLoader().
                            displayImage(seckillBrand.getImg(), headImageView, displayImageOptions);
                } else {
                    ImageLoaderUtil.getInitializedLoader()
                            .displayImage(seckillBrand.getImg(), adImageView, displayImageOptions);
                }
                // Status 1 runs a live countdown from diffTime seconds; for example, 90 shows the
                // duration for 90 and then ticks down. If diffTime is 0 or less, no countdown
                // starts.
                if (seckillBrand.getStatus() == 1) {
                    if ((countDownSeconds = seckillBrand.getDiffTime()) > 0) {
                        // Pending ticks are removed before posting, so repeated page-1 loads never
                        // stack several tick chains that would count faster than once per second.
                        countDownHandler.removeCallbacksAndMessages(null);
                        countDownView.setText(AppTextCreator.formatDuration(countDownSeconds));
                        countDownView.setTextColor(
                                getResources().getColor(R.color.col_ff518e));
                        countDownDescView.setVisibility(View.VISIBLE);
                        countDownHandler.sendEmptyMessageDelayed(0, 1000L);
                    }
                    descView.setText(seckillBrand.getTitle());
                } else {
                    // Any other status formats diffTime once as a fixed time with no ticking, and
                    // hides the countdown description.
                    String formatCountDown = TimeUtil.formatTime(seckillBrand.getDiffTime()) + "";
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(formatCountDown);
                    ForegroundColorSpan fcs = new ForegroundColorSpan(
                            ResourceUtil.getColorRes(R.color.col_ff518e));
                    spannableString.setSpan(fcs, 0, formatCountDown.indexOf(""), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    countDownDescView.setVisibility(View.GONE);
                    countDownView.setText(spannableString);
                }
            }
            // An empty first page hides the rob view, ends load-more and shows the empty layout.
            // It returns before the adapter is touched.
            if (list.size() == 0) {
                robView.setVisibility(View.GONE);
                finishLoad(true);
                if (loadingHelp != null) {
                    loadingHelp.showDefaultEmpty();
                }
                return;
            }
            // For example, 20 items leaves load-more open, while 12 items passes true and ends it.
            finishLoad(list.size() < pageSize);
            if (adapter != null) {
                adapter.replaceItems(list);
            }
        } else {
            // An empty later page ends paging and keeps the items already shown.
            if (list.size() < 1) {
                finishLoad(true);
                if (loadingHelp != null) {
                    loadingHelp.showContent();
                }
                return;
            }
            finishLoad(list.size() < pageSize);
            if (adapter != null) {
                adapter.appendItems(list);
            }
        }
        // Reached only when items were replaced or appended.
        stopRefresh();

        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }
}

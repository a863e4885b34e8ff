/*
 * Shows a stockholder summary screen with several parts. A rounded avatar is loaded from the
 * passed image URL; the name, rank, total amount, current record and introduction text are filled
 * from a stock-info request; and two tabbed pages sit in a ViewPager. createIntent packs the
 * avatar URL and a second URL into extras, and onCreate reads them back, then builds the image
 * options, the views and the request in that order, because initViews uses the options and the
 * response writes into the views. The response for task id 312 goes to showStockInfo, and the
 * "more" link opens StockholdersMoreActivity with the second URL.
 */
package com.melrifen.app.business.stockholders_rights;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.login.manager.LoginManager;
import com.melrifen.app.business.stockholders_rights.api.StockInfoRequest;
import com.melrifen.app.business.stockholders_rights.fragment.BonusRecordFragment;
import com.melrifen.app.business.stockholders_rights.fragment.RankChangeFragment;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.app.common.image.RoundedDisplayer;
import com.melrifen.app.model.stock.StockInfoData;
import com.melrifen.base.util.CommonUtils;
import com.melrifen.base.util.LoadingManager;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class StockholdersActivity extends BaseActivity {

    /**
     * Built on the first request and reused for later ones.
     */
    private StockInfoRequest stockInfoRequest;

    private ViewPager viewPager;
    private ImageView headImageView;
    private TextView nameTextView;
    private TextView rankTextView;
    private TextView moneyTextView;
    private TextView moreTextView;
    private TextView messageTextView;
    private TextView enjoyTextView;

    /**
     * Built in initImageOptions; it must exist before initViews calls displayImage.
     */
    private DisplayImageOptions imageOptions;
    private String headImageUrl;
    private String url;
    private TabPageIndicator tabIndicator;

    /**
     * Pages of the ViewPager in tab order, bonus records first and then rank changes. initViews
     * appends to this list, so running it twice on one instance would add duplicate pages.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public static Intent createIntent(Context context, String headImageUrl, String url) {
        Intent intent = new Intent(context, StockholdersActivity.class);
        intent.putExtra("headImageUrl", headImageUrl);
        intent.putExtra("url", url);
        return intent;
    }

    /**
     * Clears the loading dialog, then fills the header views when the result carries data. A null
     * result or empty data leaves the views as they are.
     */
    private void showStockInfo(OKResponseResult result) {
        LoadingManager.getInstance().dismiss();
        if (result != null) {
            StockInfoData stockInfoData = (StockInfoData) result.resultObj;
            if (stockInfoData != null && stockInfoData.getData() != null) {
                LogUtil.d("apiData", stockInfoData.toString());
                String introduce = stockInfoData.getData().getIntroduce();
                // Strips paragraph tags: the pattern matches both <p> and </p>, so
                // "<p>Hi</p><p>there</p>" becomes "Hithere". Other tags are kept.
                if (!TextUtils.isEmpty(introduce)) {
                      introduce = introduce.replaceAll("(<(\\/)?p>)", "");
                }

                enjoyTextView.setText(introduce);
                // The current-record line is hidden only when the value is exactly an empty
                // string.
                if ("".equals(stockInfoData.getData().getCurRecord())) {
                    messageTextView.setVisibility(View.GONE);
                } else {
                    messageTextView.setVisibility(View.VISIBLE);
                    messageTextView.setText(stockInfoData.getData().getCurRecord());
                }
                nameTextView.setText(getString(R.string.stock_name, stockInfoData.getData().getConsignee()));
                // The total is shown after a yuan sign, so a total of 120.5 reads "¥120.5".
                moneyTextView.setText("¥" + stockInfoData.getData().getTotal());
                rankTextView.setText(stockInfoData.getData().getShortRankName());
            }
        }
    }

    private void initImageOptions() {
        // The default avatar drawable is used while loading, on failure and when the URL is empty.
        // Loaded images go through RoundedDisplayer with a white colour.
        imageOptions = new DisplayImageOptions
                .Builder()
                .showImageOnFail(R.drawable.icon_personal_image_default)
                .showImageForEmptyUri(R.drawable.icon_personal_image_default)
                .showImageOnLoading(R.drawable.icon_personal_image_default)
                .displayer(new RoundedDisplayer(this, 2, Color.WHITE))
                .build();
    }

    /**
     * Shows the loading dialog and requests stock info with the logged-in user's id and token. The
     * answer arrives through httpCallback in onSuccess or onFailure.
     */
    private void requestStockInfo() {
        if (stockInfoRequest == null) {
            stockInfoRequest = new StockInfoRequest(this, instanceTag);
        }
        LoadingManager.getInstance().show(this, false);
        /** 请求API */
        stockInfoRequest.getStockInfo(LoginManager.getInstance().getUserId(),
                LoginManager.getInstance().getToken(), httpCallback);
    }

    private void initViews() {
        if (getTitleBar() != null) {
            // The default title bar is hidden; the layout's own iv_back view closes the screen
            // instead.
            getTitleBar().hide();
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_stock);

        headImageView = (ImageView) findViewById(R.id.iv_user_head_image);
        nameTextView = (TextView) findViewById(R.id.tv_name);
        rankTextView = (TextView) findViewById(R.id.tv_stock_rank);
        moneyTextView = (TextView) findViewById(R.id.tv_stock_money);
        moreTextView = (TextView) findViewById(R.id.tv_more);
        messageTextView = (TextView) findViewById(R.id.tv_message);
        enjoyTextView = (TextView) findViewById(R.id.tv_enjoy);
        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(StockholdersMoreActivity.createIntent(StockholdersActivity.this, url));
            }
        });

        ImageLoader.getInstance().displayImage(headImageUrl, headImageView, imageOptions);

        fragments.add(new BonusRecordFragment());
        fragments.add(new RankChangeFragment());
        CommonFragmentAdapter commonFragmentAdapter = new CommonFragmentAdapter(getSupportFragmentManager(), fragments, getResources().getStringArray(R.array.stock_tabs));
        viewPager.setAdapter(commonFragmentAdapter);
        // The indicator is bound after the adapter is set, since TabPageIndicator reads its tabs
        // from the pager's adapter.
        tabIndicator.setViewPager(viewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_bonus_detail);
        // Each extra is looked up through CommonUtils.getStringExtra with both the saved state and
        // the launch intent. The keys match those written by createIntent and onSaveInstanceState.
        headImageUrl = CommonUtils.getStringExtra(savedInstanceState, getIntent(), "headImageUrl");
        url = CommonUtils.getStringExtra(savedInstanceState, getIntent(), "url");
        initImageOptions();
        initViews();
        requestStockInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingManager.getInstance().dismiss();
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        // The loading dialog is also dismissed in onFinish, showStockInfo and onDestroy.
        LoadingManager.getInstance().dismiss();
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        LoadingManager.getInstance().dismiss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-empty values are saved; a value of "" is left out of the bundle.
        if (!"".equals(headImageUrl))
            outState.putSerializable("headImageUrl", headImageUrl);
        if (!"".equals(url))
            outState.putSerializable("url", url);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);

        if (task != null) {
            switch (task.getId()) {
                // Only task id 312 is handled; its result is passed to showStockInfo.
                case 312:
                    showStockInfo(result);
                    break;
            }
        }
    }
}

/*
 * Opens the gift-goods detail screen for one goods id, carried as the ".goods_id" extra and set
 * either by createIntent or by the "/shop/giftgoods" deep link. onCreate rejects an empty id with
 * a toast, hands the id to a GiftGoodsDetailUiModel and places a GiftGoodsDetailFragment into the
 * content container. The view model's load-success value drives the title text. Back key presses
 * and reload requests go to the fragment first.
 */
package com.melrifen.app.business.openshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.common.util.StatusBarUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.util.ActivityStack;

/**
 * 合伙人开店指定商品详情
 */

public class GiftGoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    private View actionHomeView;
    private TextView titleView;
    public String goodsId;
    private GiftGoodsDetailUiModel uiModel;
    /**
     * Restored from the fragment manager by tag after recreation, so reload and back handling
     * reach the fragment that is actually on screen.
     */
    private GiftGoodsDetailFragment detailFragment;

    @CheckResult
    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull String goodsId) {
        Intent intent = new Intent(context, GiftGoodsDetailActivity.class);
        intent.putExtra(".goods_id", goodsId);
        return intent;
    }

    /**
     * Maps the link's "goodsId" extra to the same key that createIntent uses. A link without it
     * yields a null id, which onCreate turns into a toast and finish.
     */
    @AppDeepLink("/shop/giftgoods")
    public static Intent intentForLink(Context context, Bundle extras) {
        Intent intent = new Intent(context, GiftGoodsDetailActivity.class);
        intent.putExtra(".goods_id", extras.getString("goodsId"));
        return intent;
    }

    /**
     * Both branches make the title visible. True selects the goods title and false selects the
     * not-exists title.
     */
    private void updateTitle(boolean goodsInCloudPointShop) {
        if (!goodsInCloudPointShop) {
            ViewUtils.setVisible(titleView, true);
            titleView.setText(R.string.goods_detail_title_not_exists);
        } else {
            ViewUtils.setVisible(titleView, true);
            titleView.setText(R.string.goods_detail_title_goods);
        }
    }

    private void initView() {
        // The base title bar is hidden because the layout supplies its own back button, home
        // button and title view.
        if (getTitleBar() != null) {
            getTitleBar().hide();
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        actionHomeView = findViewById(R.id.iv_action_home);
        actionHomeView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void reloadData() {
        if (detailFragment != null) {
            detailFragment.reloadData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_action_home:
                goHome();
                break;
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        goodsId = getIntent().getStringExtra(".goods_id");
        // super.onCreate still runs before finish, because every Activity must call it, even
        // though no layout is set up on this path.
        if (TextUtils.isEmpty(goodsId)) {
            super.onCreate(savedInstanceState);
            showToast(getString(R.string.goods_detail_no_exists));
            finish();
            return;
        }

        // The view model is obtained and given the id before super.onCreate, so the id is already
        // in place when the base onCreate restores any saved fragments.
        uiModel = ViewModelProviders.of(this).get(GiftGoodsDetailUiModel.class);
        uiModel.setGoodsId(goodsId);

        super.onCreate(savedInstanceState);

        // Asks the app's activity stack to keep at most two instances of this screen.
        ActivityStack.getInstance().limitInstances(GiftGoodsDetailActivity.class, 2);
        setContentView(R.layout.activity_gift_goods_detail);
        StatusBarUtil.setActivityDarkStatusBar(this);

        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up by tag instead of adding a second copy. A fresh instance is made only when none is
        // found.
        if (savedInstanceState != null) {
            detailFragment = (GiftGoodsDetailFragment) getSupportFragmentManager().findFragmentByTag("app:fragment.detail");
        }
        if (detailFragment == null) {
            detailFragment = GiftGoodsDetailFragment.newInstance(goodsId);
        }
        initView();
        showFragment(detailFragment, "app:fragment.detail");

        observeState(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is offered to the fragment first. Default handling runs only when the fragment does
        // not consume it.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && detailFragment != null) {
            if (detailFragment.handleBackPressed()) return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void observeState(@NonNull final LifecycleOwner owner) {
        uiModel.getLoadSuccess().observe(owner, goodsInCloudPointShop -> {
            // A null value means no result has arrived yet, so the title keeps its layout state.
            if (goodsInCloudPointShop == null) {
                return;
            }
            updateTitle(goodsInCloudPointShop);
        });
    }

    private void showFragment(@NonNull Fragment fragment, @NonNull String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment that was restored and is already added is only shown. Otherwise it is added
        // under the tag that onCreate searches for.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.v_content_container, fragment, tag);
        }
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // transaction may then be lost.
        transaction.commitAllowingStateLoss();
    }
}

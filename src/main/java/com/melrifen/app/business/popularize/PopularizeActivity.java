/*
 * Shows the "my promotion" screen as an Epoxy list of promotion entries, backed by
 * PopularizeUiModel. onCreate starts the load, wraps the layout in a loading helper and observes
 * the model. The status observer drives the loading, error and content states, and each new data
 * value is rendered through a fresh PromotionController. Taps on item views open the item's URL
 * through the app navigator after recording its tracking event.
 */
package com.melrifen.app.business.popularize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.popularize.adapter.PromotionController;
import com.melrifen.app.business.popularize.model.PromotionItemModelBase;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.model.popularize.PromotionMoreInfoData;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.umeng.analytics.MobclickAgent;

public class PopularizeActivity extends BaseActivity implements View.OnClickListener {
    private LoadingHelp loadingHelper;
    private PopularizeUiModel uiModel;
    private EpoxyRecyclerView recyclerView;

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    /**
     * Deep-link entry; the intent is flagged as needing login.
     */
    @AppDeepLink("/shop/extend")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, PopularizeActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model comes from the provider, so it outlives configuration changes; loadData
        // still runs on every onCreate. Loading can start before the observers exist, because
        // LiveData hands its current value to an observer when it attaches.
        uiModel = ViewModelProviders.of(this).get(PopularizeUiModel.class);
        uiModel.loadData();
        loadingHelper = new LoadingHelp.Builder(this).build();
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                if (uiModel != null) {
                    uiModel.loadData();
                }
            }
        });
        setContentView(loadingHelper.inflateAndWrapDefault(R.layout.activity_my_popularize));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session tracking calls for the analytics SDK, paired across onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.my_populalize));
        }
        recyclerView = findViewById(R.id.rv_promotion_more);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        bindObservers(this);
    }

    private void bindObservers(LifecycleOwner owner) {
        ViewStateBinder.bindMessage(owner, uiModel.getMessage());
        // Content counts as present unless the data is null or both level lists are empty. For
        // example, an empty levelOne with two levelTwo entries still counts as content. That flag
        // decides what bindLoadingState shows for the given state.
        uiModel.getStatus().observe(owner, state -> {
            PromotionMoreInfoData data = uiModel.getMoreInfo().getValue();
            boolean isEmpty = data == null || (CollectionUtil.isEmpty(data.getLevelOne()) && CollectionUtil.isEmpty(data.getLevelTwo()));
            ViewStateBinder.bindLoadingState(loadingHelper, state, !isEmpty);
        });
        uiModel.getMoreInfo().observe(owner, data -> {
            // A new controller is created and attached for each emitted value rather than updating
            // the previous one.
            PromotionController controller = new PromotionController(this);
            recyclerView.setController(controller);
            controller.setData(data);
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.v_promotion_item) {
            onPromotionItemClick(v);
        }
    }

    /**
     * Only views whose tag is a PromotionItemHolder holding item info are handled. The tracking
     * event is sent even when the URL is empty, and navigation happens only for a non-empty URL.
     */
    private void onPromotionItemClick(View v) {
        final Object tag = v.getTag();
        if (tag instanceof PromotionItemModelBase.PromotionItemHolder) {
            final PromotionMoreInfoData.ItemInfo itemInfo = ((PromotionItemModelBase.PromotionItemHolder) tag).itemInfo;
            if (itemInfo == null) {
                return;
            }
            final String url = itemInfo.getUrl();
            EventTracker.trackSimpleEvent(itemInfo.getTrack());
            if (!TextUtils.isEmpty(url)) {
                AppUrlNavigator.openUrl(this, url);
            }
        }
    }
}

/*
 * Shows the share screen for a rebate goods item. onCreate reads the goods info extra, starts
 * RebateGoodsShareUiModel.loadShareInfo and shows a loading dialog until the first share info
 * arrives. That share info decides, once, whether the tabs use the poster or the no-poster title
 * array, which builds the pager adapter and the MagicIndicator tab strip bound to the ViewPager. A
 * separate message from the view model drives a reward tip that opens a dialog built on first use.
 * The two createIntent overloads put in the extras that onCreate reads, including whether the
 * goods come from a third party.
 */
package com.melrifen.app.business.rebate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.rebate.adapter.RebateGoodsPagerAdapter;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.rebate.RebateGoodsDetailData;
import com.melrifen.app.model.rebate.RebateGoodsShareGoodsInfo;
import com.melrifen.app.model.rebate.RebateGoodsShowData;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.prefs.AppDataPrefs;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.ViewOverlayUtil;
import com.melrifen.base.util.ViewUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Describe 返利商品分享界面
 */
public class RebateGoodsShareActivity extends BaseActivity implements OnClickListener {

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    /**
     * Platform type taken from the goods info and passed to the pager adapter.
     */
    private int platformType;
    /**
     * Tab titles, replaced in refreshTabs; their count drives the tab count and the indicator
     * style.
     */
    private String[] titles;
    private RebateGoodsShareUiModel viewModel;
    private RebateGoodsPagerAdapter pagerAdapter;
    /**
     * Set once refreshTabs has non-empty titles; after that, later share info emissions do not
     * rebuild the tabs.
     */
    private boolean pagerInitialized;
    /**
     * Created on the first showRewardDialog and reused after that.
     */
    private Dialog rewardDialog;
    private View rewardTipView;
    private TextView rewardMoneyView;

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(AppGlobal.getApplication());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows titles each time the navigator asks.
                return CollectionUtil.size(titles);
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setPadding(AndroidUtil.dpToPxSystem(15), 0, AndroidUtil.dpToPxSystem(15), 0);
                colorTransitionPagerTitleView.setNormalColor(ResourceUtil.getColorRes(R.color.col_202020));
                int titleCount = CollectionUtil.size(titles);
                // With fewer than two titles the selected color equals the normal color and
                // getIndicator returns no line, so a single tab shows no selection styling.
                if (titleCount < 2) {
                    colorTransitionPagerTitleView.setSelectedColor(ResourceUtil.getColorRes(R.color.col_202020));
                } else {
                    colorTransitionPagerTitleView.setSelectedColor(ResourceUtil.getColorRes(R.color.brand_pink));
                }
                colorTransitionPagerTitleView.setTextSize(14f);
                CommonHelper.setBoldText(colorTransitionPagerTitleView, true);
                String title = CollectionUtil.get(titles, index);
                // An empty or missing title is shown as blank text.
                colorTransitionPagerTitleView.setText(TextUtils.isEmpty(title) ? "" : title);
                colorTransitionPagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title switches the pager to that index.
                        if (viewPager != null) {
                            viewPager.setCurrentItem(index);
                        }
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                int titleCount = CollectionUtil.size(titles);
                if (titleCount < 2) {
                    return null;
                }
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(AppGlobal.getApplication());
                linePagerIndicator.setMode(2);
                linePagerIndicator.setLineHeight(AndroidUtil.dpToPxSystem(2.5f));
                linePagerIndicator.setLineWidth(AndroidUtil.dpToPxSystem(27));
                linePagerIndicator.setRoundRadius(AndroidUtil.dpToPxSystem(1));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(ResourceUtil.getColorRes(R.color.brand_pink));
                return linePagerIndicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow pager scrolls; refreshTabs sets the pager adapter
        // before calling this method.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void showRewardDialog() {
        // A dialog that is already showing is not shown again.
        if (rewardDialog != null && rewardDialog.isShowing()) {
            return;
        }
        if (rewardDialog == null) {
            rewardDialog = new Dialog(this, R.style.MyDialog);
            // Inflated with no parent because the view becomes the dialog's content.
            View view = View.inflate(this, R.layout.dialog_rebate_goods_reward_tip, null);
            TextView okView = view.findViewById(R.id.jbf__sd_ok);
            okView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.dismissDialog(rewardDialog);
                }
            });
            rewardDialog.setContentView(view);
        }
        AndroidUtil.showDialog(rewardDialog);
    }

    private void updateRewardTip(@Nullable String content) {
        if (rewardMoneyView != null) {
            // The amount text is passed through normalizeYen before display.
            rewardMoneyView.setText(AppTextCreator.normalizeYen(content));
        }
        // Null or empty content hides the tip, so it cannot be tapped to open the dialog.
        ViewUtils.setVisibleOrGone(rewardTipView, !TextUtils.isEmpty(content));
    }


    private void initView() {
        // The base top bar is hidden; the layout supplies its own back button.
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        View imageBackView = findViewById(R.id.iv_back);
        imageBackView.setOnClickListener(this);
        rewardTipView = findViewById(R.id.v_reward_tip);
        rewardMoneyView = findViewById(R.id.tv_reward_money);
        rewardTipView.setOnClickListener(this);
        // Hidden until the view model posts a non-empty message.
        ViewUtils.setVisibleOrGone(rewardTipView, false);
        magicIndicator = findViewById(R.id.tab_indicator);
        viewPager = findViewById(R.id.vp_page);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.v_reward_tip) {
            showRewardDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityStack.getInstance().finishExcess(RebateGoodsShareActivity.class, 2);
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(RebateGoodsShareUiModel.class);
        // Defaults to false if the extra is missing; both extra keys match those set in
        // createIntent.
        boolean fromThirdParty = getIntent().getBooleanExtra(".from_third_party_goods", false);
        RebateGoodsShareGoodsInfo goodsInfo = getIntent().getParcelableExtra(".goods_info");

        // Without goods info there is nothing to share, so the activity finishes before any
        // layout, view setup or observer runs.
        if (goodsInfo == null) {
            finish();
            return;
        }
        this.platformType = goodsInfo.getPlatformType();
        // The load starts before the layout is set; LiveData hands its latest value to observers
        // when they attach, so an early result still arrives.
        viewModel.loadShareInfo(fromThirdParty, goodsInfo);

        // Poster titles are the default until share info chooses between the arrays.
        titles = ResourceUtil.getStringArrayRes(R.array.rebate_goods_share_array);

        setContentView(R.layout.activity_rebate_goods_share);
        // Dismissed by the share info observer or in onDestroy.
        LoadingDialog.getInstance().showDefaultLoading(this);

        initView();

        // Observers are attached after initView because their callbacks use those views.
        observeViewModel(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialogs are dismissed so they do not stay shown after the activity is gone.
        AndroidUtil.dismissDialog(rewardDialog);
        LoadingDialog.getInstance().dismissLoading();
    }

    private void refreshTabs(boolean showPoster) {
        // showPoster picks the title array; for example, false loads the no-poster array.
        if (showPoster) {
            titles = ResourceUtil.getStringArrayRes(R.array.rebate_goods_share_array);
        } else {
            titles = ResourceUtil.getStringArrayRes(R.array.rebate_goods_share_no_poster_array);
        }
        if (!CollectionUtil.isEmpty(titles)) {
            // The first call builds the adapter and indicator, and later calls only swap titles;
            // if magicIndicator is missing no adapter is built, but pagerInitialized is still set.
            if (pagerAdapter == null) {
                if (magicIndicator != null && getSupportFragmentManager() != null) {
                    this.pagerAdapter = new RebateGoodsPagerAdapter(getSupportFragmentManager(), titles, platformType, showPoster);
                    viewPager.setAdapter(pagerAdapter.getPagerAdapter());
                    initIndicator();
                }
            } else {
                pagerAdapter.setTitles(titles);
            }
            pagerInitialized = true;
        }
        // The guide overlay is considered only for the poster layout.
        if (!showPoster) {
            return;
        }
        if (AppDataPrefs.shouldShowRebateGoodsShareGuide(AppGlobal.getApplication())) {
            // The current time is recorded before the overlay is attached; tapping the overlay
            // removes it.
            AppDataPrefs.setRebateGoodsShareGuideTime(AppGlobal.getApplication(), System.currentTimeMillis());
            ViewGroup guide = ViewOverlayUtil.attachLayout(this, R.layout.layout_rebate_goods_share_guide);
            guide.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewOverlayUtil.removeOverlay(RebateGoodsShareActivity.this, guide);
                }
            });
        }
    }

    public static Intent createIntent(Context context, @NonNull RebateGoodsDetailData detail) {
        // A null context gives a null intent, which callers must handle.
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, RebateGoodsShareActivity.class);
        // False marks goods from the app's own detail data; the other overload sets true for show
        // data.
        intent.putExtra(".from_third_party_goods", false);
        intent.putExtra(".goods_info", RebateGoodsShareGoodsInfo.create(detail));
        return intent;
    }

    public static Intent createIntent(Context context, @NonNull RebateGoodsShowData data) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, RebateGoodsShareActivity.class);
        intent.putExtra(".from_third_party_goods", true);
        intent.putExtra(".goods_info", RebateGoodsShareGoodsInfo.create(data));
        return intent;
    }

    private void observeViewModel(@NonNull LifecycleOwner lifecycleOwner) {
        viewModel.getRebateTopMsg().observe(lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                updateRewardTip(msg);
            }
        });

        viewModel.getShareInfo().observe(lifecycleOwner, new Observer<ShareInfo>() {
            @Override
            public void onChanged(ShareInfo info) {
                // The loading dialog is dismissed on the first emission, even when the info is
                // null.
                LoadingDialog.getInstance().dismissLoading();
                if (info == null) {
                    return;
                }
                // Only the first non-null share info builds the tabs.
                if (!pagerInitialized) {
                    refreshTabs(info.isShowPoster());
                }
            }
        });
    }

}

/*
 * Shows one goods item in a ViewPager with a detail page and, once the item is known to exist, a
 * second page titled either comments or material. onCreate reads the goods id from the intent,
 * closes with a toast if it is empty, and otherwise starts loading through GoodsDetailUiModel
 * before building the views. The pager starts with one title, and a true value from detailLoaded
 * adds the second title after a short delay, jumping to it for the comments link. Share, menu and
 * the back key all go through the fragment at page 0, and tab titles are rebuilt whenever the
 * user-rank LiveData changes.
 */
package com.melrifen.app.business.goodsdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.base.fragment.FragmentUserVisibleLifecycleOwner;
import com.melrifen.app.business.goodsdetail.view.PagerIndicatorBinder;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.StatusBarUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.model.goodsdetail.GoodsDetailData;
import com.melrifen.app.model.goodsdetail.GoodsDetailGroupInfo;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.melrifen.app.tracer.ExtraDataProvider;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.watchman.report.CrashReporter;

import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class GoodsDetailActivity extends BaseActivity implements ExtraDataProvider, GoodsDetailFragment.Listener, GoodsCommentFragment.Listener, View.OnClickListener {
    /**
     * Read from the ".goods_id" extra in onCreate; a null or empty id never gets past onCreate.
     */
    public String goodsId;
    private ViewPager viewPager;
    private ImageView menuView;
    private MagicIndicator tabIndicator;
    private TextView titleView;
    private View shareView;
    private CommonFragmentAdapter pagerAdapter;
    private GoodsDetailUiModel uiModel;

    /**
     * All three entry points store the id under the same ".goods_id" key that onCreate and
     * getExtraData read back.
     */
    public static Intent createIntent(Context context, String goodsId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra(".goods_id", goodsId);
        return intent;
    }

    @AppDeepLink("/goods/detail")
    public static Intent intentForLink(Context context, Bundle bundle) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra(".goods_id", bundle.getString("goodsId"));
        return intent;
    }

    /**
     * The extra ".show_comments" is checked in addCommentsTab, which moves to page 1 only after
     * the second tab has been added.
     */
    @AppDeepLink("/goods/comments")
    public static Intent intentForCommentsLink(@NonNull Context context, @NonNull Bundle bundle) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra(".goods_id", bundle.getString("goodsId"));
        intent.putExtra(".show_comments", true);
        return intent;
    }

    @Override
    protected void onShare() {
        GoodsDetailFragment fragment = getDetailFragment();
        if (fragment != null) {
            fragment.share();
        }
    }

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    @Nullable
    @Override
    public GoodsInfo getGoodsInfo() {
        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.setGoodsId(goodsId);
        GoodsDetailData detailData = uiModel.goodsDetail.getValue();
        if (detailData != null) {
            goodsInfo.setGoodsName(detailData.getGoodsName());
            goodsInfo.setGoodsImg(detailData.getGoodsThumb());
            GoodsDetailGroupInfo groupInfo = detailData.getGroupInfo();
            if (detailData.isGroup() && groupInfo != null) {
                goodsInfo.setShopPrice(groupInfo.getPrice());
            } else {
                goodsInfo.setShopPrice(detailData.getUserLevelPrice(UserSession.getInstance().getUserRank()));
            }
            goodsInfo.setMarketPrice(detailData.getMarketPrice());
        }
        return goodsInfo;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_action_share:
                onShare();
                break;

            case R.id.iv_goods_menu:
                showMenu();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // In the empty-id case super.onCreate still runs before finish, so the activity is fully
        // created when it closes.
        Intent intent = getIntent();
        goodsId = intent.getStringExtra(".goods_id");
        if (TextUtils.isEmpty(goodsId)) {
            super.onCreate(savedInstanceState);
            showToast(getString(R.string.goods_detail_no_exists));
            finish();
            return;
        }
        // The request starts before super.onCreate and the layout, so loading overlaps view setup.
        uiModel = ViewModelProviders.of(this).get(GoodsDetailUiModel.class);
        uiModel.loadGoodsDetail(goodsId);

        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().finishExcess(GoodsDetailActivity.class, 2);
        setContentView(R.layout.activity_goods_detail);
        StatusBarUtil.setActivityDarkStatusBar(this);
        // initView must come before observeData: the detailLoaded observer uses titleView and the
        // other views without null checks.
        initView();
        observeData(this);
    }

    @Nullable
    private GoodsDetailFragment getDetailFragment() {
        try {
            return (pagerAdapter != null)
                    ? (GoodsDetailFragment) pagerAdapter.getFragment(0) : null;
        } catch (Throwable e) {
            CrashReporter.report(e);
            return null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the detail page stops a playing video, the key is consumed and the screen stays open;
        // otherwise normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GoodsDetailFragment fragment = getDetailFragment();
            if (fragment != null && fragment.stopVideoIfPlaying()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onGoodsDetailEvent() {
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        }
    }

    private void observeData(@NonNull LifecycleOwner owner) {
        // Null values are ignored; only a definite true or false changes the screen.
        uiModel.detailLoaded.observe(owner, exists -> {
            if (exists != null) {
                setGoodsExists(exists);
            }
        });
        // Titles are rebuilt on rank change only after the second tab exists, so a rank change
        // during loading cannot add that tab early.
        UserSession.getInstance().getUserRankLiveData().observe(owner, userRank -> {
            if (pagerAdapter != null && pagerAdapter.getCount() > 1) {
                pagerAdapter.setTitles(buildTabTitles());
                pagerAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        menuView = findViewById(R.id.iv_goods_menu);
        menuView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        shareView = findViewById(R.id.iv_action_share);
        shareView.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        tabIndicator = findViewById(R.id.tab_indicator);
        viewPager = findViewById(R.id.vp_detail);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Tells the visibility helper which fragment just became visible and which was
                // primary before; the keyboard is hidden whenever the user returns to the detail
                // page.
                FragmentUserVisibleLifecycleOwner.switchUserVisibleFragment(
                        pagerAdapter.getFragment(position), pagerAdapter.getPrimaryFragment());
                if (position == 0) {
                    AndroidUtil.hideKeyboard(GoodsDetailActivity.this);
                }
            }
        });
        // The page count follows the title array, so calling setTitles and then
        // notifyDataSetChanged is how the second page gets added. Positions other than 0 and 1 get
        // a null fragment.
        pagerAdapter = new CommonFragmentAdapter(getSupportFragmentManager(), buildTabTitles()) {
            @Override
            public int getCount() {
                return CollectionUtil.size(getTitles());
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = GoodsDetailFragment.newInstance(goodsId);
                        break;
                    case 1:
                        fragment = GoodsCommentFragment.newInstance(goodsId);
                        break;
                }
                return fragment;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        PagerIndicatorBinder.bind(tabIndicator, viewPager, pagerAdapter);
    }

    /**
     * While pagerAdapter is still null, which is the case during its own construction in initView,
     * only one title is returned, so the pager starts with a single page. Later calls return two
     * titles: for rank "4" they are goods and material, otherwise goods and comment.
     */
    private CharSequence[] buildTabTitles() {
        if (pagerAdapter == null) {
            return new String[]{getResources().getString(R.string.goods_detail_title_goods)};
        }
        boolean splitCommentAndMaterial = UserSession.getInstance().isRankIn("4");
        if (splitCommentAndMaterial) {
            return new String[]{
                    ResourceUtil.getStringRes(R.string.goods_detail_title_goods),
                    ResourceUtil.getStringRes(R.string.goods_detail_title_material)
            };
        } else {
            return new String[]{
                    ResourceUtil.getStringRes(R.string.goods_detail_title_goods),
                    ResourceUtil.getStringRes(R.string.goods_detail_title_comment)
            };
        }
    }

    private void setGoodsExists(boolean exists) {
        // A missing item shows the not-exists title and hides the tabs and share button; an
        // existing one shows share and schedules the second tab 10 ms later.
        if (!exists) {
            ViewUtils.setVisibleOrGone(titleView, true);
            titleView.setText(R.string.goods_detail_title_not_exists);
            ViewUtils.setVisibleOrGone(tabIndicator, false);
            ViewUtils.setVisibleOrGone(shareView, false);
        } else {
            ViewUtils.setVisibleOrGone(shareView, true);
            AppGlobal.postDelayed(this::addCommentsTab, 10L);
        }
    }

    private void addCommentsTab() {
        // The check is needed because the call is posted and may run after the screen began
        // finishing. The count check makes a repeated true from detailLoaded add nothing further.
        if (!AndroidUtil.isActivityFinishing(this)) {
            if (pagerAdapter != null && pagerAdapter.getCount() < 2) {
                pagerAdapter.setTitles(buildTabTitles());
                pagerAdapter.notifyDataSetChanged();
                if (getIntent().getBooleanExtra(".show_comments", false)) {
                    viewPager.setCurrentItem(1);
                }
            }
        }
    }

    private void showMenu() {
        GoodsDetailFragment fragment = getDetailFragment();
        if (fragment != null) {
            fragment.showMenu(menuView);
        }
    }

    @Override
    public Map<String, String> getExtraData() {
        Intent intent = getIntent();
        String goodsId = intent.getStringExtra(".goods_id");
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("goods_id", goodsId);
        eventMap.put("media_platform", String.valueOf(0));
        return eventMap;
    }
}

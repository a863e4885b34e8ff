/*
 * Hosts the user's materials as two ViewPager tabs, each a MyMaterialFragment given a type ("1" or
 * "2") and a title from a string array, with a MagicIndicator tab strip bound to the pager. A
 * publish button asks for the storage permission group and then opens the publish screen. Its
 * visibility is stored by setPublishVisible and always forced off on the second tab. A question
 * icon in the top bar shows a bottom dialog with explanatory text read from the first tab's
 * fragment. onPageSelected records the position and reapplies the stored visibility, so the two
 * values stay in step.
 */
package com.melrifen.app.business.material.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.material.fragment.MyMaterialFragment;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;

import java.util.List;

import com.yanzhenjie.permission.Action;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Description:
 * 我的素材页面
 */
public class MyMaterialActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final int REQ_CODE_MATERIAL_PUBLISH = 1;

    private CommonFragmentAdapter pagerAdapter;

    /**
     * The tab count comes from this array's length, not from the titles; each page receives its
     * entry under "type".
     */
    private String[] tabTypes = {"1", "2"};
    private String[] tabTitles;
    private LoadingHelp loadingHelper;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;

    //发布按钮
    private TextView publishButton;
    //发布按钮是否应该显示
    private boolean publishVisible;
    /**
     * -1 until initTabs selects the first tab.
     */
    private int selectedPosition = -1;

    private BaseDialog referrerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingHelper = new LoadingHelp.Builder(this).build();
        // The whole layout is wrapped by the loading helper; showContent is called once the tabs
        // are set up.
        setContentView(loadingHelper.inflateAndWrapDefault(R.layout.activity_my_material));
        initView();
    }

    @Override
    public void onClick(View view) {
        // Handles the question icon, the dialog's OK button and the publish button, all of which
        // are given this activity as their click listener.
        switch (view.getId()) {
            case R.id.iv_question:
                showReferrerDialog();
                break;
            case R.id.tv_ok:
                AndroidUtil.dismissDialog(referrerDialog);
                break;
            case R.id.tv_publish_material:
                //发布素材
                //检测是否已经获取了读取文件权限
                openPublish();
                break;
        }
    }

    private void initView() {
        TopBarHelper topBar = getTopBar();
        if (topBar != null) {
            topBar.setTitleRes(R.string.my_material_title);
            View questionMenu = LayoutInflater.from(this).inflate(R.layout.layout_question_menu, null);
            ImageView question = questionMenu.findViewById(R.id.iv_question);
            question.setOnClickListener(this);
            topBar.setRightView(questionMenu);
        }
        viewPager = findViewById(R.id.vp_material);
        magicIndicator = findViewById(R.id.tab_indicator);
        // With two tabs, a limit of 2 keeps both fragments alive while switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);

        publishButton = findViewById(R.id.tv_publish_material);
        publishButton.setOnClickListener(this);
        // The indicator stays hidden until initTabs has bound the adapter and navigator.
        ViewUtils.setVisibleOrGone(magicIndicator, false);
        initTabs();
    }

    private void initTabs() {
        tabTitles = AppGlobal.getResources().getStringArray(R.array.my_material_array);
        final int count = tabTypes.length;
        pagerAdapter = new CommonFragmentAdapter(getSupportFragmentManager(), tabTitles) {

            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = new MyMaterialFragment();
                Bundle bundle = new Bundle();
                // A new fragment is built on each call, with its tab type and title passed as
                // arguments.
                bundle.putString("type", CollectionUtil.get(tabTypes, position));
                bundle.putString("tab_name", CollectionUtil.get(tabTitles, position));
                fragment.setArguments(bundle);
                return fragment;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // The pager does not report the initial page when its adapter is set, so onPageSelected(0)
        // is called by hand to apply the publish visibility for the first tab.
        selectedPosition = 0;
        // 默认显示第一个tab
        onPageSelected(0);
        initIndicator();
        ViewUtils.setVisibleOrGone(magicIndicator, true);
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerAdapter == null ? 0 : pagerAdapter.getCount();
            }
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView commonPagerTitleView = new ColorTransitionPagerTitleView(context);
                commonPagerTitleView.setNormalColor(ResourceUtil.getColorRes(R.color.gray));
                commonPagerTitleView.setSelectedColor(ResourceUtil.getColorRes(R.color.col_202020));
                commonPagerTitleView.setTextSize(13);
                if (pagerAdapter != null) {
                    int count = getCount();
                    // With fewer than 5 tabs, each title gets an equal share of the screen width,
                    // e.g. 2 tabs on a 1080 px screen gives 540 px each; with 5 or more tabs the
                    // titles keep their own width.
                    if (count != 0 && count < 5) {
                        commonPagerTitleView.setWidth(AndroidUtil.getScreenWidth(AppGlobal.getApplication()) / count);
                    }
                    commonPagerTitleView.setText(pagerAdapter.getPageTitle(index));
                }
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewPager != null) {
                            // Tapping a title moves the pager to that tab; the indicator follows
                            // through the binding below.
                            viewPager.setCurrentItem(index);
                        }
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 26 dp width set below, 2 dp high with 1
                // dp rounded ends.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(AndroidUtil.dpToPxSystem(2));
                indicator.setLineWidth(AndroidUtil.dpToPxSystem(26));
                indicator.setRoundRadius(AndroidUtil.dpToPxSystem(1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ResourceUtil.getColorRes(R.color.brand_pink));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager so page scrolls and selections move the tab strip.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @AppDeepLink("/shop/mymaterial")
    public static Intent intentForLink(@NonNull Context context) {
        // Marked as needing login, unlike createIntent.
        Intent intent = new Intent(context, MyMaterialActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AndroidUtil.dismissDialog(referrerDialog);
    }

    private void openPublish() {
        // The action passed here opens the publish screen under REQ_CODE_MATERIAL_PUBLISH;
        // PermissionUtil receives it along with the storage group and a tip string.
        PermissionUtil.getInstance().requestPermissions(this, new Action<List<String>>() {
            @Override
            public void onAction(List<String> strings) {
                LogUtil.error("test", "toPublishMaterial");
                EventTracker.trackMyMaterialRelease();
                startActivityForResult(MaterialPublishActivity.createIntent(MyMaterialActivity.this, null, false), REQ_CODE_MATERIAL_PUBLISH);
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_camera_tip), com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
    }

    /**
     * 获取第一个tab页面中的说明文字
     */
    private String getFirstTabExplain() {
        if (pagerAdapter != null && viewPager != null) {
            // Looks up page 0's fragment by the pager id; returns an empty string when the
            // adapter, the pager or a MyMaterialFragment is missing.
            Fragment fragment = pagerAdapter.getFragment(viewPager.getId(), 0);
            if (fragment instanceof MyMaterialFragment) {
                return ((MyMaterialFragment) fragment).getExplain();
            }
        }
        return "";
    }

    /**
     * 设置发布按钮是否显示
     */
    public void setPublishVisible(boolean publishVisible) {
        // Stored so later tab switches can reapply it. For example, if it is true, switching to
        // tab 1 hides the button and returning to tab 0 shows it again.
        this.publishVisible = publishVisible;
        if (selectedPosition == 1) {
            //第二个tab不显示发布按钮
            ViewUtils.setVisibleOrGone(publishButton, false);
        } else {
            ViewUtils.setVisibleOrGone(publishButton, publishVisible);
        }
    }

    private void showReferrerDialog() {
        String referrerStr = getFirstTabExplain();
        // Nothing is shown if the activity is finishing or the explanation is empty. The dialog is
        // created once and reused, with a freshly inflated layout set as its content each time;
        // its OK button goes to onClick, which dismisses it.
        if (!AndroidUtil.isActivityFinishing(this) && !TextUtils.isEmpty(referrerStr)) {
            AndroidUtil.dismissDialog(referrerDialog);
            View root = LayoutInflater.from(this).inflate(R.layout.layout_referrer, null);
            if (referrerDialog == null) {
                referrerDialog = new BaseDialog(this, R.style.MyDialog);
                referrerDialog.setCanceledOnTouchOutside(true);
            }
            referrerDialog.setContentView(root);
            TextView title = (TextView) root.findViewById(R.id.tv_title);
            TextView content = (TextView) root.findViewById(R.id.tv_content);
            title.setText(R.string.my_material_explain_text);
            content.setText(referrerStr);
            TextView tvKnow = (TextView) root.findViewById(R.id.tv_ok);
            tvKnow.setText(R.string.know2);
            tvKnow.setOnClickListener(this);
            styleDialog(referrerDialog);
        }
    }

    private void styleDialog(BaseDialog dialog) {
        // Returns without showing anything if the dialog or its window is null; otherwise the
        // dialog is made screen-wide, anchored to the bottom with slide animations, and shown.
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = AndroidUtil.getScreenWidth(dialog.getContext());
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        dialog.setAnimations(R.style.dialog_anim_bottom, R.style.dialog_anim_bottom_out);
        AndroidUtil.showDialog(dialog);
    }

    /**
     * 构造跳转intent.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MyMaterialActivity.class);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // The position must be stored before setPublishVisible runs, because that method reads
        // selectedPosition.
        selectedPosition = i;
        setPublishVisible(publishVisible);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}

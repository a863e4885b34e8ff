/*
 * Hosts the promotion-material screen: a scrollable layout holding an ad banner, a publish button
 * and a ViewPager of MaterialFragment tabs, all driven by one server request. onCreate wraps the
 * root in a LoadingHelp, builds the views, and calls loadMaterials, which sends the request
 * through a lazily created MaterialApi. A response for task 600 is parsed and passed to
 * bindMaterialInfo, which builds the tabs, shows or hides the ad and the publish button, or shows
 * an error. Failure and no-network callbacks switch the loading view to error or no-net states,
 * whose retry reloads. ScrollableLayout asks getScrollableView for the current page's scrolling
 * view.
 */
package com.melrifen.app.business.material.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.material.api.MaterialApi;
import com.melrifen.app.business.material.fragment.MaterialFragment;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.common.view.scrollablelayout.ScrollableLayout;
import com.melrifen.app.model.material.MaterialInfoData;
import com.melrifen.app.model.material.MaterialInfoResult;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.yanzhenjie.permission.Action;

import java.util.List;

public class MaterialActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, ScrollableHelper.ScrollableViewProvider {

    /**
     * -1 until the tabs are built; setupTabs then sets it to 0 through onPageSelected. It is used
     * only for tracking and logging.
     */
    private int selectedPage = -1;

    private ViewPager viewPager;
    private LoadingHelp loadingHelper;
    private CommonFragmentAdapter pagerAdapter;
    private ScrollableLayout scrollableLayout;

    private MaterialApi materialApi;

    private String[] tabTitles;
    private TextView publishButton;
    private ImageView adImage;

    public static Intent createIntent(Context context) {
        return new Intent(context, MaterialActivity.class);
    }

    @AppDeepLink("/shop/moment")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, MaterialActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);

        loadingHelper = new LoadingHelp.Builder(this).build();
        // Retry reloads without showing the loading state again, unlike the first load in
        // onCreate.
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                loadMaterials(false);
            }
        });
        // Wraps the scrollable root, so the loading, error and no-net states replace the whole
        // page content.
        loadingHelper.wrapViewDefault(findViewById(R.id.v_sl_root));

        initView();
        loadMaterials(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still tied to this screen so no callback reaches a destroyed activity.
        if (materialApi != null) {
            materialApi.cancelAll();
        }
    }

    private void initView() {
        TopBarHelper topBar = getTopBar();
        if (topBar != null) {
            topBar.setTitleRes(R.string.user_home_popularize_material);
            // Reuses the question-menu layout with a search icon; its id is still iv_question,
            // which onClick maps to MaterialSearchActivity with an empty query.
            View menuView = LayoutInflater.from(this).inflate(R.layout.layout_question_menu, null);
            ImageView question = menuView.findViewById(R.id.iv_question);
            question.setImageResource(R.drawable.ic_appbar_search_black);
            question.setOnClickListener(this);
            topBar.setRightView(menuView);
        }

        adImage = findViewById(R.id.iv_ad);
        adImage.setOnClickListener(this);
        scrollableLayout = findViewById(R.id.v_sl_root);
        // Lets the layout ask this activity, through getScrollableView, which inner view is
        // scrolling.
        scrollableLayout.getHelper().setViewProvider(this);
        viewPager = findViewById(R.id.vp_material);
        // Keeps up to three pages on each side of the current one alive, so nearby tabs are not
        // rebuilt on swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        publishButton = findViewById(R.id.tv_publish_material);
        publishButton.setOnClickListener(this);

        findViewById(R.id.tv_my_material).setOnClickListener(this);
    }

    private void showError() {
        if (loadingHelper != null) {
            loadingHelper.showDefaultError();
        }
    }

    private void toPublishMaterial() {
        // Asks for the STORAGE permission group with the camera/storage tip text. The tracking
        // event and the MaterialPublishActivity launch happen only inside the Action callback
        // given to PermissionUtil.
        PermissionUtil.getInstance().requestPermissions(this, new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                LogUtil.error("test", "toPublishMaterial");
                EventTracker.trackMaterialRelease();
                startActivity(MaterialPublishActivity.createIntent(MaterialActivity.this, null, true));
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_camera_tip), com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_question:
                startActivity(MaterialSearchActivity.createIntent(MaterialActivity.this, ""));
                break;
            case R.id.iv_ad:
                // The tag is the ad link set in bindMaterialInfo; a missing, non-string or empty
                // tag makes the tap do nothing.
                if (v.getTag() instanceof String) {
                    String url = (String) v.getTag();
                    if (TextUtils.isEmpty(url)) {
                        break;
                    }
                    AppUrlNavigator.openUrl(this, url);
                }
                break;
            case R.id.tv_publish_material:
                toPublishMaterial();
                break;
            case R.id.tv_my_material:
                EventTracker.trackMyMaterial();
                startActivity(MyMaterialActivity.createIntent(MaterialActivity.this));
                break;
        }
    }

    private void loadMaterials(boolean showLoading) {
        if (showLoading && loadingHelper != null) {
            loadingHelper.showLoading();
        }
        // Created once and reused by retries, so onDestroy's cancelAll covers every request this
        // screen made.
        if (materialApi == null) {
            materialApi = new MaterialApi(this, instanceTag);
        }
        materialApi.getMaterialInfo(httpCallback);
    }

    @Override
    public void onSuccess(OKHttpTask httpTask, OKResponseResult responseResult) {
        super.onSuccess(httpTask, responseResult);
        if (httpTask == null) return;
        // Only task id 600, the material info request, is handled; other ids are ignored.
        switch (httpTask.getId()) {
            case 600:
                bindMaterialInfo(NetResultHelper.parseResultStrict(responseResult, true, MaterialInfoResult.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(OKHttpTask httpTask, OKResponseResult responseResult) {
        // Every failure shows the error view, whose retry calls loadMaterials(false).
        super.onFailure(httpTask, responseResult);
        showError();
    }

    @Override
    public void onNetUnavailable(boolean isFirstRequest, OKHttpTask httpTask) {
        super.onNetUnavailable(isFirstRequest, httpTask);
        if (loadingHelper != null) {
            loadingHelper.showDefaultNoNet();
        }
    }

    private void bindMaterialInfo(NetResult<MaterialInfoResult> result) {

        // The request counts as successful only when the success flag is set and both nested data
        // levels are non-null. Otherwise the server message is shown as a toast and the error view
        // appears.
        if (result.success && result.data != null && result.data.getData() != null) {
            MaterialInfoData data = result.data.getData();
            setupTabs(data.getTabList());

            // The banner is shown only for a non-empty ad list, and only the first ad is used. Its
            // image loads only when adCode is non-empty, with adCode serving as the image address
            // and icon_default_banner as the placeholder.
            boolean adVisibility = !CollectionUtil.isEmpty(data.getAdInfo());
            ViewUtils.setVisibilityAll(adVisibility ? View.VISIBLE : View.GONE, adImage);
            if (adVisibility) {
                MaterialInfoData.AdInfoBean adInfoBean = CollectionUtil.getFirst(data.getAdInfo());
                if (adInfoBean != null && !TextUtils.isEmpty(adInfoBean.getAdCode())) {
                    adImage.setTag(adInfoBean.getAdLink());
                    ImageLoaderUtil.getInitializedLoader().displayImage(
                            adInfoBean.getAdCode(),
                            adImage,
                            ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_banner));
                }
            }

            // The server's showButton flag decides whether the publish button appears.
            ViewUtils.setVisibilityAll(data.isShowButton() ? View.VISIBLE : View.GONE, publishButton);

        } else {
            showToast(result.message);
            showError();
        }
    }

    /**
     * Builds one tab per list entry; a null entry leaves a null title and gives its fragment an
     * empty "type" argument.
     */
    private void setupTabs(List<MaterialInfoData.TabBean> tabList) {
        int count = tabList.size();
        tabTitles = new String[count];
        for (int i = 0; i < count; i++) {
            MaterialInfoData.TabBean tabBean = CollectionUtil.get(tabList, i);
            if (tabBean != null) {
                tabTitles[i] = tabBean.getName();
            }
        }
        // A new adapter is created on every successful load; getItem makes a fresh
        // MaterialFragment that receives its tab's type under "type".
        pagerAdapter = new CommonFragmentAdapter(getSupportFragmentManager(), tabTitles) {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = new MaterialFragment();
                Bundle bundle = new Bundle();
                MaterialInfoData.TabBean tabBean = CollectionUtil.get(tabList, position);
                bundle.putString("type", tabBean != null ? tabBean.getType() : "");
                fragment.setArguments(bundle);
                return fragment;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
        // Called directly so the first tab sets selectedPage to 0 and is tracked once the adapter
        // is attached.
        onPageSelected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectedPage = position;
        if (pagerAdapter != null) {
            // String concatenation turns a null title into "null" rather than throwing; for
            // example, tab 0 named "Hot" is tracked as "Hot".
            EventTracker.trackMaterialBar("" + pagerAdapter.getPageTitle(selectedPage));
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public View getScrollableView() {
        LogUtil.error("test", "getScrollableView selectPosition ", selectedPage);
        // Forwards to the adapter's primary fragment when it can provide a scrolling view.
        // Otherwise, including before the tabs exist, it returns null.
        Fragment fragment = pagerAdapter != null ? pagerAdapter.getPrimaryFragment() : null;
        if (fragment instanceof ScrollableHelper.ScrollableViewProvider) {
            return ((ScrollableHelper.ScrollableViewProvider) fragment).getScrollableView();
        }
        return null;
    }
}

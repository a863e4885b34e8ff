/*
 * Shows a shop web page inside a child WebViewFragment below a white status bar view, with the URL
 * taken from the activity-scoped MyShopUiModel. onCreate reads the URL held at that moment.
 * createContentView then inflates the layout, sets up the status bar, adds the web fragment with
 * that URL, and starts observing the URL LiveData. The order matters: the URL must be read before
 * addWebFragment builds its params, and webViewFragment must be assigned before observed values
 * can be pushed to it. Otherwise the observer only stores the URL. The tracing helper marks the
 * inflate and create stages around these steps.
 */
package com.melrifen.app.business.my_store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.web.DefaultJsCallBack;
import com.melrifen.app.business.web.WebViewFragment;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.model.web.WebPageParams;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.watchman.config.DebugConfig;

public class ShopMakerH5Fragment extends BaseFragment2 {

    private MyShopUiModel uiModel;
    private WebViewFragment webViewFragment;
    private String url;
    private StatusBarView statusBarView;
    /**
     * Keyed by this class's simple name; its trace is only begun in onCreate when debug config is
     * enabled.
     */
    private final AppPageTracingHelper tracingHelper = new AppPageTracingHelper(ShopMakerH5Fragment.class.getSimpleName());

    /**
     * Does nothing unless the host activity is a BaseActivity. Any error while building or
     * committing the child fragment goes to ErrorReporter instead of being thrown, so the layout
     * still inflates, just without the web page.
     */
    private void addWebFragment() {
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        try {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            WebViewFragment fragment = new WebViewFragment();
            fragment.setJsCallBack(new DefaultJsCallBack(activity, fragment) {
                @Override
                public void onJsData(@Nullable String json) {
                    // An empty value from the page falls back to "2"
                    super.onJsData(TextUtils.isEmpty(json) ? "2" : json);
                }
            });
            WebPageParams webPageParams = new WebPageParams();
            webPageParams.setUrl(url);
            webPageParams.setShowBackBtn(false);
            webPageParams.setShowWebTitle(true);
            webPageParams.setReloadAfterLogin(false);

            Bundle args = new Bundle();
            args.putParcelable(".web_page_params", webPageParams);
            fragment.setArguments(args);
            // Kept so observeUrl can send later URLs to this same instance through setUrl.
            this.webViewFragment = fragment;

            // The tag is built from the container id and 0L, so each call replaces whatever sits
            // in fl_content_shop. commitAllowingStateLoss lets the commit go through even after
            // the host's state has been saved.
            String tag = DensityUtils.makeFragmentTag(R.id.fl_content_shop, 0L);
            ft.replace(R.id.fl_content_shop, fragment, tag).commitAllowingStateLoss();
        } catch (Throwable e) {
            ErrorReporter.trace(e);
        }
    }

    private void setupStatusBar() {
        // When StatusBarView reports no support, the view keeps its layout defaults and is never
        // bound to page visibility.
        if (!StatusBarView.supported) return;
        statusBarView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        statusBarView.setup(activity, true, getPageLifecycleOwner().getVisibleLiveData());
    }

    private void bindViews(View v) {
        statusBarView = v.findViewById(R.id.v_status_bar);
        // The lifecycle owner is set before setupStatusBar, which also passes the page's visible
        // LiveData.
        statusBarView.setLifecycleOwner(this.getPageLifecycleOwner());
        setupStatusBar();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        tracingHelper.attachIntent(activity.getIntent());
        View v = inflater.inflate(R.layout.layout_open_shop, container, false);
        bindViews(v);
        addWebFragment();
        tracingHelper.markViewInflated();
        observeUrl(getPageLifecycleOwner());
        tracingHelper.markViewCreated();
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugConfig.enabled) {
            tracingHelper.beginTrace();
        }
        // Scoped to the activity, so this fragment shares the same MyShopUiModel instance, and its
        // URL LiveData, with anything else in that activity that asks for it.
        uiModel = ViewModelProviders.of(activity).get(MyShopUiModel.class);
        // May be null if no URL has been set yet. The web page params then carry a null URL, and a
        // later value arrives through observeUrl.
        url = uiModel.getUrlLiveData().getValue();
    }

    private void observeUrl(LifecycleOwner owner) {
        uiModel.getUrlLiveData().observe(owner, url -> {
            this.url = url;
            // Null or empty URLs are still stored in the field but not sent to the page. If
            // addWebFragment returned early or failed, webViewFragment stays null and the URL is
            // only stored.
            if (!TextUtils.isEmpty(url) && this.webViewFragment != null) {
                this.webViewFragment.setUrl(url);
            }
        });
    }
}

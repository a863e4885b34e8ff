/*
 * Full-screen search page that shows the search fragment and turns a submitted term into a
 * search-result page launch. Its settings come in as intent extras, are read in onCreate and are
 * written back under the same keys in onSaveInstanceState, so a recreated page keeps them. In
 * select-goods mode the result page is started for a result, and a successful reply is passed on
 * as this page's own result. onDestroy detaches the fragment's listener.
 */
package com.melrifen.app.business.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.search.common.SearchPageMarker;
import com.melrifen.app.common.util.ActivityResultUtil;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ParseUtil;

/**
 * 搜索页：全屏承载SearchFragment，提交搜索词后打开SearchResultActivity
 */
public class SearchActivity extends BaseActivity implements SearchPageMarker {

    /**
     * Only used to match the result page's reply in onActivityResult.
     */
    private static final int REQUEST_SELECT_GOODS = 88;

    private SearchFragment fragment;

    private String keyword;
    private boolean isHint;
    private boolean showBack;
    private boolean selectGoods;
    private int platformType;
    private int fromSource;

    /**
     * @param keyword     搜索词
     * @param isHint      搜索词是否只作为输入框提示
     * @param selectGoods 是否为选商品模式
     */
    public static Intent createIntent(Context context, String keyword, boolean isHint, boolean selectGoods) {
        // Short form: back button shown, platform 0, source 1.
        return createIntent(context, keyword, isHint, true, selectGoods, 0, 1);
    }

    public static Intent createIntent(Context context, String keyword, boolean isHint, boolean showBack,
                                      boolean selectGoods) {
        return createIntent(context, keyword, isHint, showBack, selectGoods, 0, 1);
    }

    public static Intent createIntent(Context context, String keyword, boolean isHint, boolean showBack,
                                      boolean selectGoods, int platformType, int fromSource) {
        Intent intent = new Intent(context, SearchActivity.class);
        // These keys are shared with onCreate and onSaveInstanceState; renaming one means renaming
        // it in all three places.
        intent.putExtra(".keyword", keyword);
        intent.putExtra(".is_hint", isHint);
        intent.putExtra(".is_show_back", showBack);
        intent.putExtra(".is_select_goods", selectGoods);
        intent.putExtra(".platform_type", platformType);
        intent.putExtra(".from_source", fromSource);
        return intent;
    }

    @AppDeepLink("/search/index")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle bundle) {
        // 与搜索结果页的链接参数同名，缺省值也相同：平台0、来源1
        int platformType = ParseUtil.parseInt(bundle.getString("platformType"), 0);
        int fromSource = ParseUtil.parseInt(bundle.getString("source"), 1);
        // A linked keyword is always a real search term, never just a hint, and select-goods mode
        // is always off.
        return createIntent(context, bundle.getString("keywords"), false, true, false,
                platformType, fromSource);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each value is looked up with both the saved state and the launch intent under the keys
        // that createIntent and onSaveInstanceState write.
        keyword = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), ".keyword");
        isHint = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), ".is_hint", true);
        showBack = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), ".is_show_back", true);
        selectGoods = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), ".is_select_goods", false);
        platformType = AndroidUtil.getIntExtra(savedInstanceState, getIntent(), ".platform_type", 0);
        fromSource = AndroidUtil.getIntExtra(savedInstanceState, getIntent(), ".from_source", 1);
        // The top bar is hidden because the fragment fills android.R.id.content.
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        try {
            // Any failure while showing the fragment is reported and swallowed, so the page stays
            // open with the fragment field unchanged.
            fragment = SearchFragment.showSearchFragment(this, fragment, android.R.id.content, true,
                    keyword, isHint, showBack, selectGoods, platformType, fromSource,
                    new SearchFragment.SearchListener() {
                        @Override
                        public void onSearch(int platform, String data) {
                            // The platform comes from the fragment's callback, not the
                            // platformType field, while fromSource is passed through unchanged.
                            Intent intent = SearchResultActivity.createIntent(SearchActivity.this, data,
                                    selectGoods, platform, fromSource);
                            if (selectGoods) {
                                // 选商品模式：结果页选中的商品经本页交回调用方
                                startActivityForResult(intent, REQUEST_SELECT_GOODS);
                            } else {
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onBack() {
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
        } catch (Throwable e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply that carries data is forwarded; a cancelled or empty reply
        // leaves this page open for another search.
        if (requestCode == REQUEST_SELECT_GOODS && resultCode == RESULT_OK && data != null) {
            ActivityResultUtil.setResultAndFinish(this, data.getExtras());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener so the fragment no longer calls back into this finished activity.
        if (fragment != null) {
            fragment.setListener(null);
        }
        fragment = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the intent's keys so onCreate reads the same values after recreation.
        outState.putString(".keyword", keyword);
        outState.putBoolean(".is_hint", isHint);
        outState.putBoolean(".is_show_back", showBack);
        outState.putBoolean(".is_select_goods", selectGoods);
        outState.putInt(".platform_type", platformType);
        outState.putInt(".from_source", fromSource);
    }
}

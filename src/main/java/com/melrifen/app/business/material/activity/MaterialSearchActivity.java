/*
 * A full-screen host for MaterialSearchFragment with the top bar hidden. It takes a keyword and
 * two display flags from the intent or from saved state and passes them to the fragment. Cancel
 * and back finish the activity. A search opens MaterialSearchResultActivity with the entered
 * keyword and then finishes, so this screen does not stay in the back stack.
 */
package com.melrifen.app.business.material.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.material.fragment.MaterialSearchFragment;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;

public class MaterialSearchActivity extends BaseActivity {

    private String keyword;
    private boolean isHint = true;
    private boolean isShowBack = true;

    private MaterialSearchFragment searchFragment;

    /**
     * Plain launches always turn both the hint and the back button on.
     */
    public static Intent createIntent(Context context, String keyword) {
        return createIntentWithOptions(context, keyword, true, true);
    }

    /**
     * Deep-link entry: the keyword is read from the link's "keywords" parameter and may be null;
     * login is required.
     */
    @AppDeepLink("/material/search")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle bundle) {
        final String keyword = bundle.getString("keywords");
        Intent intent = createIntentWithOptions(context, keyword, true, true);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    public static Intent createIntentWithOptions(Context context, String keyword, boolean isHint, boolean isShowBack) {
        Intent intent = new Intent(context, MaterialSearchActivity.class);
        intent.putExtra(".keyword", keyword);
        intent.putExtra(".is_hint", isHint);
        intent.putExtra(".is_show_back", isShowBack);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_search);
        // Saved state and intent share the same keys, so flags missing from both default to true.
        keyword = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), ".keyword");
        isHint = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), ".is_hint", true);
        isShowBack = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), ".is_show_back", true);

        if (getTopBar() != null) {
            getTopBar().hideBar();
        }

        // In a new instance searchFragment is still null here. If showOrHideFragment throws, the error is
        // reported and the screen stays open with no fragment.
        try {
            searchFragment = MaterialSearchFragment.showOrHideFragment(MaterialSearchActivity.this, searchFragment,
                    R.id.v_content, true, keyword, isHint, isShowBack, new MaterialSearchFragment.SearchListener() {
                        @Override
                        public void onCancel() {
                            finish();
                        }

                        @Override
                        public void onBack() {
                            finish();
                        }

                        @Override
                        public void onSearch(String keyword) {
                            startActivity(MaterialSearchResultActivity.createIntent(MaterialSearchActivity.this, keyword));
                            finish();
                        }
                    });
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * Clearing the listener drops the fragment's reference to this activity's anonymous callback,
     * whose methods call finish() on it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchFragment != null) {
            searchFragment.setSearchListener(null);
            searchFragment = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty keyword is not saved; when the activity is recreated, the lookup then falls
        // back to the launching intent.
        if (!TextUtils.isEmpty(keyword)) {
            outState.putString(".keyword", keyword);
        }
        outState.putBoolean(".is_hint", isHint);
        outState.putBoolean(".is_show_back", isShowBack);
    }
}

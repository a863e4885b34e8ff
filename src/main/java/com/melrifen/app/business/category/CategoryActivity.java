/*
 * Hosts a CategoryFragment that fills the screen and passes it a flag saying whether a back button
 * is shown. The flag comes from saved state or the launch extra and defaults to true. It is
 * written back in onSaveInstanceState, so a recreated activity keeps it. The base top bar is
 * hidden because the fragment draws its own header.
 */
package com.melrifen.app.business.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;

public class CategoryActivity extends BaseActivity {

    private CategoryFragment fragment;
    private boolean showBack = true;

    /**
     * 创建Intent
     *
     * @param showBack 是否显示返回键
     */
    public static Intent createIntent(Context context, boolean showBack) {
        // The extra key is the same one onCreate reads and onSaveInstanceState writes.
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra(".is_show_back", showBack);
        return intent;
    }

    @AppDeepLink("/goods/categoryPage")
    public static Intent intentForLink(@NonNull Context context) {
        // Screens opened through the deep link always show the back button.
        return createIntent(context, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category);
        // Both the saved state and the launch intent are passed, with true as the default when
        // neither holds the key.
        showBack = AndroidUtil.getBooleanExtra(savedInstanceState,
                getIntent(), ".is_show_back", true);
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        try {
            // On a fresh instance the field is null, so showCategoryFragment looks up the
            // container's tag and reuses a fragment the FragmentManager restored instead of adding
            // a second one.
            fragment = CategoryFragment.showCategoryFragment(this, fragment,
                    R.id.v_content, true, showBack);
        } catch (Throwable e) {
            // Failures are reported, not thrown, so the activity still opens even if the content
            // area stays empty.
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragment = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same key is read in onCreate, so the flag survives recreation.
        outState.putBoolean(".is_show_back", showBack);
    }
}

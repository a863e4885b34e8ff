/*
 * Shows a screen of two swipeable moment pages under a tab strip and opens it on the page named by
 * an extra. onCreate reads that type, finds the views, builds the two MomentFragment pages, hands
 * them to the pager through CommonFragmentAdapter with titles from moment_array, and then selects
 * the matching tab. The fragment list is shared by initFragments and onDestroy.
 */
package com.melrifen.app.business.popularize;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.base.util.AndroidUtils;
import com.viewpagerindicator.PagerSlidingTabStrip;

import java.util.ArrayList;

public class MomentActivity extends BaseActivity {
    private String momentType = "0";
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment);
        // The helper's result replaces the "0" default, so an empty or null value leaves selectTab
        // with nothing to select and the pager stays on its first page.
        momentType = AndroidUtils.getStringExtra(savedInstanceState, getIntent(), ".key_moment_type");
        // Must run before initFragments, which needs viewPager and tabStrip already found.
        initViews();
        initFragments();
        selectTab(momentType);
    }

    private void initViews() {
        if (getActionBarHelper() != null) {
            getActionBarHelper().setHomeAsUp();
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_moment);
    }

    private void initFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.clear();
        // Page index i becomes the fragment's "moment_type" argument as text, so page 0 gets "0"
        // and page 1 gets "1", matching the cases in selectTab.
        for (int i = 0; i < 2; i++) {
            MomentFragment momentFragment = new MomentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("moment_type", "" + i);
            momentFragment.setArguments(bundle);
            fragments.add(momentFragment);
        }
        if (viewPager != null) {
            viewPager.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(),
                    fragments, getResources().getStringArray(R.array.moment_array)));
        }
        if (tabStrip != null) {
            // The tab strip is bound only after the adapter is set, so it is attached to a pager
            // that already holds its pages.
            tabStrip.setViewPager(viewPager);
        }
    }

    private void selectTab(String momentType) {
        if (TextUtils.isEmpty(momentType)) {
            return;
        }
        // Only "0" and "1" map to pages; any other value leaves the current page unchanged.
        switch (momentType) {
            case "0":
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
                break;
            case "1":
                if (viewPager != null) {
                    viewPager.setCurrentItem(1);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is nulled here. initFragments recreates it if it is ever called again.
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }
}

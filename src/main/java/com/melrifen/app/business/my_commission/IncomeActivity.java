/*
 * Shows two income tabs, order income and total income, in a ViewPager with a tab strip, plus a
 * back button that closes the screen. The starting tab index comes from the saved state or the
 * launch intent. It is applied only after the pager and its fragments are built.
 */
package com.melrifen.app.business.my_commission;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.base.util.AndroidUtils;
import com.viewpagerindicator.PagerSlidingTabStrip;

import java.util.ArrayList;

public class IncomeActivity extends BaseActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * -1 means no tab was requested. Only values above 0 are saved or applied, since the pager
     * opens on tab 0 anyway.
     */
    private int position = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        position = AndroidUtils.getIntExtra(savedInstanceState, getIntent(), "position");

        setContentView(R.layout.activity_income);
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // position is never updated when the user switches tabs, so this saves the index the
        // screen was opened with.
        if (position > 0) {
            outState.putInt("position", position);
        }
    }

    private void initViews() {
        if (getActionBarHelper() != null) {
            getActionBarHelper().hide();
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_incomes);
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.add(new OrderIncomeFragment());
        fragments.add(new TotalIncomeFragment());
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getSupportFragmentManager(), fragments, getResources().getStringArray(R.array.income_array));
        viewPager.setAdapter(adapter);
        // The tab strip reads its pages and titles from the pager's adapter, so the adapter is set
        // first.
        tabStrip.setViewPager(viewPager);
        if (position > 0) {
            viewPager.setCurrentItem(position);
        }
    }

}

/*
 * Shows two commission lists as swipeable pages under a tab strip. onCreate sets the layout and
 * then builds the views, the two fragments, the pager adapter and the indicator. Tab captions come
 * from a string array resource and pair with the fragments by position: the order list first, the
 * join list second. The back icon only closes the activity.
 */
package com.melrifen.app.business.my_commission;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.my_commission.fragment.JoinComFragment;
import com.melrifen.app.business.my_commission.fragment.OrderComFragment;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class CommissionListActivity extends BaseActivity {

    private ViewPager viewPager;

    private TabPageIndicator tabIndicator;

    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Must run after setContentView, because every findViewById here searches that layout.
     */
    private void initViews() {
        // The layout has its own back icon, so the action bar is hidden whenever there is one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_my_yongjin);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 生成Fragment以及Tab导航的文本
        OrderComFragment orderFragment = new OrderComFragment();
        JoinComFragment joinFragment = new JoinComFragment();
        fragments.add(orderFragment);
        fragments.add(joinFragment);

        // The array entries label the pages in the order the fragments were added, so the array
        // needs at least two entries.
        String[] tabs = getResources().getStringArray(R.array.commission_tabs);
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getSupportFragmentManager(), fragments, tabs);
        viewPager.setAdapter(adapter);
        // The indicator builds its tabs from the pager's adapter, so the adapter is set first.
        tabIndicator.setViewPager(viewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_list);
        initViews();
    }
}

/*
 * Shows the team detail screen as two swipeable tabs, shopkeepers then normal members, in a
 * ViewPager linked to a TabPageIndicator. Tab titles come from the team_detail_tabs array, whose
 * order must match the fragment list.
 */
package com.melrifen.app.business.myteam.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.myteam.fragment.NormalMemberFragment;
import com.melrifen.app.business.myteam.fragment.ShopkeeperFragment;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 我的团队详情
 */
public class MyTeamDetailActivity extends BaseActivity {
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team_detail);
        initViews();
    }

    private void initViews() {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(getString(R.string.my_team_detail));
        }
        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_my_member);
        // List order sets the tab positions, so position 0 is shopkeepers and position 1 is normal
        // members.
        fragments.add(new ShopkeeperFragment());
        fragments.add(new NormalMemberFragment());
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getSupportFragmentManager(), fragments, getResources().getStringArray(R.array.team_detail_tabs));
        viewPager.setAdapter(adapter);
        // The indicator is linked only after the adapter is set, because TabPageIndicator rejects
        // a ViewPager that has no adapter.
        tabIndicator.setViewPager(viewPager);
    }
}

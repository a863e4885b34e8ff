/*
 * Shows the user's own group-buying entries as two tabs, each a MyGroupShoppingFragment created
 * with index 1 or 2 and titled from the my_group_shopping_tab_titles string array. The deep-link
 * entry builds the launch intent and marks it through LoginFlags as needing login.
 */
package com.melrifen.app.business.groupshopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.deeplink.LoginFlags;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.viewpagerindicator.PagerSlidingTabStrip;

import java.util.ArrayList;

public class MyGroupShoppingActivity extends BaseActivity {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;

    /**
     * The annotation registers this factory for the /mine/pintuan deep-link path.
     */
    @AppDeepLink({"/mine/pintuan"})
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, MyGroupShoppingActivity.class);
        LoginFlags.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group_shopping);
        // Order matters: views are found first, then the fragments are built, and setupViewPager
        // uses both.
        initViews();
        initFragments();
        setupViewPager();
    }

    private void initViews() {
        if (getActionBarHelper() != null) {
            getActionBarHelper().setTitle(R.string.my_group_shopping_title);
        }
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vp_my_group_shopping);
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        // setupViewPager passes the title array alongside this list, so the position of each
        // fragment here lines up with the title at the same index.
        MyGroupShoppingFragment fragment1 = MyGroupShoppingFragment.newInstance(1);
        fragments.add(fragment1);
        MyGroupShoppingFragment fragment2 = MyGroupShoppingFragment.newInstance(2);
        fragments.add(fragment2);
    }

    private void setupViewPager() {
        String[] titles = getResources().getStringArray(R.array.my_group_shopping_tab_titles);
        // Uses the activity's own fragment manager because these pages are direct children of the
        // activity.
        viewPager.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(), fragments, titles));
        tabStrip.setViewPager(viewPager);
    }
}

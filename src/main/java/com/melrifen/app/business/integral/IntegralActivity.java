/*
 * Shows four integral tabs in a ViewPager driven by a TabPageIndicator. Each tab is an
 * IntegralFragment whose integral_type argument is its index, "0" to "3". onCreate reads
 * key_integral_type from the saved state or the intent, then calls initViews, setupViewPager and
 * selectTab in that order. selectTab can only move the indicator after setupViewPager has bound it
 * to the pager. Tapping the expense text opens IntegralExpenseActivity.
 */
package com.melrifen.app.business.integral;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.base.util.CommonUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 积分首页tab
 */

public class IntegralActivity extends BaseActivity implements View.OnClickListener {
    private TextView expendView;
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    /**
     * Holds the four tab fragments given to the pager adapter. setupViewPager rebuilds it if it is
     * null, and onDestroy clears and nulls it.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Replaced in onCreate by the key_integral_type parameter. A null or empty value leaves tab 0
     * selected, because selectTab skips it.
     */
    private String integralType = "0";

    /**
     * Maps "0" to "3" onto tab positions 0 to 3. Any other string, such as "4", matches no case
     * and keeps the position 0 that setupViewPager set.
     */
    private void selectTab(String type) {
        if(!TextUtils.isEmpty(type)) {
            switch(type) {
                case "0":
                    if(tabIndicator != null) {
                        tabIndicator.setCurrentItem(0);
                    }
                    break;
                case "1":
                    if(tabIndicator != null) {
                        tabIndicator.setCurrentItem(1);
                    }
                    break;
                case "2":
                    if(tabIndicator != null) {
                        tabIndicator.setCurrentItem(2);
                    }
                    break;
                case "3":
                    if(tabIndicator != null) {
                        tabIndicator.setCurrentItem(3);
                    }
                    break;
            }
        }
    }

    private void initViews() {
        if(getToolbar() != null) {
            getToolbar().hideDivider();
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        expendView = (TextView) findViewById(R.id.tv_integral_expend);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_integral);
        // Clicks on the expense text go to this activity's onClick.
        expendView.setOnClickListener(this);
    }

    private void setupViewPager() {
        if(fragments == null) {
            fragments = new ArrayList<>();
        }
        // Clearing first means a second call builds exactly four fragments instead of appending
        // four more.
        fragments.clear();
        for(int i=0;i<4;i++) {
            IntegralFragment fragment = new IntegralFragment();
            Bundle bundle = new Bundle();
            // Each fragment gets its loop index as a string, so the third tab receives "2".
            // IntegralFragment reads it in its own onCreate.
            bundle.putString("integral_type", i + "");
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        if(viewPager != null) {
            // The tab titles come from R.array.integral_array and are passed to the adapter
            // together with the fragment list.
            viewPager.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(), fragments, getResources().getStringArray(R.array.integral_array)));
        }
        if(tabIndicator != null) {
            // The indicator is bound only after the pager has its adapter, so it can read the page
            // titles.
            tabIndicator.setViewPager(viewPager);
            tabIndicator.setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tv_integral_expend:
                startActivity(new Intent(this, IntegralExpenseActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_integral, null);
        setContentView(view);
        // The result may be null or empty; selectTab tolerates both.
        integralType = CommonUtils.getIntentParam(savedInstanceState, getIntent(), "key_integral_type");
        initViews();
        setupViewPager();
        // Must follow setupViewPager, because setCurrentItem needs an indicator that is already
        // bound to the pager.
        selectTab(integralType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check lets onDestroy run safely even if the list was never built.
        if(fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }
}

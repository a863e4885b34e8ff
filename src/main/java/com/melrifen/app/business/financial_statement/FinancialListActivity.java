/*
 * Hosts two tabs in a ViewPager, with the financial log list at index 0 and the withdrawal record
 * list at index 1, and binds the tab strip to the pager. The starting tab comes from the
 * ".position" extra, which createIntent or the "/mine/finance" deep link sets. onCreate reads it
 * before the views are built.
 */
package com.melrifen.app.business.financial_statement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ParseUtil;
import com.viewpagerindicator.PagerSlidingTabStrip;

public class FinancialListActivity extends BaseActivity {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Starting tab index. It is -1 until onCreate reads it, and only values above 0 move the pager
     * away from the first tab.
     */
    private int selectedPosition = -1;

    public static Intent createIntent(Context context, int selectedPosition) {
        // A null context yields a null intent, so callers must check the result before starting
        // it.
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, FinancialListActivity.class);
        intent.putExtra(".position", selectedPosition);
        return intent;
    }


    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        View backIv = findViewById(R.id.iv_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_financial);
        String[] titles = getResources().getStringArray(R.array.financial_array);
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getSupportFragmentManager(), titles) {
            @Override
            public int getCount() {
                // The tab count follows the title array, while getItem returns a fragment only for
                // indexes 0 and 1; any other index gets null.
                return CollectionUtil.size(titles);
            }

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new FinancialFragment();
                    case 1:
                        return new WithdrawFragment();
                    default:
                        break;
                }
                return null;
            }
        };
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        if (selectedPosition > 0) {
            viewPager.setCurrentItem(selectedPosition);
        }
    }

    @AppDeepLink("/mine/finance")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle extras) {
        Intent intent = new Intent(context, FinancialListActivity.class);
        // The deep link carries the tab as a string. A missing or non-numeric selectedIndex
        // becomes 0, the first tab, and the intent is marked as needing a signed-in user.
        intent.putExtra(".position", ParseUtil.parseInt(extras.getString("selectedIndex"), 0));
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The position is read from the saved state or the launch intent before initView runs,
        // because initView uses it to pick the tab.
        selectedPosition = AndroidUtil.getIntExtra(savedInstanceState, getIntent(), ".position");
        setContentView(R.layout.activity_finacial_list);
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only positions above 0 are saved, matching the check in initView; 0 or -1 leave the
        // first tab showing.
        if (selectedPosition > 0) {
            outState.putInt(".position", selectedPosition);
        }
    }
}

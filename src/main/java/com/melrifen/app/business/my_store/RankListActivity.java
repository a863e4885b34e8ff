/*
 * Shows two web pages, an income ranking and a popularity ranking, as swipeable tabs under a
 * custom header with a back button. Both URLs arrive as intent extras, written by newIntent or by
 * intentForLink for the "/shop/rank" deep link, and are written back into the saved state so they
 * survive recreation. onCreate must read the URLs before initViews, because initViews builds one
 * WebViewFragment per URL and hands the list to the pager adapter and tab strip.
 */
package com.melrifen.app.business.my_store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.deeplink.LoginFlags;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.web.WebViewFragment;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.base.util.AndroidUtils;
import com.viewpagerindicator.PagerSlidingTabStrip;

import java.util.ArrayList;

public class RankListActivity extends BaseActivity {
    private PagerSlidingTabStrip tabIndicator;
    private ViewPager viewPager;
    private String incomeUrl;
    private String popularityUrl;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Values are read through AndroidUtils.getStringExtra with both the saved state and the
        // intent; the keys match those written by newIntent, intentForLink and
        // onSaveInstanceState, so all four must change together.
        incomeUrl = AndroidUtils.getStringExtra(savedInstanceState, getIntent(), ".incomeUrl");
        popularityUrl = AndroidUtils.getStringExtra(savedInstanceState, getIntent(), ".popularityUrl");

        // The layout has to be set before initViews, which looks up the back button, tab strip and
        // pager in it.
        setContentView(R.layout.activity_ranking_list);
        initViews();
    }

    public static Intent newIntent(Context context, String incomeUrl, String popularityUrl) {
        Intent intent = new Intent(context, RankListActivity.class);
        intent.putExtra(".incomeUrl", incomeUrl);
        intent.putExtra(".popularityUrl", popularityUrl);
        return intent;
    }

    @AppDeepLink("/shop/rank")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle bundle) {
        Intent intent = new Intent(context, RankListActivity.class);
        // The deep link's "incomingUrl" and "popularityUrl" parameters are copied into the same
        // extras that newIntent writes.
        intent.putExtra(".incomeUrl", bundle.getString("incomingUrl"));
        intent.putExtra(".popularityUrl", bundle.getString("popularityUrl"));
        // The intent is passed to LoginFlags.setNeedLogin before it is returned.
        LoginFlags.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(".incomeUrl", incomeUrl);
        savedInstanceState.putString(".popularityUrl", popularityUrl);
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

        tabIndicator = (PagerSlidingTabStrip) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_financial);

        if (fragments == null) {
            fragments = new ArrayList<>();
        }

        // Index 0 is always the income page and index 1 the popularity page; each fragment reads
        // its address from the ".web_url" argument.
        for (int i = 0; i < 2; i++) {
            WebViewFragment frg = new WebViewFragment();
            Bundle bundle = new Bundle();
            if (i == 0) {
                bundle.putString(".web_url", incomeUrl);
            } else {
                bundle.putString(".web_url", popularityUrl);
            }
            frg.setArguments(bundle);
            fragments.add(i, frg);
        }

        // Tab titles from rank_array are matched to fragments by position, so the array order has
        // to follow the fragment order above.
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getSupportFragmentManager(), fragments, getResources().getStringArray(R.array.rank_array));
        viewPager.setAdapter(adapter);
        // The tab strip is attached only after the pager has its adapter.
        tabIndicator.setViewPager(viewPager);
    }
}

/*
 * Shows paged category entrances with an indicator and hides itself when there is no data. After
 * inflation it looks up its pager and indicator children and links them through an
 * IndicatorViewPager. Each setData call builds a new page adapter from the list and hands it to
 * that helper. If inflation has not linked the helper yet, setData only changes visibility.
 */
package com.melrifen.app.business.home.model;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.melrifen.app.R;
import com.melrifen.app.business.home.adapter.CategoryEntrancePagerAdapter;
import com.melrifen.app.model.home.CateData;
import com.melrifen.base.ui.ViewPagerFixed;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

/**
 * Description: 首页顶部分类入口
 */

public class HomeCategoryEntrancesView extends LinearLayout {
    /**
     * Set in onFinishInflate; these fields stay null before that and in edit mode.
     */
    ViewPagerFixed viewPager;
    FixedIndicatorView indicatorView;
    IndicatorViewPager indicatorHelper;

    public HomeCategoryEntrancesView(Context context) {
        super(context);
    }

    public HomeCategoryEntrancesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeCategoryEntrancesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HomeCategoryEntrancesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the children and the helper are not set up, so later setData calls
        // only change visibility.
        if (isInEditMode()) {
            return;
        }
        viewPager = (ViewPagerFixed) findViewById(R.id.vp_category_entrances);
        indicatorView = (FixedIndicatorView) findViewById(R.id.indicator_category_entrances);
        indicatorView.setSplitMethod(1);
        indicatorHelper = new IndicatorViewPager(indicatorView, viewPager);
    }

    public void setData(@Nullable List<CateData> dataList) {
        // The view is gone for a null or empty list and visible otherwise; the adapter is still
        // replaced with the given list in either case.
        ViewUtils.setVisibleOrGone(this, !CollectionUtil.isEmpty(dataList));
        if (indicatorHelper != null) {
            CategoryEntrancePagerAdapter adapter = new CategoryEntrancePagerAdapter(getContext(), dataList);
            indicatorHelper.setAdapter(adapter);
        }
    }
}

/*
 * Links a MagicIndicator tab strip to a ViewPager. bind builds a CommonNavigator whose adapter
 * reads the page count and titles from the given PagerAdapter, creating one colored, bold title
 * per page that switches the pager when tapped, plus a rounded line indicator. ViewPagerHelper
 * forwards page changes to the indicator. A data-set observer on the pager adapter makes the
 * navigator refresh whenever that adapter reports a change, so the tabs track the pages.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class PagerIndicatorBinder {
    public static void bind(@NonNull MagicIndicator indicator, @NonNull ViewPager viewPager, @NonNull PagerAdapter pagerAdapter) {
        // Built with the application context, not the indicator's context.
        CommonNavigator navigator = new CommonNavigator(AppGlobal.getApplication());
        // Pivot, as a fraction of the navigator width, used when the strip scrolls to the selected
        // title.
        navigator.setScrollPivotX(0.65f);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Read live on each refresh, so the tab count follows the adapter after
                // notifyDataSetChanged.
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // Adds 15 dp of horizontal padding on each side, converted to pixels for the
                // device.
                simplePagerTitleView.setPadding(AndroidUtil.dpToPxSystem(15.0f), 0, AndroidUtil.dpToPxSystem(15.0f), 0);
                simplePagerTitleView.setNormalColor(ResourceUtil.getColorRes(R.color.col_202020));
                simplePagerTitleView.setSelectedColor(ResourceUtil.getColorRes(R.color.brand_pink));
                simplePagerTitleView.setTextSize(14);
                CommonHelper.setBoldText(simplePagerTitleView, true);
                simplePagerTitleView.setText(pagerAdapter.getPageTitle(index));
                // index is captured per title, so each tap selects that title's own page.
                simplePagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(AppGlobal.getApplication());
                linePagerIndicator.setMode(2);
                linePagerIndicator.setLineHeight(AndroidUtil.dpToPxSystem(2.0f));
                // With a height of 2 dp and a round radius of 1 dp, the radius is half the height,
                // so the line ends are fully rounded.
                linePagerIndicator.setLineWidth(AndroidUtil.dpToPxSystem(26.0f));
                linePagerIndicator.setRoundRadius(AndroidUtil.dpToPxSystem(1.0f));
                // The start and end edges use different interpolators, so the line's two ends move
                // at different rates during a swipe.
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(ResourceUtil.getColorRes(R.color.brand_pink));
                return linePagerIndicator;
            }
        });
        // The navigator is set on the indicator before ViewPagerHelper.bind connects the pager's
        // page events to it.
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
        // Both a change and an invalidation refresh the navigator, which then asks its adapter
        // again for the count and titles.
        pagerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                navigator.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                navigator.notifyDataSetChanged();
            }
        });
    }
}

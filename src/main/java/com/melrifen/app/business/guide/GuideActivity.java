/*
 * Onboarding pager that shows four guide images with a row of indicator dots, and leaves for the
 * main screen either through the skip button or by swiping past the last page. Both exits first
 * mark the first-use flag as done, then start the main activity and finish. Page selection moves
 * the highlighted dot, and the scroll-state listener tracks drags only while the last page is
 * current.
 */
package com.melrifen.app.business.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.MainActivity;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.guide.adapter.ViewPagerAdapterEx;
import com.melrifen.app.business.home.view.RoundCircleImageView;
import com.melrifen.app.prefs.AppFirstPrefs;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private RoundCircleImageView[] dots;

    private int currentPage;

    /**
     * Sets both the page count and the number of dots read from the layout, so the dot container
     * must have at least this many RoundCircleImageView children.
     */
    private int[] guideImageIds = new int[]{
            R.drawable.icon_guide_1,
            R.drawable.icon_guide_2,
            R.drawable.icon_guide_3,
            R.drawable.icon_guide_4,
    };

    private LinearLayout dotsLayout;

    private ViewPager viewPager;
    private ViewPagerAdapterEx pagerAdapter;

    /**
     * Previous pager scroll state, updated only while the last page is current.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.translate_no, R.anim.translate_no);
        setContentView(R.layout.activity_guide);

        View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.error("GuideActivity", "goHome...");
                markGuideShown();
                openMainAndFinish();
			}
		};

		findViewById(R.id.tv_jump).setOnClickListener(listener);

        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new ViewPagerAdapterEx(this, guideImageIds, R.layout.item_guide);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        initDots();
    }

    /**
     * If starting the main activity throws, the error is reported and the guide stays open instead
     * of finishing.
     */
    private void openMainAndFinish() {
        try {
            startActivity(MainActivity.createIntent(this));
            finish();
        } catch (Exception e) {
            ErrorReporter.reportThrowable(e);
        }
    }

    private void initDots() {
        dotsLayout = (LinearLayout) findViewById(R.id.v_dot);
        dots = new RoundCircleImageView[guideImageIds.length];
        int w = AndroidUtil.dpToPxSystem(12.0F);
        for (int i = 0; i < guideImageIds.length; i++) {
            dots[i] = (RoundCircleImageView) dotsLayout.getChildAt(i);
            dots[i].setSelectedWidth(w);
            dots[i].setSelected(false);
        }
        currentPage = 0;
        // Page 0 starts highlighted, and selectDot relies on currentPage always naming the
        // highlighted dot.
        dots[0].setSelected(true);
    }

    private void markGuideShown() {
        AppFirstPrefs.setFirstUse(this, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        LogUtil.error("GuideActivity", "scrollState=" + state);
        if (currentPage != guideImageIds.length - 1) return;
        // A drag that ends straight in IDLE, with no SETTLING between, means the pager did not
        // move, as when the user swipes beyond the last page; that counts as leaving the guide.
        if (scrollState == ViewPager.SCROLL_STATE_DRAGGING
                && state == ViewPager.SCROLL_STATE_IDLE) {
            LogUtil.error("GuideActivity", "goHome...");
            markGuideShown();
            openMainAndFinish();
        } else {
            scrollState = state;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectDot(position);
    }

    private void selectDot(int position) {
        // Out-of-range positions and reselecting the current page are ignored, so the old dot is
        // only cleared when a different one lights up.
        if (position < 0 || position > guideImageIds.length - 1 || currentPage == position) {
            return;
        }

        dots[position].setSelected(true);
        dots[currentPage].setSelected(false);
        currentPage = position;
    }
}

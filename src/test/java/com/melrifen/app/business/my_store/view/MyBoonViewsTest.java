/*
 * Builds BeanTaskHeaderShowView and SignInDayView in code instead of from layouts. The header gets
 * plain child views with the ids its onFinishInflate looks up, and the test calls that method
 * itself. Reward data goes in as a Pair of the completed count and the reward list. After each
 * change the test reads the four bars' progress, max and visibility, the reward texts, and the
 * constraint ids of the tip and triangle. The sign-in day is checked through its own first three
 * children: a signed day with a coupon, a coming day, and null.
 */
package com.melrifen.app.business.my_store.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.model.myboon.BeanTaskRewardItem;
import com.melrifen.app.model.myboon.SignInDayItem;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bean-task header's reward bars and tip, and the sign-in day of the "my boon" page, made here
 * directly with the child views their code looks up.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBoonViewsTest {

    /**
     * num is the task count the reward needs; title and tips are its texts.
     */
    private static BeanTaskRewardItem reward(String title, int num, String tips) {
        BeanTaskRewardItem item = new BeanTaskRewardItem();
        item.setTitle(title);
        item.setNum(num);
        item.setTips(tips);
        return item;
    }

    /**
     * Gives the view the id the header searches for and adds it with ConstraintLayout params, so
     * its layout params can later be cast and read as constraints.
     */
    private static <T extends View> T child(ConstraintLayout parent, T v, int id) {
        v.setId(id);
        parent.addView(v, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT));
        return v;
    }

    /**
     * A plain ProgressBar is indeterminate and ignores setProgress; the horizontal style gives a
     * bar whose progress and max are kept.
     */
    private static ProgressBar bar(Context c) {
        return new ProgressBar(c, null, android.R.attr.progressBarStyleHorizontal);
    }

    @Test
    public void rewardBarsFillBetweenMilestonesAndTheTipFollowsTheSelection() {
        Context c = Screens.app();
        BeanTaskHeaderShowView header = new BeanTaskHeaderShowView(c);
        child(header, new TextView(c), R.id.tv_subtitle);
        TextView completed = child(header, new TextView(c), R.id.tv_completed_status);
        TextView tips = child(header, new TextView(c), R.id.tv_reward_tips);
        View triangle = child(header, new View(c), R.id.v_reward_tips_triangle);
        int[] rewardIds = {R.id.v_reward_1, R.id.v_reward_2, R.id.v_reward_3};
        int[] barIds = {R.id.pb_reward_1, R.id.pb_reward_2, R.id.pb_reward_3, R.id.pb_reward_4};
        TextView[] rewards = new TextView[3];
        ProgressBar[] bars = new ProgressBar[4];
        for (int i = 0; i < 3; i++) {
            rewards[i] = child(header, new TextView(c), rewardIds[i]);
        }
        for (int i = 0; i < 4; i++) {
            bars[i] = child(header, bar(c), barIds[i]);
        }
        // Called by hand because no inflater runs. The header finds its children only here, so all
        // of them must be added first.
        header.onFinishInflate();

        List<BeanTaskRewardItem> items = Arrays.asList(reward("小礼包", 3, "完成3个任务可领"),
                reward("中礼包", 7, "完成7个任务可领"), reward("大礼包", 10, "完成10个任务可领"));
        // Each bar spans from the previous reward's count to its own. The first runs 0 to 3, so
        // max 3 and full with 5 done. The second runs 3 to 7, so max 4 and progress 5 - 3 = 2. The
        // third runs 7 to 10, so max 3 and progress 0.
        header.setRewardsAndCompletedNumber(Pair.create(5, items));
        assertEquals("已完成5个任务", completed.getText().toString());
        // rewards at 3, 7 and 10 with 5 done: 3/3, 2/4, 0/3, and the trailing bar empty
        int[][] expected = {{3, 3}, {2, 4}, {0, 3}};
        for (int i = 0; i < 3; i++) {
            assertEquals("bar " + i, expected[i][0], bars[i].getProgress());
            assertEquals("bar " + i, expected[i][1], bars[i].getMax());
        }
        assertEquals("中礼包", rewards[1].getText().toString());
        // The fourth bar follows the last reward; with 5 of 10 done it is shown but empty.
        assertEquals(View.VISIBLE, bars[3].getVisibility());
        assertEquals(0, bars[3].getProgress());
        // no reward selected: no tip
        assertEquals(View.GONE, tips.getVisibility());

        // the middle reward's tip is centred on it, the last one's is aligned to its right
        header.setSelectedReward(1);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("完成7个任务可领", tips.getText().toString());
        // The tip is placed by rewriting its constraints. For the middle reward both sides are
        // tied to v_reward_2, which centres the tip on it.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tips.getLayoutParams();
        assertEquals(R.id.v_reward_2, lp.leftToLeft);
        assertEquals(R.id.v_reward_2, lp.rightToRight);
        header.setSelectedReward(2);
        lp = (ConstraintLayout.LayoutParams) tips.getLayoutParams();
        // For the last reward the left constraint is cleared with UNSET and only the right side
        // stays tied. The triangle follows the reward by its left side.
        assertEquals(ConstraintLayout.LayoutParams.UNSET, lp.leftToLeft);
        assertEquals(R.id.v_reward_3, lp.rightToRight);
        assertEquals(R.id.v_reward_3, ((ConstraintLayout.LayoutParams) triangle.getLayoutParams()).leftToLeft);

        // with two rewards, all done: the third reward and its bar go, the trailing bar is full,
        // and the selected third reward has no tip
        header.setRewardsAndCompletedNumber(Pair.create(9, new ArrayList<>(items.subList(0, 2))));
        assertEquals(View.GONE, rewards[2].getVisibility());
        assertEquals(View.GONE, bars[2].getVisibility());
        assertEquals(10, bars[3].getProgress());
        assertEquals(View.GONE, tips.getVisibility());

        // a tap on a reward reports it with its position
        List<Object> clicked = new ArrayList<>();
        // The listener is a field set directly; only onRewardClick matters here.
        header.listener = new BeanTaskHeaderShowView.OnRewardListener() {
            @Override
            public void onSubtitleClick() {
            }

            @Override
            public void onRewardClick(View view, BeanTaskRewardItem item, int position) {
                clicked.add(item);
                clicked.add(position);
            }
        };
        rewards[1].performClick();
        // assertSame shows the very item object from the list is handed back, not an equal copy.
        assertSame(items.get(1), clicked.get(0));
        assertEquals(1, clicked.get(1));

        // no rewards at all: no reward views and no bars
        header.setRewardsAndCompletedNumber(null);
        assertEquals("已完成0个任务", completed.getText().toString());
        assertEquals(View.GONE, rewards[0].getVisibility());
        assertEquals(View.GONE, bars[3].getVisibility());
    }

    @Test
    public void signInDayShowsItsStateAndHidesWithoutADay() {
        // The day view builds its own children; they are read by position as icon, bean text and
        // date.
        SignInDayView day = new SignInDayView(Screens.app());
        ImageView icon = (ImageView) day.getChildAt(0);
        TextView bean = (TextView) day.getChildAt(1);
        TextView date = (TextView) day.getChildAt(2);

        // A signed day with a coupon: white bean text and the checked reward icon.
        SignInDayItem signedWithCoupon = new SignInDayItem();
        signedWithCoupon.setIsSign(1);
        signedWithCoupon.setCouponId(88);
        signedWithCoupon.setBean("+5");
        signedWithCoupon.setDate("12.14");
        day.setData(signedWithCoupon);
        assertEquals("12.14", date.getText().toString());
        assertEquals("+5", bean.getText().toString());
        assertEquals(Color.WHITE, bean.getCurrentTextColor());
        assertEquals(R.drawable.ic_my_boon_sign_in_reward_checked, shadowOf(icon.getDrawable()).getCreatedFromResId());

        SignInDayItem comingDay = new SignInDayItem();
        comingDay.setBean("+10");
        comingDay.setDate("12.15");
        day.setData(comingDay);
        // A day with neither a sign nor a coupon: grey bean text and the unchecked icon.
        assertEquals(day.getResources().getColor(R.color.col_cccccc), bean.getCurrentTextColor());
        assertEquals(R.drawable.ic_my_boon_sign_in_unchecked, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // the bean text is larger without a coupon
        assertEquals(17f * day.getResources().getDisplayMetrics().density, bean.getTextSize(), 0.01f);
        assertEquals(View.VISIBLE, day.getVisibility());

        // Null hides the whole view but leaves the icon's last drawable in place.
        day.setData(null);
        assertEquals(View.GONE, day.getVisibility());
        assertNotNull(icon.getDrawable());
    }
}

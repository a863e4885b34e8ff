/*
 * Shows bean task reward progress: up to three reward labels, a progress bar under each, a
 * trailing bar, and a tip bubble for the selected reward. onFinishInflate looks up the child views
 * and wires the clicks, so every setter must run after inflation. setRewards stores the list that
 * reward clicks and tips read later. selectedIndex is kept across calls, so the tip is redrawn
 * against the new data after a rebind. Subtitle and reward clicks go to the package-visible
 * listener.
 */
package com.melrifen.app.business.my_store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.math.MathUtils;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.myboon.BeanTaskRewardItem;
import com.melrifen.base.util.ListUtils;
import com.melrifen.base.util.ViewUtils;

import java.util.List;

public class BeanTaskHeaderShowView extends ConstraintLayout implements View.OnClickListener {

    public interface OnRewardListener {
        void onSubtitleClick();
        void onRewardClick(@NonNull View view, @NonNull BeanTaskRewardItem item, int position);
    }

    private TextView subtitleView;
    private TextView completedStatusView;
    private TextView rewardTipsView;
    private View rewardTipsTriangle;

    /**
     * There are three reward labels but four bars; index 3 is the trailing bar after the last
     * reward, and setRewards never puts a reward on it.
     */
    private final TextView[] rewardViews = new TextView[3];
    private final ProgressBar[] rewardProgressBars = new ProgressBar[4];

    @Nullable
    List<BeanTaskRewardItem> rewards;
    @Nullable
    OnRewardListener listener;
    /**
     * Starts at -1 before any reward has been selected; setRewards reuses it to place the tip.
     */
    private int selectedIndex = -1;

    public BeanTaskHeaderShowView(Context context) {
        super(context);
    }

    public BeanTaskHeaderShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeanTaskHeaderShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The tip shows only when a reward and a label exist at position and position is below
     * min(list size, 3). Its horizontal constraints depend on where the reward sits; the triangle
     * is always centered under it. Example: with 2 rewards and position 1, realLength is 2, so the
     * tip is right-aligned to the second label.
     */
    private void updateRewardTips(@Nullable List<BeanTaskRewardItem> goodsRewards, int position) {
        BeanTaskRewardItem rewardItem = ListUtils.getItem(goodsRewards, position);
        TextView rewardView = ListUtils.getItem(rewardViews, position);
        // Capped at the three labels, so with 5 rewards and position 2, realLength is 3 and the
        // third label counts as the last one.
        int realLength = Math.min(ListUtils.size(goodsRewards), rewardViews.length);
        if (rewardItem != null && rewardView != null && position < realLength) {
            ViewUtils.setVisibility(View.VISIBLE, rewardTipsView, rewardTipsTriangle);
            rewardTipsView.setText(rewardItem.getTips());
            // The first tip aligns left, the last aligns right, the others are centered on the reward
            if (position == 0) {
                bindTipConstraints(rewardTipsView, rewardView, null);
            } else if (position >= realLength - 1) {
                bindTipConstraints(rewardTipsView, null, rewardView);
            } else {
                bindTipConstraints(rewardTipsView, rewardView, rewardView);
            }

            bindTipConstraints(rewardTipsTriangle, rewardView, rewardView);
        } else {
            ViewUtils.setVisibility(View.GONE, rewardTipsView, rewardTipsTriangle);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_subtitle) {
            if (listener != null) {
                listener.onSubtitleClick();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout preview the lookups are skipped, so the fields stay null there.
        if (isInEditMode()) {
            return;
        }
        subtitleView = findViewById(R.id.tv_subtitle);
        completedStatusView = findViewById(R.id.tv_completed_status);
        rewardTipsView = findViewById(R.id.tv_reward_tips);
        rewardTipsTriangle = findViewById(R.id.v_reward_tips_triangle);

        rewardViews[0] = findViewById(R.id.v_reward_1);
        rewardViews[1] = findViewById(R.id.v_reward_2);
        rewardViews[2] = findViewById(R.id.v_reward_3);

        rewardProgressBars[0] = findViewById(R.id.pb_reward_1);
        rewardProgressBars[1] = findViewById(R.id.pb_reward_2);
        rewardProgressBars[2] = findViewById(R.id.pb_reward_3);
        rewardProgressBars[3] = findViewById(R.id.pb_reward_4);
        // The trailing bar has a fixed range of 10 and starts empty; setRewards later sets it to 0
        // or 10.
        rewardProgressBars[rewardProgressBars.length - 1].setMax(10);
        rewardProgressBars[rewardProgressBars.length - 1].setProgress(0);

        subtitleView.setOnClickListener(this);
        for (int i = 0; i < rewardViews.length; i++) {
            // Each listener captures its own index. It reads the current rewards list when
            // clicked, so clicks after a new setRewards use the new data; a click with no item
            // there is ignored.
            int position = i;
            rewardViews[i].setOnClickListener(v -> {
                BeanTaskRewardItem rewardItem = ListUtils.getItem(rewards, position);
                if (listener != null && rewardItem != null) {
                    listener.onRewardClick(v, rewardItem, position);
                }
            });
        }
    }

    public void setCompletedNumber(int completedNumber) {
        completedStatusView.setText(ResourceUtils.getFormattedString(R.string.my_boon_bean_task_header_completed_fmt, completedNumber));
    }

    /**
     * A null pair counts as 0 completions with no rewards, which hides every reward label and bar.
     */
    public void setRewardsAndCompletedNumber(@Nullable Pair<Integer, List<BeanTaskRewardItem>> rewardsWithNumber) {
        int completedNumber = rewardsWithNumber != null ? rewardsWithNumber.first : 0;
        setCompletedNumber(completedNumber);
        setRewards(rewardsWithNumber != null ? rewardsWithNumber.second : null, completedNumber);
    }

    /**
     * The index is stored so that a later setRewards redraws the tip at the same position.
     */
    public void setSelectedReward(int position) {
        selectedIndex = position;
        updateRewardTips(rewards, selectedIndex);
    }

    /**
     * Example with thresholds 3, 7 and 10 and 5 completed: bar 1 has max 3 and is full, bar 2 has
     * max 4 with progress 2, and bar 3 has max 3 with progress 0. Only the first reward gets the
     * open icon, because 5 >= 3 but 5 < 7.
     */
    public void setRewards(@Nullable List<BeanTaskRewardItem> goodsRewards, int completedNumber) {
        rewards = goodsRewards;
        boolean hasRewards = false;
        boolean hasEnd = false;
        int overwriteProgress = 0;
        for (int i = 0; i < rewardViews.length; i++) {
            TextView rewardView = rewardViews[i];
            ProgressBar progressBar = rewardProgressBars[i];
            BeanTaskRewardItem rewardItem = ListUtils.getItem(goodsRewards, i);
            if (rewardItem == null) {
                ViewUtils.setVisibility(View.GONE, rewardView, progressBar);
            } else {
                ViewUtils.setVisibility(View.VISIBLE, rewardView, progressBar);
                rewardView.setText(rewardItem.getTitle());
                rewardView.setCompoundDrawablesWithIntrinsicBounds(0, completedNumber >= rewardItem.getNum() ?
                        R.drawable.ic_my_boon_bean_task_reward_open : R.drawable.ic_my_boon_bean_task_reward, 0, 0);
                // Each bar covers the range between the previous reward's count and this one
                int max = Math.max(rewardItem.getNum() - overwriteProgress, 1);
                // Max is never below 1, so a threshold equal to or below the previous one gives a
                // 1-wide bar. Progress is clamped into 0..max, so counts past this range show the
                // bar full and counts below it show it empty.
                int progress = MathUtils.clamp(completedNumber - overwriteProgress, 0, max);
                progressBar.setMax(max);
                progressBar.setProgress(progress);

                overwriteProgress = rewardItem.getNum();
                // This is overwritten for each shown reward, so only the last shown reward decides
                // whether the trailing bar fills.
                hasEnd = progress >= max;
                hasRewards = true;
            }
        }
        // The trailing bar is shown when any reward exists and fills once the last shown reward is reached
        ViewUtils.setVisible(rewardProgressBars[rewardProgressBars.length - 1], hasRewards);
        rewardProgressBars[rewardProgressBars.length - 1].setProgress(hasEnd ? 10 : 0);

        // The tip is recomputed because the new list may be shorter than the selected index.
        updateRewardTips(rewards, selectedIndex);
    }

    /**
     * A null anchor sets that side to UNSET. Layout params are reassigned only when a constraint
     * really changes, which avoids a relayout on every refresh. Views whose params are not
     * ConstraintLayout params are left untouched.
     */
    private void bindTipConstraints(@NonNull View view,
                                    @Nullable View leftToLeftEnd,
                                    @Nullable View rightToRightEnd) {
        int newLeft = leftToLeftEnd != null ? leftToLeftEnd.getId() : ConstraintLayout.LayoutParams.UNSET;
        int newRight = rightToRightEnd != null ? rightToRightEnd.getId() : ConstraintLayout.LayoutParams.UNSET;

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constraintLp = (ConstraintLayout.LayoutParams) lp;
            if (constraintLp.leftToLeft == newLeft && constraintLp.rightToRight == newRight) {
                return;
            }
            constraintLp.leftToLeft = newLeft;
            constraintLp.rightToRight = newRight;
            view.setLayoutParams(constraintLp);
        }
    }

}

/*
 * One member row. Images, description and reward come from package-private fields that another
 * class writes; they are shown only when refresh is called. The other setters change the views
 * right away. setPosition stores the row position as the contact icon's tag. A click on that icon
 * reports the tag to the ContactListener, which can then look up the member at that position.
 */
package com.melrifen.app.business.team.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class TeamMemberItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Read only by refresh; changing these fields has no visible effect until refresh runs.
     */
    @Nullable
    DisplayImageOptions avatarOptions;
    @Nullable
    DisplayImageOptions rankOptions;
    @Nullable
    String avatarUrl;
    @Nullable
    String rankIconUrl;
    @Nullable
    String description;
    @Nullable
    String rewardDesc;

    /**
     * 头像
     */
    private CircleImageView avatarView;
    /**
     * 小Tip（团队成员Tip/领导Tip）
     */
    private TextView tipView;
    /**
     * 成员昵称
     */
    private TextView nameView;
    /**
     * 成员职称Icon
     */
    private ImageView rankIcon;
    /**
     * 奖励
     */
    private TextView rewardView;
    /**
     * 辛宿数量/粉丝数量
     */
    private TextView shopDescView;
    /**
     * 辛宿数量的辅助说明文字
     */
    private TextView descView;
    /**
     * 店铺信息更新时间
     */
    private TextView timeView;
    /**
     * 新辛宿
     */
    private TextView newView;
    /**
     * 联系方式
     */
    private ImageView contactView;
    /**
     * 列表分隔线
     */
    private View dividerView;

    /**
     * Package-private and set from outside. When it is null, contact clicks are ignored.
     */
    @Nullable
    ContactListener listener;

    public TeamMemberItemView(Context context) {
        super(context);
    }

    public TeamMemberItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeamMemberItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads the avatar and rank icon with their own options, then shows or hides the two
     * description lines based on which texts are empty.
     */
    public void refresh() {
        if (avatarView != null) {
            ImageLoaderUtil.getInitializedLoader().displayImage(avatarUrl, avatarView, avatarOptions);
        }
        if (rankIcon != null) {
            ImageLoaderUtil.getInitializedLoader().displayImage(rankIconUrl, rankIcon, rankOptions);
        }
        // Both text views must be present; with either one missing, neither text is updated.
        if (shopDescView != null && descView != null) {
            boolean noDesc = TextUtils.isEmpty(description);
            boolean noReward = TextUtils.isEmpty(rewardDesc);
            shopDescView.setText(noDesc ? "" : description);
            descView.setText(noReward ? "" : rewardDesc);
            //需要展示什么，隐藏什么
            if (noDesc && noReward) {
                // Neither text: the description keeps its space as INVISIBLE, so the row height
                // stays steady, and the reward line is removed.
                ViewUtils.setVisibleOrInvisible(shopDescView, false);
                ViewUtils.setVisibleOrGone(descView, false);
            } else if (!noDesc && noReward) {
                // Description only: the reward line is removed.
                ViewUtils.setVisibleOrInvisible(shopDescView, true);
                ViewUtils.setVisibleOrGone(descView, false);
            } else if (noDesc) {
                // Reaching here means reward text exists, since the cases without a reward were
                // caught above; the empty description is removed completely.
                ViewUtils.setVisibleOrGone(shopDescView, false);
                ViewUtils.setVisibleOrGone(descView, true);
            } else {
                // Both texts present: both lines are shown.
                ViewUtils.setVisibleOrGone(shopDescView, true);
                ViewUtils.setVisibleOrGone(descView, true);
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_contact) {
            if (listener != null) {
                Object object = contactView.getTag();
                // The tag is an Integer only after setPosition has run; with no tag, no position
                // is reported.
                if (object instanceof Integer) {
                    listener.onContactClick((Integer) object);
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        avatarView = findViewById(R.id.iv_user_head_image);
        tipView = findViewById(R.id.tv_user_tip);
        nameView = findViewById(R.id.tv_user_name);
        rankIcon = findViewById(R.id.iv_user_rank);
        rewardView = findViewById(R.id.tv_reward);
        shopDescView = findViewById(R.id.tv_shop_desc);
        descView = findViewById(R.id.tv_desc);
        timeView = findViewById(R.id.tv_time);
        newView = findViewById(R.id.tv_new);
        contactView = findViewById(R.id.iv_contact);
        dividerView = findViewById(R.id.v_divider);

        // The contact icon is the only child that forwards clicks.
        contactView.setOnClickListener(this);
    }

    public void setIsNew(boolean isNew) {
        ViewUtils.setVisibleOrGone(newView, isNew);
    }

    public void setIsReward(boolean isReward) {
        ViewUtils.setVisibleOrGone(rewardView, isReward);
    }

    public void setIsShowContact(boolean show) {
        ViewUtils.setVisibleOrGone(contactView, show);
    }

    public void setIsShowDivider(boolean show) {
        ViewUtils.setVisibleOrGone(dividerView, show);
    }

    /**
     * The tag holds the last position passed in, and onClick sends that value; it must be set
     * again each time the row is bound to an item.
     */
    public void setPosition(int position) {
        if (contactView != null) {
            contactView.setTag(position);
        }
    }

    public void setTime(@Nullable String time) {
        if (timeView != null) {
            // Null or empty time shows blank text.
            timeView.setText(TextUtils.isEmpty(time) ? "" : time);
        }
    }

    public void setTitle(@Nullable String title) {
        if (tipView != null) {
            // Empty titles hide the tip view and clear its text; a non-empty title shows the tip
            // with that text.
            boolean hasTitle = !TextUtils.isEmpty(title);
            ViewUtils.setVisibleOrGone(tipView, hasTitle);
            tipView.setText(hasTitle ? title : "");
        }
    }

    public void setUserName(@Nullable String userName) {
        if (nameView != null) {
            // A null name is passed straight to setText.
            nameView.setText(userName);
        }
    }

    public interface ContactListener {
        /**
         * 用户点击了联系方式按钮
         *
         * @param position 用户所点击的联系方式所关联的items的position
         */
        void onContactClick(int position);
    }
}

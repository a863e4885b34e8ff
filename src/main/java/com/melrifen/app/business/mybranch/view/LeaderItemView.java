/*
 * Row view for a team leader: it shows the leader through a ContactInfoHolder on the v_user_info
 * child. The first and last flags control its two dividers, and the contact listener is forwarded
 * to the holder. All three are read when bindLeader runs, so they must be set first.
 */
package com.melrifen.app.business.mybranch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.model.bean.BranchListData;
import com.melrifen.app.model.bean.LeaderInfo;

public class LeaderItemView extends LinearLayout {
    public View divider;
    public View bottomDivider;

    private ContactInfoHolder userInfoView;
    private boolean isFirst = false;
    private boolean isLast = false;
    private ContactInfoHolder.ContactActionListener listener;

    public LeaderItemView(Context context) {
        super(context);
    }

    /**
     * Copies the leader's picture, name, rank images, phone and WeChat into a new BranchInfo so
     * the holder can bind it the same way as a branch member. Other BranchInfo fields stay at
     * their defaults.
     */
    public void bindLeader(LeaderInfo teamLeader) {
        if (teamLeader == null) {
            return;
        }
        divider.setVisibility(isFirst ? GONE : VISIBLE);
        BranchListData.BranchInfo info = new BranchListData.BranchInfo();
        info.setHeadPic(teamLeader.getHeadPic());
        info.setNickname(teamLeader.getNickname());
        info.setRankImg(teamLeader.getRankImg());
        info.setRankImgTwo(teamLeader.getRankImgTwo());
        info.setRankImgName(teamLeader.getRankImgName());
        info.setMobilePhone(teamLeader.getMobilePhone());
        info.setWechat(teamLeader.getWechat());
        userInfoView.bindBranchInfo(info);
        // Passes the listener as it is now; setting a listener after binding reaches the holder
        // only on the next bind.
        userInfoView.setListener(listener);
        // The bottom divider shows only on a last row that is not also the first; for example, a
        // single leader (first and last) gets neither the top nor the bottom divider.
        if (!isFirst && isLast) {
            bottomDivider.setVisibility(View.VISIBLE);
        } else {
            bottomDivider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        divider = findViewById(R.id.v_divider);
        // Wraps the v_user_info child in a ContactInfoHolder; it is skipped in edit mode, like the
        // other lookups.
        userInfoView = ContactInfoHolder.from(findViewById(R.id.v_user_info));
        bottomDivider = findViewById(R.id.v_bottom_divider);
    }

    public void setFirstData(boolean firstData) {
        this.isFirst = firstData;
    }

    public void setLastData(boolean lastData) {
        this.isLast = lastData;
    }

    public void setListener(ContactInfoHolder.ContactActionListener listener) {
        this.listener = listener;
    }

    public LeaderItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LeaderItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

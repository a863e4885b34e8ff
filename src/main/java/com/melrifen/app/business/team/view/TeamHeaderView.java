/*
 * Header at the top of the team page that shows the current user's name, rank and two shop figures
 * taken from a TeamInfo. onFinishInflate looks up the child views and makes this view the click
 * listener of three areas. Their clicks are passed on by id to a HeaderActionListener. The
 * listener is dropped when the view is detached, so it has to be set again if the view is attached
 * once more.
 */
package com.melrifen.app.business.team.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.model.team.TeamInfo;

/**
 * 团队管理页面顶部个人信息部分的视图
 */
public class TeamHeaderView extends RelativeLayout implements View.OnClickListener {
    /**
     * Package-private, and null until setListener is called or after detach, so every click checks
     * it first.
     */
    HeaderActionListener listener;
    private ImageView helpIcon;
    /**
     * 当前用户的名字
     */
    private TextView nameView;
    /**
     * 当前用户的头衔
     */
    private TextView rankView;
    /**
     * 辛宿数
     */
    private TextView shopNumView;
    /**
     * 较本月的团队店铺变动，增加或减少
     */
    private TextView shopNumChangeView;
    /**
     * 上级领导信息
     */
    private TextView leaderView;

    public TeamHeaderView(Context context) {
        super(context);
    }

    public TeamHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeamHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTeamInfo(TeamInfo teamInfo) {
        // A null TeamInfo leaves the previous text in place. Each view is checked because it stays
        // null in edit mode.
        if (teamInfo == null) {
            return;
        }

        if (nameView != null) {
            nameView.setText(teamInfo.getNickname());
        }

        if (rankView != null) {
            rankView.setText(teamInfo.getRankName());
        }

        if (shopNumView != null) {
            shopNumView.setText(teamInfo.getZtYdNumber());
        }

        if (shopNumChangeView != null) {
            shopNumChangeView.setText(teamInfo.getChangeDesc());
        }
    }

    @Override
    public void onClick(View v) {
        // The three ids match the views registered in onFinishInflate; any other id is ignored.
        switch (v.getId()) {
            case R.id.v_shop_contain:
                if (listener != null) {
                    listener.onShopContainClick();
                }
                break;
            case R.id.tv_my_leader:
                if (listener != null) {
                    listener.onMyLeaderClick();
                }
                break;
            case R.id.iv_help:
                if (listener != null) {
                    listener.onHelpClick();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener here means clicks after a detach reach no outside object until
        // setListener is called again.
        listener = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In edit mode no lookups run and every field stays null, which setTeamInfo tolerates.
        if (isInEditMode()) {
            return;
        }
        nameView = findViewById(R.id.tv_user_name);
        rankView = findViewById(R.id.tv_user_rank);
        helpIcon = findViewById(R.id.iv_help);
        shopNumView = findViewById(R.id.tv_shop_num);
        shopNumChangeView = findViewById(R.id.tv_shop_num_change);
        leaderView = findViewById(R.id.tv_my_leader);
        // The shop area is not kept in a field; it only forwards clicks.
        findViewById(R.id.v_shop_contain).setOnClickListener(this);
        leaderView.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
    }

    public void setListener(@Nullable HeaderActionListener listener) {
        this.listener = listener;
    }

    /**
     * 用于监听 {@link TeamHeaderView} 内部视图点击事件的接口，将各类事件分发出来。
     */
    public interface HeaderActionListener {
        /**
         * 点击辛宿部分视图时的的回调事件
         */
        void onShopContainClick();

        /**
         * 点击上级领导部分视图时的回调事件
         */
        void onMyLeaderClick();

        /**
         * 点击帮助按钮时的回调
         */
        void onHelpClick();
    }

}

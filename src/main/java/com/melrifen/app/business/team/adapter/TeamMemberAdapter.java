/*
 * Turns each TeamMember into a TeamMemberItemModel row for an Epoxy list, with the empty state
 * switched on and its own empty layout. The constructor builds two DisplayImageOptions once, and
 * every row shares them: one for avatars with a small default image, and one for rank icons. The
 * same ContactListener and the adapter itself go to each model.
 */
package com.melrifen.app.business.team.adapter;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;
import com.melrifen.app.business.team.view.TeamMemberItemModel;
import com.melrifen.app.business.team.view.TeamMemberItemView;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.model.team.TeamMember;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class TeamMemberAdapter extends BaseEpoxyAdapter<TeamMember, TeamMemberItemModel, TeamMemberItemView> {

    private final DisplayImageOptions mDisplayImageOptions;
    private final DisplayImageOptions mRankDisplayImageOptions;
    private final TeamMemberItemView.ContactListener listener;

    public TeamMemberAdapter(int defaultEmptyCount, View.OnClickListener listener,
                             TeamMemberItemView.ContactListener cl) {
        super(defaultEmptyCount, listener);
        // Turns on the empty layout returned by getDefaultEmptyLayout.
        setShowEmpty(true);
        this.listener = cl;
        mDisplayImageOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_small);
        // Rank icon options are built with 0 in place of the placeholder drawable used for
        // avatars.
        mRankDisplayImageOptions = ImageLoaderUtil.createFadeInOptions(0);
    }

    @Override
    protected EpoxyModel<TeamMemberItemView> getItemModel(int position, TeamMember teamMember) {
        TeamMemberItemModel model = new TeamMemberItemModel();
        // The id combines hashCode and position, so equal members at different positions still get
        // distinct ids.
        model.id(teamMember.hashCode(), position);
        model.avatarUrl(teamMember.getHeadPic());
        model.avatarOptions(mDisplayImageOptions);
        model.title(teamMember.getTitle());
        model.userName(teamMember.getNickname());
        model.rankIconUrl(teamMember.getRankImg());
        model.isReward(teamMember.isReward());
        model.rankOptions(mRankDisplayImageOptions);
        model.descText(teamMember.getDesc());
        model.shopDescText(teamMember.getShopDesc());
        model.time(teamMember.getDateTime());
        model.isNew(teamMember.isNew());
        model.isShowContact(teamMember.isShowContact());
        model.isShowDivider(true);
        model.listener(listener);
        // Each row gets its position together with the shared contact listener.
        model.position(position);
        // The adapter itself is given to each model as its bind callback.
        model.onBind(this);
        return model;
    }


    @Override
    protected int getDefaultEmptyLayout() {
        return R.layout.layout_team_member_data_load_empty;
    }
}

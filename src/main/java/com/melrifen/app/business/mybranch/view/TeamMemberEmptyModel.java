/*
 * Epoxy model that shows the fragment_team_member_empty layout through a BaseViewHolder.
 */
package com.melrifen.app.business.mybranch.view;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.view.BaseViewHolder;

public abstract class TeamMemberEmptyModel extends EpoxyModelWithHolder<BaseViewHolder> {

    @Override
    protected int getDefaultLayout() {
        return R.layout.fragment_team_member_empty;
    }
}

package com.melrifen.app.business.mybranch.view;

import com.airbnb.epoxy.s;
import com.melrifen.app.R;
import com.melrifen.app.common.view.BaseViewHolder;

/**
 * Empty-list row; it supplies only its layout.
 */
public abstract class TeamMemberEmptyModel extends s<BaseViewHolder> {

    @Override
    protected int a() {
        return R.layout.fragment_team_member_empty;
    }
}

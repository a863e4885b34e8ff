/*
 * Result wrapper carrying one TeamRankApplyData.
 */
package com.melrifen.app.model.team;

import com.melrifen.app.model.BaseResult;

/**
 * 团队等级申请结果
 */

public class TeamRankApplyResult extends BaseResult {
    private TeamRankApplyData data;

    public TeamRankApplyData getData() {
        return data;
    }

    public void setData(TeamRankApplyData data) {
        this.data = data;
    }

    /**
     * Adds a non-null data requirement to the inherited success test, so a response that passes
     * that test but has no data reports failure.
     */
    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null;
    }
}

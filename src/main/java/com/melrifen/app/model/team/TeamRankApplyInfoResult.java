/*
 * Result wrapper for one TeamRankApplyInfoData.
 */
package com.melrifen.app.model.team;

import com.melrifen.app.model.BaseResult;

/**
 * 团队等级申请信息
 */

public class TeamRankApplyInfoResult extends BaseResult {
    private TeamRankApplyInfoData data;

    public TeamRankApplyInfoData getData() {
        return data;
    }

    public void setData(TeamRankApplyInfoData data) {
        this.data = data;
    }

    /**
     * True only when the inherited isSuccess is true and data is non-null, so a caller that sees
     * true can use getData without a null check.
     */
    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null;
    }
}

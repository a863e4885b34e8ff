package com.melrifen.app.model.bean;

import java.util.ArrayList;

/**
 * 我的等级
 */
public class GradeData {
    private String bean; // 当前精选豆
    private String desc; // 升级说明
    private String expireStr; // 有效期
    private String explain; // 等级说明链接
    private ArrayList<GradeInfo> grade;
    private int percentage; // 升级进度，0-100
    private int rankId;
    private String rankName;
    private String userRank;

    public String getBean() {
        return bean;
    }

    public String getDesc() {
        return desc;
    }

    public String getExpireStr() {
        return expireStr;
    }

    public String getExplain() {
        return explain;
    }

    public ArrayList<GradeInfo> getGrade() {
        return grade;
    }

    public int getPercentage() {
        return percentage;
    }

    public int getRankId() {
        return rankId;
    }

    public String getRankName() {
        return rankName;
    }

    public String getUserRank() {
        return userRank;
    }

    /**
     * 一个等级
     */
    public static class GradeInfo {
        private int rankId;
        private String rankName;
        private String upgradeTitle;

        public int getRankId() {
            return rankId;
        }

        public String getRankName() {
            return rankName;
        }

        public String getUpgradeTitle() {
            return upgradeTitle;
        }

        public void setRankId(int rankId) {
            this.rankId = rankId;
        }
    }
}

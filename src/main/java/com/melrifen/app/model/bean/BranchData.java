/*
 * Models a lower-level team summary: the team name, the dealer total, explanation texts and a list
 * of BranchInfo groups, each with a rank name, a count and the sort options for that group.
 * SortInfo is Serializable, so it can travel inside the Serializable BranchData, and also
 * Parcelable, so it can be passed on its own. As a Parcelable, it writes and reads its name and
 * then its type.
 */
package com.melrifen.app.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class BranchData implements Serializable{
    private String teamName;//下级部门的名字
    private String total;//经销商总数
    private String explain;//说明
    private String upgradeDesc;//升级说明
    private ArrayList<BranchInfo> lists;

    public String getExplain() {
        return explain;
    }

    public ArrayList<BranchInfo> getLists() {
        return lists;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTotal() {
        return total;
    }

    public String getUpgradeDesc() {
        return upgradeDesc;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setLists(ArrayList<BranchInfo> lists) {
        this.lists = lists;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUpgradeDesc(String upgradeDesc) {
        this.upgradeDesc = upgradeDesc;
    }

    /**
     * One group in the list, identified by its rank name, with the sort fields offered for it.
     */
    public static class BranchInfo implements Serializable {
        private String rankName;//等级名
        private ArrayList<SortInfo> sortLists; //排序字段
        private String total;//个数
        private String userRank;//用户的等级

        public String getRankName() {
            return rankName;
        }

        public ArrayList<SortInfo> getSortLists() {
            return sortLists;
        }

        public String getTotal() {
            return total;
        }

        public String getUserRank() {
            return userRank;
        }

        public void setRankName(String rankName) {
            this.rankName = rankName;
        }

        public void setSortLists(ArrayList<SortInfo> sortLists) {
            this.sortLists = sortLists;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setUserRank(String userRank) {
            this.userRank = userRank;
        }
    }

    /**
     * Its only constructor takes a Parcel, so code outside the package and its subclasses creates
     * instances through CREATOR.
     */
    public static class SortInfo implements Parcelable, Serializable {
        private String name;
        private String type;

        /**
         * Reads name and then type, the order writeToParcel writes them; swapping either side
         * would swap the two values on read.
         */
        protected SortInfo(Parcel in) {
            name = in.readString();
            type = in.readString();
        }

        public static final Creator<SortInfo> CREATOR = new Creator<SortInfo>() {
            @Override
            public SortInfo createFromParcel(Parcel in) {
                return new SortInfo(in);
            }

            @Override
            public SortInfo[] newArray(int size) {
                return new SortInfo[size];
            }
        };

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the content flags are zero.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(type);
        }
    }
}

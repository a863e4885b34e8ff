/*
 * Holds two rank-name strings, an int success flag and an int showJoin value; ObtainDataResult
 * carries one as its payload.
 */
package com.melrifen.app.model.coupon;

public class ObtainData {
    public static final int SUCCESS = 1;

    private String couponRankName;
    private int isSuccess;
    private String rankName;
    private int showJoin;

    public String getCouponRankName() {
        return couponRankName;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    /**
     * True only when the flag equals SUCCESS, which is 1. An unset flag stays 0 and gives false,
     * and so does 2.
     */
    public boolean isSuccess() {
        return isSuccess == SUCCESS;
    }

    public String getRankName() {
        return rankName;
    }

    public int getShowJoin() {
        return showJoin;
    }

    public void setCouponRankName(String couponRankName) {
        this.couponRankName = couponRankName;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public void setShowJoin(int showJoin) {
        this.showJoin = showJoin;
    }
}

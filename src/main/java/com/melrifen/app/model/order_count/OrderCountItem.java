/*
 * Serializable holder of per-user counts and summary strings: four int counters plus string values
 * for sign state, coupons, commission, points, team size, role and a key. Every field is a plain
 * property with an unchecked getter and setter pair.
 */
package com.melrifen.app.model.order_count;

import java.io.Serializable;

public class OrderCountItem implements Serializable {
	
	/**
	 * The four await counters are ints, so they read 0 rather than null when never set; the
	 * remaining fields are Strings and read null instead.
	 */
	private int awaitPaymentNumber;
	private int awaitShipmentsNumber;
	private int awaitChargeNumber;
	private int awaitEvaluationNumber;
    /**
     * Kept as a String, not a boolean, so callers must compare its text themselves; no parsing
     * happens here.
     */
    private String isSign;
    /**
     * The numeric-looking totals below are Strings, so any arithmetic needs parsing by the caller,
     * which must handle null or non-numeric text.
     */
    private String couponNum;    // 优惠券数量
    private String commissionTotal;   // 佣金总数
    private String integralCount;   // 积分总数
    private String teamCount;   // 团队总数
    private String rankDesc;    // 用户角色
    private String kefuAppKey;  // 美洽客服key


	public String getKefuAppKey() {
		return kefuAppKey;
	}

	public void setKefuAppKey(String kefuAppKey) {
		this.kefuAppKey = kefuAppKey;
	}

	public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getRankDesc() {
        return rankDesc;
    }

    public void setRankDesc(String rankDesc) {
        this.rankDesc = rankDesc;
    }

    public String getCommissionTotal() {
		return commissionTotal;
	}

	public void setCommissionTotal(String commissionTotal) {
		this.commissionTotal = commissionTotal;
	}

	public String getIntegralCount() {
		return integralCount;
	}

	public void setIntegralCount(String integralCount) {
		this.integralCount = integralCount;
	}

	public String getTeamCount() {
		return teamCount;
	}

	public void setTeamCount(String teamCount) {
		this.teamCount = teamCount;
	}

	public String getCouponNum() {
		return couponNum;
	}

	public void setCouponNum(String couponNum) {
		this.couponNum = couponNum;
	}

	public int getAwaitPaymentNumber() {
		return awaitPaymentNumber;
	}
	public int getAwaitShipmentsNumber() {
		return awaitShipmentsNumber;
	}
	public int getAwaitChargeNumber() {
		return awaitChargeNumber;
	}
	public int getAwaitEvaluationNumber() {
		return awaitEvaluationNumber;
	}
	public void setAwaitPaymentNumber(int awaitPaymentNumber) {
		this.awaitPaymentNumber = awaitPaymentNumber;
	}
	public void setAwaitShipmentsNumber(int awaitShipmentsNumber) {
		this.awaitShipmentsNumber = awaitShipmentsNumber;
	}
	public void setAwaitChargeNumber(int awaitChargeNumber) {
		this.awaitChargeNumber = awaitChargeNumber;
	}
	public void setAwaitEvaluationNumber(int awaitEvaluationNumber) {
		this.awaitEvaluationNumber = awaitEvaluationNumber;
	}
}

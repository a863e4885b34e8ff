/*
 * Carries today's sign-in status as three strings: base points, extra points and a signed flag.
 */
package com.melrifen.app.model.integral;

public class IsSignData {
    /**
     * 获取当天能获取的基础积分
     */
    private String integral;

    /**
     * 获取超过30天之后能获取的超出基础积分数
     */
    private String additional;

    /**
     * 当天是否已经签到,0 未签到,1已签到
     */
    private String isSign;

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    /**
     * Returned as raw text, so the caller compares it to "0" or "1" itself; null means the field
     * was never set.
     */
    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }
}

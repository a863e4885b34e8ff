/*
 * Payload for the zero-yuan goods flow: the free-get and share actions, a can-get flag and a
 * message text.
 */
package com.melrifen.app.model.goodsdetail;

public class ZeroYuanGoodsData {
    private ZeroYuanGoodsAction freeGet;
    private ZeroYuanGoodsAction share;
    /**
     * Raw flag text; read through isCanGet for a boolean.
     */
    private String canGet;
    private String todayHasGetMsg;

    public String getCanGet() {
        return canGet;
    }

    public ZeroYuanGoodsAction getFreeGet() {
        return freeGet;
    }

    public ZeroYuanGoodsAction getShare() {
        return share;
    }

    public String getTodayHasGetMsg() {
        return todayHasGetMsg;
    }

    /**
     * True only when canGet is exactly "1"; null, "0" or any other text gives false.
     */
    public boolean isCanGet() {
        return "1".equals(canGet);
    }

    public void setCanGet(String canGet) {
        this.canGet = canGet;
    }

    public void setFreeGet(ZeroYuanGoodsAction freeGet) {
        this.freeGet = freeGet;
    }

    public void setShare(ZeroYuanGoodsAction share) {
        this.share = share;
    }

    public void setTodayHasGetMsg(String todayHasGetMsg) {
        this.todayHasGetMsg = todayHasGetMsg;
    }
}

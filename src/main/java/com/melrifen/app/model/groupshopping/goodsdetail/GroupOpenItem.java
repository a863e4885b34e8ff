/*
 * Describes one open group-buy order in a list, with its owner, deadline and lackNum. The
 * constructor stamps a local time that getEndTimeMsInReal passes, with the current time, to
 * ClockOffset.sumMinus, and equality and hashing rest on poId alone.
 */
package com.melrifen.app.model.groupshopping.goodsdetail;

import android.text.TextUtils;

import com.melrifen.app.common.timer.ClockOffset;

import java.io.Serializable;

public class GroupOpenItem implements Serializable {

    private String userName;
    private String avatar;
    private String pId;
    private String poId;

    private long endTime;
    private String lackNum;
    private long localReceiveTime;
    private int position;

    public GroupOpenItem() {
        localReceiveTime = System.currentTimeMillis();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getPoId() {
        return poId;
    }

    public void setPoId(String poId) {
        this.poId = poId;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getLackNum() {
        return lackNum;
    }

    public void setLackNum(String lackNum) {
        this.lackNum = lackNum;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    // 结束时间（毫秒），按本地接收时间与当前时间校正
    public long getEndTimeMsInReal() {
        // endTime is multiplied by 1000L first, so it is taken as seconds: 1500 becomes 1500000.
        return ClockOffset.sumMinus(endTime * 1000L, localReceiveTime, System.currentTimeMillis());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GroupOpenItem) {
            // Two items with the same non-empty poId are equal whatever their other fields; a null
            // or empty poId never equals anything.
            return !TextUtils.isEmpty(poId) && poId.equals(((GroupOpenItem) obj).getPoId());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Gives 0 for a null or empty poId, matching equals, which treats such items as unequal.
        return TextUtils.isEmpty(poId) ? 0 : poId.hashCode();
    }
}

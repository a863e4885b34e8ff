/*
 * Describes one open group (its starter, missing-member count and timing) and turns the server end
 * time into a value usable against the local clock. getEndTimeMsInReal passes the end time, the
 * moment this object was created and the current time to ClockOffset.sumMinus.
 */
package com.melrifen.app.model.groupshopping;

import com.melrifen.app.common.timer.ClockOffset;

import java.io.Serializable;

public class OpenGroupInfo implements Serializable {

    private String poId;
    //开团时间
    private long addTime;
    private String userName;
    private String headPic;
    //拼团还缺多少人
    private String userMiss;
    //结束时间
    private long endTime;

    /**
     * Captured when the object is constructed. Java deserialization restores the stored value
     * instead, because field initializers of a Serializable class are not rerun.
     */
    private long localReceiveTime = System.currentTimeMillis();

    public String getPoId() {
        return poId;
    }

    public void setPoId(String poId) {
        this.poId = poId;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getUserMiss() {
        return userMiss;
    }

    public void setUserMiss(String userMiss) {
        this.userMiss = userMiss;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTimeMsInReal() {
        // endTime is multiplied by 1000, so it is held in seconds, while both other arguments are
        // in milliseconds.
        return ClockOffset.sumMinus(endTime * 1000L, localReceiveTime, System.currentTimeMillis());
    }
}

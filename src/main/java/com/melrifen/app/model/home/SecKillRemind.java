/*
 * Maps one saved seckill reminder to an ORMLite row in table sec_kill_remind. The database fills
 * the row id when the row is created, and the full constructor sets every other column.
 * isValidData is the one check on an entry's contents. equals and hashCode use all seven columns
 * including the row id, so an object that has not been inserted yet (id 0) differs from the same
 * data once it is stored.
 */
package com.melrifen.app.model.home;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "sec_kill_remind")
public class SecKillRemind implements Serializable {

    /**
     * With generatedId, ORMLite assigns this on create and writes it back to the object. It stays
     * 0 before insert.
     */
    @DatabaseField(generatedId = true)
    private long tId;//主键自增

    @DatabaseField(columnName = "event_id")
    private long eventId;//秒杀活动Id

    @DatabaseField(columnName = "s_id")
    private String sId;

    @DatabaseField(columnName = "goods_ids")
    private String goodsIds;

    @DatabaseField(columnName = "start_time")
    private long startTime;

    @DatabaseField(columnName = "end_time")
    private long endTime;

    @DatabaseField(columnName = "time")
    private long time;//记住什么时候更新的

    /**
     * ORMLite needs a no-argument constructor to build objects when it reads rows.
     */
    public SecKillRemind() {
    }

    /**
     * Leaves tId at 0 so that the database assigns it on insert.
     */
    public SecKillRemind(long eventId, String sId, String goodsIds, long startTime, long endTime, long time) {
        this.eventId = eventId;
        this.sId = sId;
        this.goodsIds = goodsIds;
        this.startTime = startTime;
        this.endTime = endTime;
        this.time = time;
    }

    public static boolean isValidData(SecKillRemind secKillRemind) {
        // True only for a non-null entry whose eventId is above 0 and whose sId is neither null
        // nor empty. For example, eventId 5 with sId "" is rejected. goodsIds and the three time
        // values are not checked.
        return secKillRemind != null && secKillRemind.getEventId() > 0 && !TextUtils.isEmpty(secKillRemind.getsId());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || SecKillRemind.class != o.getClass())
            return false;

        SecKillRemind that = (SecKillRemind) o;

        // The row id is part of equality, so two entries with identical data but different row ids
        // are unequal.
        if (tId != that.tId)
            return false;
        if (eventId != that.eventId)
            return false;
        if (startTime != that.startTime)
            return false;
        if (endTime != that.endTime)
            return false;
        if (time != that.time)
            return false;
        if (sId != null ? !sId.equals(that.sId) : that.sId != null)
            return false;
        return goodsIds != null ? goodsIds.equals(that.goodsIds) : that.goodsIds == null;

    }

    public long getEndTime() {
        return endTime;
    }

    public long getEventId() {
        return eventId;
    }

    public String getGoodsIds() {
        return goodsIds;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTime() {
        return time;
    }

    public String getsId() {
        return sId;
    }

    public long gettId() {
        return tId;
    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XOR-ing its upper and lower 32 bits, then combines the
        // same seven fields as equals, with 31 as the multiplier.
        int result = (int) (tId ^ (tId >>> 32));
        result = 31 * result + (int) (eventId ^ (eventId >>> 32));
        result = 31 * result + (sId != null ? sId.hashCode() : 0);
        result = 31 * result + (goodsIds != null ? goodsIds.hashCode() : 0);
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        result = 31 * result + (int) (time ^ (time >>> 32));
        return result;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setGoodsIds(String goodsIds) {
        this.goodsIds = goodsIds;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public void settId(long tId) {
        this.tId = tId;
    }
}

/*
 * Serializable payload of a time-slot response: the SeckillTime list, a share object, and a
 * transient countdown helper that SeckillTimeResult.mapToData sets. buildSeckillTimesMap indexes
 * the slots by id for lookups.
 */
package com.melrifen.app.model.groupbuy;

import androidx.annotation.NonNull;

import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.model.recruitgoods.RecruitShare;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 团购时间Data
 */
public class SeckillTimeData implements Serializable {
    private List<SeckillTime> list;
    private RecruitShare share;
    /** 倒计时辅助对象，不参与序列化 */
    private transient ServerTimeSync countDownHelper;

    @NonNull
    public Map<String, SeckillTime> buildSeckillTimesMap() {
        // Builds a new map on each call; a null list yields an empty map, never null.
        Map<String, SeckillTime> timesMap = new HashMap<>();
        if (list == null) {
            return timesMap;
        }
        for (SeckillTime time : list) {
            // Null entries are skipped; slots that share an id leave only the last one in the map,
            // and a null id becomes the null key, which HashMap allows.
            if (time != null) {
                timesMap.put(time.getsId(), time);
            }
        }
        return timesMap;
    }

    public List<SeckillTime> getList() {
        return list;
    }

    public void setList(List<SeckillTime> list) {
        this.list = list;
    }

    /**
     * Null after Java deserialization because the field is transient, so it must be set again
     * before use.
     */
    public ServerTimeSync getCountDownHelper() {
        return countDownHelper;
    }

    public void setCountDownHelper(ServerTimeSync countDownHelper) {
        this.countDownHelper = countDownHelper;
    }

    public RecruitShare getShare() {
        return share;
    }

    public void setShare(RecruitShare share) {
        this.share = share;
    }
}

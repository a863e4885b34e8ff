/*
 * Keeps the older name TimeUtils and adds isToday. It compares the timestamp's calendar day with
 * the current day through isSameDay.
 */
package com.melrifen.base.utils;

import com.melrifen.base.util.TimeUtil;

import java.util.Date;

/**
 * TimeUtil 的旧名字
 */
public class TimeUtils extends TimeUtil {

    /**
     * 毫秒时间戳是否是今天
     */
    public static boolean isToday(long timeMillis) {
        return isSameDay(new Date(), new Date(timeMillis));
    }
}

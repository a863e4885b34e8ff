package com.melrifen.app.common.calendar;

import com.melrifen.app.UrlConstants;

/**
 * 秒杀日历提醒的常量
 */
public class CalendarConstants {

    /**
     * 结束超过一天的提醒记录会被清理
     */
    public static final long EXPIRE_DURATION = 24 * 60 * 60 * 1000L;

    /**
     * 秒杀没有链接时提醒事项里放的链接
     */
    public static final String DEFAULT_LINK_URL = UrlConstants.baseUrl();
}

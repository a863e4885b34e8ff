/*
 * Returns the app name, read through AppInfoUtil from the global Application, as the name shown in
 * calendar entries and reminders.
 */
package com.melrifen.app.common.calendar;

import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AppInfoUtil;

/**
 * 日历提醒工具
 */
public class CalendarUtils {

    /**
     * 日历和提醒事项中显示的名字，使用应用名
     */
    public static String getDisplayName() {
        return AppInfoUtil.getAppName(AppGlobal.getApplication());
    }
}

/*
 * Decides whether calendar permissions are usable by exercising them rather than asking the
 * system: read access is proven by a provider query through CalendarQueryChecker, and write access
 * by having CalendarReminderManager create a calendar. checkPermissions passes only when every
 * listed permission passes, and anything a check throws counts as a failure.
 */
package com.melrifen.app.common.calendar.permission;

import android.content.Context;

import com.melrifen.app.common.calendar.CalendarReminderManager;

/**
 * Calendar permissions checker.
 */
public final class CalendarPermissionChecker {

    private CalendarReminderManager calendarAccounts;

    public CalendarPermissionChecker(CalendarReminderManager calendarAccounts) {
        this.calendarAccounts = calendarAccounts;
    }

    /**
     * An empty permission list returns true; the array itself must not be null.
     */
    public boolean checkPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) return false;
        }
        return true;
    }

    private boolean checkPermission(Context context, String permission) {
        try {
            switch (permission) {
                case android.Manifest.permission.READ_CALENDAR:
                    return calendarExists(context);
                case android.Manifest.permission.WRITE_CALENDAR:
                    return hasCalendarAccounts();
                default:
                    return true;
            }
        } catch (Throwable t) {
            return false;
        }
    }

    private static boolean calendarExists(Context context) {
        return new CalendarQueryChecker(context).test();
    }

    private boolean hasCalendarAccounts() {
        // A null manager counts as no write access, and only a positive result from createCalendar
        // passes.
        return calendarAccounts != null && calendarAccounts.createCalendar() > 0;
    }

}

/*
 * Tests calendar read access by querying the Calendars provider for the id and name columns and
 * treating any non-null cursor as success.
 */
package com.melrifen.app.common.calendar.permission;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

/**
 * Queries the calendars provider to determine if read access has been granted.
 */
class CalendarQueryChecker implements CalendarExistenceCheck {

    private ContentResolver resolver;

    CalendarQueryChecker(Context context) {
        resolver = context.getContentResolver();
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean test() {
        String[] projection = {
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.NAME
        };
        // A null cursor gives false; exceptions from the query or from reading the cursor are not
        // caught here and reach the caller, which turns them into false.
        Cursor result = resolver.query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null);
        if (result != null) {
            try {
                CalendarExistenceCheck.CursorReader.read(result);
            } finally {
                result.close();
            }
            return true;
        } else {
            return false;
        }
    }

}

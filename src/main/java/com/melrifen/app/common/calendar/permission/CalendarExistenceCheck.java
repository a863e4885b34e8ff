/*
 * Declares a probe that proves calendar access by reading real data. CursorReader touches every
 * column of the first row, so a denied read surfaces as an exception thrown out of test.
 */
package com.melrifen.app.common.calendar.permission;

import android.database.Cursor;

/**
 * 通过实际读取数据判断是否有权限
 */
interface CalendarExistenceCheck {

    /**
     * @return true 表示可以访问
     */
    boolean test() throws Throwable;

    class CursorReader {

        /**
         * 读取第一行的每一列，没有读权限时系统在这里抛出异常
         */
        static void read(Cursor cursor) {
            // An empty cursor reads nothing and returns without error.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0, count = cursor.getColumnCount(); i < count; i++) {
                    if (cursor.getType(i) == Cursor.FIELD_TYPE_BLOB) {
                        cursor.getBlob(i);
                    } else {
                        cursor.getString(i);
                    }
                }
            }
        }
    }
}

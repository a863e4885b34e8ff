/*
 * Keeps seckill purchase reminders in the system calendar through the ContentResolver, and mirrors
 * in a local store held by SecKillRemindManager which goods each reminder event covers. Methods
 * that write to the calendar first resolve the app's own calendar id through getCalendarId.
 * getCalendarId caches the id in calendarId, queries by the app account, and creates the calendar
 * as a sync adapter when none is found. updateOrCreateReminder looks up the stored event id for a
 * list id and falls back to createReminder when that calendar event is gone. Otherwise it updates
 * the stored goods and deletes the calendar event once no goods remain. Most operations catch
 * Throwable, report it to ErrorReporter and return a neutral value (false, 0, -1 or null).
 */
package com.melrifen.app.common.calendar;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.IoUtil;
import com.melrifen.watchman.report.ErrorReporter;

import java.util.TimeZone;

/**
 * 日历提醒相关操作
 */
public class CalendarReminderManager {

    /**
     * Cached calendar id, where -1 means not yet resolved. Only getCalendarId writes it. Because
     * isValidId accepts any value above -1, once set it is reused for the life of this instance.
     */
    private long calendarId = -1;
    /**
     * Local record of the goods each calendar event covers, looked up by event id and by list id.
     */
    private final SecKillRemindManager remindStore;
    private final ContentResolver resolver;

    public CalendarReminderManager() {
        // The resolver is taken from the application object, so the manager is not tied to a
        // screen's lifetime.
        resolver = AppGlobal.getApplication().getContentResolver();
        remindStore = new SecKillRemindManager();
    }

    /**
     * 携带了READ_CALENDAR/WRITE_CALENDAR才能调用
     */
    private long getCalendarId() {
        // The id is looked up in order: cache, then the app's own calendar, then a newly
        // created one. A failed creation leaves -1, so the next call tries again.
        if (isValidId(calendarId)) {
            return calendarId;
        }
        long id = queryCalendarId();
        if (isValidId(id)) {
            calendarId = id;
            return calendarId;
        }

        id = createCalendar();
        if (isValidId(id)) {
            calendarId = id;
        } else {
            calendarId = -1;
        }
        return calendarId;
    }

    /**
     * 携带了READ_CALENDAR/WRITE_CALENDAR才能调用
     */
    @SuppressLint("MissingPermission")
    private long queryCalendarId() {
        Cursor cursor = null;
        long result = -1;
        try {
            // Takes only the calendar that createCalendar inserts under the app's own account.
            String selection = Calendars.ACCOUNT_NAME + "=? AND " + Calendars.ACCOUNT_TYPE + "=?";
            // These account values must match the ones createCalendar writes; otherwise every
            // cache miss would create another calendar.
            String[] selectionArgs = new String[] {"app@calendar.example", "com.example.app"};
            cursor = resolver.query(Calendars.CONTENT_URI, null, selection, selectionArgs, null);
            // When several calendars match, the first row wins.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getInt(cursor.getColumnIndex(Calendars._ID));
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
            // Any failure, including a SecurityException when the calendar permission is missing,
            // is reported and treated as no calendar found, so getCalendarId goes on to try
            // creating one.
            result = -1;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * 携带了READ_CALENDAR/WRITE_CALENDAR才能调用
     */
    @SuppressLint("MissingPermission")
    public long createCalendar() {
        // Stays -1 when the insert returns no uri or throws; otherwise it becomes the id parsed
        // from the last path segment of the returned uri.
        long id = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(Calendars.NAME, "reminder");
            values.put(Calendars.ACCOUNT_NAME, "app@calendar.example");
            values.put(Calendars.ACCOUNT_TYPE, "com.example.app");
            values.put(Calendars.CALENDAR_DISPLAY_NAME, CalendarUtils.getDisplayName());
            values.put(Calendars.VISIBLE, 1);
            values.put(Calendars.CALENDAR_COLOR, Color.BLUE);
            // Owner access level lets this app write events into the calendar it creates.
            values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
            values.put(Calendars.SYNC_EVENTS, 1);
            values.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
            values.put(Calendars.OWNER_ACCOUNT, "app@calendar.example");
            values.put(Calendars.CAN_ORGANIZER_RESPOND, 0);

            // The provider accepts calendar inserts only from a sync adapter, so the uri marks the
            // caller as one and names the same account as the row values.
            Uri calendarUri = Calendars.CONTENT_URI.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(Calendars.ACCOUNT_NAME, "app@calendar.example")
                    .appendQueryParameter(Calendars.ACCOUNT_TYPE, "com.example.app")
                    .build();

            Uri result = resolver.insert(calendarUri, values);
            id = result == null ? -1 : ContentUris.parseId(result);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return id;
    }

    /**
     * 携带了READ_CALENDAR/WRITE_CALENDAR才能调用
     */
    @SuppressLint("MissingPermission")
    public long queryEventCount(long eventId) {
        // A non-positive id cannot match an event, so the query is skipped and 0 is returned.
        if (eventId <= 0) {
            return 0;
        }
        Cursor cursor = null;
        long result = 0;
        try {
            String selection = Events._ID + "=?";
            // Only _ID is projected because the row count alone is the answer, normally 0 or 1 for
            // a primary key.
            cursor = resolver.query(Events.CONTENT_URI, new String[] {Events._ID}, selection, new String[] {String.valueOf(eventId)}, null);
            result = cursor == null ? 0 : cursor.getCount();
        } catch (Throwable e) {
            ErrorReporter.report(e);
            result = 0;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * 根据事项获取商品
     */
    @Nullable
    public Pair<String, String[]> getGoodsByEvent(long eventId) {
        if (eventId <= 0) {
            return null;
        }
        try {
            return remindStore.getGoodsByEvent(eventId);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    /**
     * 该eventId是否存在系统日历中
     */
    public boolean eventExists(long eventId) {
        return queryEventCount(eventId) > 0;
    }

    /**
     * Removes only the local goods record for the event; the calendar event itself is left in
     * place.
     */
    public boolean removeRemind(long eventId) {
        if (eventId <= 0) {
            return false;
        }
        try {
            return remindStore.deleteByEventId(eventId);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return false;
    }

    /**
     * 更新提醒事项包含创建
     *
     * @param sId        商品列表id
     * @param goodId     要设置提醒的商品id
     * @param remindRule 提醒事项的标题
     * @param remark     提醒事项中的描述
     * @param startTime  商品开抢时间
     * @param endTime    商品抢购结束时间
     * @param timeOfFront 提前多少分钟通知
     */
    @SuppressLint("MissingPermission")
    public boolean updateOrCreateReminder(@NonNull String sId,
                                          @NonNull String goodId, @NonNull String remindRule, @NonNull String remark,
                                          long startTime, long endTime, int timeOfFront) {
        // Rejects empty strings, non-positive times, or a start after the end before any calendar
        // access.
        if (isInvalidReminder(sId, goodId, remindRule, remark, startTime, endTime)) {
            return false;
        }

        // Resolving the id here creates the app calendar if needed; -1 means there is no calendar
        // and nothing is written.
        long calId = getCalendarId();
        if (!isValidId(calId)) {
            return false;
        }

        try {
            // The event id comes from the local store. The calendar check below catches the case
            // where the user deleted the event in a calendar app while the local record remained.
            long eventId = getEventId(sId);
            boolean eventExists = eventId > 0 && eventExists(eventId);
            if (eventId <= 0 || !eventExists) {
                // 之前设置过提醒但是被用户删除了，则重新添加
                return createReminder(sId, goodId, remindRule, remark, startTime, endTime, timeOfFront);
            }
            // Toggles goodId in the stored list: it is added if absent and removed if present. For
            // example, stored "a,b" with goodId "b" becomes "a", and with goodId "c" becomes
            // "a,b,c".
            long result = remindStore.updateRemindGoods(eventId, sId, goodId, startTime, endTime);

            // Checked after the update, so removing the last good, which deletes the local row,
            // also deletes the calendar event. The result is then whether that delete removed a
            // row.
            if (!remindStore.hasRemind(eventId, sId)) {
                // 提交了更新后便没有有效商品了，删除掉这个事项
                return deleteEvent(eventId) > 0;
            }

            // Otherwise success is the positive row result of the local save.
            return result > 0;
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return false;
    }

    /**
     * 新建提醒
     *
     * @param sId        商品列表id
     * @param goodId     要设置提醒的商品id
     * @param remindRule 提醒事项的标题
     * @param remark     提醒事项中的描述
     * @param startTime  商品开抢时间
     * @param endTime    商品抢购结束时间
     * @param timeOfFront 提前多少分钟通知
     */
    @SuppressLint("MissingPermission")
    public boolean createReminder(@NonNull String sId,
                                  @NonNull String goodId, @NonNull String remindRule, @NonNull String remark,
                                  long startTime, long endTime, int timeOfFront) {
        if (isInvalidReminder(sId, goodId, remindRule, remark, startTime, endTime)) {
            return false;
        }

        long calId = getCalendarId();
        if (!isValidId(calId)) {
            return false;
        }
        try {
            ContentValues event = new ContentValues();

            // Times are stored in DTSTART and DTEND unchanged, so callers pass epoch milliseconds.
            long startMillis = startTime;
            long endMillis = endTime;
            event.put(Events.DTSTART, startMillis);
            event.put(Events.DTEND, endMillis);
            event.put(Events.TITLE, remindRule);
            event.put(Events.DESCRIPTION, remark);
            event.put(Events.CALENDAR_ID, calId);
            event.put(Events.EVENT_LOCATION, CalendarUtils.getDisplayName());
            // The provider requires a time zone on events; the device default is used, the same
            // zone createCalendar gives the calendar.
            event.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            Uri eventUri = resolver.insert(Events.CONTENT_URI, event);
            // A null uri means the provider did not store the event, so no local record or alert
            // is written.
            if (eventUri == null) {
                return false;
            }
            long eventId = ContentUris.parseId(eventUri);
            if (eventId <= 0) {
                return false;
            }

            // The local record is written before the alert and its result is not checked; the
            // return value reflects only the alert insert.
            remindStore.insertRemind(eventId, sId, goodId, startTime, endTime);
            ContentValues reminders = new ContentValues();
            reminders.put(Reminders.EVENT_ID, eventId);
            // MINUTES sets how long before DTSTART the alert fires; for example, timeOfFront 5
            // with a 10:00 start alerts at 09:55.
            reminders.put(Reminders.MINUTES, timeOfFront);
            reminders.put(Reminders.METHOD, Reminders.METHOD_ALERT);
            Uri reminderUri = resolver.insert(Reminders.CONTENT_URI, reminders);
            return reminderUri != null && ContentUris.parseId(reminderUri) > 0;
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return false;
    }

    /**
     * 删除指定eventId的提醒事项, 携带了READ_CALENDAR/WRITE_CALENDAR才能调用
     */
    @SuppressLint("MissingPermission")
    public long deleteEvent(long eventId) {
        if (eventId <= 0) {
            return 0;
        }

        try {
            String selection = Events._ID + "=?";
            String[] selectionArgs = new String[]{
                    String.valueOf(eventId)
            };
            // Returns the number of calendar rows removed, which is 0 when the id matched nothing.
            return resolver.delete(Events.CONTENT_URI, selection, selectionArgs);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return 0;
    }

    /**
     * 查询applyId是否有针对goodId进行提醒
     */
    public boolean isGoodsRemind(@NonNull String sId, @NonNull String goodId) {
        if (TextUtils.isEmpty(sId) || TextUtils.isEmpty(goodId)) {
            return false;
        }

        try {
            long eventId = getEventId(sId);
            // Consults only the local store; unlike hasGoodsRemind, it does not check that the
            // calendar event still exists.
            return eventId > 0 && remindStore.isGoodsRemind(eventId, sId, goodId);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return false;
    }

    /**
     * 获取提醒的事项对应的商品
     */
    @Nullable
    public Pair<Long, String[]> getEventGoods(String sId) {
        if (TextUtils.isEmpty(sId)) {
            return null;
        }

        try {
            // Gives the stored event id and the split goods list for this list id, or null when no
            // non-empty record exists.
            return remindStore.getEventGoods(sId);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    /**
     * 注册观察者
     */
    public void registerObserver(ContentObserver observer) {
        if (resolver != null && observer != null) {
            // Descendant notification is on, so a change to any single event uri, such as a user
            // deleting one reminder event, also reaches the observer.
            resolver.registerContentObserver(CalendarContract.Events.CONTENT_URI, true, observer);
        }
    }

    /**
     * 取消观察者
     */
    public void unregisterObserver(ContentObserver observer) {
        if (resolver != null && observer != null) {
            resolver.unregisterContentObserver(observer);
        }
    }

    /**
     * eventId所表示的提醒事项是否存在且该事项中存在对应的有效商品
     */
    public boolean hasGoodsRemind(@NonNull String applyId, @NonNull String goodId) {
        if (TextUtils.isEmpty(applyId) || TextUtils.isEmpty(goodId)) {
            return false;
        }

        try {
            long eventId = getEventId(applyId);

            boolean eventExist = eventId > 0 && eventExists(eventId);
            // All three must hold: a stored id, a live calendar event, and goodId in the stored
            // list.
            return eventId > 0 && eventExist && remindStore.isGoodsRemind(eventId, applyId, goodId);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return false;
    }

    /**
     * 删除提醒事项，但是并不影响实际的日历事项
     */
    public boolean deleteRemind(long eventId) {
        if (eventId <= 0) {
            return false;
        }

        try {
            return remindStore.deleteRemindEvent(eventId);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return false;
    }

    /**
     * id是否可用
     */
    private boolean isValidId(long id) {
        // Zero counts as valid here, while the event-id checks elsewhere require a value above 0.
        return id > -1;
    }

    /**
     * 获取数据库存储的eventId
     */
    public long getEventId(String applyId) {
        if (TextUtils.isEmpty(applyId)) {
            return -1;
        }

        try {
            long eventId = remindStore.getEventId(applyId);
            // Non-positive stored ids are turned into -1, so callers only need to test eventId >
            // 0.
            return eventId > 0 ? eventId : -1;
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return -1;
    }

    /**
     * 基本的参数校验
     */
    private boolean isInvalidReminder(@NonNull String sId,
                                      @NonNull String goodId, @NonNull String remindRule, @NonNull String remark,
                                      long startTime, long endTime) {
        if (TextUtils.isEmpty(sId) || TextUtils.isEmpty(goodId) || TextUtils.isEmpty(remindRule) ||
                TextUtils.isEmpty(remark)) {
            return true;
        }
        if (startTime <= 0) {
            return true;
        }
        if (endTime <= 0) {
            return true;
        }
        // Equal start and end times pass; only a start after the end is rejected.
        return startTime > endTime;
    }

    /**
     * 删除结束时间早于endTime的本地提醒记录，日历中的事项不动
     */
    public long deleteExpired(long endTime) {
        // No catch here; SecKillRemindManager.deleteExpired reports its own errors and returns 0.
        return remindStore.deleteExpired(endTime);
    }
}

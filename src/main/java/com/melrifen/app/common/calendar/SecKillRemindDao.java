/*
 * Wraps an ORMLite Dao for SecKillRemind rows in table sec_kill_remind, located by s_id, event_id
 * or both. Each method returns 0 or null when the Dao failed to open or the input is invalid, and
 * it reports a SQLException to CrashReporter instead of throwing, so 0 or null stands for both
 * failure and no match. Queries bind their values through SelectArg; raw deletes pass them as ?
 * parameters.
 */
package com.melrifen.app.common.calendar;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.melrifen.app.common.db.JXSGDBHelper;
import com.melrifen.app.model.home.SecKillRemind;
import com.melrifen.watchman.report.CrashReporter;

import java.sql.SQLException;

public class SecKillRemindDao {

    /**
     * Stays null if getDao threw in the constructor; every method checks it first.
     */
    private Dao<SecKillRemind, Long> dao;

    public SecKillRemindDao(Context context) {
        try {
            dao = JXSGDBHelper.getInstance(context).getDao(SecKillRemind.class);
        } catch (SQLException e) {
            CrashReporter.report(e);
        }
    }

    /**
     * 增加秒杀活动
     */
    public long insert(SecKillRemind secKillRemind) {
        if (dao == null || !SecKillRemind.isValidData(secKillRemind)) {
            return 0;
        }
        try {
            return dao.create(secKillRemind);
        } catch (SQLException e) {
            CrashReporter.report(e);
        }
        return 0;
    }

    /**
     * 增加或者更新数据
     */
    public long saveOrUpdate(SecKillRemind secKillRemind) {
        if (dao == null || !SecKillRemind.isValidData(secKillRemind)) {
            return 0;
        }
        try {
            SelectArg selectArg = new SelectArg();
            selectArg.setValue(secKillRemind.getsId());
            SecKillRemind remind = dao.queryBuilder()
                    .where().eq("s_id", selectArg)
                    .queryForFirst();
            if (remind != null && !TextUtils.isEmpty(remind.getsId())) {
                // The matched row's tId is carried over before the update, so the update targets
                // the row found above.
                secKillRemind.settId(remind.gettId());
                return update(secKillRemind);
            } else {
                return insert(secKillRemind);
            }
        } catch (SQLException e) {
            CrashReporter.report(e);
        }
        return 0;
    }

    /**
     * 更新
     */
    public long update(SecKillRemind secKillRemind) {
        if (dao == null || !SecKillRemind.isValidData(secKillRemind)) {
            return 0;
        }
        try {
            return dao.update(secKillRemind);
        } catch (SQLException e) {
            CrashReporter.report(e);
        }
        return 0;
    }

    /**
     * 删除
     */
    public long deleteBySecKillId(String sId) {
        if (dao == null || TextUtils.isEmpty(sId)) {
            return 0;
        }
        try {
            return dao.executeRaw("delete from sec_kill_remind where s_id=?", sId);
        } catch (SQLException e) {
            CrashReporter.report(e);
        }
        return 0;
    }

    @Nullable
    public SecKillRemind findByEventId(long eventId) {
        // An id of zero or below returns null without a query.
        if (dao == null || eventId <= 0) {
            return null;
        }
        try {
            SelectArg selectArg = new SelectArg();
            selectArg.setValue(eventId);
            return dao.queryBuilder().where()
                    .eq("event_id", selectArg)
                    .queryForFirst();
        } catch (SQLException e) {
            CrashReporter.report(e);
        }
        return null;
    }

    public long deleteByEventId(long eventId) {
        if (dao == null || eventId <= 0) {
            return 0;
        }
        try {
            // The id is passed as a string because executeRaw takes string arguments.
            return dao.executeRaw("delete from sec_kill_remind where event_id=?",
                    String.valueOf(eventId));
        } catch (SQLException e) {
            CrashReporter.report(e);
        }
        return 0;
    }

    /**
     * 根据日历ID和秒杀信息ID一起定位
     */
    @Nullable
    public SecKillRemind findByEventAndSecKillId(long eventId, String sId) {
        if (dao == null || eventId <= 0 || TextUtils.isEmpty(sId)) {
            return null;
        }
        try {
            SelectArg sIdArg = new SelectArg();
            sIdArg.setValue(sId);
            SelectArg eventIdArg = new SelectArg();
            eventIdArg.setValue(eventId);
            return dao.queryBuilder().where()
                    .eq("s_id", sIdArg).and()
                    .eq("event_id", eventIdArg)
                    .queryForFirst();
        } catch (SQLException e) {
            CrashReporter.report(e);
        }
        return null;
    }

    @Nullable
    public SecKillRemind findBySecKillId(String sId) {
        if (dao == null || TextUtils.isEmpty(sId)) {
            return null;
        }
        try {
            SelectArg sIdArg = new SelectArg();
            sIdArg.setValue(sId);
            return dao.queryBuilder().where()
                    .eq("s_id", sIdArg)
                    .queryForFirst();
        } catch (SQLException e) {
            CrashReporter.report(e);
        }
        return null;
    }

    /**
     * Removes rows whose end_time is before the cutoff: with a cutoff of 1000, a row ending at 999
     * goes and one ending at 1000 stays. A cutoff of 0 or less deletes nothing.
     */
    public long deleteExpired(long endTime) {
        if (dao == null || endTime <= 0) {
            return 0;
        }
        try {
            return dao.executeRaw("delete from sec_kill_remind where end_time<?",
                    String.valueOf(endTime));
        } catch (SQLException e) {
            CrashReporter.report(e);
        }
        return 0;
    }

}

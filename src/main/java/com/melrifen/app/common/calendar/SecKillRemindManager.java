/*
 * Keeps, for each seckill list id, a local record that links a calendar event id to a
 * comma-separated list of goods ids and the sale window, stored through SecKillRemindDao. Reads
 * split that list on commas, and writes rebuild it with joinGoods. checkGoodsRemind feeds
 * updateRemindGoods, so a single call toggles one good in or out of the list. Most methods reject
 * non-positive event ids or empty list ids up front, catch Throwable, report it to ErrorReporter
 * and return false, 0, -1 or null.
 */
package com.melrifen.app.common.calendar;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.home.SecKillRemind;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.watchman.report.ErrorReporter;

public class SecKillRemindManager {

    /**
     * Shared result for "no record": false with a null list, which joinGoods treats as an empty
     * list.
     */
    private Pair<Boolean, String[]> emptyResult = new Pair<>(false, null);
    private final SecKillRemindDao remindDao;

    public SecKillRemindManager() {
        remindDao = new SecKillRemindDao(AppGlobal.getApplication());
    }

    /**
     * 根据提醒事项id判断提醒事项中是否有有效商品
     */
    public boolean hasRemind(long eventId, String sId) {
        if (eventId <= 0 || TextUtils.isEmpty(sId)) {
            return false;
        }

        try {
            SecKillRemind remind = remindDao.findByEventAndSecKillId(eventId, sId);
            if (remind == null) {
                return false;
            }

            // A record whose goods list is empty counts as having no reminder.
            return !TextUtils.isEmpty(remind.getGoodsIds());
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return false;
    }

    /**
     * 更新提醒商品列表
     */
    public long updateRemindGoods(long eventId, String sId, String goodsId,
                                  long startTime, long endTime) {
        if (eventId <= 0 || TextUtils.isEmpty(sId) || TextUtils.isEmpty(goodsId)) {
            return 0;
        }

        try {
            Pair<Boolean, String[]> hasGoodsRemind = checkGoodsRemind(eventId, sId, goodsId);
            if (hasGoodsRemind == null) {
                return 0;
            }

            // 更新提醒事项和状态
            boolean willRemind = hasGoodsRemind.first != null && !hasGoodsRemind.first;

            // willRemind is true when the good is absent, so joinGoods appends it; when the good
            // is present it is dropped. The no-record case also reads as absent, so the good
            // becomes the whole list.
            String remindGoods = joinGoods(hasGoodsRemind.second, goodsId, willRemind);
            // An emptied list removes the whole row for this list id instead of storing an empty
            // string; the DAO's delete count is returned.
            if (TextUtils.isEmpty(remindGoods)) {
                return remindDao.deleteBySecKillId(sId);
            }
            SecKillRemind remind = new SecKillRemind();
            remind.setEventId(eventId);
            remind.setsId(sId);
            remind.setGoodsIds(remindGoods);
            remind.setStartTime(startTime);
            remind.setEndTime(endTime);
            // Stamps the time of this write in epoch milliseconds.
            remind.setTime(System.currentTimeMillis());
            return remindDao.saveOrUpdate(remind);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return 0;
    }

    /**
     * 根据eventId获取对应的商品列表
     *
     * @return 获取的结果为null或者goodsIds为空
     */
    @Nullable
    public Pair<String, String[]> getGoodsByEvent(long eventId) {
        if (eventId <= 0) {
            return null;
        }

        try {
            SecKillRemind secKillRemind = remindDao.findByEventId(eventId);
            if (secKillRemind != null && !TextUtils.isEmpty(secKillRemind.getGoodsIds())
                    && !TextUtils.isEmpty(secKillRemind.getsId())) {
                // Split on commas with no trimming, so stored ids carry no surrounding spaces.
                return new Pair<String, String[]>(secKillRemind.getsId(), secKillRemind.getGoodsIds().split(","));
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }

        return null;
    }

    /**
     * 检查提醒事项中是否有该商品
     *
     * @return 返回的第一个值表示是否有该商品，第二个值表示事项中的商品id列表 如果返回的结果有一个值为null表示没有提醒内容
     */
    @NonNull
    public Pair<Boolean, String[]> checkGoodsRemind(long eventId, @NonNull String sId
            , @NonNull String goodsId) {
        // goodsId is not checked here; an empty goodsId simply never matches an entry.
        if (eventId <= 0 || TextUtils.isEmpty(sId)) {
            // 未获取到有效的提醒事项
            return emptyResult;
        }

        try {
            SecKillRemind remind = remindDao.findByEventAndSecKillId(eventId, sId);
            if (remind != null) {
                // 存在提醒事项
                String goods = remind.getGoodsIds();
                String[] goodsIds = null;
                boolean hasGoods = false;
                if (!TextUtils.isEmpty(goods)) {
                    goodsIds = goods.split(",");
                    if (!CollectionUtil.isEmpty(goodsIds)) {
                        for (String id : goodsIds) {
                            if (!TextUtils.isEmpty(id) && id.equals(goodsId)) {
                                hasGoods = true;
                                break;
                            }
                        }
                    }
                }

                // The current list is returned even when the good is absent, so updateRemindGoods
                // can rebuild it. For example, "a,b" with goodsId "c" gives (false, [a, b]).
                return new Pair<>(hasGoods, goodsIds);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }

        return emptyResult;
    }

    @Nullable
    public Pair<Long, String[]> getEventGoods(String sId) {
        if (TextUtils.isEmpty(sId)) {
            return null;
        }

        try {
            SecKillRemind remind = remindDao.findBySecKillId(sId);
            if (remind != null && !TextUtils.isEmpty(remind.getGoodsIds())
                    && !TextUtils.isEmpty(remind.getsId())) {
                // Pairs the stored event id with the split goods list; a record with an empty list
                // or list id yields null.
                return new Pair<Long, String[]>(remind.getEventId(), remind.getGoodsIds().split(","));
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }

        return null;
    }

    /**
     * 创建提醒事项
     */
    public long insertRemind(long eventId, @NonNull String sId, @NonNull String goodsId,
                             long startTime, long endTime) {
        if (eventId <= 0 || TextUtils.isEmpty(sId) || TextUtils.isEmpty(goodsId)) {
            return 0;
        }

        try {
            SecKillRemind remind = new SecKillRemind();
            remind.setEventId(eventId);
            remind.setsId(sId);
            // The new record's list starts with this single good.
            remind.setGoodsIds(goodsId);
            remind.setStartTime(startTime);
            remind.setEndTime(endTime);
            remind.setTime(System.currentTimeMillis());
            return remindDao.saveOrUpdate(remind);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return 0;
    }

    /**
     * 事项中是否存在该商品的提醒
     */
    public boolean isGoodsRemind(long eventId, @NonNull String sId, @NonNull String goodsId) {
        Pair<Boolean, String[]> remindPair = checkGoodsRemind(eventId, sId, goodsId);
        // True only when a record exists and its list contains goodsId.
        return remindPair != null && remindPair.first != null && remindPair.first;
    }

    /**
     * 删除eventId对应的提醒事项的商品
     */
    public boolean deleteByEventId(long eventId) {
        if (eventId <= 0) {
            return false;
        }

        try {
            return remindDao.deleteByEventId(eventId) > 0;
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return false;
    }

    /**
     * 删除提醒事项
     */
    public boolean deleteRemindEvent(long eventId) {
        if (eventId <= 0) {
            return false;
        }

        try {
            return remindDao.deleteByEventId(eventId) > 0;
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return false;
    }

    /**
     * 获取提醒事项id，操作日历对应的事项用到
     */
    public long getEventId(String sId) {
        if (TextUtils.isEmpty(sId)) {
            return -1;
        }
        try {
            SecKillRemind remind = remindDao.findBySecKillId(sId);
            // A stored event id of 0 or below is passed through unchanged;
            // CalendarReminderManager.getEventId turns it into -1.
            return remind != null ? remind.getEventId() : -1;
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return -1;
    }


    /**
     * 拼装需要提醒的商品id
     *
     * @param allGoods    该提醒事项中的全部商品
     * @param goodsId     当前商品
     * @param willRemind  当前商品是否提醒
     * @return 需要提醒的商品id，以,分割
     */
    private String joinGoods(String[] allGoods, String goodsId, boolean willRemind) {
        // With no existing list, the result is the good alone when adding, or an empty string when
        // removing.
        if (CollectionUtil.isEmpty(allGoods)) {
            return !willRemind ? "" : goodsId;
        }

        StringBuilder sb = new StringBuilder();
        for (String id : allGoods) {
            // Empty entries and every copy of goodsId are skipped, so the rebuilt list holds the
            // good at most once, at the end when it is added.
            if (!TextUtils.isEmpty(id) && !id.equals(goodsId)) {
                sb.append(id).append(",");
            }
        }

        if (willRemind) {
            sb.append(goodsId);
        }

        // A trailing comma is left only when the good was not appended; for example, "a," becomes
        // "a".
        if (sb.length() > 0 && sb.lastIndexOf(",") == sb.length() - 1) {
            // 去除结尾的,
            return sb.substring(0, sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 删除结束时间早于endTime的提醒
     */
    public long deleteExpired(long endTime) {
        try {
            // Returns the DAO's delete count, or 0 when the delete throws.
            return remindDao.deleteExpired(endTime);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return 0;
    }
}

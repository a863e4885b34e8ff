/*
 * Builds each pin-tuan event as a one-entry string map and sends it with StatEvents.track under a
 * fixed event name. Ids go in as given, so a null id becomes a null map value. Positions are
 * converted to decimal strings.
 */
package com.melrifen.app.common.stats;

import com.melrifen.app.search.track.StatEvents;

import java.util.HashMap;

/**
 * 拼团相关的自有统计事件，发送方式同 {@link StatEvents}
 */
public class StatisticsEvents {

    /**
     * 拼团首页 - 分类标签点击
     */
    public static void trackPinTuanIndexSegmentClick(String categoryId) {
        HashMap<String, String> map = new HashMap<>();
        // cat_id carries the id of the tapped category tab.
        map.put("cat_id", categoryId);
        StatEvents.track("pinTuan_indexSegment", map);
    }

    /**
     * 拼团首页 - banner点击，position从1开始
     */
    public static void trackPinTuanIndexBannerClick(int position) {
        HashMap<String, String> map = new HashMap<>();
        // The value is sent exactly as the caller counts it, so callers must start at 1; the first
        // banner sends "1", not "0".
        map.put("position", String.valueOf(position));
        StatEvents.track("pinTuan_indexBanner", map);
    }

    /**
     * 拼团详情 - 发起拼团
     */
    public static void trackPinTuanBuyForOpenGroup(String goodsPid) {
        HashMap<String, String> map = new HashMap<>();
        // p_id holds the goods id; buyAlone and failureOpenGroup use the same key, so the events
        // differ only by name.
        map.put("p_id", goodsPid);
        StatEvents.track("pinTuan_openGroup", map);
    }

    /**
     * 拼团详情 - 单独购买
     */
    public static void trackPinTuanBuyAlone(String goodsPid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("p_id", goodsPid);
        StatEvents.track("pinTuan_buyAlone", map);
    }

    /**
     * 拼团详情 - 滚动拼单条中的“参团”
     */
    public static void trackPinTuanJoinFromBanner(String poId) {
        HashMap<String, String> map = new HashMap<>();
        // po_id holds the group order id; the banner and list join events send the same key and
        // differ only by event name.
        map.put("po_id", poId);
        StatEvents.track("pinTuan_joinFromBanner", map);
    }

    /**
     * 拼团详情 - 拼单列表弹框中的“参团”
     */
    public static void trackPinTuanJoinFromList(String poId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("po_id", poId);
        StatEvents.track("pinTuan_joinFromList", map);
    }

    /**
     * 支付结果 - 邀请好友参团
     */
    public static void trackPinTuanInvite(String poId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("po_id", poId);
        StatEvents.track("pinTuan_invite", map);
    }

    /**
     * 支付结果 - 拼团失败后重新开团
     */
    public static void trackPinTuanFailureOpenGroup(String goodsPid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("p_id", goodsPid);
        StatEvents.track("pinTuan_failureOpenGroup", map);
    }
}

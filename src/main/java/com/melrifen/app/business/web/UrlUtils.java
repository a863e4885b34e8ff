/*
 * Loose URL comparisons used by the web screens. isSameUrl trims both strings, drops one trailing
 * slash, compares them ignoring case, and falls back to isSameUrlIgnoringScheme.
 * isMessageDetailUrl matches a passport message link to a message detail page by the message id.
 * Every method returns false for null input.
 */
package com.melrifen.app.business.web;

import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

public class UrlUtils {

    /**
     * 忽略网址协议 判断两个Url是否相同。
     * 例如：http://www.baidu.com和https://www.baidu.com也属于相同Url。
     */
    public static boolean isSameUrlIgnoringScheme(String srcUrl, String destUrl) {
        if (srcUrl == null || destUrl == null) {
            return false;
        }

        if (srcUrl.startsWith("http://") && destUrl.startsWith("https://")) {
            srcUrl = srcUrl.substring(7);
            destUrl = destUrl.substring(8);
            return ObjectsCompat.equals(srcUrl, destUrl);
        }
        return false;
    }

    /**
     * 判断两个页面是否指向同一条消息
     *
     * @param srcUrl  消息中心详情页面
     * @param destUrl 普通页面
     * @return 两个页面是否相同
     */
    public static boolean isMessageDetailUrl(String srcUrl, String destUrl) {
        if (srcUrl == null || destUrl == null) {
            return false;
        }

        if (!srcUrl.contains("passport/pseudo/message_id/") || !destUrl.contains("message_detail/message_id")) {
            return false;
        }

        try {
            // 27 is the length of "passport/pseudo/message_id/". For
            // ".../passport/pseudo/message_id/123/x" the id is "123", so destUrl must contain
            // "message_detail/message_id/123". With no slash after the id, substring throws and
            // the catch returns false.
            srcUrl = srcUrl.substring(srcUrl.indexOf("passport/pseudo/message_id/") + 27);
            srcUrl = srcUrl.substring(0, srcUrl.indexOf("/"));
            String result = String.format("message_detail/message_id/%s", srcUrl);
            return destUrl.contains(result);
        } catch (Exception e) {
            // do nothing
        }
        return false;
    }

    public static boolean isSameUrl(String url1, String url2) {
        if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2)) {
            return false;
        }

        url1 = url1.trim();
        url2 = url2.trim();

        // 需要忽略url后面可能有的"/"
        if (url1.lastIndexOf("/") == url1.length() - 1) {
            url1 = url1.substring(0, url1.length() - 1);
        }
        if (url2.lastIndexOf("/") == url2.length() - 1) {
            url2 = url2.substring(0, url2.length() - 1);
        }

        // 忽略大小写比较
        if (ObjectsCompat.equals(url1.toLowerCase(), url2.toLowerCase())) {
            return true;
        } else if (isSameUrlIgnoringScheme(url1, url2)) {
            // 忽略网址的scheme
            return true;
        }
        return false;
    }
}

/*
 * Entry points for sharing. The static methods forward straight to ShareUtil or ShareAppLauncher.
 * The instance methods, bound to one Activity, pick a ShareSDK platform by its NAME constant. They
 * then call share with null for both the file and the listener, so callers of those methods get no
 * result callback from here.
 */
package com.melrifen.app.common.share;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享到指定平台，实际分享由 {@link ShareUtil} 完成。
 * 实例方法的 site、siteUrl 参数由 ShareUtil 统一设置（应用名和链接），这里不再使用。
 */
public class ShareHelper {

    /**
     * The Activity that every instance share is started from; it is held as long as this helper
     * is.
     */
    private Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 分享到平台，file 存在时分享文件，否则分享 imageUrl 的图片
     */
    public static void share(Activity activity, String platform, String title, String text, String linkUrl,
                             String imageUrl, File file, PlatformActionListener listener) {
        ShareUtil.shareToPlatformNoPrefixWithListener(activity, platform, title, text, linkUrl, imageUrl, file, listener);
    }

    public static void shareMiniProgram(Activity activity, int type, String userName, String imageUrl, String title,
                                        String text, String path, String urlLink, PlatformActionListener listener) {
        // Passes every mini-program field to ShareUtil.shareWechatMiniProgram unchanged and in the
        // same order.
        ShareUtil.shareWechatMiniProgram(activity, type, userName, imageUrl, title, text, path, urlLink, listener);
    }

    /**
     * Only the text and listener are passed on, so no title, link or image goes with this share.
     */
    public static void shareTextToWeixinCircle(String text, PlatformActionListener listener) {
        ShareUtil.shareToWechatMoments(text, listener);
    }

    public static void shareTextToWeixinFriend(String text, PlatformActionListener listener) {
        ShareUtil.shareToWechat(text, listener);
    }

    /**
     * Returns ShareAppLauncher's result unchanged; shareScene is interpreted there.
     */
    public static boolean shareImagesToApp(Context context, int shareScene, String title, ArrayList<Uri> imageUris) {
        return ShareAppLauncher.shareImagesToApp(context, shareScene, title, imageUris);
    }

    /**
     * 关闭二维码弹窗并重置分享
     */
    public static void release() {
        ShareUtil.resetShare();
    }

    public void shareToQQ(String title, String titleUrl, String text, String imageUrl, String site, String siteUrl) {
        // titleUrl is sent as the share link.
        share(activity, QQ.NAME, title, text, titleUrl, imageUrl, null, null);
    }

    public void shareToQzone(String title, String titleUrl, String text, String imageUrl, String site, String siteUrl) {
        share(activity, QZone.NAME, title, text, titleUrl, imageUrl, null, null);
    }

    public void shareToWeibo(String text, String imageUrl, String url, String site, String siteUrl) {
        // This method has no title parameter, so site is passed in the title position; text, url
        // and imageUrl map to text, link and image.
        share(activity, SinaWeibo.NAME, site, text, url, imageUrl, null, null);
    }

    public void shareToWeixin(String title, String text, String imageUrl, String url, String site, String siteUrl) {
        // Identical call to shareToWechat below; both share to WeChat friends.
        share(activity, Wechat.NAME, title, text, url, imageUrl, null, null);
    }

    public void shareToWechat(String title, String text, String imageUrl, String url, String site, String siteUrl) {
        share(activity, Wechat.NAME, title, text, url, imageUrl, null, null);
    }

    public void shareToWeixinMoments(String title, String text, String imageUrl, String url, String site, String siteUrl) {
        // shareToWeixinMoments, shareToWechatMoments and shareToMoments make the identical WeChat
        // Moments call.
        share(activity, WechatMoments.NAME, title, text, url, imageUrl, null, null);
    }

    public void shareToWechatMoments(String title, String text, String imageUrl, String url, String site, String siteUrl) {
        share(activity, WechatMoments.NAME, title, text, url, imageUrl, null, null);
    }

    public void shareToMoments(String title, String text, String imageUrl, String url, String site, String siteUrl) {
        share(activity, WechatMoments.NAME, title, text, url, imageUrl, null, null);
    }
}

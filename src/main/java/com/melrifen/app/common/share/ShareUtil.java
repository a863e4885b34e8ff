/*
 * Wraps ShareSDK and its OnekeyShare panel to share text, links, images, files and WeChat mini
 * programs, and builds and shows the share dialog fragment. The bitmap and file entry points all
 * funnel into shareToPlatform, which fills one OnekeyShare and shows it with the application
 * context. The two WeChat text shares skip the panel and call Platform.share directly. The
 * mini-program shares rewrite the WeChat parameters in a ShareContentCustomizeCallback just before
 * sending. isShareTypeAvailable answers per channel whether the client app is present, and caches
 * its answers in a map the caller supplies.
 */
package com.melrifen.app.common.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melrifen.app.R;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.common.share.common.ShareChannel;
import com.melrifen.app.common.share.common.ShareDialogFragment;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.share.XcxShareInfo;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AppInfoUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.watchman.CrashReporter;
import com.mob.MobSDK;

import java.io.File;
import java.util.HashMap;

public class ShareUtil {

    public static void initSdk(Context context){
        // Registers the app key and secret with MobSDK, on which the ShareSDK calls in this class
        // depend.
        MobSDK.init(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
    }

    public static void resetShareThemes() {
        // Calls reset on every OnekeyShareTheme value; resetShare runs this after closing the QR
        // dialog.
        OnekeyShareTheme[] themes = OnekeyShareTheme.values();
        for (OnekeyShareTheme theme : themes) {
            theme.reset();
        }
    }

    /**
     * 分享指定平台
     *
     * @param activity
     * @param platform
     * @param bitmap
     * @param platformActionListener
     */
    public static void shareBitmap(Activity activity,
                                   String platform,
                                   Bitmap bitmap, PlatformActionListener platformActionListener) {
        // With no file, text or link, shareToPlatform sets an empty text, uses
        // UrlConstants.baseUrl() as the site URL and skips setUrl. The bitmap becomes the image;
        // if the bitmap is null, the image URL is set to null. silent false becomes
        // setSilent(true).
        shareToPlatform(activity, "", platform, null, null, null, null, null,
                bitmap, false, platformActionListener);
    }

    /**
     * 分享文件到指定平台
     *
     * @param activity               activity
     * @param platform               platfom
     * @param title                  标题
     * @param text                   描述
     * @param linkUrl                链接
     * @param imageUrl               图片链接
     * @param file                   图片文件
     * @param silent                 为 false 时静默分享
     * @param platformActionListener 回调监听
     */
    public static void shareFileWithListener(Activity activity,
                                             String prefix,
                                             String platform,
                                             String title,
                                             String text,
                                             String linkUrl,
                                             String imageUrl,
                                             File file,
                                             boolean silent,
                                             PlatformActionListener platformActionListener) {
        // silent is forwarded unchanged; shareToPlatform inverts it.
        shareToPlatform(activity, prefix, platform, title, text, linkUrl, imageUrl, file, null,
                silent, platformActionListener);
    }

    /**
     * 分享到微信朋友圈
     *
     * @param text 文本
     */
    public static void shareToWechatMoments(String text, PlatformActionListener platformActionListener) {
        // Without WeChat installed, this only shows a toast and returns, and the listener is never
        // attached.
        if (!CommonHelper.isWeChatInstalled(AppGlobal.getApplication())) {
            ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.login_wx_not_installed));
            return;
        }

        // Shares plain text directly through the WechatMoments platform, with no OnekeyShare
        // panel, using the app name as the site.
        Platform.ShareParams shareParams = new Platform.ShareParams();

        shareParams.setText(text);		//分享内容
        shareParams.setShareType(Platform.SHARE_TEXT);	//必须声明

        shareParams.setSite(AppInfoUtil.getAppName(AppGlobal.getApplication()));

        Platform weChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        // The listener is set on the platform object before share, so it receives the result of
        // this share call.
        weChatMoments.setPlatformActionListener(platformActionListener);
        weChatMoments.share(shareParams);
    }


    /**
     * 分享到微信小程序
     *
     * @param userName 全局唯一的原始ID 是
     * @param title    是
     * @param text     是
     * @param path     是
     * @param type     否
     */
    public static void shareWechatMiniProgram(Activity activity,
                                              final int type,
                                              final String userName,
                                              final String imageUrl,
                                              final String title,
                                              final String text,
                                              final String path,
                                              String urlLink,
                                              PlatformActionListener plateFormActionListener) {

        // Without WeChat installed, this only shows a toast and returns, and the listener is never
        // attached.
        if (!CommonHelper.isWeChatInstalled(AppGlobal.getApplication())) {
            ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.login_wx_not_installed));
            return;
        }

        // A non-empty urlLink wins; otherwise url is whatever UrlConstants.baseUrl() returns. That
        // value serves as the title URL and the site URL, and also as the share URL when it is
        // non-empty.
        String url = "";
        if (!TextUtils.isEmpty(urlLink)) {
            url = urlLink;
        } else {
            url = UrlConstants.baseUrl();
        }

        OnekeyShare oks = new OnekeyShare();

        // A null listener leaves the OnekeyShare callback unset.
        if (plateFormActionListener != null) {
            oks.setCallback(plateFormActionListener);
        }

        // The platform is fixed to Wechat, so this share targets only that platform.
        oks.setPlatform(Wechat.NAME);

        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();

        String site = AppInfoUtil.getAppName(AppGlobal.getApplication());
        oks.setImageUrl(imageUrl);
        oks.setTitle(title);
        oks.setTitleUrl(url);
        // A null or empty text becomes an empty string.
        oks.setText(TextUtils.isEmpty(text) ? "" : text);
        oks.setSite(site);
        oks.setSiteUrl(TextUtils.isEmpty(url) ? UrlConstants.baseUrl() : url);

        if (!TextUtils.isEmpty(url)) {
            oks.setUrl(url);
        }

        // The callback runs per platform before the share is sent. Only the Wechat branch turns
        // the params into a mini-program share; any other platform keeps the values set above.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (platform.getName().equals(Wechat.NAME)) {
                    paramsToShare.setShareType(Platform.SHARE_WXMINIPROGRAM);

                    // A type that ModeValidator rejects is replaced by
                    // CommonHelper.getPlatformType(); a valid type is passed through as given.
                    if (!UrlConstants.ModeValidator.isValidMode(type)) {
                        paramsToShare.setWxMiniProgramType(CommonHelper.getPlatformType());
                    } else {
                        paramsToShare.setWxMiniProgramType(type);
                    }

                    // The share ticket is always requested for this mini-program share.
                    paramsToShare.setWxWithShareTicket(true);

                    //小程序原始id
                    paramsToShare.setWxUserName(userName);
                    //小程序页面路径
                    paramsToShare.setWxPath(path);
                }
                // Logged at error level on every onShare call, whatever the platform.
                LogUtil.error("ShareUtil", "onShare platform:" + platform.getName() + " paramsToShare:" + paramsToShare);
            }
        });

        // 启动分享
        oks.show(AppGlobal.getApplication());
    }


    /**
     * 分享微信小程序
     *
     * @param type     int, 小程序类型, 无效时使用默认类型
     * @param userName 全局唯一的原始ID 是
     * @param path     是
     */
    public static void shareWechatMiniProgramDefault(final int type,
                                                     final String userName,
                                                     final String path) {

        // Without WeChat installed, this only shows a toast and returns.
        if (!CommonHelper.isWeChatInstalled(AppGlobal.getApplication())) {
            ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.login_wx_not_installed));
            return;
        }

        // url starts empty, so it is always set to UrlConstants.baseUrl(). Unlike
        // shareWechatMiniProgram, this method sets no title, text or image and attaches no
        // listener.
        String url = "";
        if (TextUtils.isEmpty(url)) {
            url = UrlConstants.baseUrl();
        }

        OnekeyShare oks = new OnekeyShare();

        oks.setPlatform(Wechat.NAME);

        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();

        String site = AppInfoUtil.getAppName(AppGlobal.getApplication());
        oks.setTitleUrl(url);
        oks.setSite(site);
        oks.setSiteUrl(TextUtils.isEmpty(url) ? UrlConstants.baseUrl() : url);

        if (!TextUtils.isEmpty(url)) {
            oks.setUrl(url);
        }

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // The same mini-program adjustment as shareWechatMiniProgram: an invalid type
                // falls back to CommonHelper.getPlatformType(), the share ticket is requested, and
                // the user name and path are set.
                if (platform.getName().equals(Wechat.NAME)) {
                    paramsToShare.setShareType(12);

                    if (!UrlConstants.ModeValidator.isValidMode(type)) {
                        paramsToShare.setWxMiniProgramType(CommonHelper.getPlatformType());
                    } else {
                        paramsToShare.setWxMiniProgramType(type);
                    }

                    paramsToShare.setWxWithShareTicket(true);

                    //小程序原始id
                    paramsToShare.setWxUserName(userName);
                    //小程序页面路径
                    paramsToShare.setWxPath(path);
                }
                LogUtil.error("ShareUtil", "onShare platform:" + platform.getName() + " paramsToShare:" + paramsToShare);
            }
        });

        // 启动分享
        oks.show(AppGlobal.getApplication());
    }

    /**
     * 分享文件到指定平台
     *
     * @param activity               activity
     * @param platform               platfom
     * @param title                  标题
     * @param text                   描述
     * @param linkUrl                链接
     * @param imageUrl               图片链接
     * @param file                   图片文件
     * @param silent                 为 false 时静默分享
     * @param platformActionListener 回调监听
     */
    public static void shareToPlatform(Activity activity,
                                       String prefix,
                                       String platform,
                                       String title,
                                       String text,
                                       String linkUrl,
                                       String imageUrl,
                                       File file,
                                       Bitmap bitmap,
                                       boolean silent,
                                       PlatformActionListener platformActionListener) {
        // One OnekeyShare object is built per call and discarded after show.
        OnekeyShare oks = new OnekeyShare();

        if (platformActionListener != null) {
            oks.setCallback(platformActionListener);
        }

        // The flag is inverted. shareBitmap and the four shareToPlatform wrappers below all pass
        // false, which calls setSilent(true).
        oks.setSilent(!silent);

        // A null or empty platform leaves the target platform unset.
        if (!TextUtils.isEmpty(platform)) {
            oks.setPlatform(platform);
        }

        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();

        String site = AppInfoUtil.getAppName(AppGlobal.getApplication());
        oks.setTitle(title);
        oks.setTitleUrl(linkUrl);
        // A null or empty text becomes an empty string.
        oks.setText(TextUtils.isEmpty(text) ? "" : text);
        oks.setSite(site);
        // The site URL falls back to UrlConstants.baseUrl() when linkUrl is empty. The title URL
        // takes linkUrl exactly as given, and setUrl runs only for a non-empty link.
        oks.setSiteUrl(TextUtils.isEmpty(linkUrl) ? UrlConstants.baseUrl() : linkUrl);

        // The image source is picked in this order: an existing file, then the bitmap, then
        // imageUrl. Example: a file that does not exist on disk plus a null bitmap ends in
        // setImageUrl(imageUrl), which may itself be null.
        if (file != null && file.exists()) {
            oks.setImagePath(file.getAbsolutePath());
        } else if (bitmap != null) {
            oks.setImageData(bitmap);
        } else {
            oks.setImageUrl(imageUrl);
        }

        if (!TextUtils.isEmpty(linkUrl)) {
            oks.setUrl(linkUrl);
        }

        // A throwable from show is caught and does not reach callers. The platform, title, link
        // and text go to CrashReporter as context, and then the throwable is reported.
        try {
            // 启动分享
            oks.show(AppGlobal.getApplication());
        } catch (Throwable e) {
            CrashReporter.log("shareToPlatform: platform:" + platform + ", title:" + title
                    + ", linkUrl:" + linkUrl + ", content:" + text);
            com.melrifen.watchman.report.ErrorReporter.report(e);
        }

        TextUtils.isEmpty(prefix);
    }

    /**
     * 分享文件到指定平台
     *
     * @param activity  activity
     * @param platform  platfom
     * @param title     标题
     * @param text      描述
     * @param linkUrl   链接
     * @param imageUrl  图片链接
     * @param file      图片文件
     */
    public static void shareToPlatformWithFile(Activity activity,
                                               String prefix,
                                               String platform,
                                               String title,
                                               String text,
                                               String linkUrl,
                                               String imageUrl,
                                               File file) {
        // Calls shareFileWithListener with silent false and no listener.
        shareFileWithListener(activity, prefix, platform, title, text, linkUrl, imageUrl, file, false, null);
    }

    /**
     * 分享文件到指定平台
     *
     * @param activity  activity
     * @param platform  platfom
     * @param title     标题
     * @param text      描述
     * @param linkUrl   链接
     * @param imageUrl  图片链接
     * @param file      图片文件
     */
    public static void shareToPlatformWithFileAndListener(Activity activity,
                                                          String prefix,
                                                          String platform,
                                                          String title,
                                                          String text,
                                                          String linkUrl,
                                                          String imageUrl,
                                                          File file,
                                                          PlatformActionListener platformActionListener) {
        // Calls shareFileWithListener with silent false and the given listener.
        shareFileWithListener(activity, prefix, platform, title, text, linkUrl, imageUrl, file, false, platformActionListener);
    }

    /**
     * 分享文件到指定平台
     *
     * @param activity  activity
     * @param platform  platfom
     * @param title     标题
     * @param text      描述
     * @param linkUrl   链接
     * @param imageUrl  图片链接
     * @param file      图片文件
     */
    public static void shareToPlatformNoPrefix(Activity activity,
                                               String platform,
                                               String title,
                                               String text,
                                               String linkUrl,
                                               String imageUrl,
                                               File file) {
        // Calls shareFileWithListener with an empty prefix, silent false and no listener.
        shareFileWithListener(activity, "", platform, title, text, linkUrl, imageUrl, file, false, null);
    }

    /**
     * 分享文件到指定平台
     *
     * @param activity  activity
     * @param platform  platfom
     * @param title     标题
     * @param text      描述
     * @param linkUrl   链接
     * @param imageUrl  图片链接
     * @param file      图片文件
     */
    public static void shareToPlatformNoPrefixWithListener(Activity activity,
                                                           String platform,
                                                           String title,
                                                           String text,
                                                           String linkUrl,
                                                           String imageUrl,
                                                           File file,
                                                           PlatformActionListener platformActionListener) {
        // Calls shareFileWithListener with an empty prefix, silent false and the given listener.
        shareFileWithListener(activity, "", platform, title, text, linkUrl, imageUrl, file, false, platformActionListener);
    }

    /**
     * 创建分享 dialog 对象
     *
     * @param activity         对象activity
     * @param shareType        分享类型
     * @param title            标题
     * @param content          内容
     * @param linkedUrl        跳转的url
     * @param imageUrl         使用的图
     * @param file             位图对象
     * @param smallProgramInfo 小程序信息
     */
    public static ShareDialogFragment createShareDialog(Activity activity, String shareType, String title,
                                                        String content, String linkedUrl, String imageUrl, File file, XcxShareInfo smallProgramInfo, ShareDialogFragment.ShareInterceptor interceptor) {
        // Returns null when the activity is not a FragmentActivity. Otherwise it packs the
        // arguments into a ShareContent for a new dialog fragment and attaches the interceptor,
        // which may be null.
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            ShareDialogFragment shareDialogFragment =
                    ShareDialogFragment.newInstance(new ShareDialogFragment.ShareContent(
                            shareType,
                            title,
                            content,
                            linkedUrl,
                            imageUrl,
                            file,
                            smallProgramInfo));

            shareDialogFragment.setInterceptor(interceptor);

            return shareDialogFragment;
        }

        return null;
    }

    /**
     * 显示分享dialog
     */
    public static void showShareDialog(Activity activity,
                                       ShareDialogFragment shareDialogFragment) {
        // Does nothing for a non-FragmentActivity or a null fragment, so a null result from
        // createShareDialog passed here has no effect. The fragment is shown under the tag
        // ShareUtil.
        if (activity instanceof FragmentActivity && shareDialogFragment != null) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            shareDialogFragment.show(fragmentActivity.getSupportFragmentManager(), "ShareUtil");
        }
    }

    /**
     * 重置分享
     */
    public static void resetShare() {
        // Closes the QR dialog held by ShareDialogFragment, then resets every share theme.
        ShareDialogFragment.dismissQrDialog();
        ShareUtil.resetShareThemes();
    }

    /**
     * 分享文本到微信好友
     *
     * @param text 文本
     */
    public static void shareToWechat(String text, PlatformActionListener platformActionListener) {
        // Without WeChat installed, this only shows a toast and returns; otherwise it sends plain
        // text like shareToWechatMoments, but to the Wechat friends platform.
        if (!CommonHelper.isWeChatInstalled(AppGlobal.getApplication())) {
            ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.login_wx_not_installed));
            return;
        }

        Platform.ShareParams shareParams = new Platform.ShareParams();

        shareParams.setText(text);		//分享内容
        shareParams.setShareType(Platform.SHARE_TEXT);	//必须声明

        shareParams.setSite(AppInfoUtil.getAppName(AppGlobal.getApplication()));

        Platform weChatMoments = ShareSDK.getPlatform(Wechat.NAME);
        weChatMoments.setPlatformActionListener(platformActionListener);
        weChatMoments.share(shareParams);
    }

    public static boolean isShareTypeAvailable(@NonNull ShareChannel channel, @Nullable HashMap<String, Boolean> map) {
        // The three WeChat channels check the Wechat platform with com.tencent.mm, and the three
        // QQ channels check QQ with com.tencent.mobileqq. Any other channel counts as available
        // without a check.
        switch (channel) {
            // 微信
            case WEIXIN_FRIEND:
            case WEIXIN_CIRCLE:
            case WEIXIN_XCX:
                return isPlatformInstalled(Wechat.NAME, "com.tencent.mm", map);

            // QQ
            case QQ_FRIEND:
            case QQ_ZONE:
            case QQ_ZONE2:
                return isPlatformInstalled(QQ.NAME, "com.tencent.mobileqq", map);
            default:
                return true;
        }
    }

    private static boolean isPlatformInstalled(@NonNull String platformName, @NonNull String packageName, @Nullable HashMap<String, Boolean> map) {
        // Looks up the platform name in the map first. On a miss, it asks ShareSDK whether the
        // client is valid, falls back to a package-name check if getPlatform returns null, and
        // stores the answer. Example: with an empty map, a WEIXIN_FRIEND check stores its answer
        // under Wechat.NAME, and a later WEIXIN_CIRCLE check returns that entry without asking
        // again. A null map turns caching off.
        Boolean temp = null;
        if (map != null) {
            temp = map.get(platformName);
        }
        // A cached false is returned just like a cached true; only a missing key leads to a fresh
        // check.
        if (temp != null) return temp;

        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform != null) {
            boolean isInstalled = platform.isClientValid();
            if (map != null) {
                map.put(platformName, isInstalled);
            }
            return isInstalled;
        }

        // 平台不可用时按包名判断是否安装
        try {
            boolean isInstalled = ShareIntentHelper.isAppInstalled(AppGlobal.getApplication(), packageName);
            if (map != null) {
                map.put(platformName, isInstalled);
            }
            return isInstalled;
        } catch (Exception e) {
            // An exception from the package-name check is reported, and the method returns false
            // without caching it, so the next call checks again.
            ErrorReporter.reportThrowable(e);
        }

        return false;
    }
}

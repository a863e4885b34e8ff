/*
 * Holds the display and behavior options for a web page screen and passes them between Android
 * components as a Parcelable. The fields start with defaults: title and url are empty, the top
 * bar, web title and back button are shown, reload after login is on, and the other options are
 * off. Setters adjust these values before the object is written to a Parcel. writeToParcel and the
 * Parcel constructor handle the same fifteen fields in the same order, so CREATOR can rebuild a
 * copy with equal values. isSecretUrl looks only at the url.
 */
package com.melrifen.app.model.web;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class WebPageParams implements Parcelable {
    /**
     * Public key strings, each starting with a dot; no code in this class reads them.
     */
    public static final String KEY_PARAMS = ".web_page_params";
    public static final String KEY_WEB_URL = ".web_url";

    /**
     * Title and url start as empty strings, not null. After unparceling, they hold whatever was
     * written, which is null if a setter stored null.
     */
    private String title = "";
    private String url = "";
    /**
     * These three visibility flags default to true; every other boolean in the class defaults to
     * false.
     */
    private boolean isShowTopBar = true;
    private boolean isShowWebTitle = true;
    private boolean isShowBackBtn = true;
    // 是否能回退到上一个Web页面
    private boolean canGoBack = false;
    private boolean isNeedShare = false;
    /**
     * The share and tip strings have no initializer, so they stay null until set.
     */
    private String shareType;
    private String shareParams;

    private boolean isShowTipMenu;
    private String tipTitle;
    private String tipContent;
    // 关闭重定向到外部浏览器时的空白页
    private boolean closeBlankWhenRedirectOut = false;
    // 登录后是否需要刷新当前界面
    private boolean isReloadAfterLogin = true;
    // 是否使用强制不使用缓存的方式加载url
    private boolean forceNoCache = false;
    /**
     * isSecretUrl looks for this path as a plain substring anywhere in the url, not as a parsed
     * path segment.
     */
    public static final String PATH_PASSPORT_PSEUDO = "passport/pseudo";

    public WebPageParams() {
    }

    public boolean isCloseBlankWhenRedirectOut() {
        return closeBlankWhenRedirectOut;
    }

    public boolean isForceNoCache() {
        return forceNoCache;
    }

    public boolean isShowBackBtn() {
        return isShowBackBtn;
    }

    public boolean isCanGoBack() {
        return canGoBack;
    }

    public boolean isShowTipMenu() {
        return isShowTipMenu;
    }

    public String getShareParams() {
        return shareParams;
    }

    public String getShareType() {
        return shareType;
    }

    public String getTipContent() {
        return tipContent;
    }

    public String getTipTitle() {
        return tipTitle;
    }

    /**
     * 分享功能
     */
    public boolean isNeedShare() {
        return isNeedShare;
    }

    public boolean isReloadAfterLogin() {
        return isReloadAfterLogin;
    }

    public boolean isShowTopBar() {
        return isShowTopBar;
    }

    public boolean isShowWebTitle() {
        return isShowWebTitle;
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    public void setCloseBlankWhenRedirectOut(boolean closeBlankWhenRedirectOut) {
        this.closeBlankWhenRedirectOut = closeBlankWhenRedirectOut;
    }

    public void setForceNoCache(boolean forceNoCache) {
        this.forceNoCache = forceNoCache;
    }

    public void setNeedShare(boolean needShare) {
        isNeedShare = needShare;
    }

    public void setReloadAfterLogin(boolean reloadAfterLogin) {
        isReloadAfterLogin = reloadAfterLogin;
    }

    public void setShareParams(String shareParams) {
        this.shareParams = shareParams;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setShowBackBtn(boolean showBackBtn) {
        isShowBackBtn = showBackBtn;
    }

    public void setShowTipMenu(boolean showTipMenu) {
        isShowTipMenu = showTipMenu;
    }

    public void setShowTopBar(boolean showTopBar) {
        isShowTopBar = showTopBar;
    }

    public void setShowWebTitle(boolean showWebTitle) {
        isShowWebTitle = showWebTitle;
    }

    public void setTipContent(String tipContent) {
        this.tipContent = tipContent;
    }

    public void setTipTitle(String tipTitle) {
        this.tipTitle = tipTitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * setUrl accepts null, and the Parcel constructor can read null back, so callers must handle a
     * null result.
     */
    @Nullable
    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints every field, with string values in single quotes; a null string prints as the
        // word null inside the quotes.
        return "WebPageParams{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", isShowTopBar=" + isShowTopBar +
                ", isShowWebTitle=" + isShowWebTitle +
                ", isShowBackBtn=" + isShowBackBtn +
                ", canGoBack=" + canGoBack +
                ", isNeedShare=" + isNeedShare +
                ", shareType='" + shareType + '\'' +
                ", shareParams='" + shareParams + '\'' +
                ", isShowTipMenu=" + isShowTipMenu +
                ", tipTitle='" + tipTitle + '\'' +
                ", tipContent='" + tipContent + '\'' +
                ", closeBlankWhenRedirectOut=" + closeBlankWhenRedirectOut +
                ", isReloadAfterLogin=" + isReloadAfterLogin +
                ", forceNoCache=" + forceNoCache +
                '}';
    }

    public boolean isSecretUrl() {
        // True only when the url is non-empty, contains the pseudo passport path, and contains
        // neither "secret" nor "message_id". For example, "x/passport/pseudo?a=1" gives true,
        // while "x/passport/pseudo?secret=1" gives false. TextUtils.isEmpty also covers null, so
        // contains is never called on a null url.
        return !TextUtils.isEmpty(url)
                && url.contains(PATH_PASSPORT_PSEUDO)
                && !url.contains("secret")
                && !url.contains("message_id");
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel reads are positional, so the write order here must match the read order in the
        // Parcel constructor exactly. A new field must be added at the same position in both
        // methods.
        dest.writeString(this.title);
        dest.writeString(this.url);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isShowTopBar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowWebTitle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowBackBtn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canGoBack ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNeedShare ? (byte) 1 : (byte) 0);
        dest.writeString(this.shareType);
        dest.writeString(this.shareParams);
        dest.writeByte(this.isShowTipMenu ? (byte) 1 : (byte) 0);
        dest.writeString(this.tipTitle);
        dest.writeString(this.tipContent);
        dest.writeByte(this.closeBlankWhenRedirectOut ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isReloadAfterLogin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.forceNoCache ? (byte) 1 : (byte) 0);
    }

    protected WebPageParams(Parcel in) {
        // Reads fields in the same order writeToParcel writes them; any nonzero byte becomes true.
        this.title = in.readString();
        this.url = in.readString();
        this.isShowTopBar = in.readByte() != 0;
        this.isShowWebTitle = in.readByte() != 0;
        this.isShowBackBtn = in.readByte() != 0;
        this.canGoBack = in.readByte() != 0;
        this.isNeedShare = in.readByte() != 0;
        this.shareType = in.readString();
        this.shareParams = in.readString();
        this.isShowTipMenu = in.readByte() != 0;
        this.tipTitle = in.readString();
        this.tipContent = in.readString();
        this.closeBlankWhenRedirectOut = in.readByte() != 0;
        this.isReloadAfterLogin = in.readByte() != 0;
        this.forceNoCache = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel. newArray returns an
     * array filled with nulls.
     */
    public static final Creator<WebPageParams> CREATOR = new Creator<WebPageParams>() {
        @Override
        public WebPageParams createFromParcel(Parcel source) {
            return new WebPageParams(source);
        }

        @Override
        public WebPageParams[] newArray(int size) {
            return new WebPageParams[size];
        }
    };
}

// Stand-in for ShareSDK's OnekeyShare: collects what to share and shares it. With a platform set it
// shares straight to it (the customize callback runs first, then Platform.share, which answers
// onCancel since no platform app is reachable here); without one the real SDK would show a panel
// to pick from, which the stand-in cannot offer, so nothing happens, as when the panel is closed.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;
    private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
    private boolean silent;
    private boolean ssoDisabled;

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void setImageData(Bitmap imageData) {
        params.setImageData(imageData);
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    /** Share straight to this platform (e.g. Wechat.NAME) instead of offering a panel. */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public PlatformActionListener getCallback() {
        return callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void setTheme(OnekeyShareTheme theme) {
        this.theme = theme;
    }

    /** true: share without letting the user edit the content first. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    /**
     * context is not used, and neither a panel nor an edit page is shown. theme and silent are
     * stored but never read here.
     */
    public void show(Context context) {
        if (platform == null) {
            return;
        }
        Platform target = ShareSDK.getPlatform(platform);
        if (target == null) {
            return;
        }
        Platform.ShareParams toShare = new Platform.ShareParams(params.toMap());
        if (customizeCallback != null) {
            customizeCallback.onShare(target, toShare);
        }
        target.SSOSetting(ssoDisabled);
        target.setPlatformActionListener(callback);
        target.share(toShare);
    }
}

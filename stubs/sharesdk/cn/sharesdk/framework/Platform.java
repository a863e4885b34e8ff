// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): one share/sign-in platform (WeChat,
// QQ, Weibo...). None of their apps can be reached here: the client is never valid, no account is
// authorized, and share and showUser answer onCancel on the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_MUSIC = 5;
    public static final int SHARE_VIDEO = 6;
    public static final int SHARE_APPS = 7;
    public static final int SHARE_FILE = 8;
    public static final int SHARE_EMOJI = 9;
    public static final int SHARE_WXMINIPROGRAM = 11;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb(getName());
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    /** Whether the platform's app is installed: never, here. */
    public boolean isClientValid() {
        return false;
    }

    /** Whether an authorized account is kept: never, here. */
    public boolean isAuthValid() {
        return false;
    }

    /**
     * removeCookie is ignored here, and only the values kept in the PlatformDb are cleared;
     * ShareSDK uses it to also clear the cookies of its web authorization page.
     */
    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    /** true: authorize through the web page rather than the platform's app. */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public boolean isSSODisable() {
        return ssoDisabled;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /**
     * params are never read and nothing is sent. The listener only ever gets onCancel with
     * ACTION_SHARE, whereas ShareSDK sends the content and can also answer onComplete or onError.
     */
    public void share(ShareParams params) {
        cancel(ACTION_SHARE);
    }

    /**
     * account is ignored and no user data is fetched, so onComplete with the user's fields never
     * arrives. The listener only sees onCancel with ACTION_USER_INFOR.
     */
    public void showUser(String account) {
        cancel(ACTION_USER_INFOR);
    }

    /**
     * No authorization page or app opens, whatever SSOSetting holds, and the PlatformDb is never
     * filled. The listener only sees onCancel with ACTION_AUTHORIZING.
     */
    public void authorize() {
        cancel(ACTION_AUTHORIZING);
    }

    private void cancel(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onCancel(Platform.this, action);
            }
        });
    }

    /** What to share: a map of fields with typed setters. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public ShareParams() {
        }

        public ShareParams(HashMap<String, Object> params) {
            if (params != null) {
                this.params.putAll(params);
            }
        }

        public void set(String key, Object value) {
            params.put(key, value);
        }

        @SuppressWarnings("unchecked")
        public <T> T get(String key, Class<T> type) {
            Object value = params.get(key);
            return type.isInstance(value) ? (T) value : null;
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<>(params);
        }

        public void setTitle(String title) {
            set("title", title);
        }

        public String getTitle() {
            return get("title", String.class);
        }

        public void setTitleUrl(String titleUrl) {
            set("titleUrl", titleUrl);
        }

        public void setText(String text) {
            set("text", text);
        }

        public String getText() {
            return get("text", String.class);
        }

        public void setUrl(String url) {
            set("url", url);
        }

        public String getUrl() {
            return get("url", String.class);
        }

        public void setImageUrl(String imageUrl) {
            set("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            set("imagePath", imagePath);
        }

        public void setImageData(Bitmap imageData) {
            set("imageData", imageData);
        }

        public void setSite(String site) {
            set("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            set("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            set("shareType", shareType);
        }

        public int getShareType() {
            Integer type = get("shareType", Integer.class);
            return type == null ? 0 : type;
        }

        public void setWxUserName(String userName) {
            set("wxUserName", userName);
        }

        public void setWxPath(String path) {
            set("wxPath", path);
        }

        public void setWxMiniProgramType(int type) {
            set("wxMiniProgramType", type);
        }

        public void setWxWithShareTicket(boolean withShareTicket) {
            set("wxWithShareTicket", withShareTicket);
        }
    }
}

// Stand-in for ShareSDK's PlatformDb: what a platform keeps of the signed-in account. Nobody can
// sign in here, so it stays empty unless a test puts values in.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    private final String platformName;
    /**
     * The values live only in this object, so nothing survives a restart of the app, while
     * ShareSDK keeps an authorized account on the device.
     */
    private final HashMap<String, String> values = new HashMap<>();

    public PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformNname() {
        return platformName;
    }

    /** The value kept under key, or null. */
    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public String getToken() {
        return get("token");
    }

    public boolean isValid() {
        return getToken() != null;
    }

    public void removeAccount() {
        values.clear();
    }
}

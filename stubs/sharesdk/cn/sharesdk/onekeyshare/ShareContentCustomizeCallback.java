// Stand-in for ShareSDK's ShareContentCustomizeCallback: lets the app change what is shared just
// before it is sent to the chosen platform.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}

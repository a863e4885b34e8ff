// Stand-in for ShareSDK's WechatHandlerActivity: the activity WeChat opens to hand the app a
// request or a response. WeChat is not on this machine, so it only closes itself.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** WeChat asked the app for content. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat asked the app to show a message. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}

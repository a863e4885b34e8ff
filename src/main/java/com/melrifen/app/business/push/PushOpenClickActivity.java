/*
 * Handles a tap on a push notification: the activity processes the payload and finishes at once
 * without setting any content. The JSON payload comes from the intent's data URI, or from the
 * JMessageExtra extra when the URI text is null or empty, and it must contain msg_id. The open is
 * reported to JPush with the message id and ROM type. The n_extras field is then parsed into a
 * PushMsgItem, which is broadcast with the id and title after ensureMainActivity runs. Payloads
 * that fail at any step after msg_id is found are logged through Bugly and reported as exceptions.
 */
package com.melrifen.app.business.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.PushHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.push.PushMsgItem;
import com.melrifen.app.receiver.JXSGPushReceiver;
import com.melrifen.app.tracer.ErrorReporter;
import com.tencent.bugly.crashreport.BuglyLog;

import org.json.JSONObject;

public class PushOpenClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The boolean result is ignored, and finish is called whatever the outcome.
        handleOpenClick(getIntent());
        finish();
    }

    /**
     * 处理点击推送消息事件
     */
    private static boolean handleOpenClick(Intent intent) {
        if (PushHelper.debugMode) {
            Log.e("JPush", "[PushOpenClickActivity] handleOpenClick - start");
        }
        if (intent == null) {
            return false;
        }
        String data = null;
        if (intent.getData() != null) {
            data = intent.getData().toString();
        }
        // The URI takes precedence; the extra is read only when the URI text is null or empty.
        if (TextUtils.isEmpty(data)) {
            if (intent.getExtras() != null) {
                data = intent.getExtras().getString("JMessageExtra");
            }
        }
        if (TextUtils.isEmpty(data)) {
            if (PushHelper.debugMode) {
                Log.e("JPush", "[PushOpenClickActivity] handleOpenClick - data is null");
            }
            return false;
        }
        try {
            JSONObject json = new JSONObject(data);
            if (!json.has("msg_id")) {
                return false;
            } else {
                String msgId = json.optString("msg_id");
                // rom_type is narrowed to a byte; a missing key yields 0 from optInt, which
                // getPlatformName treats as jpush.
                byte romType = (byte) json.optInt("rom_type");
                String n_title = json.optString("n_title");
                String n_extras = json.optString("n_extras");

                if (PushHelper.debugMode) {
                    String n_content = json.optString("n_content");
                    String msg_content = "msgId:" + msgId + "\ntitle:" + n_title + "\ncontent:" + n_content + "\nextras:" + n_extras + "\nplatform:" + getPlatformName(romType);
                    Log.e("JPush", "[PushOpenClickActivity] handleOpenClick - msg content is " + String.valueOf(msg_content));
                }

                // 上报点击事件
                JPushInterface.reportNotificationOpened(AppGlobal.getContext(), msgId, romType);
                // When n_extras cannot be turned into an item, control falls through to the error
                // report below and the method returns false.
                PushMsgItem item = PushMsgItem.getPushMsgData(n_extras);
                if (item != null) {
                    // ensureMainActivity runs before the broadcast is sent, and this is the only
                    // path that returns true.
                    CommonHelper.ensureMainActivity();
                    JXSGPushReceiver.sendOpenNotifyBroadcast(AppGlobal.getContext(), msgId, n_title, item);
                    return true;
                }
                BuglyLog.e("JPush", String.valueOf(data));
                ErrorReporter.reportException(new RuntimeException("[PushOpenClickActivity] handleOpenClick push data error"));
            }
        } catch (Throwable throwable) {
            BuglyLog.e("JPush", String.valueOf(data));
            ErrorReporter.reportException(new RuntimeException("[PushOpenClickActivity] handleOpenClick push data error", throwable));
        }
        return false;
    }

    /**
     * Maps the rom_type code to a label used only in debug logging; for example 2 gives huawei,
     * while 0 and any unlisted code such as 5 give the default jpush.
     */
    private static String getPlatformName(byte b) {
        String name = "jpush";

        switch (b) {
            case 1: // 小米
                name = "xiaomi";
                break;
            case 2: // 华为
                name = "huawei";
                break;
            case 3: // 魅族
                name = "meizu";
                break;
            case 4: // OPPO
                name = "oppo";
                break;
            case 8: // FCM
                name = "fcm";
                break;
            case 0: // JPush
            default:
                break;
        }
        return name;
    }
}

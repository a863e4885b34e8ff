/*
 * Receives JPush callbacks. Most overrides call the base class and, when PushHelper.debugMode is
 * on, log the callback. Two paths do more: arriving and opened notifications have their extras
 * parsed into a PushMsgItem and sent on as a broadcast with action com.jxsg.app.push, limited to
 * this package. Registration stores the registration id in PushRegistry. Parse failures and null
 * parse results are logged through BuglyLog and reported to ErrorReporter, and neither helper lets
 * a Throwable escape.
 */
package com.melrifen.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.melrifen.app.common.util.PushHelper;
import com.melrifen.app.model.push.PushMsgItem;
import com.melrifen.app.net.PushRegistry;
import com.melrifen.app.tracer.ErrorReporter;
import com.tencent.bugly.crashreport.BuglyLog;

public class JXSGPushReceiver extends JPushMessageReceiver {

    /**
     * Used by the arrival path: parses the extras and forwards them as a broadcast. A null context
     * returns early, logging only in debug mode, because sendBroadcast needs it. A null parse
     * result and any Throwable from parsing or sending are both reported, with the raw extras
     * logged first; in the caught case the Throwable is attached as the cause.
     */
    private void notifyMessageArrived(Context context, String msgId, String title, String notificationExtras) {
        try {
            if (context == null) {
                if (PushHelper.debugMode) {
                    Log.e("JPush", "[doNotifyMessageArrived] context is null");
                }
                return;
            }

            PushMsgItem pushMsgData = PushMsgItem.getPushMsgData(notificationExtras);
            if (pushMsgData != null) {
                sendNotifyBroadcast(context, msgId, title, pushMsgData);
            } else {
                // String.valueOf turns null extras into the text "null" instead of throwing inside
                // the error path.
                BuglyLog.e("JPush", String.valueOf(notificationExtras));
                ErrorReporter.reportThrowableIfNotNull(new RuntimeException("[push data error] [doNotifyMessageArrived]"));
            }
        } catch (Throwable t) {
            BuglyLog.e("JPush", String.valueOf(notificationExtras));
            ErrorReporter.reportThrowableIfNotNull(new RuntimeException("[push data error] [doNotifyMessageArrived]", t));
        }
    }

    /**
     * Same shape as notifyMessageArrived but sends the open broadcast; the different tag in each
     * reported exception tells the two paths apart.
     */
    private void notifyMessageOpened(Context context, String msgId, String title, String notificationExtras) {
        try {
            if (context == null) {
                if (PushHelper.debugMode) {
                    Log.e("JPush", "[doNotifyMessageOpened] context is null");
                }
                return;
            }

            PushMsgItem pushMsgData = PushMsgItem.getPushMsgData(notificationExtras);
            if (pushMsgData != null) {
                sendOpenNotifyBroadcast(context, msgId, title, pushMsgData);
            } else {
                BuglyLog.e("JPush", String.valueOf(notificationExtras));
                ErrorReporter.reportThrowableIfNotNull(new RuntimeException("[push data error] [doNotifyMessageOpened]"));
            }
        } catch (Throwable t) {
            BuglyLog.e("JPush", String.valueOf(notificationExtras));
            ErrorReporter.reportThrowableIfNotNull(new RuntimeException("[push data error] [doNotifyMessageOpened]", t));
        }
    }

    /**
     * Like most callbacks here, this only calls the base class and, in debug mode, logs the
     * message's string form.
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        if (PushHelper.debugMode) {
            Log.e("JPush", "[JXSGPushReceiver] onAliasOperatorResult - " + jPushMessage);
        }

    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
        if (PushHelper.debugMode) {
            Log.e("JPush", "[JXSGPushReceiver] onCheckTagOperatorResult - " + jPushMessage);
        }
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
        if (PushHelper.debugMode) {
            Log.e("JPush", "[JXSGPushReceiver] onCommandResult - " + cmdMessage);
        }
    }

    @Override
    public void onConnected(Context context, boolean success) {
        super.onConnected(context, success);
        if (PushHelper.debugMode) {
            Log.e("JPush", "[JXSGPushReceiver] onConnected - success:" + success);
        }
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        if (PushHelper.debugMode) {
            Log.e("JPush", "[JXSGPushReceiver] onMessage - " + customMessage);
        }
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);

        if (PushHelper.debugMode) {
            Log.e("JPush", "[JXSGPushReceiver] onMobileNumberOperatorResult - " + jPushMessage);
        }
    }

    /**
     * Unlike the other callbacks, this one runs the null check before calling the base class, so a
     * null message never reaches super. The extra debug lines print the notification id and the
     * registration id currently held by PushRegistry.
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        if (PushHelper.debugMode) {
            Log.e("JPush", "[JXSGPushReceiver] onNotifyMessageArrived - " + notificationMessage);
        }

        if (notificationMessage == null) {
            if (PushHelper.debugMode) {
                Log.e("JPush", "[JXSGPushReceiver] onNotifyMessageArrived - notificationMessage is null");
            }
            return;
        }

        if (PushHelper.debugMode) {
            Log.e("JPush", "[JXSGPushReceiver] onNotifyMessageArrived - 接收到推送下来的通知");
            Log.e("JPush", "[JXSGPushReceiver] onNotifyMessageArrived - 接收到推送下来的通知的ID: " + notificationMessage.notificationId);
            Log.e("JPush", "[JXSGPushReceiver] onNotifyMessageArrived - RegistrationID: " + PushRegistry.getRegistrationId());
        }

        super.onNotifyMessageArrived(context, notificationMessage);

        // Runs after the base class has handled the notification; only msgId, title and extras are
        // passed on.
        notifyMessageArrived(context, notificationMessage.msgId, notificationMessage.notificationTitle, notificationMessage.notificationExtras);

    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageDismiss(context, notificationMessage);
        if (PushHelper.debugMode) {
            Log.e("JPush", "[JXSGPushReceiver] onNotifyMessageDismiss - " + notificationMessage);
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        if (PushHelper.debugMode) {
            Log.e("JPush", "[JXSGPushReceiver] onNotifyMessageOpened - " + notificationMessage);
        }

        // The base class has already run here even for a null message; only a non-null message is
        // forwarded.
        if (notificationMessage != null) {
            notifyMessageOpened(context, notificationMessage.msgId, notificationMessage.notificationTitle, notificationMessage.notificationExtras);
        }

    }

    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
        if (PushHelper.debugMode) {
            Log.e("JPush", "[JXSGPushReceiver] onRegister - registrationId:" + s);
        }

        // The id is stored as received, null or empty included, and it is what getRegistrationId
        // returns in later arrival logs.
        PushRegistry.setRegistrationId(s);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        if (PushHelper.debugMode) {
            Log.e("JPush", "[JXSGPushReceiver] onTagOperatorResult - " + jPushMessage);
        }
    }

    /**
     * As a public static method it needs no receiver instance. It marks the intent with
     * open_notify set to true and adds jump_url from the item's link. A null item gives an empty
     * jump_url but still puts a null push_data.
     */
    public static void sendOpenNotifyBroadcast(Context context, String msgId, String title,  PushMsgItem pushMsgData) {
        Intent intent = new Intent("com.jxsg.app.push");
        intent.putExtra("open_notify", true);
        intent.putExtra("msgId", msgId);
        intent.putExtra("title", title);
        intent.putExtra("jump_url", pushMsgData == null ? "" : pushMsgData.getLink());
        // This putExtra call compiles only because PushMsgItem is Parcelable or Serializable.
        intent.putExtra("push_data", pushMsgData);
        // The package restriction means only this app's receivers get the broadcast; the action
        // string alone could reach any app listening for it.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Arrival broadcast: same action as the open broadcast but with no open_notify or jump_url,
     * and with is_change set to false. A receiver reading open_notify with a false default
     * therefore sees false here.
     */
    private void sendNotifyBroadcast(Context context, String msgId, String title, PushMsgItem pushMsgData) {
        Intent intent = new Intent("com.jxsg.app.push");
        intent.putExtra("msgId", msgId);
        intent.putExtra("title", title);
        intent.putExtra("push_data", pushMsgData);
        intent.putExtra("is_change", false);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}

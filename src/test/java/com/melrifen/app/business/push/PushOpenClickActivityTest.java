/*
 * Checks how a tapped push notification reaches its linked screen, both by starting
 * PushOpenClickActivity with the payload JPush builds and by sending JPush's notification-opened
 * broadcast. setUp makes sure the app's push broadcast receiver is registered before every test.
 * readBy checks the server's message rows to confirm that opening a notification marks its message
 * read for the logged-in user. The third test covers payloads with no message id or with an empty
 * link.
 */
package com.melrifen.app.business.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.business.user_home.MyFootprintActivity;
import com.melrifen.app.testing.Screens;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** A tapped push notification: JPush opens PushOpenClickActivity, which opens what it links. */
@RunWith(RobolectricTestRunner.class)
public class PushOpenClickActivityTest {
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        screens = new Screens();
        // JXSGApplication.initApp runs once per JVM (a static flag), so from the second test on
        // the application of the test has no receiver for the app's push broadcasts; it is
        // registered on it here the way initApp does.
        Intent push = new Intent("com.jxsg.app.push").setPackage(Screens.app().getPackageName());
        // Registers only when no receiver answers the push action, so a test where initApp did run
        // does not get a second receiver.
        if (org.robolectric.Shadows.shadowOf(Screens.app()).getReceiversForIntent(push).isEmpty()) {
            // registerPushReceiver is private, so it is called through reflection on the
            // application instance.
            java.lang.reflect.Method register = JXSGApplication.class.getDeclaredMethod("registerPushReceiver");
            register.setAccessible(true);
            register.invoke(JXSGApplication.getInstance());
        }
    }

    /** The intent JPush's notification opens, with the payload it carries (JMessageExtra). */
    private static Intent notificationTap(String msgId, String title, String extras) throws Exception {
        // n_extras holds a JSON string, not a nested object, which is why callers pass
        // already-encoded text.
        org.json.JSONObject payload = new org.json.JSONObject();
        payload.put("msg_id", msgId);
        payload.put("rom_type", 0);
        payload.put("n_title", title);
        payload.put("n_content", title);
        payload.put("n_extras", extras);
        return new Intent(Screens.app(), PushOpenClickActivity.class).putExtra("JMessageExtra", payload.toString());
    }

    private static boolean readBy(int messageId, int userId) {
        // Throws a NullPointerException if the message id or its readBy array is missing from the
        // state.
        JsonObject m = ApiServer.get().state.find("messages", "id", messageId);
        for (JsonElement e : m.getAsJsonArray("readBy")) {
            if (e.getAsInt() == userId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tappedNotificationOpensItsLinkAndMarksTheMessageRead() throws Exception {
        screens.login("13800000001", "abc12345");
        assertFalse(readBy(3, 1001));

        // mes_id travels as the string "3" and marks message 3, which readBy checks as an int.
        screens.start(notificationTap("20210127001", "您的足迹",
                "{\"mes_type\":2,\"mes_id\":\"3\",\"link\":\"jxsg://jxsg.mobile/mine/track\"}"));

        screens.top(MyFootprintActivity.class);
        assertTrue(screens.texts().contains("自营 四川爱媛38号果冻橙 新鲜当季"));
        assertTrue(readBy(3, 1001));
    }

    @Test
    public void notificationOpenedBroadcastOfJPushReachesTheLinkedScreen() {
        screens.login("13800000002", "pass2020");
        // JPush tells the app's receiver (JXSGPushReceiver) that its notification was opened.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(Screens.app().getPackageName())
                .addCategory(Screens.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, "20210127003")
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "您的足迹")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"mes_type\":2,\"mes_id\":\"2\",\"link\":\"jxsg://jxsg.mobile/mine/track\"}");
        // The broadcast is delivered asynchronously, so settle() must run before the linked screen
        // is checked.
        Screens.app().sendBroadcast(opened);
        screens.settle();

        screens.top(MyFootprintActivity.class);
        assertTrue(screens.texts().toString(), screens.texts().toString().contains("智利进口车厘子 JJ级 2斤装"));
        // The message is marked read for user 1002, who is logged in here, not for 1001.
        assertTrue(readBy(2, 1002));
    }

    @Test
    public void payloadWithoutMessageIdOrLinkOpensNothing() throws Exception {
        screens.login("13800000001", "abc12345");
        Intent noId = notificationTap("x", "t", "{\"link\":\"jxsg://jxsg.mobile/mine/track\"}");
        org.json.JSONObject payload = new org.json.JSONObject(noId.getStringExtra("JMessageExtra"));
        // Removes msg_id from an otherwise complete payload, so only the missing id can explain
        // why nothing opens.
        payload.remove("msg_id");
        noId.putExtra("JMessageExtra", payload.toString());
        screens.start(noId);
        assertEquals(null, screens.top());

        // mes_id is present but the link is empty. The message stays unread, so nothing is marked
        // read when there is no link to open.
        screens.start(notificationTap("20210127002", "公告", "{\"mes_type\":1,\"mes_id\":\"3\",\"link\":\"\"}"));
        assertFalse(screens.top() instanceof MyFootprintActivity);
        assertFalse(readBy(3, 1001));
    }
}

/*
 * Keeps one shared instance that registers two receivers on the application context, one for a
 * logout action and one for a login action. On logout it clears JPush notifications and the
 * session's notifications, then sets the session's user info to null. On login it reloads the
 * session's user info and then calls autoLogin(false) on the application. Neither broadcast has
 * any effect until registerStateReceivers has been called. Both receivers are inner classes, so
 * each holds a reference to the singleton.
 */
package com.melrifen.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.user.UserSession;

public class JXSGPushUserStateUtil {

    private static JXSGPushUserStateUtil instance;

    private LoginStateReceiver loginReceiver;
    private LogoutStateReceiver logoutReceiver;

    /**
     * Double-checked lazy creation: the fast path returns the instance without locking, and the
     * second null check inside the lock stops two racing threads from each creating one.
     */
    public static JXSGPushUserStateUtil getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (JXSGPushUserStateUtil.class) {
            if (instance == null) {
                instance = new JXSGPushUserStateUtil();
            }


        }
        return instance;
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private JXSGPushUserStateUtil() {

    }

    /**
     * The null checks make repeat calls register nothing new. Each field is set before its
     * registration runs, so a receiver whose registration threw is not retried on a later call.
     */
    public void registerStateReceivers(){
        try {
            // If the logout registration throws, the login one is skipped for this call. A later
            // call then skips logout, because its field is set, and tries login.
            if (logoutReceiver == null) {
                logoutReceiver = new LogoutStateReceiver();
                IntentFilter uf = new IntentFilter();
                uf.addAction("com.jxsg.app.logout.action");
                registerAppReceiver(JXSGApplication.getAppContext(), logoutReceiver, uf);
            }
            if (loginReceiver == null) {
                loginReceiver = new LoginStateReceiver();
                IntentFilter lf = new IntentFilter();
                lf.addAction("com.jxsg.app.login.action");
                registerAppReceiver(JXSGApplication.getAppContext(), loginReceiver, lf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (AssertionError e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers pass the application context, so the receivers stay registered for the process
     * rather than for one activity.
     */
    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33, RECEIVER_NOT_EXPORTED limits the login and logout actions to broadcasts
        // sent from this app. Below it, ContextCompat does the same with the signature permission
        // <package>.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, which the manifest declares and uses.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }


    /**
     * Logout state
     */
    public class LogoutStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // All three steps share one try. If an earlier step throws, the later ones,
                // including clearing the user info, are skipped.
                try {
                    JPushInterface.clearAllNotifications(JXSGApplication.getAppContext());
                    UserSession.getInstance().clearNotifications();
                    UserSession.getInstance().setUserInfo(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Login state
     */
    public class LoginStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is not checked, since this receiver's filter holds only the login action.
            if (intent != null) {
                UserSession.getInstance().loadUserInfo();
                // Runs only after the session has reloaded its user info.
                JXSGApplication.getInstance().autoLogin(false);
            }
        }
    }

}

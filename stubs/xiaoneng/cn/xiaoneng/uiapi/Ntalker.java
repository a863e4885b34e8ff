// Stand-in for Xiaoneng's Ntalker, the customer-service chat SDK. initSDK and login are kept
// locally (0 = success); the chat server is not reachable here, so startChat opens no chat and
// returns ERROR_NO_NETWORK.
package cn.xiaoneng.uiapi;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.coreapi.ChatParamsBody;

public class Ntalker {
    /** startChat: the chat server could not be reached. */
    public static final int ERROR_NO_NETWORK = 602;
    private static final Ntalker INSTANCE = new Ntalker();

    private final ExtensionArea extensionArea = new ExtensionArea();
    private final Message message = new Message();
    private final NtalkerSystem ntalkerSystem = new NtalkerSystem();
    private boolean debug;
    private String siteId;
    private String userId;
    private String userName;
    private int userLevel;

    public static Ntalker getBaseInstance() {
        return INSTANCE;
    }

    public static Ntalker getExtendInstance() {
        return INSTANCE;
    }

    public void enableDebug(boolean debug) {
        // Only stored, and nothing here reads it; Xiaoneng's SDK turns on its debug logging with
        // it.
        this.debug = debug;
    }

    public int initSDK(Context context, String siteId, String sdkKey) {
        this.siteId = siteId;
        GlobalParam.getInstance()._initSDK = true;
        return 0;
    }

    public int login(String userId, String userName, int userLevel) {
        this.userId = userId;
        this.userName = userName;
        this.userLevel = userLevel;
        return 0;
    }

    public int logout() {
        userId = null;
        userName = null;
        return 0;
    }

    public int startChat(Context context, String settingId, String groupName, ChatParamsBody chatParams,
            Class<?> chatActivityClass) {
        return ERROR_NO_NETWORK;
    }

    public ExtensionArea extensionArea() {
        return extensionArea;
    }

    public Message message() {
        return message;
    }

    public NtalkerSystem ntalkerSystem() {
        return ntalkerSystem;
    }

    /** The functions offered in the chat's "+" area. */
    public static class ExtensionArea {
        private final List<EPlusFunctionType> functions = new ArrayList<>();

        public void addPlusFunction(EPlusFunctionType type) {
            if (!functions.contains(type)) {
                functions.add(type);
            }
        }

        public List<EPlusFunctionType> getPlusFunctions() {
            return functions;
        }
    }

    /** Chat message settings. */
    public static class Message {
        private OnMsgUrlClickListener urlClickListener;

        public void setOnMsgUrlClickListener(OnMsgUrlClickListener listener) {
            urlClickListener = listener;
        }

        public OnMsgUrlClickListener getOnMsgUrlClickListener() {
            return urlClickListener;
        }
    }

    /** System helpers of the SDK. */
    public static class NtalkerSystem {
        /** Asks the user for the permissions the chat needs. */
        public void requestPermissions(Activity activity, String[] permissions) {
            if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(permissions, 0x4e54);
            }
        }
    }
}

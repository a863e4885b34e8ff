/*
 * Sets up a customer-service chat SDK once per process and opens chat windows through it.
 * getInstance() builds a shared instance whose init() starts the SDK with a site id and key read
 * from app prefs, routes push clicks to the chat screen, asks for permissions, adds a video
 * extension and a link handler, then logs in the current user. The login result is kept in a
 * static field, so later getInstance() calls log in again only after no attempt or a failed one.
 * logout() clears both that result and the instance. KefuInfo is cached as JSON in a private
 * SharedPreferences file, and each chat start is posted to the main thread after a one-second
 * delay.
 */
package com.melrifen.app.common.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.EPlusFunctionType;
import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.OnMsgUrlClickListener;
import cn.xiaoneng.xpush.XPush;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.goodsdetail.GoodsDetailData;
import com.melrifen.app.model.userhome.KefuInfo;
import com.melrifen.app.prefs.AppDataPrefs;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.GsonUtil2;

public class KefuManager {
    /**
     * Zero-length array used only as a monitor for the lazy creation of prefs.
     */
    private static final byte[] lock = new byte[0];
    private static SharedPreferences prefs;
    /**
     * Double-checked creation of the static prefs, which every instance shares. The outer check
     * skips locking once prefs is set.
     */
    private static void initPrefs(Context context) {
        if (prefs != null) {
            return;
        }
        synchronized (lock) {
            if (prefs == null) {
                prefs = context.getSharedPreferences("xiaoneng_kefu_info", Context.MODE_PRIVATE);
            }
        }
    }

    private static KefuManager instance;

    /**
     * Resetting loginResult to -1 makes the next login() try again. Clearing instance makes the
     * next getInstance() rebuild it and run init() again.
     */
    public static void logout() {
        Ntalker.getBaseInstance().logout();
        loginResult = -1;
        instance = null;
    }

    /**
     * Field initializers run before this body, so context is already set to the application here.
     */
    private KefuManager() {
        initPrefs(context);
    }

    /**
     * -1 means no login tried yet, and 1 is treated as failure; both make login() try again. Any
     * other result stops further logins until logout().
     */
    private static int loginResult = -1;

    private Context context = JXSGApplication.getApplication();
    private KefuInfo kefuInfo;
    /**
     * Does nothing when no application context is available. commit() writes synchronously, and
     * any failure is only printed.
     */
    public void saveKefuInfo(KefuInfo kefuInfo) {
        if (context == null) {
            return;
        }
        try {
            initPrefs(context);
            prefs.edit().putString("key_kefu_info", GsonUtil2.toJson(kefuInfo)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the stored JSON on every call and also keeps the result in kefuInfo. Any exception,
     * including prefs not being ready, returns null.
     */
    public KefuInfo getKefuInfo() {
        try {
            initPrefs(context);
            kefuInfo = GsonUtil2.fromJsonWithRetry(prefs.getString("key_kefu_info", ""), KefuInfo.class);
            return kefuInfo;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Also rebuilds when the SDK reports it is not initialized, not only on first use. login()
     * runs on every call, but only logs in again after no attempt or a failed one.
     */
    public static KefuManager getInstance() {
        //SDK未初始化时重新创建实例
        if (null == instance || !GlobalParam.getInstance()._initSDK) {
            // Locks on the class and checks again, so two threads racing here build only one
            // instance. A later call rebuilds it whenever the SDK flag reads uninitialized.
            synchronized (KefuManager.class) {
                if (null == instance || !GlobalParam.getInstance()._initSDK) {
                    instance = new KefuManager();
                    instance.init();
                }
            }
        }
        // This runs even right after init(), which already called login(). If that first attempt
        // returned 1, it is retried at once; otherwise this call does nothing.
        login();
        return instance;
    }

    public void init() {
        //初始化SDK
        Ntalker.getBaseInstance().enableDebug(false);
        // Skips initSDK when the SDK already reports itself initialized. The result is only
        // logged, and setup continues either way.
        if (!GlobalParam.getInstance()._initSDK) {
            String siteId = AppDataPrefs.getXiaonengSiteId(context);
            String sdkKey = AppDataPrefs.getXiaonengSdkKey(context);
            int result = Ntalker.getBaseInstance().initSDK(context, siteId, sdkKey);
            DebugLog.logError("test", "xiaoneng", " xiaoneng:initSdk result=", result);
        }

        setupNotification();

        requestPermissions(context);

        initExtensions();

        //调用登录接口
        login();
    }

    /**
     * Synchronized so that concurrent callers cannot both start a login. For example, a first call
     * returning 0 blocks all later attempts until logout(), while a return of 1 is reported and
     * the next call tries again.
     */
    private synchronized static void login() {
        DebugLog.logError("test", "xiaoneng", " login() last loginResult=", loginResult);
        //未登录或上次登录结果为1时, 才重新进行登录
        if (loginResult == -1 || loginResult == 1) {
            // User id, name and level are read fresh on each attempt, so a retry uses whoever is
            // signed in at that moment.
            int userLevel = AppDataPrefs.getXiaonengUserLevel(JXSGApplication.getApplication());
            DebugLog.logError("test", "xiaoneng", " userlevel=", userLevel);
            DebugLog.logError("test", "xiaoneng", " id=", UserSession.getInstance().getUserId(),
                    " name=", UserSession.getInstance().getUserName());
            loginResult = Ntalker.getBaseInstance().login(UserSession.getInstance().getUserId(),
                    UserSession.getInstance().getUserName(), userLevel);
            DebugLog.logError("test", "xiaoneng", " login result=", loginResult);
            if (loginResult == 1) {
                //如果登录失败 report
                ErrorReporter.reportLoginFailure(UserSession.getInstance().getUserId(), UserSession.getInstance().getUserName());
            }
        }
    }

    /**
     * Adds the video entry to the chat's extension area and registers a link-click handler for
     * chat messages.
     */
    private void initExtensions() {
        //添加扩展项
        Ntalker.getExtendInstance().extensionArea().addPlusFunction(EPlusFunctionType.DEFAULT_VIDEO);

        Ntalker.getExtendInstance().message().setOnMsgUrlClickListener(new OnMsgUrlClickListener() {
            @Override
            public void onClickUrlorEmailorNumber(int type, String url) {
                // Only type 1 is handled, opening the link inside the app through JumpActivity.
                // Every other type is ignored.
                if (type == 1) {
                    Context context = JXSGApplication.getApplication();
                    if (context == null) {
                        return;
                    }
                    context.startActivity(JumpActivity.createIntent(context, url));//跳转到app内部
                }
            }
        });
    }


    /**
     * 主动申请聊天所需的权限
     *
     * @param context
     */
    private void requestPermissions(Context context) {
        // Permissions can only be requested from an Activity, so any other context returns without
        // asking.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;

        String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        Ntalker.getExtendInstance().ntalkerSystem().requestPermissions(activity,permissions);
    }

    /**
     * Makes a tap on a push notification open ChatActivity.
     */
    private void setupNotification() {
        //点击推送消息跳转到聊天页面
        XPush.setNotificationClickToActivity(JXSGApplication.getApplication(), ChatActivity.class);

        //设置推送消息的图标
        XPush.setNotificationShowIconId(JXSGApplication.getApplication(), 0, 0);
        XPush.setNotificationShowTitleHead(JXSGApplication.getApplication(), null);
    }

    /**
     * 启动聊天
     */
    public void startChat(final Context context, final KefuInfo info, final String entrance, final String erpParam) {
        // The null checks run when the delayed task fires, one second after this call, not at call
        // time.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                if (info == null) {
                    return;
                }
                ChatParamsBody paramsBody = new ChatParamsBody();
                paramsBody.erpParam = erpParam;// erpParam  string类型  erp参数
                paramsBody.startPageTitle = info.getTitle();// startPageTitle  string类型
                paramsBody.startPageUrl = info.getUrl();// startPageUrl  string类型
                paramsBody.clickurltoshow_type = 1;// clickurltoshow_type  int类型

                // Returns 0 when the chat window opens. Any other code is only logged, and the
                // caller is not told.
                int codeResult = Ntalker.getBaseInstance().startChat(context, info.getSettingid(), entrance, paramsBody, ChatActivity.class);

                if (codeResult == 0) {
                    DebugLog.logError("startChat", "打开聊窗成功");
                } else {
                    DebugLog.logError("startChat", "打开聊窗失败，错误码:" + codeResult);
                }

            }
        });
    }

    /**
     * Page and list entrances currently behave the same as startChat.
     */
    public void startChatFromPage(final Context context, final KefuInfo info, final String entrance, final String erpParam) {
        startChat(context, info, entrance, erpParam);
    }

    /**
     * Delegates unchanged to startChat.
     */
    public void startChatFromList(final Context context, final KefuInfo info, final String entrance, final String erpParam) {
        startChat(context, info, entrance, erpParam);
    }

    /**
     * 启动聊天, 并带上商品信息
     */
    public void startChatWithGoods(final Context context, final KefuInfo info, final String entrance,
                                   final GoodsDetailData detailData, final String erpParam) {
        // Same delayed flow as startChat, adding product fields to the chat parameters.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                if (info == null) {
                    return;
                }
                ChatParamsBody chatParamsBody = new ChatParamsBody();
                chatParamsBody.erpParam = erpParam;// erpParam  string类型  erp参数
                chatParamsBody.startPageTitle = info.getTitle();// startPageTitle  string类型
                chatParamsBody.startPageUrl = info.getUrl();// startPageUrl  string类型
                chatParamsBody.clickurltoshow_type = 1;

                // These three item flags are set even when detailData is null, in which case the
                // goods fields stay unset.
                chatParamsBody.itemparams.clientgoodsinfo_type = 1;
                chatParamsBody.itemparams.appgoodsinfo_type = 1;
                chatParamsBody.itemparams.clicktoshow_type = 1;
                /**
                 *  商品的信息
                 */
                if (null != detailData) {
                    chatParamsBody.itemparams.goods_id = detailData.getGoodsId();
                    chatParamsBody.itemparams.goods_image = detailData.getGoodsThumb();//商品缩略图
                    chatParamsBody.itemparams.goods_name = detailData.getGoodsName();// 商品名字
                    chatParamsBody.itemparams.goods_url = detailData.getGoodsUrl();// 商品链接
                    // The shop price is formatted through the order_tip555 string resource, not
                    // passed raw.
                    chatParamsBody.itemparams.goods_price = ResourceUtils.getFormattedString(R.string.order_tip555, detailData.getShopPrice());// 商品价格
                }

                int codeResult = Ntalker.getBaseInstance().startChat(context, info.getSettingid(), entrance, chatParamsBody, ChatActivity.class);
                if (codeResult == 0) {
                    DebugLog.logError("startChat", "打开聊窗成功");
                } else {
                    DebugLog.logError("startChat", "打开聊窗失败，错误码:" + codeResult);
                }
            }
        });
    }

    /**
     * A null runnable is dropped. Anything else runs on the main thread after 1000 ms, and the
     * context it captures is held until then.
     */
    private void runDelayed(Runnable runnable) {
        if (null == runnable) {
            return;
        }
        JXSGApplication.runOnMainDelayed(runnable, 1000L);
    }
}

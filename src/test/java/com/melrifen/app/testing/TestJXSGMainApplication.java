/*
 * Puts the JVM back into a fresh-process state, then runs the app's real startup. onCreate resets
 * ApiServer, cached preferences and external storage. It nulls the self-typed static fields of
 * every class in SINGLETONS, clears EventBus's default instance and JXSGApplication's two flags,
 * and gives AppGlobal a new main-looper handler. It then starts ProcessLifecycleOwner and
 * WorkManager for this application. All of this happens before super.onCreate, so the app's own
 * initialisation meets the reset state and not objects left by the previous test. Field writes go
 * through set, and any reflective failure stops the start with an IllegalStateException.
 */
package com.melrifen.app.testing;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.JXSGMainApplication;
import com.melrifen.app.context.AppGlobal;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import stub.api.ApiServer;

/**
 * The app's own application as Robolectric creates it for each test and for the start command
 * (robolectric.properties). On a device each start is a new process; here every test shares one
 * JVM, so before the app's onCreate this puts back what a new process would have: the API
 * stand-in is up, as seeded, for the app's first requests; no singleton (signed-in user,
 * repositories, managers, the event bus) or preferences are held in memory from the last test;
 * JXSGApplication's once-per-process flags are clear (so initApp sets up this application);
 * AppGlobal has its main-thread handler (which the last application's onTerminate dropped); the
 * phone's external storage is mounted (Robolectric starts each test with it removed). It also
 * does the work of the manifest's androidx.startup provider, which Robolectric never creates:
 * ProcessLifecycleOwner follows this application and WorkManager is started for it.
 */
public class TestJXSGMainApplication extends JXSGMainApplication {

    /** The app's lazily made singletons, which a new process makes again on first use. */
    private static final String[] SINGLETONS = {
            "com.melrifen.app.base.fragment.image.ImageSaver",
            "com.melrifen.app.business.business_school.view.ScreenOrientationMonitor",
            "com.melrifen.app.business.feedback.AdviseCommitManager",
            "com.melrifen.app.business.guide.api.AdManager",
            "com.melrifen.app.business.jump.util.JumpExternalUtil",
            "com.melrifen.app.business.login.view.LocationHelper",
            "com.melrifen.app.business.material.common.MaterialPublishManager",
            "com.melrifen.app.business.material.db.LocalCompressVideoManager",
            "com.melrifen.app.business.material.db.LocalMaterialManager",
            "com.melrifen.app.business.order_detail.manager.GoodsCommentPublishManager",
            "com.melrifen.app.business.search.common.SearchPasteBoardViewController",
            "com.melrifen.app.business.shopinfo.photo.AlbumHelper",
            "com.melrifen.app.business.shopinfo.photo.PhotoManager",
            "com.melrifen.app.business.statistics.StatisticsManager",
            "com.melrifen.app.business.test.environment.EnvironmentSwitchManager",
            "com.melrifen.app.cartbadge.CartBadgeManager",
            "com.melrifen.app.common.calendar.SecKillCalendarsController",
            "com.melrifen.app.common.chat.KefuManager", "com.melrifen.app.common.db.JXSGDBHelper",
            "com.melrifen.app.common.env.EnvironmentConfig",
            "com.melrifen.app.common.location.LocationManager",
            "com.melrifen.app.common.share.ShareIntegralManager",
            "com.melrifen.app.common.util.AppCacheDir", "com.melrifen.app.common.util.CacheDirManager",
            "com.melrifen.app.common.util.PermissionUtil",
            "com.melrifen.app.common.video.ffmpeg.FfmpegManager",
            "com.melrifen.app.common.viewmodel.CommonViewModel",
            "com.melrifen.app.common.weixin.WeixinLoginManager",
            "com.melrifen.app.environment.EnvironmentManager",
            "com.melrifen.app.homeresource.HomeTabManager", "com.melrifen.app.kefu.KefuInfoStore",
            "com.melrifen.app.material.db.CompressVideoHistoryManager",
            "com.melrifen.app.material.db.MaterialManager",
            "com.melrifen.app.message.UnreadMessagePoller",
            "com.melrifen.app.module.http.track.TrackHttpUtils",
            "com.melrifen.app.module.weixin.WeixinLoginHelper",
            "com.melrifen.app.receiver.JXSGPushUserStateUtil",
            "com.melrifen.app.recommend.RecommendRepository",
            "com.melrifen.app.repository.jump.JumpRepository",
            "com.melrifen.app.search.track.StatisticsManager",
            "com.melrifen.app.statistics.UmengStatistics",
            "com.melrifen.app.taobaoauth.TaobaoAuthManager",
            "com.melrifen.app.user.PersonalInfoHolder", "com.melrifen.app.user.UserSession",
            "com.melrifen.app.user.comment.CommentCollector",
            "com.melrifen.app.user.message.HomeMessageManager",
            "com.melrifen.app.userhome.UserHomeRepository", "com.melrifen.base.util.ActivityStack",
            "com.melrifen.base.util.LoadingDialogHelper", "com.melrifen.http.monitor.HttpMonitor",
            "com.melrifen.http.okhttp.OkHttpUtils",
    };

    @Override
    public void onCreate() {
        ApiServer.get().reset();
        Screens.forgetCachedPreferences();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            for (String name : SINGLETONS) {
                // Passing false loads the class without running its static initializer just for
                // the lookup. A name that is not on the test classpath throws
                // ClassNotFoundException, which becomes the IllegalStateException below, so every
                // SINGLETONS entry must name an existing class.
                Class<?> c = Class.forName(name, false, getClass().getClassLoader());
                for (Field f : c.getDeclaredFields()) {
                    // Only static fields declared in the class itself, whose type is exactly that
                    // class, are cleared. In UserSession, for example, a field of type UserSession
                    // is nulled, while one typed as an interface, a superclass or a holder object
                    // is left as it was. A static final field of that type makes the write throw
                    // IllegalAccessException, so a listed singleton must not be held in one.
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                        set(c, f.getName(), null);
                    }
                }
            }
            set(EventBus.class, "defaultInstance", null);
            set(JXSGApplication.class, "appInitialized", false);
            set(JXSGApplication.class, "destroyed", false);
            set(AppGlobal.class, "mainHandler", new Handler(Looper.getMainLooper()));
            // init is a static, non-public method of ProcessLifecycleOwner. It is looked up by its
            // exact Context parameter and invoked with a null receiver; if the library no longer
            // has it, NoSuchMethodException ends the start.
            Method init = ProcessLifecycleOwner.class.getDeclaredMethod("init", android.content.Context.class);
            init.setAccessible(true);
            init.invoke(null, this);
            set(WorkManagerImpl.class, "sDefaultInstance", null);
            WorkManagerImpl.setDelegate(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        WorkManager.initialize(this, new Configuration.Builder().build());
        super.onCreate();
    }

    /**
     * Writes static fields only, since null is passed as the target object. Only a missing or
     * inaccessible field gives the ReflectiveOperationException that onCreate wraps.
     */
    private static void set(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}

/*
 * Hosts a special-event web page and adds poster-based sharing for it. A deep-link intent supplies
 * the page URL and event id; onCreate requires both, then puts a WebViewFragment into the content
 * frame. The web top bar's share button leads to onShare, which builds one reused ShareController.
 * For the poster and image-moments channels, sharePoster has a SpecialPosterViewController render
 * a bitmap, which is then shared directly or shown in a poster dialog. Back presses go to the web
 * fragment first and reach the activity only when it declines them.
 */
package com.melrifen.app.business.special_events;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.FragmentTransaction;

import cn.sharesdk.wechat.moments.WechatMoments;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.goodsdetail.view.GoodsPosterShareDialog;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.special_events.view.SpecialPosterViewController;
import com.melrifen.app.business.web.WebViewFragment;
import com.melrifen.app.business.web.view.BackPressHandler;
import com.melrifen.app.business.web.view.DefaultWebTopBarBtnCallback;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.common.ShareChannel;
import com.melrifen.app.common.share.common.ShareDialogFragment;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.model.web.WebPageParams;
import com.melrifen.app.prefs.SharePrefs;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tracer.ExtraDataProvider;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SpecialEventsActivity extends BaseActivity implements ExtraDataProvider, BackPressHandler {
    /**
     * Created in initView; onBackPressed asks it to handle back before the activity does.
     */
    private WebViewFragment webFragment;
    /**
     * Starts as "" but onCreate overwrites it with the raw extra, which may be null; onCreate
     * finishes in that case.
     */
    private String webUrl = "";
    /**
     * Sent as "taId" in share parameters; read separately from the intent for tracking data.
     */
    private String eventId = "";
    /**
     * Created lazily on the first onShare and reused afterwards; the poster callbacks check it for
     * null before sharing.
     */
    private ShareController shareController;
    /**
     * At most one poster dialog is kept; showPosterDialog dismisses the previous one and onDestroy
     * dismisses the last one.
     */
    private GoodsPosterShareDialog posterDialog;

    /**
     * Needs webUrl to be set already, so it only runs from onCreate after the extras pass their
     * checks.
     */
    private void initView() {
        updateTopBar();

        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // 传递参数
            WebPageParams webPageParams = new WebPageParams();
            webPageParams.setUrl(webUrl);
            webPageParams.setNeedShare(true);
            webPageParams.setShowWebTitle(true);
            webPageParams.setCloseBlankWhenRedirectOut(true);
            Bundle argsBundle = new Bundle();
            // The page options travel to the fragment inside its arguments bundle under this key.
            argsBundle.putParcelable(".web_page_params", webPageParams);
            // 新建web页面并显示
            webFragment = new WebViewFragment();
            // Only the share click is overridden, so the share button runs this activity's
            // poster-aware onShare; other top-bar buttons keep the default callback.
            webFragment.setTopBarListener(new DefaultWebTopBarBtnCallback(this, webFragment) {
                @Override
                public void onShareClicked(String url, String title) {
                    onShare();
                }
            });
            webFragment.setArguments(argsBundle);
            // replace drops any fragment already in fl_content. commitAllowingStateLoss lets the
            // commit go through even after the activity state has been saved.
            transaction.replace(R.id.fl_content, webFragment, AndroidUtil.getFragmentTag(R.id.fl_content, 0L)).commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    /**
     * Deep-link entry point. The "url" and "taId" link values become the ".web_url" and
     * ".event_id" extras; a missing value produces a null extra, and onCreate then closes the
     * activity.
     */
    @AppDeepLink("/activity/index")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle data) {
        Intent intent = new Intent(context, SpecialEventsActivity.class);
        intent.putExtra(".web_url", data.getString("url"));
        intent.putExtra(".event_id", data.getString("taId"));
        return intent;
    }

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    /**
     * The share interceptor is installed again on every call. It captures the params map, so the
     * poster routes use the same "taId" as the share request.
     */
    @Override
    protected void onShare() {
        if (shareController == null) {
            shareController = new ShareController(this, this);
        }
        final HashMap<String, String> params = new HashMap<>();
        params.put("taId", eventId);

        shareController.setShareDialogConfig(new ShareDialogFragment.ShareInterceptor() {
            @Override
            public boolean intercept(ShareDialogFragment.ShareItem item) {
                // A null item or platform is reported as handled, so nothing further runs for it.
                if (item == null || item.getPlatform() == null) {
                    return true;
                }
                // Poster channel: the activity builds the poster itself and shows it in the dialog
                // (wechatMoment false). The method returns true because this code has taken over
                // the item.
                if (ObjectsCompat.equals(ShareChannel.SPECIAL_POSTER, item.getPlatform())) {
                    if (shareController != null) {
                        sharePoster(shareController.getShareInfo(UserSession.getInstance().getUserId(), "66",
                                params), false);
                    }
                    return true;
                }
                // Moments gets the image route only when the stored preference enables image
                // sharing; otherwise false is returned and the item gets no special handling here.
                if (ObjectsCompat.equals(ShareChannel.WEIXIN_CIRCLE, item.getPlatform()) && SharePrefs.isWechatMomentsShareImg(AppGlobal.getApplication())) {
                    if (shareController != null) {
                        sharePoster(shareController.getShareInfo(UserSession.getInstance().getUserId(), "66",
                                params), true);
                    }
                    return true;
                }
                return false;
            }
        });
        shareController.shareWithOptions("66", params);
    }

    /**
     * Goes straight to the activity's default back handling and skips the web-fragment check in
     * onBackPressed.
     */
    @Override
    public void handleBackPress() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // When dispatchBackPress returns true, the web page has consumed the press and the
        // activity stays open.
        if (webFragment != null && webFragment.dispatchBackPress()) {
            LogUtil.error("test", "webView dispatchBackPressToJs");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        webUrl = intent.getStringExtra(".web_url");
        eventId = intent.getStringExtra(".event_id");
        // Both extras must be non-empty. finish runs before setContentView, so neither a layout
        // nor a fragment is created for an incomplete link.
        if (TextUtils.isEmpty(webUrl)) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(eventId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_web);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the poster dialog from outliving its activity; clearing the field
        // also prevents later reuse.
        super.onDestroy();
        AndroidUtil.dismissDialog(posterDialog);
        posterDialog = null;
    }

    @Override
    public Map<String, String> getExtraData() {
        // Reads the intent again instead of the eventId field and reports it under the key
        // "ta_id".
        String eventId = getIntent().getStringExtra(".event_id");

        Map<String, String> map = new HashMap<>();
        map.put("ta_id", eventId);
        return map;
    }

    /**
     * Each call builds a new poster controller tied to this activity's lifecycle. The loading
     * dialog stays up until the controller reports either an error or a ready bitmap.
     */
    private void sharePoster(final ShareInfo shareInfo, final boolean wechatMoment) {
        // A poster requested while the activity is finishing is skipped, as is one whose share
        // info could not be fetched.
        if (AndroidUtil.isActivityFinishing(this)) {
            return;
        }
        if (shareInfo == null) {
            return;
        }
        // 加载提示
        LoadingDialog.getInstance().showLoading(SpecialEventsActivity.this, null, ResourceUtil.getStringRes(R.string.goods_detail_poster_loading), true);
        // 生成图片
        final SpecialPosterViewController posterController = new SpecialPosterViewController(SpecialEventsActivity.this, SpecialEventsActivity.this);
        posterController.setListener(new SpecialPosterViewController.PosterListener() {
            @Override
            public void onPosterError(String message) {
                // stop clears the controller's listener and loader, so failures or completions
                // that arrive later for this poster are ignored.
                posterController.stop();
                LoadingDialog.getInstance().dismissLoading();
                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.goods_detail_poster_forward_failed));
            }

            @Override
            public void onPosterReady(Bitmap bitmap) {
                LoadingDialog.getInstance().dismissLoading();
                // wechatMoment true sends the bitmap directly to WeChat Moments; false shows it in
                // the save/share dialog together with the share URL.
                if (wechatMoment) {
                    // 分享朋友圈
                    if (shareController != null) {
                        ShareUtil.shareBitmap(SpecialEventsActivity.this, WechatMoments.NAME,
                                bitmap, shareController.getActionListener());
                    }
                } else {
                    // 显示缓存弹窗
                    showPosterDialog(shareInfo.getShareUrl(), bitmap, false);
                }
            }
        });
        posterController.loadPoster(shareInfo);
    }

    /**
     * compress is passed to the dialog's save setting; the only caller here passes false.
     */
    private void showPosterDialog(@Nullable String posterUrl, Bitmap poster, boolean compress) {
        if (AndroidUtil.isActivityFinishing(this)) {
            return;
        }
        // The old dialog is dismissed before the null check on shareController, so without a
        // controller no dialog stays showing.
        AndroidUtil.dismissDialog(posterDialog);
        if (shareController != null) {
            posterDialog = new GoodsPosterShareDialog(SpecialEventsActivity.this,
                    posterUrl, poster, null, shareController.getActionListener());
            posterDialog.setCompressBeforeSave(compress);
            AndroidUtil.showDialog(posterDialog);
        }
    }
}

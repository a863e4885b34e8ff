/*
 * Shows a chat page in a WebView and connects it to native features. The page URL comes from the
 * intent, where it must pass isAllowedKefuUrl, or from the server through KefuApi when a storeId
 * is given. The page talks to native code through the JsBridge callEchatNative entry, which
 * updates the title, previews images, plays videos or opens links. When the page asks for a file,
 * a bottom dialog hands off to SelectPicturesController. A chosen video is first compressed with
 * CompressChatVideoController. The resulting MediaStore Uri goes back to the page through the
 * stored ValueCallback. Downloads go through DownloadManager, and a registered receiver opens each
 * finished file.
 */
package com.melrifen.app.business.chat;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.Observer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.base.activity.ImageViewerActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.order_detail.api.KefuApi;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.CacheDirManager;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.business.jump.util.JumpUriHelper;
import com.melrifen.app.business.jump.util.UrlUtils;
import com.melrifen.app.model.order_detail.KefuData;
import com.melrifen.app.model.order_detail.KefuResult;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.LogUtils;
import com.melrifen.base.util.MessageToast;
import com.melrifen.base.util.ListUtils;
import com.melrifen.base.util.LoadingDialogUtils;
import com.melrifen.base.ui.CircleTextProgressbar;
import com.melrifen.base.ui.TitleBarHelper;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.yanzhenjie.permission.Action;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatWebActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created lazily by getSelectPicturesController, so always reach it through that getter rather
     * than this field.
     */
    private SelectPicturesController selectPicturesController;

    // 显示的网页
    private WebView webView;

    /**
     * An empty string means there is nothing to load yet. onCreate sets it from the intent or
     * saved state and clears it if it fails isAllowedKefuUrl; handleKefuResult may replace it.
     * onPageError and onHttpError compare failing URLs against it.
     */
    private String kefuUrl = "";
    private String staffName;
    // 接入会话状态
    private String chatStatus;
    private String storeId;
    private KefuApi kefuApi;

    /**
     * Stays null when onCreate finishes early, which is why onDestroy checks it before
     * unregistering.
     */
    private DownloadCompleteReceiver downloadReceiver;
    // 加载的进度
    private ProgressBar progressBar;
    private TextView titleView;
    private ImageView backButton;
    // Return value from file chooser to javascript
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;

    // 选择要上传图片的弹窗
    private Dialog chooseDialog;

    /**
     * Set by showErrorPage. Once it is true, updateProgress stops cancelling the load timeout.
     */
    private boolean errorShown;
    /**
     * True from the moment a dialog option is tapped until onActivityResult runs. The dialog's
     * dismiss listener uses it to tell a real choice apart from a cancel.
     */
    private boolean pickerLaunched;
    /**
     * Makes sure the picker result observer is attached only once, even though showChooseDialog
     * runs for every chooser request.
     */
    private boolean resultObserved;

    /**
     * The content Uri to hand to the page. null means the chooser was cancelled or produced no
     * file.
     */
    private Uri pendingUri;
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Visible while a video is compressing. That visibility blocks the back key, the back button
     * and any new compression.
     */
    private View videoProgressContainer;
    private CircleTextProgressbar videoProgress;

    // 设置超时
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.log("test", ">>web view timeout...........");
            showErrorPage();
        }
    };

    @AppDeepLink("/kefu/detail")
    public static Intent intentForLink(Context context, Bundle params) {
        Intent intent = new Intent(context, ChatWebActivity.class);
        intent.putExtra(".store_id", params.getString("storeId"));
        intent.putExtra(".kefuUrl", params.getString("kefuUrl"));
        AppUrlNavigator.setReferrer(intent, AppUrlNavigator.buildContextUri(context));
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log("test", "requestCode=" + requestCode + " ,resultCode=" + resultCode + " ,data=" + data);
        getSelectPicturesController().onActivityResult(requestCode, resultCode, data);
        pickerLaunched = false;
    }

    @Override
    public void onBackPressed() {
        if (isVideoProgressVisible()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // pickerLaunched is set before the dialog is dismissed so that the dismiss listener does
        // not answer the page with a null result.
        switch (v.getId()) {
            case R.id.ll_photo:
                pickerLaunched = true;
                DensityUtils.dismissDialog(chooseDialog);
                getSelectPicturesController().selectFromGallery();
                break;
            case R.id.ll_camera:
                pickerLaunched = true;
                DensityUtils.dismissDialog(chooseDialog);
                getSelectPicturesController().showPickDialog();
                break;
            case R.id.iv_back:
                if (isVideoProgressVisible()) {
                    return;
                }
                // 后退
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (ActivityStack.getInstance().count(ChatWebActivity.class) > 0) {
            ActivityStack.getInstance().finish(ChatWebActivity.class);
        }

        super.onCreate(savedInstanceState);
        // Values are read from the saved state or the intent, so they survive recreation through
        // onSaveInstanceState.
        kefuUrl = DensityUtils.getStringExtra(savedInstanceState, getIntent(), ".kefuUrl");
        storeId = DensityUtils.getStringExtra(savedInstanceState, getIntent(), ".store_id");
        LogUtils.log("test", "url:  ", kefuUrl);
        if (!TextUtils.isEmpty(kefuUrl) && !isAllowedKefuUrl(kefuUrl)) {
            kefuUrl = "";
        }
        // With neither source, the activity finishes before setContentView, so webView and
        // downloadReceiver stay null for onDestroy.
        if (TextUtils.isEmpty(kefuUrl) && TextUtils.isEmpty(storeId)) {
            showMessage(getString(R.string.url_is_empty));
            finish();
            return;
        }

        setContentView(R.layout.activity_chat);

        // Registered for the whole lifetime of the activity. It receives every download-complete
        // broadcast, not only downloads started here.
        downloadReceiver = new DownloadCompleteReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, intentFilter);

        initView();
        // When both kefuUrl and storeId are present, initView loads kefuUrl first and the server
        // response later loads its own URL.
        if (!TextUtils.isEmpty(storeId)) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialogUtils.getInstance().dismiss();
        DensityUtils.dismissDialog(chooseDialog);

        if (webView != null) {
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        // null when onCreate returned before registering the receiver.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        showToastById(R.string.request_err);
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        LoadingDialogUtils.getInstance().dismiss();
    }

    @Override
    public void onNetUnavailable(boolean isManuallyCancel, OKHttpTask task) {
        super.onNetUnavailable(isManuallyCancel, task);
        showToastById(R.string.net_error_tip);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(".kefuUrl", kefuUrl);
        if (!TextUtils.isEmpty(storeId)) {
            outState.putString(".store_id", storeId);
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }

        if (task.getId() == 2615) {
            handleKefuResult(result);
        }

    }

    private static boolean isAllowedKefuUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
            return false;
        }
        return JumpUriHelper.isJxsgWebUrl(url) || UrlUtils.isTrustedHost(url);
    }

    // 设置web view加载超时
    private void setTimeoutEnabled(boolean isTimeoutEnabled) {
        if (handler == null) {
            return;
        }

        if (isTimeoutEnabled) {
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, 20 * 1000);
        } else {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Looks up a MediaStore video row whose DATA column equals the path. If one is found it
     * returns EXTERNAL_CONTENT_URI with the id appended, for example id 42 gives ".../42".
     * Otherwise it inserts a row holding only the path and returns the inserted Uri, which may be
     * null. An empty path returns null.
     */
    public static Uri getVideoUri(Context context, String filePath) {
        Uri mediaUri = null;
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
        } else if (!filePath.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            mediaUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        return mediaUri;
    }

    /**
     * Same lookup-or-insert as getVideoUri but against the image table. It is used for the first
     * selected picture.
     */
    public static Uri getImageUri(Context context, String filePath) {
        Uri mediaUri = null;
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
        } else if (!filePath.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            mediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return mediaUri;
    }

    // android与js交互
    class JsBridge {
        @JavascriptInterface
        public void callEchatNative(String jsonObject) {
            // A missing key, a non-string value or malformed JSON throws and is only logged here;
            // nothing is returned to the page.
            try {
                LogUtils.log("Call From Js: ", jsonObject);
                JsonObject jsonData = new JsonParser().parse(jsonObject).getAsJsonObject();
                String functionName = jsonData.get("functionName").getAsString();
                // Every function reads value as a string. For chatStaffInfo, previewImage and
                // video that string is itself JSON and is parsed a second time.
                final String value = jsonData.get("value").getAsString();
                if ("chatStatus".equals(functionName)) {
                    chatStatus = value;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            onChatStatusChanged();
                        }
                    });
                }
                // staffName is taken from "staffNickName" and shown as the title. updateTitle
                // later prefers it for the chatting and robot states.
                if ("chatStaffInfo".equals(functionName)) {
                    chatStatus = value;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JsonObject staffInfoDate = new JsonParser().parse(value).getAsJsonObject();
                            staffName = staffInfoDate.get("staffNickName").getAsString();
                            staffInfoDate.get("staffHead").getAsString();
                            titleView.setText(staffName);
                        }
                    });
                }
                // Expects a value shaped like {"urls":[{"sourceImg":...}],"current":n}, with
                // current counted from 1. For example, current 3 opens index 2, and 0 stays 0. An
                // empty urls list opens nothing.
                if ("previewImage".equals(functionName)) {
                    JsonObject seqObject = new JsonParser().parse(value).getAsJsonObject();
                    JsonArray urlsArray = seqObject.get("urls").getAsJsonArray();
                    ArrayList<String> picturesUrl = new ArrayList<>();
                    int current = seqObject.get("current").getAsInt();
                    if (urlsArray.size() > 0) {
                        for (int i = 0; i < urlsArray.size(); i++) {
                            JsonObject imageObject = urlsArray.get(i).getAsJsonObject();
                            String imgUrl = imageObject.get("sourceImg").getAsString();
                            picturesUrl.add(imgUrl);
                        }
                    }


                    if (picturesUrl.size() > 0) {
                        current = current > 0 ? current - 1 : current;
                        previewImages(picturesUrl, current);
                    }
                }

                // url and thumbUrl are posted to the main handler. playVideo then asks for storage
                // permission before opening the player.
                if ("video".equals(functionName)) {
                    JsonObject jsonDataFortVideo = new JsonParser().parse(value).getAsJsonObject();
                    final String url = jsonDataFortVideo.get("url").getAsString();
                    final String thumbUrl = jsonDataFortVideo.get("thumbUrl").getAsString();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            playVideo(url, thumbUrl);
                        }
                    });
                }
                // The same value is passed as both arguments of AppUrlNavigator.openUrl, on the
                // main thread.
                if ("openLink".equals(functionName)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppUrlNavigator.openUrl(ChatWebActivity.this, value, value);
                        }
                    });
                }

            } catch (Exception e) {
                LogUtils.log("Exception", e.toString());
            }
        }
    }

    /**
     * The whole setup runs inside one try block. A failure is reported through ErrorReporter, and
     * the WebView keeps whatever settings were applied before the exception.
     */
    private void initWebView() {
        if (webView == null) {
            return;
        }
        try {
            WebSettings wSet = webView.getSettings();

            //启用支持javascript
            wSet.setJavaScriptEnabled(true);
            wSet.setRenderPriority(WebSettings.RenderPriority.HIGH);

            // The database and app-cache paths share one folder under the internal files
            // directory, taken from CacheDirManager IMAGE_TEMP.
            String cache = getFilesDir().getAbsolutePath() + CacheDirManager.CacheDir.IMAGE_TEMP.getPath();

            wSet.setDatabasePath(cache);
            wSet.setAppCachePath(cache);

            // 设置支持缩放
            wSet.setSupportZoom(true);

            wSet.setDomStorageEnabled(true);
            wSet.setDatabaseEnabled(true);

            // 考虑到安全问题，在API level 17之前可以防止使用反射校验JavaScript接口。
            if (Build.VERSION.SDK_INT < 17) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
            }
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                wSet.setAllowUniversalAccessFromFileURLs(false);
            }

            webView.setWebViewClient(new WebViewClient() {

                // After every page finish it waits 500 ms and then tells the page, through callJs,
                // to use native image and video playback (setMediaPlayer {"image":1,"video":1})
                // and native link opening (setLinkOpener {"native":1}). It then clears history, so
                // the WebView keeps no back stack between loads.
                @Override
                public void onPageFinished(WebView view, String url) {
                    JSONObject mediaOptions = new JSONObject();
                    JSONObject linkOptions = new JSONObject();
                    try {
                        mediaOptions.put("image", 1);
                        mediaOptions.put("video", 1);
                        linkOptions.put("native", 1);
                    } catch (JSONException unused) {
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                callJs(webView, "setMediaPlayer", mediaOptions);
                                callJs(webView, "setLinkOpener", linkOptions);
                                webView.clearHistory();
                            }
                        }
                    }, 500);

                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    onPageError(view, errorCode, description, failingUrl);
                }

                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    onHttpError(view, request, errorResponse);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handleSslError(view, handler, error);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    if (url.startsWith("mailto:")) {
                        try {
                            Intent i = new Intent(Intent.ACTION_SENDTO);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        } catch (Exception e) {
                            LogUtils.log("test", " openMail " + e.getMessage());
                        }
                        return true;
                    }
                    if (!isAllowedKefuUrl(url)) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            LogUtils.log("test", " openLink " + e.getMessage());
                        }
                        return true;
                    }
                    if (webView != null) {
                        webView.loadUrl(url);
                    }
                    return true;
                }

                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                }


            });

            // 上传图片监听
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                    result.confirm();
                    return true;
                }

                @Override
                public void onProgressChanged(WebView webView, int newProgress) {
                    updateProgress(webView, newProgress);
                }

                // These openFileChooser overloads are not part of the public WebChromeClient API
                // and are looked up by name, so @Keep stops shrinking from removing or renaming
                // them. acceptType and capture are not used by launchFileChooser.
                @Keep
                public void openFileChooser(ValueCallback<Uri> filePathCallback) {
                    launchFileChooser(filePathCallback, null, null);
                }

                @Keep
                public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
                    launchFileChooser(filePathCallback, acceptType, null);
                }

                @Keep
                public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
                    launchFileChooser(filePathCallback, acceptType, capture);
                }

                @Override
                @Keep
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks, WebChromeClient.FileChooserParams fileChooserParams) {
                    return launchMultiFileChooser(filePathCallbacks);
                }
            });

            // The download only starts after PermissionUtil grants the storage group.
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimetype, long contentLength) {
                    PermissionUtil.getInstance().requestPermissions(ChatWebActivity.this, new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            downloadFile(url, contentDisposition, mimetype);
                        }
                    }, ResourceUtils.getString(R.string.permission_storage_tip), com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
                }
            });

            wSet.setCacheMode(WebSettings.LOAD_DEFAULT);
            wSet.setAllowFileAccess(true);
            wSet.setBuiltInZoomControls(true);// 设置内置的缩放控件。若为false，
            // 则该WebView不可缩放
            wSet.setSavePassword(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                wSet.setPluginState(WebSettings.PluginState.ON);
                wSet.setDisplayZoomControls(false);
            }
            wSet.setAppCacheEnabled(true);
            wSet.setUseWideViewPort(true);

            // The user agent is built from the settings as they stand at this point, by
            // JXSGApplication.buildUserAgent.
            wSet.setUserAgentString(JXSGApplication.buildUserAgent(wSet));

            // 页面内容的缩放
            wSet.setTextZoom(100);

            // 允许 JS 自动打开窗口
            wSet.setJavaScriptCanOpenWindowsAutomatically(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // https下允许加载非https的图片等被动资源
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            //添加js交互接口类，别名 EchatJsBridge
            webView.addJavascriptInterface(new JsBridge(), "EchatJsBridge");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Third-party cookies are accepted for this WebView on API 21 and above.
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * One gate shared by onBackPressed, the back button and handleSelectedMedia.
     */
    private boolean isVideoProgressVisible() {
        return videoProgressContainer != null && videoProgressContainer.getVisibility() == View.VISIBLE;
    }

    // 上传的选择对话框
    private void showChooseDialog() {
        if (chooseDialog != null && chooseDialog.isShowing()) {
            return;
        }

        chooseDialog = new Dialog(ChatWebActivity.this, R.style.MyDialog);
        View view = getLayoutInflater().inflate(R.layout.layout_chat_choose, null);
        View cameraView = view.findViewById(R.id.ll_camera);
        View photoView = view.findViewById(R.id.ll_photo);

        cameraView.setOnClickListener(this);
        photoView.setOnClickListener(this);

        chooseDialog.setContentView(view);
        chooseDialog.setCanceledOnTouchOutside(true);
        Window window = chooseDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = DensityUtils.getScreenWidth(ChatWebActivity.this);
        window.setAttributes(wlp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_bottom);
        // Dismissing without choosing, by an outside touch or back, sends null to the page and
        // frees the chooser. After an option tap the answer waits for the picker result instead.
        chooseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!pickerLaunched) {
                    pendingUri = null;
                    notifyFileChooserResult();
                }
            }
        });
        DensityUtils.showDialog(chooseDialog);

        // The observer is bound to the activity lifecycle, so later dialogs reuse the one added
        // here.
        if (resultObserved) {
            return;
        }
        resultObserved = true;
        getSelectPicturesController().getResultLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean canceled) {
                if (canceled) {
                    getSelectPicturesController().postResult(false);
                    pendingUri = null;
                    finishFileChoosing();
                    return;
                }

                // A video takes priority over images, and only the first image path is used. With
                // neither, nothing is sent and the page's chooser stays pending.
                ArrayList<String> localPath = getSelectPicturesController().getSelectedPaths();
                LocalMedia video = getSelectPicturesController().getFirstVideo();
                if (ListUtils.isEmpty(localPath) && video == null) {
                    return;
                }

                if (video != null) {
                    // 视频压缩
                    handleSelectedMedia(video);
                } else {
                    pendingUri = getImageUri(ChatWebActivity.this, localPath.get(0));
                    finishFileChoosing();
                }

            }
        });
    }

    // 把选择结果回传给网页
    private void notifyFileChooserResult() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(pendingUri);
            filePathCallback = null;
            pendingUri = null;
        }
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(pendingUri != null ? new Uri[]{pendingUri} : null);
            filePathCallbacks = null;
            pendingUri = null;
        }
    }

    /**
     * Clears the controller's selection first. On API 21 and above it only proceeds when
     * filePathCallbacks is set, and below that only when filePathCallback is set. For example, on
     * API 28 with filePathCallbacks null it returns and pendingUri stays set.
     */
    private void finishFileChoosing() {
        getSelectPicturesController().clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (filePathCallbacks == null) {
                return;
            }
        } else {
            if (filePathCallback == null) {
                return;
            }
        }
        notifyFileChooserResult();
    }


    /**
     * Stops loading and hides the web view when something goes wrong.
     */
    private void showErrorPage() {
        LogUtils.log("test", ">>webView showErrorPage()");
        errorShown = true;
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        webView.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps chatStatus to a title and leaves the title unchanged for unlisted statuses. For
     * example, "robot" with an empty staffName shows "机器人对话中", and "chatting" shows staffName when
     * one is set. A status containing "end" whose third "-" part is "0", such as "a-end-0", shows
     * "..." and resets to "unKnown". chatStatus must be non-null here.
     */
    private void updateTitle() {
        if (chatStatus.equals("unKnown")) {
            titleView.setText("   ");
        } else if (chatStatus.equals("waiting")) {
            titleView.setText("等待接入对话");
        } else if (chatStatus.equals("chatting")) {
            titleView.setText("对话中");
            if (staffName != null) {
                titleView.setText(staffName);
            }

        } else if (chatStatus.equals("leaveDisabled")) {
            titleView.setText("非工作时间");
        } else if (chatStatus.equals("leaveToService")) {
            titleView.setText("请留言");
        } else if (chatStatus.equals("leaveToUrl")) {
            titleView.setText("非工作时间");
        } else if (chatStatus.equals("robot")) {
            if (TextUtils.isEmpty(staffName))
                titleView.setText("机器人对话中");
            else
                titleView.setText(staffName);

        } else if (chatStatus.contains("end") && chatStatus.split("-")[2].equals("0")) {
            titleView.setText("...");
            chatStatus = "unKnown";
        }
    }

    /**
     * 图片预览
     */
    private void previewImages(ArrayList<String> imgUrlList, int currentIndex) {
        Intent intent = ImageViewerActivity.newIntent(this, imgUrlList, currentIndex);
        startActivity(intent);
    }

    /*
    获取中台配置的客服链接
     */
    private void initData() {
        LoadingDialogUtils.getInstance().show(this);
        if (kefuApi == null) {
            kefuApi = new KefuApi(this, instanceTag);
        }
        kefuApi.getKefuInfo(storeId, null, httpCallback);
    }

    /**
     * The BaseActivity title bar is hidden and the layout's tv_web_title and iv_back are used
     * instead. initWebView runs before loadUrl so that the clients and the bridge apply to the
     * first load, and errorShown is reset before that load.
     */
    private void initView() {
        TitleBarHelper titleBarHelper = getTitleBarHelper();
        if (titleBarHelper != null) {
            titleBarHelper.hide();
        }
        titleView = (TextView) findViewById(R.id.tv_web_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        webView = (WebView) findViewById(R.id.v_webview);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        backButton.setOnClickListener(this);
        initWebView();
        errorShown = false;
        if (!TextUtils.isEmpty(kefuUrl)) {
            webView.loadUrl(kefuUrl);
        }
        initVideoProgress();
    }

    /**
     * 解析客服返回的数据
     */
    private void handleKefuResult(OKResponseResult respData) {
        if (respData == null) {
            showToastById(R.string.request_err);
            return;
        }
        Object obj = respData.resultObj;
        if (obj == null) {
            showToastById(R.string.request_err);

        } else {
            KefuResult result = (KefuResult) obj;
            if (result.isSuccess()) {
                KefuData kefuData = result.getData();
                if (kefuData != null && !TextUtils.isEmpty(kefuData.getKefuUrl())) {
                    kefuUrl = kefuData.getKefuUrl();
                    if (webView != null) {
                        webView.loadUrl(kefuUrl);
                    }
                } else {
                    showToastById(R.string.request_err);
                }
            } else {
                showMessage(result.getMsg());
            }
        }
    }

    /**
     * A status such as "a-end-0" finishes the activity, and the title is still updated after that.
     * The split needs at least three "-" parts.
     */
    private void onChatStatusChanged() {
        if (chatStatus.contains("end") && chatStatus.split("-")[2].equals("0")) {
            finish();
        }
        updateTitle();
    }

    /**
     * Reacts to every download-complete broadcast. The id defaults to -1 when the extra is
     * missing, and the query for it then finds no row.
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log("test", String.format("onReceive. intent:{%s}", intent == null ? null : intent.toUri(0)));
            if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                LogUtils.log("test", String.format("downloadId:{%s}", downloadId));
                openCompletedDownload(ChatWebActivity.this, downloadId);
            }
        }
    }

    /**
     * Uses isSameUrl from the web package's UrlUtils, not the imported one. Failures of
     * subresources or other URLs are only logged.
     */
    public void onPageError(WebView webView, int errorCode, String description, String failingUrl) {
        LogUtils.log("test", ">>webView onReceivedError(), errorCode: ", errorCode, ", description: ", description, ", failingUrl: ", failingUrl);
        if (com.melrifen.app.business.web.UrlUtils.isSameUrl(kefuUrl, failingUrl)) {
            setTimeoutEnabled(false);
            showErrorPage();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void onHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        LogUtils.log("test", ">>webView  onReceivedHttpError() ");
        if (errorResponse != null && request != null && ObjectsCompat.equals(request.getUrl().toString(), kefuUrl)) {
            int statusCode = errorResponse.getStatusCode();
            LogUtils.log("test", ">>webView  onReceivedHttpError() statusCode = ", statusCode);
            if (404 == statusCode || 500 == statusCode) {
                setTimeoutEnabled(false);
                showErrorPage();
            }
        }
    }

    /**
     * Every SSL error cancels the load. There is no path that proceeds.
     */
    public void handleSslError(WebView view, @NonNull SslErrorHandler handler, SslError error) {
        LogUtils.log("test", ">>webView onReceivedSslError(), error: ", error, ", handler: ", handler);
        handler.cancel();
    }

    /**
     * Queries the one row for this id. Only STATUS_SUCCESSFUL with a local Uri opens the file,
     * using the MIME type the download recorded. The cursor is closed whether or not a row was
     * found.
     */
    private void openCompletedDownload(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            return;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(statusColumn);
            int uriColumn = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            String downloadUri = cursor.getString(uriColumn);
            int typeColumn = cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE);
            String mediaType = cursor.getString(typeColumn);
            if (DownloadManager.STATUS_SUCCESSFUL == status && downloadUri != null) {
                openFile(context, Uri.parse(downloadUri), mediaType);
            }
        }
        cursor.close();
    }

    /**
     * The bar is shown below 100 and hidden one second after reaching 100. Progress above 90 with
     * no error cancels the load timeout; for example, 95 clears it while the bar is still visible.
     */
    public void updateProgress(WebView webView, int newProgress) {
        LogUtils.log("test", ">>webView onProgressChanged(), newProgress: ", newProgress);
        if (this.progressBar != null) {
            progressBar.setProgress(newProgress);
            if (newProgress >= 100) {
                if (this.handler != null) {
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtils.setVisible(progressBar, false);
                        }
                    }, 1000);
                }
            } else {
                ViewUtils.setVisible(progressBar, true);
            }
        }
        if (newProgress > 90 && !errorShown) {
            setTimeoutEnabled(false);
        }
    }

    /**
     * acceptType and capture are ignored, and any earlier single callback is overwritten.
     */
    public void launchFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        ChatWebActivity.this.filePathCallback = filePathCallback;
        showChooseDialog();
    }

    /**
     * Always returns true, so the page waits for notifyFileChooserResult.
     */
    public boolean launchMultiFileChooser(ValueCallback<Uri[]> filePathCallbacks) {
        ChatWebActivity.this.filePathCallbacks = filePathCallbacks;

        showChooseDialog();
        return true;
    }

    /**
     * A null video cancels the chooser. While a compression is running, a new request is ignored
     * and the page's chooser stays pending. Each call makes a new controller whose observers
     * follow the activity lifecycle.
     */
    private void handleSelectedMedia(LocalMedia selectedVideo) {
        if (selectedVideo == null) {
            pendingUri = null;
            finishFileChoosing();
            return;
        }

        if (isVideoProgressVisible()) {
            // 视频压缩中不允许再压缩
            return;
        }

        CompressChatVideoController compressChatVideoController = new CompressChatVideoController(this, this);
        compressChatVideoController.getResultLiveData().observe(this, new Observer<LocalMedia>() {
            @Override
            public void onChanged(LocalMedia compressedVideo) {
                // The progress is hidden before the result is handled, which re-enables back and
                // new compressions.
                updateCompressProgress(null);
                if (compressedVideo == null) {
                    pendingUri = null;
                    finishFileChoosing();
                    return;
                }
                // 有可能压缩失败，则使用以前的
                String localPath;
                String compressPath = compressedVideo.getCompressPath();
                if (!TextUtils.isEmpty(compressPath) && new File(compressPath).exists()) {
                    localPath = compressPath;
                } else {
                    localPath = compressedVideo.getPath();
                }

                pendingUri = getVideoUri(ChatWebActivity.this, localPath);
                finishFileChoosing();
            }
        });

        compressChatVideoController.getProgressLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer percent) {
                updateCompressProgress(percent);
            }
        });

        compressChatVideoController.startCompression(selectedVideo);
    }

    /**
     * null resets the progress to 0 and hides it. Otherwise the value is clamped to 0..100 and
     * only ever raised: with current 40, a percent of 30 keeps 40, and 150 becomes 100.
     */
    private void updateCompressProgress(@Nullable Integer percent) {
        if (videoProgress == null) {
            return;
        }
        if (null == percent) {
            videoProgress.setProgress(0);
            ViewUtils.setVisible(videoProgressContainer, false);
        } else {
            percent = percent < 0 ? 0 : percent;
            percent = percent > 100 ? 100 : percent;
            ViewUtils.setVisible(videoProgressContainer, true);
            if (videoProgress.getProgress() < percent) {
                videoProgress.setProgress(percent);
            }
        }
    }

    /**
     * Builds {"functionName":..., "value":...} and passes its JSON text, inside single quotes, to
     * the page's callEchatJs. It uses evaluateJavascript on KitKat and above, and a javascript:
     * load below that. Any exception is only logged.
     */
    private void callJs(WebView webView, String methodName, Object params) {
        try {
            JSONObject callResultJson = new JSONObject();
            callResultJson.put("functionName", methodName);
            if (params != null) {
                callResultJson.put("value", params);
            }
            LogUtils.log("callJs " + callResultJson.toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("javascript:callEchatJs('" + callResultJson.toString() + "')", null);
            } else {
                webView.loadUrl("javascript:callEchatJs('" + callResultJson.toString() + "')");
            }
        } catch (Exception e) {
            LogUtils.log("Exception:", e);
        }
    }


    /**
     * The file name is guessed from the URL, Content-Disposition and MIME type. If a file with
     * that name already exists in public Downloads, it is opened instead of being fetched again.
     * Otherwise the file is queued there over mobile or wifi, and DownloadCompleteReceiver opens
     * it when done.
     */
    private void downloadFile(String downloadUrl, String contentDisposition, String mimeType) {
        String guessFileName = URLUtil.guessFileName(downloadUrl, contentDisposition, mimeType);
        LogUtils.log("test", String.format("filename:{%s}", guessFileName));
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir.exists() && downloadDir.isDirectory()) {
            String filePath = downloadDir.getAbsolutePath() + "/" + guessFileName;
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                openFile(ChatWebActivity.this, Uri.fromFile(file), mimeType);
                return;
            }
        }
        DownloadManager.Request request = new DownloadManager.Request
                (Uri.parse(downloadUrl));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            request.setAllowedOverMetered(true);
        }
        request.setVisibleInDownloadsUi(false);
        request.setAllowedOverRoaming(true);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, guessFileName);
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = downloadManager.enqueue(request);
        LogUtils.log("test", String.format("downloadId:{%s}", downloadId));
    }

    /**
     * A file: Uri is converted to a FileProvider content Uri with authority package name +
     * ".fileprovider", and read permission is granted so that the viewer app can open it. A
     * missing handler ends in a toast.
     */
    private void openFile(Context context, Uri fileUri, String mediaType) {
        if (fileUri != null) {
            if (ContentResolver.SCHEME_FILE.equals(fileUri.getScheme())) {
                File file = new File(fileUri.getPath());
                fileUri = FileProvider.getUriForFile(
                        ChatWebActivity.this, context.getPackageName() + ".fileprovider", file);
            }
            Intent openIntent = new Intent(Intent.ACTION_VIEW);
            openIntent.setDataAndType(fileUri, mediaType);
            openIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(openIntent);
            } catch (Exception e) {
                MessageToast.show("打开文件错误");
            }
        }
    }

    /**
     * Storage permission is requested before PlayVideoActivity opens. If permission is refused,
     * nothing plays.
     */
    private void playVideo(final String url, final String thumbUrl) {
        PermissionUtil.getInstance().requestPermissions(this, new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                startActivity(PlayVideoActivity.newIntent(ChatWebActivity.this, url, thumbUrl));
            }
        }, ResourceUtils.getString(R.string.permission_storage_tip), com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
    }

    /**
     * 进度条
     */
    private void initVideoProgress() {
        videoProgressContainer = findViewById(R.id.v_video_progress_contain);
        videoProgressContainer.setOnClickListener(this);
        videoProgress = (CircleTextProgressbar) findViewById(R.id.v_video_progress);
        videoProgress.setProgressType(CircleTextProgressbar.ProgressType.COUNT);
        // The 4 dp width is converted to pixels once and used for both the progress line and the
        // outline.
        int width = DensityUtils.dp2px(4.0F);
        videoProgress.setProgressLineWidth(width);
        videoProgress.setProgressColor(ResourceUtils.getColor(R.color.col_00c4da));
        videoProgress.setTextColor(ResourceUtils.getColor(R.color.col_202020));
        videoProgress.setOutLineColor(ResourceUtils.getColor(R.color.gray4));
        videoProgress.setOutLineWidth(width);
        videoProgress.setInCircleColor(Color.TRANSPARENT);
        // Shows the count as text, for example " 45%".
        videoProgress.setProgressListener(1, new CircleTextProgressbar.ProgressListener() {
            @Override
            public void onProgress(int reason, int progress) {
                if (videoProgress != null) {
                    videoProgress.setText(String.format(Locale.getDefault(), " %d%%", progress));
                }
            }


        });
        videoProgress.setProgress(0);
        ViewUtils.setVisible(videoProgressContainer, false);
    }


    /**
     * 弹窗-图片和相机
     */
    public synchronized SelectPicturesController getSelectPicturesController() {
        if (selectPicturesController == null) {
            selectPicturesController = new SelectPicturesController(this, PictureSelector.create(this), this);
        }
        return selectPicturesController;
    }
}

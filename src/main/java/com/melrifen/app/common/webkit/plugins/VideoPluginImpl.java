/*
 * Connects a WebView page's video player to native code. playVideo posts a play event to LiveData,
 * then runs the page's window.videoPlay script at once if Wi-Fi is connected or mobile play was
 * already allowed; otherwise it first shows a confirmation dialog. Accepting the dialog sets a
 * static flag shared by all instances, so later calls in the process skip the prompt. The plugin
 * observes the owner's lifecycle, so its destroy event runs onUnload and any open dialog is
 * closed.
 */
package com.melrifen.app.common.webkit.plugins;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import com.melrifen.app.R;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.NetworkUtil;

public class VideoPluginImpl extends WebPlugin implements LifecycleObserver {

    /**
     * Each value is true and is set with postValue, so observers get it later on the main thread.
     */
    private final MutableLiveData<SingleEvent<Boolean>> playState = new MutableLiveData<>();

    private final Context context;

    private Dialog networkDialog;

    // 用于保存moblie网络是否允许播放
    private static boolean mobilePlayAllowed;

    public VideoPluginImpl(@NonNull WebView webView, LifecycleOwner owner) {
        super(webView);
        context = webView.getContext();
        // Without this registration, ON_DESTROY would never reach onUnload.
        owner.getLifecycle().addObserver(this);
    }

    public LiveData<SingleEvent<Boolean>> getPlayState() {
        return playState;
    }

    /**
     * 播放视频
     *
     * @param url       url
     */
    public void playVideo(String url) {

        // Posted before the network check, so observers see a play event even if the user then
        // cancels the dialog.
        playState.postValue(new SingleEvent<>(true));

        if(mobilePlayAllowed || NetworkUtil.isWifiConnected(AppGlobal.getApplication())){
            startVideo(url);
        } else {
            // Closes an earlier prompt so repeated calls do not stack dialogs; the new one
            // replaces it at the end.
            AndroidUtil.dismissDialog(networkDialog);

            Dialog dialog = new Dialog(this.context, R.style.MyDialog);
            View dialogView = View.inflate(this.context, R.layout.dialog_net_state, null);
            dialog.setContentView(dialogView);

            Button ok = dialogView.findViewById(R.id.btn_ok);
            Button cancel = dialogView.findViewById(R.id.btn_cancel);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.dismissDialog(dialog);
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.dismissDialog(dialog);
                    // Static, so the choice applies to every instance until the process ends.
                    mobilePlayAllowed = true;
                    startVideo(url);
                }
            });

            // 点击外部，dialog不消失
            dialog.setCanceledOnTouchOutside(false);
            AndroidUtil.showDialog(dialog);
            networkDialog = dialog;
        }
    }


    public void pauseVideo() {
        evaluateScript("window.videoPause();");
    }

    public void startVideo(String url) {
        // Gson writes the url as a quoted, escaped JSON string, so a"b becomes "a\"b" and a null
        // url becomes null.
        evaluateScript(String.format("window.videoPlay(%s);", new Gson().toJson(url)));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onUnload() {
        super.onUnload();
        AndroidUtil.dismissDialog(networkDialog);
    }
}

package com.melrifen.app.business.web;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import java.util.Map;

public interface WebPageCallback {
    void closeWebPage();

    void reloadPage();

    void goBack();

    void handleJsonAction(@NonNull JsonObject data);

    void showToast(String msg);

    void setPageTitle(@Nullable String title);

    void setTopBarVisible(boolean isShown);

    void loadUrl(String url);

    void loadUrlWithTitle(String title, String url);

    void showMessage(String title, String msg, String btnOkString);

    void shareWithParams(@Nullable String shareType, @Nullable Map<String, String> shareMap);

    void openUrlInNewPage(String url);

    void openExternalUrl(String url);

    void copyText(String text);

    void shareWechatMiniProgram(int type, String title, String path);

    void callPhone(String tel);
}

/*
 * Actions a host screen offers to web page content: changing the top bar, sharing, cart clicks,
 * moving to another page, copying text and saving images. Methods with a jsCallback parameter
 * receive that string together with the request.
 */
package com.melrifen.app.business.web;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import java.util.Map;

public interface WebPageCallback {
    void showNavHelpButton();

    /**
     * Asks the host to run its ordinary back handling instead of any page-specific one.
     */
    void invokeDefaultBackPressHandler();

    void hideTopBar();

    void shareRebateGoods(@NonNull JsonObject params);

    void clickCart(String paramsJson);

    void shareByType(@Nullable String shareType);

    void showCustomerButton(boolean isShown);

    void goToPage(String page);

    void saveImage(String imageUrl, String jsCallback);

    void setRightNavButton(String title, String url, String jsCallback);

    void shareWithParams(@Nullable String shareType, @Nullable Map<String, String> shareMap);

    void obtainRedPacket(String couponId);

    void copyText(String text);

    void showNavShareButton(String shareType);

    void shareWechatMiniProgram(int type, String title, String path);

    void copyWeChat(String text);
}

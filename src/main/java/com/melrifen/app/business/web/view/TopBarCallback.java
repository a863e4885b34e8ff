package com.melrifen.app.business.web.view;

public interface TopBarCallback {
    void onBackClicked();

    void onShareClicked(String shareType, String shareParams);
}

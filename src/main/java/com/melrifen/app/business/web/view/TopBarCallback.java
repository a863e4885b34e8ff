/*
 * Receives top bar clicks: help, and share with its type and parameters.
 */
package com.melrifen.app.business.web.view;

public interface TopBarCallback {
    void onHelpClicked();

    void onShareClicked(String shareType, String shareParams);
}

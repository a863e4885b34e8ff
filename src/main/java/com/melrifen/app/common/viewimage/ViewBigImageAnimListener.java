/*
 * Callbacks the controller fires as the enlarged image opens and closes.
 */
package com.melrifen.app.common.viewimage;

public interface ViewBigImageAnimListener {
    void onOpenStart();

    void onCloseStart();

    void onOpenEnd();

    void onCloseEnd();
}

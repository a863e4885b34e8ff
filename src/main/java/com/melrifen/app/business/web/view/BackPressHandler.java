/*
 * Callback through which a host performs its plain back navigation when asked.
 */
package com.melrifen.app.business.web.view;

public interface BackPressHandler {
    void handleBackPress();
}

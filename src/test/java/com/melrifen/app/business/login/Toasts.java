/*
 * Reads the text of the newest toast under Robolectric. It prefers ShadowToast's recorded text and
 * otherwise walks the toast's view tree depth first, joining the text of every TextView in child
 * order.
 */
package com.melrifen.app.business.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

/**
 * The account part's tests read what the app toasts: its toasts carry their text in a view of
 * their own (ToastUtil), not in Toast.setText.
 */
public final class Toasts {
    private Toasts() {
    }

    /** The text of the newest toast, or null when none was shown. */
    public static String last() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // Toasts built from plain text keep it in the shadow; toasts with a custom view leave it
        // null.
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        StringBuilder text = new StringBuilder();
        // If getView returns null, collect appends nothing and the result is an empty string
        // rather than null.
        collect(toast.getView(), text);
        return text.toString();
    }

    /**
     * TextView is not a ViewGroup, so the two branches never overlap. Views of any other kind add
     * nothing.
     */
    private static void collect(View v, StringBuilder text) {
        if (v instanceof TextView) {
            text.append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }
}

/*
 * Infers whether the soft keyboard is showing from changes in the window's visible display height.
 * The constructor registers a global layout listener on the decor view. That listener compares
 * each visible height with a saved baseline and calls the shown or hidden callback with the pixel
 * difference. attachTo builds a helper and sets its listener without keeping a reference itself.
 */
package com.melrifen.app.business.login.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

public class KeyboardVisibilityHelper {

    private View decorView;
    /**
     * Baseline visible height. 0 means not yet measured, so the first layout pass only records it.
     */
    private int lastHeight;
    private KeyboardListener listener;

    public KeyboardVisibilityHelper(Window window) {
        this.decorView = window.getDecorView();
        // The anonymous listener holds this helper, which keeps it reachable after attachTo
        // returns.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                if (lastHeight == 0) {
                    lastHeight = height;
                } else {
                    if (lastHeight != height) {
                        // A drop of more than 200 px calls onKeyboardShown, and a rise calls
                        // onKeyboardHidden, each with the difference. For example, 1800 to 1100
                        // passes 700. Changes of 200 px or less keep the old baseline, so small
                        // steps add up against it.
                        if (lastHeight - height > 200) {
                            if (listener != null) {
                                listener.onKeyboardShown(lastHeight - height);
                            }
                            lastHeight = height;
                        } else if (height - lastHeight > 200) {
                            if (listener != null) {
                                listener.onKeyboardHidden(height - lastHeight);
                            }
                            lastHeight = height;
                        }
                    }
                }
            }
        });
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public static void attachTo(Window window, KeyboardListener listener) {
        KeyboardVisibilityHelper helper = new KeyboardVisibilityHelper(window);
        helper.setListener(listener);
    }

    /**
     * Each height passed is a positive pixel change in the visible frame, not an absolute keyboard
     * size.
     */
    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}

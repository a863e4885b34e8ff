/*
 * Detects the soft keyboard showing or hiding by reading the height of the window's visible
 * display frame on each global layout pass. The first height becomes the baseline. A shrink of
 * more than 200 px counts as shown and a growth of more than 200 px counts as hidden. The baseline
 * moves only when one of those fires. observe is the public entry point, and the observer stays
 * reachable through the layout listener on the decor view.
 */
package com.melrifen.app.business.login.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

public class KeyboardHeightObserver {

    private View rootView;
    private int lastHeight;

    private KeyboardListener listener;

    /**
     * The Window parameter is used only to reach its decor view, whose tree observer delivers the
     * layout callbacks.
     */
    public KeyboardHeightObserver(Window context){
        rootView = context.getDecorView();

        rootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();

                        rootView.getWindowVisibleDisplayFrame(rect);

                        int currentHeight = rect.height();
                        // Zero means no baseline yet. Example: baseline 1920, keyboard up to 1100
                        // gives a difference of 820, so onKeyboardShown(820) fires and the
                        // baseline becomes 1100. Back to 1920 gives onKeyboardHidden(820). A
                        // change of 150 fires nothing and leaves the baseline unchanged.
                        if (lastHeight == 0) {
                            lastHeight = currentHeight;
                            return;
                        }
                        if (lastHeight == currentHeight) {
                            return;
                        }
                        // 判断键盘弹起，还是收起来
                        if (lastHeight - currentHeight > 200) {
                            // shown
                            if (listener != null) {
                                listener.onKeyboardShown(lastHeight - currentHeight);
                            }
                            lastHeight = currentHeight;
                        } else if (currentHeight - lastHeight > 200) {
                            // hidden
                            if (listener != null) {
                                listener.onKeyboardHidden(currentHeight - lastHeight);
                            }
                            lastHeight = currentHeight;
                        }
                    }
                });
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden(int keyboardHeight);
    }

    private void setListener(KeyboardListener l) {
        listener = l;
    }

    /**
     * Creates an observer and attaches the listener in one step. No reference is returned to the
     * caller.
     */
    public static void observe(Window context, KeyboardListener l) {
        new KeyboardHeightObserver(context).setListener(l);
    }

}

/*
 * Draggable floating view shown in its own window. A press records where the finger sits inside
 * the view, and each move repositions the window so that point follows the finger. A release near
 * the press point counts as a tap that opens the help page, and every release then snaps the
 * window to the left or right screen edge. setParams must supply the window's LayoutParams before
 * any touch, since moves and releases write into them.
 */
package com.melrifen.app.business.test.environment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.UrlConstants;
import com.melrifen.app.R;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;

import java.lang.reflect.Field;

public class FloatWindowView extends LinearLayout implements View.OnClickListener {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private View containerView;
    private View closeButton;

    private float touchX;
    private float touchY;

    /**
     * Finger position inside this view at press time, subtracted so the window keeps the same grip
     * point while dragging.
     */
    private float offsetX;
    private float offsetY;

    /**
     * Static, so the value is looked up once and shared by every instance; 0 means not yet known.
     */
    private static int statusBarHeight; // 状态栏高度.
    private float downX, downY;
    private int touchSlop = AndroidUtil.dpToPxSystem(10); // 判定为点击和移动的阈值

    public FloatWindowView(Context context) {
        super(context);
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater.from(context).inflate(R.layout.layout_float_view_net_env, this);

        containerView = findViewById(R.id.v_contain);
        FrameLayout frameLayout = findViewById(R.id.v_net_env_contain);
        TextView closeText = findViewById(R.id.tv_net_env_info);
        closeButton = findViewById(R.id.iv_net_env_close);
        closeButton.setOnClickListener(this);

        int width = AndroidUtil.dpToPxSystem(50);
        int height = AndroidUtil.dpToPxSystem(50);
    }

    /**
     * Example: a grip at (20, 15) inside the view and a finger at screen (300, 500) with a 60 px
     * status bar give touchY 440 and a window at x 280, y 425.
     */
    private void updatePosition() {
        layoutParams.x = (int) (touchX - offsetX);
        layoutParams.y = (int) (touchY - offsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void snapToEdge() {
        final int screenWidth = AndroidUtil.getScreenWidth(AppGlobal.getApplication());
        // Compares the left edge with half the screen: on a 1080 px screen a left edge of 600
        // snaps to x 1080 and one of 500 snaps to x 0.
        if (touchX - offsetX > screenWidth / 2) {
            layoutParams.x = AndroidUtil.getScreenWidth(AppGlobal.getApplication());
        } else {
            layoutParams.x = 0;
        }
        layoutParams.y = (int) (touchY - offsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    private int getStatusBarHeight() {
        // A failed lookup leaves the value 0, so the reflection is tried again on the next call
        // and the offset meanwhile is 0.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    public View getView() {
        return containerView;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // The window is this view, added through windowManager.
            windowManager.removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                offsetX = event.getX();
                offsetY = event.getY();
                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                downX = event.getRawX();
                downY = event.getRawY() - getStatusBarHeight();
                touchX = event.getRawX();
                touchY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getRawX();
                touchY = event.getRawY() - getStatusBarHeight();
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                // Uses the last position recorded by a press or move, not the release event's own
                // coordinates.
                float upX = touchX;
                float upY = touchY;
                // 增加点击的触发
                boolean needDeal = upX > (downX - touchSlop) && upX < (downX + touchSlop)
                        && upY > (downY - touchSlop) && upY < (downY + touchSlop);
                if (needDeal) {
                    Context context = AppGlobal.getApplication();
                    context.startActivity(WebViewerActivity.createIntent(context, UrlConstants.helpPageUrl()));
                }
                snapToEdge();
                break;
        }
        return true;
    }

    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

}

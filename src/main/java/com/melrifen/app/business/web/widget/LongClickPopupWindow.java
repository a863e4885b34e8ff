/*
 * Popup shown for a long press in a WebView, with a caller-set tag string. Its layout depends on
 * the hit-test type given at construction, and it is focusable and closes on outside touches.
 */
package com.melrifen.app.business.web.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.melrifen.app.R;

/**
 * 长按弹框
 */
public class LongClickPopupWindow extends PopupWindow {

    private Context context;
    private int type;
    private LayoutInflater inflater;

    private View contentView;
    private String tag;


    /**
     * initContent runs before setContentView so the inflated view is ready when it is installed.
     */
    public LongClickPopupWindow(Context context, int type, int width, int height) {
        super(context);
        this.context = context;
        this.type = type;
        initContent();
        setWidth(width);
        setHeight(height);
        setContentView(contentView);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private void initContent() {
        inflater = LayoutInflater.from(context);
        // Only WebView.HitTestResult.IMAGE_TYPE inflates a layout; for any other type contentView
        // stays null, so findView needs an image-type window.
        if (type == WebView.HitTestResult.IMAGE_TYPE) {
            contentView = inflater.inflate(R.layout.popu_longclicked_img, null);
        }
    }

    public View findView(int id) {
        return contentView.findViewById(id);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}

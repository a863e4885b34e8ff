/*
 * Shows one of the my-store daily figures as a number above a description, and reports taps on the
 * whole block with the value field. onFinishInflate binds the two text views and makes the block
 * its own click listener; before that the setters do nothing.
 */
package com.melrifen.app.business.my_store.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;

/**
 * 我的店中，今日信息item表现
 */
public class MyShopTodayInfoView extends LinearLayout implements View.OnClickListener {
    private TextView numView;
    private TextView descView;

    @Nullable
    String value;

    @Nullable
    ValueClickListener listener;

    public MyShopTodayInfoView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if (v == this && listener != null) {
            // The listener gets the value field, which setNum and setDesc never change, so it is
            // independent of the figures shown.
            listener.onValueClick(value);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        numView = findViewById(R.id.tv_num);
        descView = findViewById(R.id.tv_desc);
        setOnClickListener(this);
    }

    public void setDesc(String desc) {
        if (descView != null) {
            // A null or empty description clears the label.
            descView.setText(TextUtils.isEmpty(desc) ? "" :desc);
        }
    }

    public void setNum(String num) {
        if (numView != null) {
            // A missing number is shown as 0 rather than blank: setNum(null) or setNum("") both
            // display 0.
            numView.setText(TextUtils.isEmpty(num) ? "0" : num);
        }
    }

    public interface ValueClickListener {
        void onValueClick(String value);
    }

    public MyShopTodayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyShopTodayInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

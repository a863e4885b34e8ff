/*
 * Shows a protection section with a title and up to two text lines, and reports a tap anywhere on
 * it to a ProtectionListener. onFinishInflate collects the two text views in display order and
 * registers the view as its own click listener; setTexts then maps list positions onto those
 * views, hiding any line whose text is empty.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.base.util.CollectionUtils;
import com.melrifen.base.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 保障显示视图
 */

public class GoodsDetailProtectionShowView extends LinearLayout implements View.OnClickListener {

    public GoodsDetailProtectionShowView(Context context) {
        super(context);
    }

    public GoodsDetailProtectionShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailProtectionShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView titleView;
    private List<TextView> textViews;
    private View bottomSpaceView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        titleView = (TextView) findViewById(R.id.tv_protection_title);
        textViews = new ArrayList<>();
        textViews.add((TextView) findViewById(R.id.tv_text1));
        textViews.add((TextView) findViewById(R.id.tv_text2));
        bottomSpaceView = findViewById(R.id.v_bottom_space);
        // Clicks are wired at inflation, so the section is tappable even before a listener is set;
        // onClick just drops them while listener is null.
        setOnClickListener(this);
    }

    private ProtectionListener listener;

    public void setListener(@Nullable ProtectionListener listener) {
        this.listener = listener;
    }

    public void setTitle(@Nullable CharSequence text) {
        titleView.setText(text);
    }

    public void setTexts(@Nullable List<String> texts) {
        // The loop is bounded by the two bound views, so strings past index 1 are ignored; for
        // example ["A", ""] shows "A" in the first line and hides the second.
        for (int i = 0; i < textViews.size(); i++) {
            String text = CollectionUtils.getItem(texts, i);
            TextView textView = textViews.get(i);
            ViewUtils.setVisible(textView, !TextUtils.isEmpty(text));
            if (textView != null) {
                // Text is set even when the line is hidden, so an earlier value is not left
                // behind.
                textView.setText(text);
            }
        }
    }

    /**
     * 设置是否显示底部空白
     *
     * @param isShow true表示显示，否则为影藏
     */
    public void setShowBottomSpace(boolean isShow) {
        ViewUtils.setVisible(bottomSpaceView, isShow);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onProtectionClick();
        }
    }

    public interface ProtectionListener {
        void onProtectionClick();
    }

}

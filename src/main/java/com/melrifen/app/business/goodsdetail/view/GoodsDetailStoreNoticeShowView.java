/*
 * Shows a store notice as a title and a note in a LinearLayout, hiding each text view when its
 * string is null or empty. The child views are looked up in onFinishInflate, so setTitle and
 * setNote may only be called after inflation. In edit mode the lookups are skipped, and the fields
 * stay null.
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
import com.melrifen.base.util.ViewUtils;

public class GoodsDetailStoreNoticeShowView extends LinearLayout {
    private TextView titleText;
    private View middleSpaceView;
    private TextView noteText;

    public GoodsDetailStoreNoticeShowView(Context context) {
        super(context);
    }

    public GoodsDetailStoreNoticeShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailStoreNoticeShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview there are no real child views to bind, so binding stops
        // here.
        if (isInEditMode()) {
            return;
        }
        setFocusableInTouchMode(true);
        titleText = findViewById(R.id.tv_store_notice_title);
        middleSpaceView = findViewById(R.id.v_store_notice_middle_space);
        noteText = findViewById(R.id.tv_store_notice_note);
    }

    public void setTitle(@Nullable String title) {
        titleText.setText(title);
        // TextUtils.isEmpty is true only for null or zero length. So null or "" hides the title,
        // but " " keeps it visible.
        ViewUtils.setVisible(titleText, !TextUtils.isEmpty(title));
    }

    public void setNote(@Nullable String note) {
        noteText.setText(note);
        ViewUtils.setVisible(noteText, !TextUtils.isEmpty(note));
    }
}

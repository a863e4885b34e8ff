/*
 * Shows the heading row above a goods comment list: a count line and a trailing text line, both
 * looked up among the inflated children once inflation finishes. setExtraText and setNumber write
 * to those two TextViews, so they must only be called after onFinishInflate; in edit mode the
 * lookups are skipped and the fields stay null.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.context.AppGlobal;

public class GoodsDetailCommentHeaderView extends LinearLayout {

    private TextView numberText;
    private TextView extraText;

    public GoodsDetailCommentHeaderView(Context context) {
        super(context);
    }

    public GoodsDetailCommentHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailCommentHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        //noinspection ConstantConditions
        numberText = findViewById(R.id.tv_comment_num);
        //noinspection ConstantConditions
        extraText = findViewById(R.id.tv_text1);
    }

    /**
     * An empty or null value falls back to the goods_detail_comment_see_more string resource; any
     * other text is shown as given.
     */
    public void setExtraText(@Nullable String extra) {
        if (TextUtils.isEmpty(extra)) {
            extraText.setText(R.string.goods_detail_comment_see_more);
        } else {
            extraText.setText(extra);
        }
    }

    /**
     * Only an all-digit string, for example "128", goes through the goods_detail_comment_num_fmt
     * format; anything else, such as null or "12k", is shown raw.
     */
    public void setNumber(@Nullable String number) {
        if (!TextUtils.isEmpty(number) && TextUtils.isDigitsOnly(number)) {
            numberText.setText(AppGlobal.getResources().getString(R.string.goods_detail_comment_num_fmt, number));
        } else {
            numberText.setText(number);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        // View.setOnClickListener only turns clickability on, so this line is what turns it back
        // off when null is passed.
        setClickable(l != null);
    }
}

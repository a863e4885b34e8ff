/*
 * A text view that shows a reply in the order_comment_reply format and colors the text before the
 * reply content. It hides itself when the reply is empty.
 */
package com.melrifen.app.business.order_detail.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.base.util.ViewUtils;

public class OrderReplyItemView extends AppCompatTextView {

    public OrderReplyItemView(Context context) {
        super(context);
    }

    public OrderReplyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderReplyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(@Nullable String content) {
        final boolean isEmpty = TextUtils.isEmpty(content);
        // On empty content the view is hidden, but its previous text is kept.
        ViewUtils.setVisibleOrGone(this, !isEmpty);

        if(!isEmpty) {
            String formattedStr = ResourceUtil.getFormattedString(R.string.order_comment_reply, content);
            Spannable spannable = new SpannableString(formattedStr);
            // The color span runs from 0 to the first place the content appears in the formatted
            // string. For example, "Reply: thanks" colors "Reply: " (0 to 7). If the format puts
            // the content first, the span is empty.
            spannable.setSpan(new ForegroundColorSpan(ResourceUtil.getColorRes(R.color.col_202020)), 0, formattedStr.indexOf(content), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            setText(spannable);
        }
    }
}

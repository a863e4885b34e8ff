/*
 * Shows a comment count line, optionally with a rating, in a zero-yuan goods detail header.
 * setNumberAndRate hides the line when no count is given; otherwise buildCommentText styles the
 * parts into one span string. setOnClickListener also sets clickability, so passing null makes the
 * header non-clickable.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.SpanBuilder;
import com.melrifen.base.util.ViewUtils;

public class ZeroYuanGoodsDetailCommentHeaderView extends ConstraintLayout {

    private TextView commentNumView;

    public ZeroYuanGoodsDetailCommentHeaderView(Context context) {
        super(context);
    }

    @NonNull
    private CharSequence buildCommentText(@Nullable String numStr, @Nullable String rateStr) {
        // Returns empty text for a missing count, though setNumberAndRate already hides the view
        // in that case.
        if (TextUtils.isEmpty(numStr)) return "";
        SpanBuilder spanBuilder = new SpanBuilder();
        // AbsoluteSizeSpan with true takes sizes in dp: the count is 14dp in col_202020, the label
        // that follows is 12dp gray.
        spanBuilder.pushSpan(new AbsoluteSizeSpan(14, true));
        spanBuilder.pushSpan(new ForegroundColorSpan(ResourceUtil.getColorRes(R.color.col_202020)));
        spanBuilder.append(numStr);
        spanBuilder.popSpan();
        spanBuilder.popSpan();
        // A space stretched by 1.5 separates the parts.
        spanBuilder.pushSpan(new ScaleXSpan(1.5f));
        spanBuilder.append(" ");
        spanBuilder.popSpan();
        spanBuilder.pushSpan(new AbsoluteSizeSpan(12, true));
        spanBuilder.pushSpan(new ForegroundColorSpan(ResourceUtil.getColorRes(R.color.gray)));
        spanBuilder.append(getResources().getString(R.string.goods_detail_comment_num_zero_yuan_goods));
        // e.g. ("120", null) yields the count, a gap and the count label, while ("120", "98%")
        // also appends the rate label in the same gray span, then another gap and the rate in
        // brand pink.
        if (!TextUtils.isEmpty(rateStr)) {
            spanBuilder.append(getResources().getString(R.string.goods_detail_comment_rate_zero_yuan_goods));
        }
        spanBuilder.popSpan();
        spanBuilder.popSpan();
        if (!TextUtils.isEmpty(rateStr)) {
            spanBuilder.pushSpan(new ScaleXSpan(1.5f));
            spanBuilder.append(" ");
            spanBuilder.popSpan();
            spanBuilder.pushSpan(new AbsoluteSizeSpan(14, true));
            spanBuilder.pushSpan(new ForegroundColorSpan(ResourceUtil.getColorRes(R.color.brand_pink)));
            spanBuilder.append(rateStr);
            spanBuilder.popSpan();
            spanBuilder.popSpan();
        }
        return spanBuilder.build();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;
        commentNumView = findViewById(R.id.tv_comment_num);
    }

    public void setNumberAndRate(@Nullable Pair<String, String> data) {
        if (data == null || TextUtils.isEmpty(data.first)) {
            ViewUtils.setVisibleOrGone(commentNumView, false);
            return;
        }
        ViewUtils.setVisibleOrGone(commentNumView, true);
        commentNumView.setText(buildCommentText(data.first, data.second));
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
        // super.setOnClickListener makes the view clickable but does not undo that for null; this
        // line also clears it.
        setClickable(l != null);
    }

    public ZeroYuanGoodsDetailCommentHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZeroYuanGoodsDetailCommentHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

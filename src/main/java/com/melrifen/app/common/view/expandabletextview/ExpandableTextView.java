/*
 * Shows text folded to maxCollapsedLines with a toggle underneath. setText or resetState sets
 * relayout, and the next onMeasure first measures the text with no limit. If the text needs more
 * lines, it applies the limit when collapsed, shows the toggle and measures again. A click flips
 * collapsed, writes the new value into the shared SparseBooleanArray under position, and changes
 * maxLines without recounting lines. In a list, call the three-argument setText on every bind so
 * the view reads the state for its new position.
 */
package com.melrifen.app.common.view.expandabletextview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melrifen.app.R;

/**
 * 可展开/收起的文本：超过 maxCollapsedLines 行时折叠，并显示“全文/收起”按钮。
 * 列表中使用时，每个位置的折叠状态保存在传入的 SparseBooleanArray 中。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 6;

    private TextView contentTv;
    private TextView toggleView;

    private int maxCollapsedLines = MAX_COLLAPSED_LINES;
    private boolean collapsed = true;
    /**
     * Set by setText and resetState and cleared by the next full measure. While it is false,
     * onMeasure is a plain LinearLayout pass.
     */
    private boolean relayout;

    @Nullable
    private SparseBooleanArray collapsedStatus;
    /**
     * Key into collapsedStatus. Only the three-argument setText sets it, so resetState writes
     * under the last bound position.
     */
    private int position;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        contentTv = new TextView(context);
        contentTv.setId(R.id.expandable_text);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentTv.setTextColor(ContextCompat.getColor(context, R.color.col_202020));
        contentTv.setEllipsize(TextUtils.TruncateAt.END);
        addView(contentTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        toggleView = new TextView(context);
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toggleView.setTextColor(ContextCompat.getColor(context, R.color.brand_pink));
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(this);
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The toggle starts hidden, with its text already matching collapsed.
        updateToggleText();
    }

    protected void setMaxCollapsedLines(int maxCollapsedLines) {
        this.maxCollapsedLines = maxCollapsedLines;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the text fits and no toggle is shown.
        if (toggleView.getVisibility() != VISIBLE) {
            return;
        }
        collapsed = !collapsed;
        if (collapsedStatus != null) {
            collapsedStatus.put(position, collapsed);
        }
        updateToggleText();
        // relayout stays false here, so the next measure keeps the toggle visible and only the
        // line limit changes.
        contentTv.setMaxLines(collapsed ? maxCollapsedLines : Integer.MAX_VALUE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a new text or state needs the two-pass measure.
        if (!relayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        relayout = false;

        toggleView.setVisibility(GONE);
        contentTv.setMaxLines(Integer.MAX_VALUE);
        // This first pass, with no limit and no toggle, gives the text's full line count.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: with a limit of 6, a 5-line text returns here with no toggle. A 9-line text is
        // cut to 6 lines when collapsed and gets the toggle in the second pass.
        if (contentTv.getLineCount() <= maxCollapsedLines) {
            return;
        }
        if (collapsed) {
            contentTv.setMaxLines(maxCollapsedLines);
        }
        toggleView.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setText(@Nullable CharSequence text) {
        relayout = true;
        contentTv.setText(text);
        // Empty text hides the whole view. onMeasure skips its work while the view is GONE and
        // keeps relayout set until the view is measured while visible.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        requestLayout();
    }

    /**
     * 列表中使用：position 对应的折叠状态从 collapsedStatus 中读取，默认折叠
     */
    public void setText(@Nullable CharSequence text, @Nullable SparseBooleanArray collapsedStatus, int position) {
        this.collapsedStatus = collapsedStatus;
        this.position = position;
        // A position missing from the array, or no array at all, reads as collapsed.
        this.collapsed = collapsedStatus == null || collapsedStatus.get(position, true);
        updateToggleText();
        setText(text);
    }

    /**
     * 重置折叠状态，文本不变
     */
    public void resetState(@Nullable SparseBooleanArray collapsedStatus, boolean collapsed) {
        this.collapsedStatus = collapsedStatus;
        this.collapsed = collapsed;
        if (collapsedStatus != null) {
            collapsedStatus.put(position, collapsed);
        }
        updateToggleText();
        relayout = true;
        requestLayout();
    }

    @Nullable
    public CharSequence getText() {
        return contentTv != null ? contentTv.getText() : "";
    }

    public TextView getContentTv() {
        return contentTv;
    }

    private void updateToggleText() {
        toggleView.setText(collapsed ? "全文" : "收起");
    }
}

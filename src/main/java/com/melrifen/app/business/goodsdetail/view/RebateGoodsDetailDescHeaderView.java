/*
 * A clickable header above the rebate goods description. A tap anywhere on the view calls the
 * ExpandListener. The header keeps no expanded state, so the owner toggles its own state and calls
 * setExpanded to swap the right-side arrow icon of the text. The text view and the click handling
 * are bound in onFinishInflate, so only instances inflated from XML can show the icon.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;

/**
 * <pre>
 * 返利商品详情界面, 商品描述上的扩展 header.
 * </pre>
 */
public class RebateGoodsDetailDescHeaderView extends LinearLayout implements View.OnClickListener {

    /**
     * Fired on every tap; the listener decides the new state and reports it back through
     * setExpanded.
     */
    public interface ExpandListener {
        void onExpandToggle();
    }

    /**
     * Found in onFinishInflate; it stays null in the editor preview and in instances not inflated
     * from a layout.
     */
    private TextView descText;

    @Nullable
    ExpandListener expandListener;

    public RebateGoodsDetailDescHeaderView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if (expandListener != null) {
            expandListener.onExpandToggle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The editor preview skips the lookup and the click binding.
        if (isInEditMode()) {
            return;
        }
        descText = (TextView) findViewById(R.id.tv_text);
        setOnClickListener(this);
    }

    /**
     * true shows the less icon and false shows the more icon; the other compound drawables are
     * cleared.
     */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            descText.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_rebate_goods_detail_desc_less, 0);
        } else {
            descText.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_rebate_goods_detail_desc_more, 0);
        }
    }

    public RebateGoodsDetailDescHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RebateGoodsDetailDescHeaderView(@NonNull Context context, @Nullable AttributeSet attrs,
                                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

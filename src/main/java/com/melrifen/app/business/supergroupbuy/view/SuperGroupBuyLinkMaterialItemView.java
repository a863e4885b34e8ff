/*
 * Displays one text-only group-buy material with a title, content, a share button and a share
 * count. It mirrors the image material view without the image grid. The caller sets materialItem
 * and listener directly, and a share tap passes materialItem, which may be null, to the listener.
 */
package com.melrifen.app.business.supergroupbuy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialItem;

/**
 * <p>
 * 超级团购素材，纯文字内容的
 */
public class SuperGroupBuyLinkMaterialItemView extends ConstraintLayout implements View.OnClickListener {

    public interface LinkShareClickListener {
        void onLinkShare(@Nullable SuperGroupBuyMaterialItem item);
    }


    public SuperGroupBuyLinkMaterialItemView(Context context) {
        super(context);
    }

    public SuperGroupBuyLinkMaterialItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperGroupBuyLinkMaterialItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView titleView;
    private TextView contentView;
    private TextView shareTextView;
    private TextView shareNumView;

    @Nullable
    public SuperGroupBuyMaterialItem materialItem;

    @Nullable
    public LinkShareClickListener listener;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        titleView = findViewById(R.id.tv_material_title);
        contentView = findViewById(R.id.tv_material_content);
        shareTextView = findViewById(R.id.tv_material_share);
        shareTextView.setOnClickListener(this);
        shareNumView = findViewById(R.id.tv_share_num);
    }

    public void setTitle(@Nullable String title) {
        titleView.setText(title);
    }

    public void setContent(@Nullable String content) {
        // Unlike the image material view, empty content is not hidden here; the view stays visible
        // with empty text.
        contentView.setText(content);
    }

    public void setShareText(@Nullable String shareText) {
        shareTextView.setText(shareText);
    }

    @Override
    public void onClick(View v) {
        if (v == shareTextView) {
            // The click goes through CommonHelper.disableForSeconds before the listener is told.
            CommonHelper.disableForSeconds(shareTextView);
            if (listener != null) {
                listener.onLinkShare(materialItem);
            }
        }
    }

    public void setShareNum(int shareNum) {
        // Counts of 0 or below use the fixed zero string. A count of 3, for example, is passed as
        // the argument of the format string.
        if (shareNum <= 0) {
            shareNumView.setText(R.string.super_group_buy_material_share_num_zero);
        } else {
            shareNumView.setText(getResources().getString(R.string.super_group_buy_material_share_num_fmt, shareNum));
        }
    }
}

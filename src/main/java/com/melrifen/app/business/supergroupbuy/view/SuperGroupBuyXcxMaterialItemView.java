/*
 * A ConstraintLayout list item for an Xcx material that shows a title, content, share label and
 * share count. Taps on its share view go to an optional listener as a share-to-WeChat request,
 * together with goodsItem. Its views are looked up in onFinishInflate, and every setter relies on
 * them.
 */
package com.melrifen.app.business.supergroupbuy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialItem;

/**
 * <p>Description: 超级团购小程序物料的布局
 */
public class SuperGroupBuyXcxMaterialItemView extends ConstraintLayout implements View.OnClickListener {
    /**
     * Set by the caller and forwarded unchanged, possibly null, when the share view is tapped.
     */
    @Nullable
    public SuperGroupBuyMaterialItem goodsItem;

    /**
     * Implemented by the host to carry out the WeChat share for the tapped item.
     */
    public interface XcxMaterialClickListener {
        void shareToWechat(@Nullable SuperGroupBuyMaterialItem item);
    }
    /**
     * Optional. With no listener, a share tap does nothing beyond the JXSGUtil call.
     */
    @Nullable
    public XcxMaterialClickListener listener;

    private TextView titleView;
    private TextView contentView;
    private TextView shareView;
    private TextView shareNumView;

    public SuperGroupBuyXcxMaterialItemView(Context context) {
        super(context);
    }

    public SuperGroupBuyXcxMaterialItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperGroupBuyXcxMaterialItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // Only the share view is checked, since it is the only view wired to this listener.
        if (v == shareView) {
            JXSGUtil.disableButtonTemporarily(shareView);
            // The local copy keeps the null check and the call on the same reference.
            XcxMaterialClickListener listener = this.listener;
            if (listener != null) {
                listener.shareToWechat(goodsItem);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the lookups are skipped and all view fields remain null.
        if (isInEditMode()) {
            return;
        }
        titleView = findViewById(R.id.tv_material_title);
        contentView = findViewById(R.id.tv_material_content);
        shareView = findViewById(R.id.tv_material_share);
        shareView.setOnClickListener(this);
        shareNumView = findViewById(R.id.tv_share_num);
    }

    public void setContent(@Nullable String content) {
        contentView.setText(content);
    }

    public void setShareNum(int num) {
        // Counts of zero or below show the fixed zero string, and a positive count such as 2 is
        // formatted into the count text.
        if (num <= 0) {
            shareNumView.setText(R.string.super_group_buy_material_share_num_zero);
        } else {
            shareNumView.setText(getResources().getString(R.string.super_group_buy_material_share_num_fmt, num));
        }
    }

    public void setShareText(@Nullable String text) {
        shareView.setText(text);
    }

    public void setTitle(@Nullable String title) {
        titleView.setText(title);
    }
}

/*
 * Displays one image-and-text group-buy material: title, optional content, an image grid, a share
 * button and a share count. The caller sets materialItem and listener directly and fills the views
 * through the setters. A tap on a grid image opens ImageViewerActivity with the original images
 * taken from materialItem, not from the grid. A tap on the share button hands materialItem to the
 * listener.
 */
package com.melrifen.app.business.supergroupbuy.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.ImageViewerActivity;
import com.melrifen.app.business.goodsdetail.view.MaterialImageGridLayout;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.model.goodsdetail.MaterialImage;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialImage;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialItem;
import com.melrifen.base.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 超级团购素材，图文内容的
 */
public class SuperGroupBuyImageMaterialItemView extends ConstraintLayout implements View.OnClickListener, MaterialImageGridLayout.Listener {

    public interface ShareClickListener {
        void onShare(@Nullable SuperGroupBuyMaterialItem item);
    }


    public SuperGroupBuyImageMaterialItemView(Context context) {
        super(context);
    }

    public SuperGroupBuyImageMaterialItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperGroupBuyImageMaterialItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView titleView;
    private TextView contentView;
    private MaterialImageGridLayout imageGridLayout;
    private TextView shareTextView;
    private TextView shareNumView;

    /**
     * Source for both the image viewer list and the share callback. It is not bound to the views,
     * which are filled only by the setters.
     */
    @Nullable
    public SuperGroupBuyMaterialItem materialItem;

    @Nullable
    public ShareClickListener listener;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        titleView = findViewById(R.id.tv_material_title);
        contentView = findViewById(R.id.tv_material_content);
        imageGridLayout = findViewById(R.id.v_material_images);
        imageGridLayout.setListener(this);
        shareTextView = findViewById(R.id.tv_material_share);
        shareTextView.setOnClickListener(this);
        shareNumView = findViewById(R.id.tv_share_num);
    }

    public void setTitle(@Nullable String title) {
        titleView.setText(title);
    }

    public void setContent(@Nullable String content) {
        contentView.setText(content);
        // The content view is hidden (GONE) when the text is null or empty.
        ViewUtils.setVisibleOrGone(contentView, !TextUtils.isEmpty(content));
    }

    public void setImages(@Nullable List<? extends MaterialImage> images) {
        imageGridLayout.setImageList(images);
    }

    public void setShareText(@Nullable String shareText) {
        shareTextView.setText(shareText);
    }

    @Override
    public void onItemClick(@NonNull MaterialImageGridLayout layout, int index, MaterialImage item) {
        // Without materialItem or its content extension, nothing opens.
        if (materialItem == null || materialItem.getContentExtend() == null) {
            return;
        }
        // Each img entry fills one list slot, with null for a null entry, so positions follow
        // getImg() one for one and index is applied in that order.
        ArrayList<String> photos = new ArrayList<>();
        List<SuperGroupBuyMaterialImage> images = materialItem.getContentExtend().getImg();
        if (images != null) {
            for (SuperGroupBuyMaterialImage i : images) {
                photos.add(i == null ? null : i.getOriginalImg());
            }
        }
        Context context = getContext();
        Intent intent = ImageViewerActivity.newIntent(context, photos, index);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == shareTextView) {
            // The share button goes through CommonHelper.disableForSeconds before the listener
            // runs. materialItem may be null when it is passed on.
            CommonHelper.disableForSeconds(shareTextView);
            if (listener != null) {
                listener.onShare(materialItem);
            }
        }
    }

    public void setShareNum(int shareNum) {
        // Zero or negative counts show the fixed zero text. Positive counts fill the format
        // string; for example, 5 is passed as its argument.
        if (shareNum <= 0) {
            shareNumView.setText(R.string.super_group_buy_material_share_num_zero);
        } else {
            shareNumView.setText(getResources().getString(R.string.super_group_buy_material_share_num_fmt, shareNum));
        }
    }
}

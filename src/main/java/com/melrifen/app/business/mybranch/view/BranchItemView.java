/*
 * Row view for a branch member: it finds its children once after inflation and fills them from one
 * BranchInfo. Callers set the first-row flag and the image options before calling bindInfo, since
 * bindInfo reads both.
 */
package com.melrifen.app.business.mybranch.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.bean.BranchListData;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BranchItemView extends RelativeLayout {
    public CircleImageView headImage;
    public TextView activeText;
    public TextView nameText;
    public ImageView rankImage;
    public TextView descText;
    public TextView shopDescText;
    public TextView timeText;
    public ImageView callButton;
    public View divider;
    private DisplayImageOptions imageOptions;
    /**
     * When true, bindInfo hides the top divider.
     */
    private boolean firstItem = false;

    public BranchItemView(Context context) {
        super(context);
    }

    public void bindInfo(final BranchListData.BranchInfo info) {
        // A null info leaves the views as they were.
        if (info == null) {
            return;
        }

        divider.setVisibility(firstItem ? GONE : VISIBLE);
        // Only the head image uses imageOptions; the rank image below uses the loader's defaults.
        ImageLoaderUtil.getInitializedLoader().displayImage(info.getHeadPic(), headImage, imageOptions);
        nameText.setText(info.getNickname());
        // The rank image shows only when icon is exactly "4" and rankImgTwo is non-empty; for
        // example, icon "4" with an empty rankImgTwo hides it, and so does any other icon.
        if (!TextUtils.isEmpty(info.getIcon()) && TextUtils.equals(info.getIcon(), "4")) {
            if (!TextUtils.isEmpty(info.getRankImgTwo())) {
                rankImage.setVisibility(VISIBLE);
                ImageLoaderUtil.getInitializedLoader().displayImage(info.getRankImgTwo(), rankImage);
            } else {
                rankImage.setVisibility(GONE);
            }
        } else {
            rankImage.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(info.getDesc())) {
            ViewUtils.setVisibleOrGone(descText, true);
            descText.setText(info.getDesc());
        } else {
            // Text is cleared as well as hidden, so a view bound again keeps no description from
            // its earlier item.
            descText.setText("");
            ViewUtils.setVisibleOrGone(descText, false);
        }

        if (!TextUtils.isEmpty(info.getShopDesc())) {
            shopDescText.setText(info.getShopDesc());
            ViewUtils.setVisibleOrGone(shopDescText, true);
        } else {
            shopDescText.setText("");
            ViewUtils.setVisibleOrGone(shopDescText, false);
        }

        timeText.setText(info.getDateTime());
        // The title view is hidden when the title is empty, but its text is still set.
        activeText.setVisibility(TextUtils.isEmpty(info.getTitle()) ? GONE : VISIBLE);
        activeText.setText(info.getTitle());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the children are not looked up, so the public view fields stay null
        // there.
        if (isInEditMode()) {
            return;
        }
        headImage = (CircleImageView) findViewById(R.id.iv_user_head_image);
        activeText=(TextView)findViewById(R.id.tv_active);
        nameText = (TextView) findViewById(R.id.tv_name);
        rankImage = (ImageView) findViewById(R.id.iv_rank);
        descText = (TextView) findViewById(R.id.tv_desc);
        shopDescText = (TextView) findViewById(R.id.tv_shop_desc);
        timeText = (TextView) findViewById(R.id.tv_time);
        callButton = (ImageView) findViewById(R.id.iv_call);
        divider = findViewById(R.id.v_divider);
    }

    /**
     * Must be called before bindInfo to take effect on the divider.
     */
    public void setFirstData(boolean firstData) {
        this.firstItem = firstData;
    }

    public void setImageOptions(DisplayImageOptions options) {
        this.imageOptions = options;
    }

    public BranchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BranchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

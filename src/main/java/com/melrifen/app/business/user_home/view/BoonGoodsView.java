/*
 * Displays one goods card with an icon, a name and a status line, and makes the whole card
 * clickable. The public goodsId, goodsSn and goodsName fields are not shown on screen. The caller
 * assigns them directly, and onClick reads them at tap time to pass to the listener. On API 21 and
 * above, the card is clipped to a rounded outline. All view setters rely on onFinishInflate having
 * found the child views.
 */
package com.melrifen.app.business.user_home.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.base.util.AndroidUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * - 福利商品
 */

public class BoonGoodsView extends ConstraintLayout implements View.OnClickListener {
    private ImageView iconView;
    private TextView nameView;
    private TextView statusView;
    /**
     * Created once per card and reused for every icon load, with the small default image as its
     * drawable.
     */
    private final DisplayImageOptions imageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);

    /**
     * Read only when the card is clicked, so a field never assigned reaches the listener as null.
     * goodsName is independent of the text shown by setName.
     */
    @Nullable
    public String goodsId;
    @Nullable
    public String goodsSn;
    @Nullable
    public String goodsName;

    @Nullable
    private OnGoodsClickListener listener;

    public BoonGoodsView(Context context) {
        super(context);
    }

    public BoonGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoonGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        iconView = (ImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        statusView = (TextView) findViewById(R.id.tv_status);
        // Outline clipping exists only from API 21. On older devices the card keeps square
        // corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Corner radius is 4 dp converted to pixels.
            setOutlineProvider(new RoundOutlineProvider(AndroidUtil.dpToPxSystem(4.0F)));
            setClipToOutline(true);
        }

        // The card itself is the click target, so taps anywhere on it report the same goods.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Without a listener, taps do nothing.
            listener.onGoodsClick(goodsId, goodsName, goodsSn);
        }
    }

    public void setIconUrl(@Nullable String iconUrl) {
        ImageLoaderUtil.getInitializedLoader().displayImage(iconUrl, iconView, imageOptions);
    }

    public void setName(@Nullable String name) {
        this.nameView.setText(name);
    }

    public void setStatusText(@Nullable String status) {
        this.statusView.setText(status);
    }

    public void setActiveStatus(boolean isActive) {
        // Changes only the colour, pink when active and gray otherwise. The status text is set
        // separately through setStatusText.
        this.statusView.setTextColor(ResourceUtil.getColorRes(isActive ? R.color.brand_pink : R.color.gray));
    }

    public void setListener(@Nullable OnGoodsClickListener listener) {
        this.listener = listener;
    }

    public interface OnGoodsClickListener {
        void onGoodsClick(@Nullable String goodsId, @Nullable String goodsName, String goodsSn);
    }
}

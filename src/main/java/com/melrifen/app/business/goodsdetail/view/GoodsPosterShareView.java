/*
 * Poster preview whose close button is kept just inside the top-right corner of the drawn image,
 * not of the ImageView bounds. After inflation, a layout-change listener recomputes the close
 * button's top and right margins on every layout. The margins come from the drawable's intrinsic
 * size and the poster view's size, padding and scale type. setPoster only swaps the bitmap, and
 * the new size is picked up by the layout pass that follows. With no drawable or a zero-sized one,
 * the button sits 8dp from the poster view's top-right edges.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.base.util.AndroidUtil;

/**
 * 商品海报分享
 */
public class GoodsPosterShareView extends LinearLayout {
    private ImageView posterView;
    private View closeView;

    public GoodsPosterShareView(Context context) {
        super(context);
    }

    public GoodsPosterShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsPosterShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In edit mode posterView and closeView stay null, which setPoster and updateClosePosition
        // both check.
        if (isInEditMode()) return;

        posterView = findViewById(R.id.iv_goods_poster);
        closeView = findViewById(R.id.v_close);

        // 确保获取到宽高和图片内容大小后重新设置View MARGIN
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateClosePosition();
            }
        });
    }

    public void setPoster(Bitmap bitmap) {
        // Null before onFinishInflate or in edit mode, and the bitmap is then dropped.
        if (posterView != null) {
            posterView.setImageBitmap(bitmap);
        }
    }

    private void updateClosePosition() {
        if (posterView == null || closeView == null) return;

        int bitmapWidth;
        int bitmapHeight;

        Drawable drawable = posterView.getDrawable();
        if (drawable == null) {
            bitmapWidth = 0;
        } else {
            bitmapWidth = drawable.getIntrinsicWidth();
        }
        if (drawable == null) {
            bitmapHeight = 0;
        } else {
            bitmapHeight = drawable.getIntrinsicHeight();
        }

        // With no image size yet, fall back to an 8dp inset from the view edges, minus the close
        // view's own padding so its visible icon, not its touch area, lands 8dp in.
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            int right = AndroidUtil.dpToPxSystem(8.0F) - closeView.getPaddingRight();
            int top = AndroidUtil.dpToPxSystem(8.0F) - closeView.getPaddingTop() + posterView.getTop();
            updateCloseMargin(closeView, top, right);
        } else {
            int contentWidth = posterView.getWidth() - posterView.getPaddingLeft() - posterView.getPaddingRight();
            int contentHeight = posterView.getHeight() - posterView.getPaddingTop() - posterView.getPaddingBottom();

            float ratio;
            // FIT_CENTER scales up or down to fit. For example, a 500x500 bitmap in a 1000x2000
            // content area gives ratio min(2, 4) = 2, a 1000x1000 image, horizontal margin 0 and
            // vertical margin 500.
            if (posterView.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
                ratio = Math.min((float) contentWidth / (float) bitmapWidth, (float) contentHeight / bitmapHeight);
            } else {
                // Any other scale type is treated as downscale-only. The same 500x500 bitmap keeps
                // ratio 1, giving margins 250 and 750, while a bitmap larger than the content area
                // is shrunk by the smaller ratio.
                if (bitmapWidth <= contentWidth && bitmapHeight <= contentHeight) {
                    ratio = 1.0f;
                } else {
                    ratio = Math.min((float) contentWidth / (float) bitmapWidth, (float) contentHeight / bitmapHeight);
                }
            }

            // Half the unused width and height, since the image is taken as centred in the content
            // area.
            int horizontalMargin = Math.round((contentWidth - bitmapWidth * ratio) * 0.5f);
            int verticalMargin = Math.round((contentHeight - bitmapHeight * ratio) * 0.5f);

            int right = horizontalMargin + AndroidUtil.dpToPxSystem(8.0F) - closeView.getPaddingRight();
            // getTop adds the poster view's offset in its parent, so the top margin is measured
            // from the poster's top edge.
            int top = verticalMargin + AndroidUtil.dpToPxSystem(8.0F) - closeView.getPaddingTop() + posterView.getTop();
            updateCloseMargin(closeView, top, right);
        }
    }

    private static void updateCloseMargin(@NonNull View view, int top, int right) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Margins can only be applied when the close view's parent gives it MarginLayoutParams;
        // otherwise it stays where the XML put it.
        if (!(layoutParams instanceof MarginLayoutParams)) return;

        MarginLayoutParams margin = (MarginLayoutParams) layoutParams;
        // setLayoutParams requests a new layout, which fires the layout listener again; writing
        // only on change stops that from repeating without end.
        if (margin.topMargin != top || margin.rightMargin != right) {
            margin.topMargin = top;
            margin.rightMargin = right;
            view.setLayoutParams(margin);
        }
    }
}

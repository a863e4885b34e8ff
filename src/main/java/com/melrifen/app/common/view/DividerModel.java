/*
 * Epoxy model base that acts as both the offset decorator and the draw decorator for a bottom
 * divider under its item. getItemOffsets reserves space under the item equal to the resolved
 * divider height plus an optional half-dp line, and onDraw paints into that same space, so the two
 * must stay in agreement. Static drawables, span callbacks and the static bottomOffset/drawBottom
 * pair let other models apply the same rules without extending this class.
 */
package com.melrifen.app.common.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;

public abstract class DividerModel<T> extends EpoxyModel<T> implements ItemOffsetDecorator, ItemDrawDecorator {
    /**
     * When true and dividerHeight is not positive, an 8dp divider is used; an explicit positive
     * dividerHeight always wins.
     */
    protected boolean defaultDivider;
    @Px
    protected int dividerHeight;
    /**
     * Picks the band drawable through getDividerDrawable: 2 gives the white drawable, and 0, 1 or
     * any other value give the gray one. A nonzero value also makes the band draw even when
     * showInset is false.
     */
    protected int insetType;
    protected boolean showInset;
    /**
     * Pixel insets applied only to the half-pixel line, never to the band below it.
     */
    @Px
    protected int insetStart;
    @Px
    protected int insetEnd;
    protected boolean useHalfPixel;

    @NonNull
    static Drawable getDividerDrawable(int insetType) {
        switch (insetType) {
            case 1:
                return getGrayDrawable();
            case 2:
                return getWhiteDrawable();
            case 0:
            default:
                return getGrayDrawable();
        }
    }

    @NonNull
    static Drawable getLineDrawable() {
        // Created on first use and cached for the life of the process, so every model shares one
        // instance; that is why drawDivider resets bounds and alpha on every draw.
        if (lineDrawable == null) {
            lineDrawable = new ColorDrawable(AppGlobal.getResources().getColor(R.color.line_color2));
        }
        return lineDrawable;
    }

    @NonNull
    static Drawable getGrayDrawable() {
        if (grayDrawable == null) {
            grayDrawable = new ColorDrawable(AppGlobal.getResources().getColor(R.color.col_f7f7f7));
        }
        return grayDrawable;
    }

    @NonNull
    private static Drawable getWhiteDrawable() {
        if (whiteDrawable == null) {
            whiteDrawable = new ColorDrawable(AppGlobal.getResources().getColor(R.color.white));
        }
        return whiteDrawable;
    }


    public static final EpoxyModel.SpanSizeOverrideCallback fullSpan = new EpoxyModel.SpanSizeOverrideCallback() {
        @Override
        public int getSpanSize(int totalSpanCount, int position, int itemCount) {
            return totalSpanCount;
        }
    };
    /**
     * Integer half of the grid: 4 spans give 2, 3 spans give 1.
     */
    public static final EpoxyModel.SpanSizeOverrideCallback halfSpan = new EpoxyModel.SpanSizeOverrideCallback() {
        @Override
        public int getSpanSize(int totalSpanCount, int position, int itemCount) {
            return totalSpanCount / 2;
        }
    };


    private static ColorDrawable lineDrawable;
    private static ColorDrawable grayDrawable;
    private static ColorDrawable whiteDrawable;

    /**
     * One scratch rect reused by every drawDivider call to avoid allocating during drawing, so
     * calls must not overlap.
     */
    private static final Rect tempRect = new Rect();

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Cleared first so that a view with no adapter position, such as one being removed, gets
        // no space.
        outRect.setEmpty();
        if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
            return;
        }

        int insetTop = 0;
        if (useHalfPixel) {
            //l useHalfPixel 时额外留出0.5dp的分割线
            float halfPx = 0.5f;
            insetTop += AndroidUtil.dpToPxSystem(halfPx);
        }
        insetTop += resolveDividerHeight();
        // Only the bottom edge gets space. For example, dividerHeight 20 with useHalfPixel false
        // leaves a 20px gap under the item.
        outRect.bottom = insetTop;
    }

    @Px
    protected int resolveDividerHeight() {
        // A positive explicit height takes precedence, and defaultDivider is only the fallback.
        // Zero or a negative value with defaultDivider false means no divider.
        if (dividerHeight > 0) {
            return dividerHeight;
        } else if (defaultDivider) {
            //l 默认8dp
            return AndroidUtil.dpToPxSystem(8f);
        } else {
            return 0;
        }
    }

    protected boolean hasDivider() {
        return (dividerHeight > 0) || defaultDivider;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull View childView, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int dividerHeight = resolveDividerHeight();
        if (useHalfPixel) {
            //l useHalfPixel 时额外绘制0.5dp的分割线
            float halfPx = 0.5f;
            // marginBottom is the band height, which lifts the line to sit just above the band at
            // the top of the reserved gap. Without a band it sits at the very bottom.
            drawDivider(canvas, childView, parent, getLineDrawable(), AndroidUtil.dpToPxSystem(halfPx),
                    hasDivider() ? dividerHeight : 0, insetStart, insetEnd);
        }
        // The band is painted only when showInset is set or insetType is nonzero. Otherwise the
        // reserved gap stays unpainted and the parent's own background shows through.
        if (hasDivider() && (showInset || insetType != 0)) {
            drawDivider(canvas, childView, parent, getDividerDrawable(insetType), dividerHeight, 0, 0, 0);
        }
    }

    public static void drawDivider(@NonNull Canvas canvas, @NonNull View childView, @NonNull RecyclerView parent,
                                   @NonNull Drawable divider, int height, int marginBottom, int insetStart, int insetEnd) {
        canvas.save();
        int right;
        // With clipToPadding, drawing is clipped to the padded area and the left edge moves right
        // by the left padding. Without it, insetStart counts from the parent's left edge.
        if (parent.getClipToPadding()) {
            insetStart += parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight() - insetEnd;
            canvas.clipRect(insetStart, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            right = parent.getWidth() - insetEnd;
        }
        parent.getDecoratedBoundsWithMargins(childView, tempRect);
        // Decorated bounds include the bottom offset, so the divider lands at the bottom of the
        // gap. Adding translationY keeps it moving with item animations.
        int bottom = tempRect.bottom - marginBottom + Math.round(childView.getTranslationY());
        divider.setBounds(insetStart, bottom - height, right, bottom);
        // The divider fades with the child: alpha 0.5 gives round(127.5) = 128, clamped to 0–255.
        divider.setAlpha(MathUtils.clamp(Math.round(255.0f * childView.getAlpha()), 0, 255));
        divider.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull View childView, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    }

    /**
     * Bottom offset for holder/group models that carry the same divider fields.
     */
    @Px
    static int bottomOffset(boolean defaultDivider, @Px int dividerHeight, boolean useHalfPixel) {
        // Uses the same rule as resolveDividerHeight plus the half-dp line, matching
        // getItemOffsets; keep the two in step.
        int height = dividerHeight > 0 ? dividerHeight : (defaultDivider ? AndroidUtil.dpToPxSystem(8f) : 0);
        return height + (useHalfPixel ? AndroidUtil.dpToPxSystem(0.5f) : 0);
    }

    /**
     * Draws the half-pixel line and the divider band the same way as {@link #onDraw}.
     */
    static void drawBottom(@NonNull Canvas canvas, @NonNull View childView, @NonNull RecyclerView parent,
                           boolean defaultDivider, @Px int dividerHeight, int insetType, boolean showInset,
                           @Px int insetStart, @Px int insetEnd, boolean useHalfPixel) {
        boolean hasDivider = dividerHeight > 0 || defaultDivider;
        int height = dividerHeight > 0 ? dividerHeight : (defaultDivider ? AndroidUtil.dpToPxSystem(8f) : 0);
        if (useHalfPixel) {
            drawDivider(canvas, childView, parent, getLineDrawable(), AndroidUtil.dpToPxSystem(0.5f),
                    hasDivider ? height : 0, insetStart, insetEnd);
        }
        if (hasDivider && (showInset || insetType != 0)) {
            drawDivider(canvas, childView, parent, getDividerDrawable(insetType), height, 0, 0, 0);
        }
    }
}

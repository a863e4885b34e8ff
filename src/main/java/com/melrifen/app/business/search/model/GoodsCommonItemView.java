/*
 * Lays out a goods card in a two-column grid, sizing its image and spacing it from neighbouring
 * cards. Spacing is derived per column from one dimension resource and kept in topSpace, leftSpace
 * and rightSpace. When useItemDecorationOffsets is set, those values are only stored and reported
 * to a RecyclerView decoration through getItemOffsets; otherwise each setter writes them into the
 * view's margins, or into its padding. applyGridLayout starts the work for layout mode 2: it sizes
 * the image, then calls setSpaceByPosition. In the margin path, setSpaceByPosition also attaches a
 * layout listener that re-derives the column from the GridLayoutManager span, and
 * onDetachedFromWindow removes that listener.
 */
package com.melrifen.app.business.search.model;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.common.view.ItemOffsetDecorator;
import com.melrifen.base.util.AndroidUtil;

public class GoodsCommonItemView extends GoodsHorizontalItemView implements ItemOffsetDecorator {

    /**
     * 垂直间距
     */
    private int topSpace;
    /**
     * Horizontal gaps chosen by setColumnSpace; reported by getItemOffsets in decoration mode,
     * otherwise applied as margin or padding.
     */
    private int leftSpace;
    private int rightSpace;

    public GoodsCommonItemView(Context context) {
        super(context);
    }

    public GoodsCommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsCommonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Changes only the image height and leaves the width to the layout; it skips the call when
     * there are no params or the height already matches, so no layout is requested for nothing.
     */
    private void setImageViewSize(int size) {
        if (goodsImageView == null) {
            return;
        }
        ViewGroup.LayoutParams params = goodsImageView.getLayoutParams();
        if (params != null && params.height != size) {
            params.height = size;
            goodsImageView.setLayoutParams(params);
        }
    }

    /**
     * The setters read this flag at the moment they are called, so it must be set before
     * applyGridLayout or setSpaceByPosition. Turning it on later does not undo margins or padding
     * that were already applied.
     */
    private boolean useItemDecorationOffsets;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Outside decoration mode the decoration adds nothing, because the gaps are already in the
        // margins or padding.
        if (!useItemDecorationOffsets) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        // The bottom offset is always 0; the vertical gap between rows comes only from topSpace on
        // cards from the second row on.
        outRect.set(leftSpace, topSpace, rightSpace, 0);
    }

    private OnLayoutChangeListener layoutChangeListener;

    public void bindColumnSpaceListener() {
        // Removes any earlier listener first, so repeated binds do not stack several listeners on
        // one view.
        if (layoutChangeListener != null) {
            removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }
        // 当前包含的是GridLayout
        if (!(getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }

        layoutChangeListener = new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 当前包含的是GridLayout
                if (!(getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
                    return;
                }
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) getLayoutParams();
                if (params.getSpanSize() > 0 && params.getSpanIndex() >= 0) {
                    // Column = span index / span size, capped at 1. For example, span index 0 with
                    // size 1 gives column 0 and span index 1 gives column 1; span index 3 with
                    // size 1 gives min(3,1) = 1, so any later column is spaced like the right one.
                    int columnIndex = Math.min(params.getSpanIndex() / params.getSpanSize(), 1);
                    GoodsCommonItemView.this.setColumnSpace(columnIndex);
                }
            }
        };
        addOnLayoutChangeListener(layoutChangeListener);
    }

    public void applyGridLayout() {
        // Only layout mode 2 is the grid; other modes return without sizing or spacing.
        if (layoutMode != 2) {
            return;
        }

        int spaceHorizontal = getResources().getDimensionPixelSize(R.dimen.goods_item_grid_space_horizontal);
        // Two images fill the screen minus three gaps (left edge, middle, right edge). For
        // example, a 1080px screen with a 30px gap gives (1080 - 90) / 2 = 495px.
        int imageSize = (AndroidUtil.getScreenWidth(getContext()) - spaceHorizontal * 3) / 2;
        setImageViewSize(imageSize);

        // Uses the inherited position field, which must already hold the adapter position.
        setSpaceByPosition(this.position);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the column listener; setSpaceByPosition binds a new one the next time it runs in
        // margin mode.
        if (layoutChangeListener != null) {
            removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * The outer edges get the full gap and the inner edges get half, so the two halves meet as one
     * full gap. With a 30px gap, the left card gets 30/15, the right card gets 15/30, and the gap
     * between them is 15 + 15 = 30. Integer division rounds an odd gap down, so 31 gives 15.
     */
    void setColumnSpace(int columnIndex) {
        int spaceHorizontal = getResources().getDimensionPixelSize(R.dimen.goods_item_grid_space_horizontal);
        switch (columnIndex) {
            case 0:
                setLeftSpace(spaceHorizontal);
                setRightSpace(spaceHorizontal / 2);
                break;
            case 1:
                setLeftSpace(spaceHorizontal / 2);
                setRightSpace(spaceHorizontal);
                break;
            default:
                setLeftSpace(spaceHorizontal / 2);
                setRightSpace(spaceHorizontal / 2);
                break;
        }
    }

    public void setLeftSpace(int space) {
        // The value is stored before the early return, so getItemOffsets still has it in
        // decoration mode.
        leftSpace = space;
        if (useItemDecorationOffsets) {
            // 使用item decoration实现间距，这里段落逻辑
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            // Writing only on change matters because the layout listener calls this after every
            // layout; setLayoutParams requests another layout, so an unconditional write would
            // keep re-triggering it.
            if (params.leftMargin != space) {
                params.leftMargin = space;
                setLayoutParams(params);
            }
        } else if (getPaddingLeft() != space) {
            setPadding(space, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    /**
     * Mirrors setLeftSpace for the right edge, with the same storing, change check and padding
     * fallback.
     */
    public void setRightSpace(int space) {
        rightSpace = space;
        if (useItemDecorationOffsets) {
            // 使用item decoration实现间距，这里段落逻辑
            return;
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            if (params.rightMargin != space) {
                params.rightMargin = space;
                setLayoutParams(params);
            }
        } else if (getPaddingRight() != space) {
            setPadding(getPaddingLeft(), getPaddingTop(), space, getPaddingBottom());
        }
    }

    public void setSpaceByPosition(int position) {
        int topSpace = 0;
        // Positions 0 and 1 form the first row and get no top gap; every later row gets the
        // vertical dimension.
        if (position >= 2) {
            topSpace = getResources().getDimensionPixelSize(R.dimen.goods_item_grid_space_vertical);
        }
        setTopSpace(topSpace);
        // Column from parity: position 5 gives column 1. In margin mode, the listener bound below
        // later re-derives the column from the real span index after layout.
        int columnIndex = position % 2;
        setColumnSpace(columnIndex);

        if (useItemDecorationOffsets) {
            // 使用item decoration实现间距，这里段落逻辑
            return;
        }

        bindColumnSpaceListener();
    }

    /**
     * Same pattern as the horizontal setters: it stores the value for the decoration, or writes
     * the top margin or padding only when it changed.
     */
    public void setTopSpace(int space) {
        topSpace = space;
        if (useItemDecorationOffsets) {
            // 使用item decoration实现间距，这里段落逻辑
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            if (params.topMargin != space) {
                params.topMargin = space;
                setLayoutParams(params);
            }
        } else if (getPaddingTop() != space) {
            setPadding(getPaddingLeft(), space, getPaddingRight(), getPaddingBottom());
        }
    }

    public void setUseItemDecorationOffsets(boolean useItemDecorationOffsets) {
        this.useItemDecorationOffsets = useItemDecorationOffsets;
    }
}

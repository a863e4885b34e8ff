/*
 * A sort bar for goods lists, with synthesis, newest, price and sales tabs and an optional filter
 * button. onFinishInflate finds the child views by id and routes all their clicks to onClick.
 * onClick first calls selectSortTab to move the highlight, then stores the sort key and direction
 * in sortBy and sortOrder and reports them to the SortMenuListener. Only the price tab changes
 * direction: its TextView's selected flag is toggled on each click and read back as the order.
 * Callers can read the current values at any time through getSortBy and getSortOrder.
 */
package com.melrifen.app.business.brandmuseum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.context.AppGlobal;

public class GoodsSortMenuView extends LinearLayout implements View.OnClickListener {
    public interface SortMenuListener {
        /**
         * 排序点击事件
         *
         * @param sortBy    按什么排序：1最新，2价格，3销量，6综合
         * @param sortOrder 排序方向，价格排序时在1和2之间切换，其它为1
         */
        void onSortChanged(int sortBy, int sortOrder);

        /**
         * 筛选点击事件
         */
        void onFilterClicked();
    }

    private TextView synthesisView;
    private TextView newestView;
    private View priceView;
    private TextView priceText;
    private TextView salesView;
    private View filterView;

    private SortMenuListener menuListener;

    /**
     * Starts at 6 with order 1, which matches the synthesis tab that onFinishInflate marks
     * selected, so the getters agree with the screen before any click.
     */
    private int sortBy = 6;
    private int sortOrder = 1;

    public GoodsSortMenuView(Context context) {
        super(context);
    }

    public GoodsSortMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsSortMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getSortBy() {
        return sortBy;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    @Override
    public void onClick(View v) {
        // Clicking a tab that is already selected still calls onSortChanged, because the early
        // return in selectSortTab only skips the restyling, not this method.
        int vId = v.getId();
        if (vId == R.id.tv_result_synthesis) {
            selectSortTab(vId);
            sortBy = 6;
            sortOrder = 1;
            if (menuListener != null) {
                menuListener.onSortChanged(sortBy, sortOrder);
            }
        } else if (vId == R.id.tv_result_newest) {
            selectSortTab(vId);
            sortBy = 1;
            sortOrder = 1;
            if (menuListener != null) {
                menuListener.onSortChanged(sortBy, sortOrder);
            }
        } else if (vId == R.id.v_result_price) {
            selectSortTab(vId);
            sortBy = 2;
            // selectSortTab has already toggled the price selection
            sortOrder = priceText.isSelected() ? 2 : 1;
            if (menuListener != null) {
                menuListener.onSortChanged(sortBy, sortOrder);
            }
        } else if (vId == R.id.tv_result_sales) {
            selectSortTab(vId);
            sortBy = 3;
            sortOrder = 1;
            if (menuListener != null) {
                menuListener.onSortChanged(sortBy, sortOrder);
            }
        } else if (vId == R.id.v_result_filter) {
            // selectSortTab has no branch for the filter id, so this click leaves the tab
            // highlight and sortBy/sortOrder unchanged.
            selectSortTab(vId);
            if (menuListener != null) {
                menuListener.onFilterClicked();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        synthesisView = (TextView) findViewById(R.id.tv_result_synthesis);
        newestView = (TextView) findViewById(R.id.tv_result_newest);
        priceView = findViewById(R.id.v_result_price);
        priceText = (TextView) findViewById(R.id.tv_result_price);
        salesView = (TextView) findViewById(R.id.tv_result_sales);
        filterView = findViewById(R.id.v_result_filter);
        synthesisView.setOnClickListener(this);
        newestView.setOnClickListener(this);
        priceView.setOnClickListener(this);
        salesView.setOnClickListener(this);
        // The filter view may be absent from the layout. The other five lookups are cast and used
        // without checks, so the layout must contain them.
        if (filterView != null) {
            filterView.setOnClickListener(this);
        }
        synthesisView.setSelected(true);
    }

    public void setFilterSelected(boolean selected) {
        // Does nothing when the layout has no filter view. This changes only the filter's look;
        // the sort values stay as they are.
        if (filterView != null) {
            filterView.setSelected(selected);
        }
    }

    public void setMenuFilterVisible(boolean visible) {
        if (filterView != null) {
            filterView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setMenuListener(SortMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Takes resource ids; the colour is resolved through the app-wide resources, and the drawable
     * is placed only on the right of the price text.
     */
    private void setPriceStyle(int color, int drawable) {
        if (priceText != null) {
            priceText.setTextColor(AppGlobal.getResources().getColor(color));
            priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
        }
    }

    /**
     * Keeps one tab highlighted. The price tab shows that it is active through text colour and
     * arrow icon, so the other tabs restore the gray colour and neutral icon instead of only
     * clearing a selected flag.
     */
    private void selectSortTab(int vId) {
        if (vId == R.id.tv_result_synthesis) {
            if (synthesisView.isSelected()) {
                return;
            }
            synthesisView.setSelected(true);

            newestView.setSelected(false);
            setPriceStyle(R.color.gray3, R.drawable.icon_search_price_n);
            salesView.setSelected(false);
        } else if (vId == R.id.tv_result_newest) {
            if (newestView.isSelected()) {
                return;
            }
            newestView.setSelected(true);
            setPriceStyle(R.color.gray3, R.drawable.icon_search_price_n);
            salesView.setSelected(false);
            synthesisView.setSelected(false);
        } else if (vId == R.id.v_result_price) {
            synthesisView.setSelected(false);
            newestView.setSelected(false);
            // The icon is chosen from the state before the toggle on the next line: selected gives
            // the down arrow, unselected gives the up arrow.
            setPriceStyle(R.color.brand_pink, priceText.isSelected() ?
                    R.drawable.icon_search_price_down : R.drawable.icon_search_price_up);
            priceText.setSelected(!priceText.isSelected());
            salesView.setSelected(false);
        } else if (vId == R.id.tv_result_sales) {
            if (salesView.isSelected()) {
                return;
            }
            newestView.setSelected(false);
            synthesisView.setSelected(false);
            setPriceStyle(R.color.gray3, R.drawable.icon_search_price_n);
            salesView.setSelected(true);
        }
    }
}

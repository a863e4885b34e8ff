/*
 * Horizontal sort-and-filter bar for search results with synthesis, newest, price and sales
 * options and a filter button. User taps update the selected look of each option and report a
 * sortBy/sortOrder pair to the OnMenuListener. updateMenu and reset restore a look from saved
 * state and do not notify the listener. type chooses which options are visible, and
 * selectedSortMap remembers the last sort option chosen for each type, so switching back to a type
 * restores it. The price option toggles between ascending and descending on each tap, while the
 * other options ignore taps when already selected.
 */
package com.melrifen.app.business.search.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.melrifen.app.R;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.search.filter.SearchParams;
import com.melrifen.base.util.ViewUtils;

import java.util.HashMap;

public class SearchMenuView extends LinearLayout implements View.OnClickListener {

    private TextView synthesisView;
    private TextView newestView;
    private TextView salesView;
    private TextView priceText;
    private View priceView;
    private View filterView;
    private OnMenuListener listener;
    /**
     * Only 0, 1 and 2 change which options are visible; any other value keeps the previous
     * visibility but is still used as the key in selectedSortMap.
     */
    private int type = 0;
    /**
     * Maps a type to the view id of the sort option last chosen for it.
     */
    private HashMap<Integer, Integer> selectedSortMap = new HashMap<>();

    public interface OnMenuListener {
        // sortBy: 1 newest, 2 price, 3 sales, 6 synthesis
        public void onSortChanged(int sortBy, int sortOrder);

        public void onFilterClick();
    }

    public SearchMenuView(Context context) {
        super(context);
        init();
    }

    public SearchMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * isClear ignores both params and the remembered option, which gives synthesis, no filter
     * highlight and an unhighlighted price.
     */
    public void updateMenu(int type, boolean isClear, @Nullable SearchParams params) {
        this.type = type;
        switch (this.type) {
            case 0:
                ViewUtils.setVisibilityAll(View.VISIBLE, synthesisView, newestView, priceView, priceText, salesView, filterView);
                break;
            case 1:
                ViewUtils.setVisibilityAll(View.VISIBLE, synthesisView, filterView);
                ViewUtils.setVisibilityAll(View.GONE, newestView, salesView, priceView, priceText);
                break;
            case 2:
                ViewUtils.setVisibilityAll(View.VISIBLE, synthesisView, salesView, filterView);
                ViewUtils.setVisibilityAll(View.GONE, newestView, priceView, priceText);
                break;
        }
        if (salesView != null) {
            // The sales label text depends on UrlConstants.NonZeroChecker.isNonZero(type).
            salesView.setText(UrlConstants.NonZeroChecker.isNonZero(type) ? R.string.search_result_sales2 : R.string.search_result_sales);
        }

        boolean isSelectFilter = false;
        // Defaults used when params are absent: sortBy 6 is synthesis, and sortOrder 2 is the
        // order that updatePriceState draws as ascending.
        int sortByForSearchParams = 6;
        int sortOrderForSearchParams = 2;
        int sortViewId = R.id.tv_result_synthesis;
        if (!isClear && params != null) {
            isSelectFilter = params.hasFilterParams();
            sortByForSearchParams = params.getSortBy();
            sortOrderForSearchParams = params.getSortOrder();
        }
        if (!isClear) {
            Integer selectedId = selectedSortMap.get(type);
            if (selectedId != null) {
                sortViewId = selectedId;
            }
        }
        // selectSortOption runs before updatePriceState, so the price icon and price selection
        // always end up matching params. For example, a remembered price option with params sortBy
        // 6 still shows price in gray.
        selectSortOption(sortViewId);
        setFilterSelected(isSelectFilter);
        // Price is highlighted only when sortBy is 2, and drawn ascending only when sortOrder is
        // also 2.
        updatePriceState(sortByForSearchParams == 2, sortOrderForSearchParams == 2);
    }

    public void reset() {
        setFilterSelected(false);
        selectSortOption(R.id.tv_result_synthesis);
    }

    public void clearFilterSelected() {
        setFilterSelected(false);
    }

    private void updatePriceState(boolean isSelect, boolean isUp) {
        setPriceIcon(
                isSelect ? R.color.brand_pink : R.color.gray3,
                isSelect ? (isUp ? R.drawable.icon_search_price_up : R.drawable.icon_search_price_down) : R.drawable.icon_search_price_n
        );
        // The price text is selected only when it shows as ascending, which is the same meaning
        // togglePrice uses.
        priceText.setSelected(isSelect && isUp);
    }

    public void setListener(OnMenuListener listener) {
        this.listener = listener;
    }

    public OnMenuListener getListener() {
        return listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The tapped option is recorded for the current type before the select method runs, even when
     * that method then returns early.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_result_synthesis:
                selectedSortMap.put(type, v.getId());
                selectSynthesis();
                break;
            case R.id.tv_result_newest:
                selectedSortMap.put(type, v.getId());
                selectNewest();
                break;
            case R.id.v_result_price:
                selectedSortMap.put(type, v.getId());
                togglePrice();
                break;
            case R.id.tv_result_sales:
                selectedSortMap.put(type, v.getId());
                selectSales();
                break;
            case R.id.v_result_filter:
                if (listener != null) {
                    listener.onFilterClick();
                }
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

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
        filterView.setOnClickListener(this);

        // Synthesis starts selected, so the first tap on it sends no sort change.
        synthesisView.setSelected(true);
    }

    private void selectSynthesis() {
        // Tapping the option that is already selected does nothing, so the listener is not
        // notified twice for the same sort.
        if (synthesisView.isSelected()) {
            return;
        }
        synthesisView.setSelected(true);
        newestView.setSelected(false);
        setPriceIcon(R.color.gray3, R.drawable.icon_search_price_n);
        salesView.setSelected(false);
        if (listener != null) {
            // Synthesis reports sortOrder 1 here, while updateMenu's default order for it is 2.
            listener.onSortChanged(6, 1);
        }
    }

    private void selectNewest() {
        if (newestView.isSelected()) {
            return;
        }

        newestView.setSelected(true);
        setPriceIcon(R.color.gray3, R.drawable.icon_search_price_n);
        salesView.setSelected(false);
        synthesisView.setSelected(false);
        if (listener != null) {
            listener.onSortChanged(1, 1);
        }
    }

    private void selectSales() {
        if (salesView.isSelected()) {
            return;
        }

        newestView.setSelected(false);
        synthesisView.setSelected(false);
        setPriceIcon(R.color.gray3, R.drawable.icon_search_price_n);
        salesView.setSelected(true);
        if (listener != null) {
            listener.onSortChanged(3, 1);
        }
    }

    /**
     * The icon is chosen from the state before the toggle. From unselected, the first tap shows
     * the up icon and reports order 2; the next tap shows the down icon and reports order 1.
     */
    private void togglePrice() {
        synthesisView.setSelected(false);
        newestView.setSelected(false);
        setPriceIcon(
                R.color.brand_pink,
                !priceText.isSelected() ? R.drawable.icon_search_price_up : R.drawable.icon_search_price_down
        );
        priceText.setSelected(!priceText.isSelected());
        salesView.setSelected(false);
        if (listener != null) {
            listener.onSortChanged(2, priceText.isSelected() ? 2 : 1);
        }
    }

    /**
     * Does nothing before priceText is found, so it can run before inflation finishes.
     */
    private void setPriceIcon(int colorResId, int iconResId) {
        if (priceText != null) {
            priceText.setTextColor(AppGlobal.getResources().getColor(colorResId));
            priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResId, 0);
        }
    }

    /**
     * Only changes the look and the remembered option; it never calls the listener.
     */
    private void selectSortOption(int id) {
        selectedSortMap.put(type, id);

        switch (id) {
            case R.id.tv_result_synthesis:
                synthesisView.setSelected(true);
                newestView.setSelected(false);
                setPriceIcon(R.color.gray3, R.drawable.icon_search_price_n);
                salesView.setSelected(false);
                break;
            case R.id.tv_result_newest:
                newestView.setSelected(true);
                setPriceIcon(R.color.gray3, R.drawable.icon_search_price_n);
                salesView.setSelected(false);
                synthesisView.setSelected(false);
                break;
            // Like togglePrice, this flips the price direction from its current state; updateMenu
            // then overrides it through updatePriceState.
            case R.id.v_result_price:
                synthesisView.setSelected(false);
                newestView.setSelected(false);
                setPriceIcon(
                        R.color.brand_pink,
                        !priceText.isSelected() ? R.drawable.icon_search_price_up : R.drawable.icon_search_price_down
                );
                priceText.setSelected(!priceText.isSelected());
                salesView.setSelected(false);
                break;
            case R.id.tv_result_sales:
                newestView.setSelected(false);
                synthesisView.setSelected(false);
                setPriceIcon(R.color.gray3, R.drawable.icon_search_price_n);
                salesView.setSelected(true);
                break;
        }
    }

    public void setFilterSelected(boolean selected) {
        if (filterView != null) {
            filterView.setSelected(selected);
        }
    }
}

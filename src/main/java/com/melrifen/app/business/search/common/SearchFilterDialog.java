/*
 * A filter panel for search results that slides in from the right and lets the user set a price
 * range, pick a category and brands, or choose attribute options, reporting the choices through
 * FilterCallback. showResult feeds it data: depending on filterType it either builds category and
 * brand grids or one attribute row per media item inside the content container, and it seeds the
 * price fields from a "min-max" string. The submitted flag links the OK button to dismissal. OK
 * sets it before submitting, so the dismiss listener does not report again, while any other
 * dismissal submits the current state. Reset clears the selections and notifies the callback
 * without closing the panel.
 */
package com.melrifen.app.business.search.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;

import com.melrifen.app.R;
import com.melrifen.app.business.search.adapter.FilterBrandAdapter;
import com.melrifen.app.business.search.adapter.FilterCategoryAdapter;
import com.melrifen.app.business.search.view.SearchFilterItemView;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.search.filter.FilterBrandItem;
import com.melrifen.app.model.search.filter.FilterCategoryItem;
import com.melrifen.app.model.search.filter.FilterMediaItem;
import com.melrifen.app.model.search.filter.SearchFilterResult;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.ui.NoScrollGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dialog is itself the click listener for reset, OK and both see-all toggles, and onClick
 * dispatches on the view id.
 */
public class SearchFilterDialog extends Dialog implements View.OnClickListener {

    private EditText priceMin, priceMax;//价格文本框
    private TextView okButton, resetButton;//确定，重置按钮
    private TextView categorySeeAll, brandSeeAll;//全部分类和品牌
    private View brandContainer, categoryContainer;//分类+品牌
    private NoScrollGridView brandGrid, categoryGrid;
    private FilterCategoryAdapter categoryAdapter;
    private FilterBrandAdapter brandAdapter;
    private ViewGroup contentContainer;
    private View loadingView;

    private FilterCallback filterCallback;
    /**
     * Attribute row views cached by the media item's filter key, so a later showResult rebinds an
     * existing row instead of inflating a new one; clearContent empties it.
     */
    private HashMap<String, SearchFilterItemView> itemViews = new HashMap<>();

    /**
     * True only between a press of OK and the dismissal it causes; the dismiss listener reads it
     * to skip a second submit.
     */
    private boolean submitted = false;
    /**
     * Mirrors the flag passed to setCancelable, because onTouchEvent needs it to decide whether an
     * outside touch cancels.
     */
    private boolean cancelable = true;
    private boolean pendingReset;
    /**
     * 0 selects the category-and-brand layout in showResult; any other value selects the media
     * attribute rows. A change of type clears the content.
     */
    private int filterType = 0;

    /**
     * Bottom margin given to the last section (the brand area or the last attribute row), so it
     * has 70dp of space below it.
     */
    private int bottomMarginPx;

    public SearchFilterDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        bottomMarginPx = AndroidUtil.dpToPxSystem(70.0F);
        setContentView(R.layout.layout_search_result_filter);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the screen width minus the pixel size of 33dp, and gravity is right, so a strip
        // on the left stays uncovered; touches there fall outside the decor view and are handled
        // in onTouchEvent.
        lp.width = AndroidUtil.getScreenWidth(AppGlobal.getApplication()) - AndroidUtil.dpToPxSystem(33.0F);
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.RIGHT);
        window.setWindowAnimations(R.style.dialog_anim_right);
        // Every dismissal not caused by OK, such as back, outside touch or cancel(), submits the
        // current choices, so closing the panel also applies it.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (submitted) {
                    return;
                }
                submitFilters();
            }
        });
        // Clearing submitted on each show is needed because the flag stays true after an OK.
        // Without this, later dismissals of the reused dialog would never submit.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                pendingReset = false;
                submitted = false;
            }
        });
        // Runs after setContentView, since initViews looks up views of that layout and needs them
        // to exist.
        initViews(getWindow().getDecorView());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //重置 (清空)
            case R.id.tv_search_filter_reset: {
                // Reset keeps the panel open. Clearing submitted means a later plain dismissal
                // still submits the cleared state.
                submitted = false;
                resetFilters();
                break;
            }
            //确定
            case R.id.tv_search_filter_ok: {
                // Must be set before submitFilters, which dismisses the dialog; the dismiss
                // listener then sees true and does not call onSubmit a second time.
                submitted = true;
                submitFilters();
                break;
            }
            case R.id.tv_category_see_all: {
                if (categorySeeAll == null) {
                    return;
                }
                // The old selected state is passed on. First click: selected false becomes true,
                // setCategoryExpanded(false) runs, and the adapter gets setShowAll(true). A second
                // click restores setShowAll(false).
                boolean selected = categorySeeAll.isSelected();
                categorySeeAll.setSelected(!selected);
                setCategoryExpanded(selected);
                break;
            }
            case R.id.tv_brand_see_all: {
                if (brandSeeAll == null) {
                    return;
                }
                // Same toggle trace as the category see-all: the brand adapter's setShowAll ends
                // up equal to the new selected state.
                boolean selected = brandSeeAll.isSelected();
                brandSeeAll.setSelected(!selected);
                setBrandExpanded(selected);
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dialog receives here only touches that no view consumed. cancel() goes on to dismiss and
        // so to the submitting dismiss listener.
        Window window = getWindow();
        if (window == null) {
            return false;
        }
        View decorView = window.getDecorView();
        if (cancelable && isShowing() && isTouchOutside(event, decorView)) {
            cancel();
            return true;
        }
        return false;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // Stored after the super call so the outside-touch check honors the same setting as
        // back-key cancellation.
        cancelable = flag;
    }

    // 分类
    private void setCategoryExpanded(boolean expanded) {
        if (categoryAdapter == null) {
            return;
        }
        categoryAdapter.setShowAll(!expanded);
    }

    // 品牌
    private void setBrandExpanded(boolean expanded) {
        if (brandAdapter == null) {
            return;
        }
        brandAdapter.setShowAll(!expanded);
    }

    public boolean isTouchOutside(MotionEvent event, View view) {
        // Coordinates are taken as relative to the given view. The inside range is 0 exclusive to
        // width or height inclusive, so a touch exactly at x 0 or y 0 counts as outside.
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (x > 0 && y > 0 && x <= view.getWidth() && y <= view.getHeight()) {
            return false;
        }
        return true;
    }

    private void initBrandSection() {
        // The guard stops a second inflate. After the first run brandContainer holds the inner
        // brand area, whose parent is the inflated layout, so later calls return here.
        if (contentContainer == null || (brandContainer != null && brandContainer.getParent() != null)) {
            return;
        }
        if (brandContainer == null) {
            brandContainer = getLayoutInflater().inflate(R.layout.layout_search_filter_brand, contentContainer, false);
        }
        if (brandContainer.getParent() == null) {
            contentContainer.addView(brandContainer);
        }
        final View chView = brandContainer;
        // 之后以内部的品牌区域作为显示/隐藏的容器
        brandContainer = chView.findViewById(R.id.v_filter_brand);
        ViewGroup.LayoutParams ll = brandContainer.getLayoutParams();
        if (ll instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) ll).bottomMargin = bottomMarginPx;
            brandContainer.setLayoutParams(ll);
        }
        brandGrid = chView.findViewById(R.id.gv_filter_brand);
        brandSeeAll = chView.findViewById(R.id.tv_brand_see_all);
        // See-all starts hidden; bindBrands shows it only when there are more than 9 brands.
        ViewUtils.setVisibilityAll(View.GONE, brandSeeAll);
        brandSeeAll.setOnClickListener(this);
        brandGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (brandAdapter == null) {
                    return;
                }
                // Taps only toggle the adapter's own selection state. Nothing is reported until
                // submit.
                brandAdapter.toggleBrand(position);
            }
        });
        // Created with no items; bindBrands fills it later through updateBrands.
        brandAdapter = new FilterBrandAdapter(getContext(), null);
        brandGrid.setAdapter(brandAdapter);
    }

    private void initCategorySection() {
        // Same one-time guard as the brand section, since categoryContainer is replaced by its
        // inner area below.
        if (contentContainer == null || (categoryContainer != null && categoryContainer.getParent() != null)) {
            return;
        }
        if (categoryContainer == null) {
            categoryContainer = getLayoutInflater().inflate(R.layout.layout_search_filter_category, contentContainer, false);
        }
        if (categoryContainer.getParent() == null) {
            contentContainer.addView(categoryContainer);
        }
        final View chView = categoryContainer;
        // 之后以内部的分类区域作为显示/隐藏的容器
        categoryContainer = (LinearLayout) chView.findViewById(R.id.v_filter_category);
        categoryGrid = chView.findViewById(R.id.gv_filter_category);
        categorySeeAll = chView.findViewById(R.id.tv_category_see_all);
        ViewUtils.setVisibilityAll(View.GONE, categorySeeAll);
        categorySeeAll.setOnClickListener(this);
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (categoryAdapter == null) {
                    return;
                }
                // A null id is treated as "" so the comparison below works when nothing is
                // selected.
                String oldCatId = categoryAdapter.getSelectedCatId();
                if (oldCatId == null) {
                    oldCatId = "";
                }
                // 再次点击已选中的分类则取消选择
                if (oldCatId.equals(categoryAdapter.getItem(position).getCatId())) {
                    categoryAdapter.selectItem(-1);
                } else {
                    categoryAdapter.selectItem(position);
                }
                // The new id after the toggle, "" when the tap just cleared the selection, is sent
                // straight to the callback with auto true; this is the only place that calls
                // onCategorySelected here.
                String currentCatId = categoryAdapter.getSelectedCatId();
                if (currentCatId == null) {
                    currentCatId = "";
                }
                if (filterCallback != null) {
                    filterCallback.onCategorySelected(currentCatId, true);
                }
            }
        });
        categoryAdapter = new FilterCategoryAdapter(getContext(), null);
        categoryGrid.setAdapter(categoryAdapter);
    }

    // 价格输入：最多两位小数，以"."开头时补0，去掉多余的前导0
    private void initPriceInputs() {
        priceMin = findViewById(R.id.et_search_filter_price1);
        priceMax = findViewById(R.id.et_search_filter_price2);
        priceMin.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Truncation example: "12.345" has its dot at index 2, and 6 - 1 - 2 = 3 digits
                // after it, which is more than 2, so the text becomes subSequence(0, 5) = "12.34",
                // the cursor moves to the end and a toast is shown.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        // setText inside onTextChanged runs this watcher again with the corrected
                        // text, so the later checks also see the new value.
                        priceMin.setText(s);
                        priceMin.setSelection(s.length());
                        ToastUtil.showToast(AppGlobal.getApplication(), "只能输入两位小数");
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    priceMin.setText(s);
                    priceMin.setSelection(2);
                }
                // Leading-zero rule: "05" starts with 0, is longer than 1, and its second
                // character is not ".", so it becomes "0". "0.5" is kept because its second
                // character is the dot.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        priceMin.setText(s.subSequence(0, 1));
                        priceMin.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        priceMax.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same three rules as the minimum field, applied to the maximum price field.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        priceMax.setText(s);
                        priceMax.setSelection(s.length());
                        ToastUtil.showToast(AppGlobal.getApplication(), "只能输入两位小数");
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    priceMax.setText(s);
                    priceMax.setSelection(2);
                }

                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        priceMax.setText(s.subSequence(0, 1));
                        priceMax.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void resetFilters() {
        // 重置分类、品牌、价格区间文本框、筛选项
        if (categoryAdapter != null) {
            // -1 clears the category selection, matching the deselect in the category click
            // handler.
            categoryAdapter.selectItem(-1);
        }
        if (brandAdapter != null) {
            brandAdapter.toggleBrand(-1);
        }
        // Clearing the fields also runs the price watchers, which leave empty text unchanged.
        if (priceMin != null) {
            priceMin.setText("");
        }
        if (priceMax != null) {
            priceMax.setText("");
        }
        if (itemViews != null) {
            for (Map.Entry<String, SearchFilterItemView> entry : itemViews.entrySet()) {
                if (entry == null) {
                    continue;
                }
                SearchFilterItemView view = entry.getValue();
                if (view != null) {
                    // Only rows attached to the container are reset, so cached rows removed by a
                    // rebuild are skipped.
                    if (view.getParent() != null) {
                        view.setSelectPosition(-1);
                    }
                }
            }
        }
        if (filterCallback != null) {
            // reset is reported while the panel stays open; onSubmit follows only on OK or
            // dismissal.
            filterCallback.reset();
        }
    }

    private void submitFilters() {
        String priceCIds = priceMin.getText().toString().trim();
        String priceCTs = priceMax.getText().toString().trim();

        // Empty or unparsable text becomes -1, which stands for "no bound" in the swap check
        // below.
        double priceCIdsDouble = ParseUtil.parseDouble(priceCIds, -1.0);

        double priceCTsDouble = ParseUtil.parseDouble(priceCTs, -1.0);

        // If min is greater than a given max, the two are swapped: min "100" with max "20" gives
        // "20-100". Min "5" with max empty stays the lower bound, "5-".
        if (priceCIdsDouble > priceCTsDouble && priceCTsDouble != -1) {
            priceMin.setText(priceCTsDouble == -1 ? "" : priceCTs);
            priceMax.setText(priceCIdsDouble == -1 ? "" : priceCIds);
        }

        // Built from the field texts after any swap, for example min "" and max "30" gives "-30".
        String price = priceMin.getText().toString().trim() + "-" + priceMax.getText().toString().trim();

        // Both fields empty is sent as "0-0", the same value fillPriceRange treats as no range.
        if ("-".equals(price)) {
            price = "0-0";
        }
        String catId = "";
        if (categoryAdapter != null) {
            catId = categoryAdapter.getSelectedCatId();
        }

        String brandIds = "";
        if (brandAdapter != null) {
            brandIds = brandAdapter.getSelectedBrandIds();
        }
        // null when no attribute rows exist, otherwise a map that may be empty.
        HashMap<String, String> attrMap = collectSelectedValues();
        if (filterCallback != null) {
            filterCallback.onSubmit(price, catId, brandIds, attrMap);
        }
        // Dismissing here runs the dismiss listener, which skips the submit only if submitted was
        // set by OK.
        AndroidUtil.dismissDialog(this);
    }

    private void initViews(View view) {
        findViewById(R.id.v_search_filter);
        loadingView = findViewById(R.id.v_loading);
        contentContainer = findViewById(R.id.v_content_contain);
        LinearLayout containSelect = findViewById(R.id.v_search_filter_bottom);
        resetButton = findViewById(R.id.tv_search_filter_reset);
        okButton = findViewById(R.id.tv_search_filter_ok);

        resetButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Giving the loading overlay a click listener makes it clickable, so taps on it are
        // consumed instead of reaching the filter content beneath; onClick has no case for it.
        loadingView.setOnClickListener(this);

        initPriceInputs();
        // The panel starts in the loading state. showResult does not change it, so it stays until
        // setLoading(false) is called.
        setLoading(true);
    }

    public void setLoading(boolean loading) {
        ViewUtils.setVisibleOrGone(loadingView, loading);
    }

    public void showResult(int filterType, boolean setCat,
                           @Nullable SearchFilterResult filterResult,
                           String priceRange, String catId, String brandIds,
                           HashMap<String, String> attrMap) {
        // The ints are boxed for ObjectsCompat.equals, which still compares their values, so flag
        // is true only when the type actually changes.
        boolean flag = !ObjectsCompat.equals(filterType, this.filterType);
        if (filterResult == null || flag) {
            // A null result or a change of type drops all built sections, cached adapters and
            // rows, and the price text before rebuilding.
            clearContent();
        }
        this.filterType = filterType;
        fillPriceRange(priceRange);

        // For type 0 the sections are created at most once (see their guards), and then both are
        // bound. Any other type builds attribute rows instead.
        if (filterType == 0) {
            initCategorySection();
            initBrandSection();
            bindCategories(setCat, filterResult, catId);
            bindBrands(filterResult, catId, brandIds);
        } else {
            bindMedia(filterResult, attrMap);
        }
    }

    private void fillPriceRange(String priceRange) {
        if (priceMin == null || priceMax == null) {
            return;
        }
        boolean empty = TextUtils.isEmpty(priceRange);
        // "", null, "0-0" and "-" all mean no range, so both fields get empty text.
        empty = empty || "0-0".equals(priceRange);
        empty = empty || "-".equals(priceRange);

        String price1 = "";
        String price2 = "";
        if (!empty) {
            try {
                // split drops trailing empty strings, so "10-" yields one element and "-30" yields
                // "" and "30". Any exception here is reported and leaves both bounds empty.
                String[] array = priceRange.split("-");
                price1 = CollectionUtil.get(array, 0);
                price2 = CollectionUtil.get(array, 1);
            } catch (Exception e) {
                ErrorReporter.reportThrowableIfNotNull(e);
                price1 = "";
                price2 = "";
            }
        }

        String strPrice1 = priceMin.getText().toString().trim();
        String strPrice2 = priceMax.getText().toString().trim();
        // Text already in a field wins over priceRange: with range "10-50" and "20" typed in the
        // minimum field, the fields end as "20" and "50". After clearContent both fields are
        // empty, so the range applies fully.
        if (!TextUtils.isEmpty(strPrice1)) {
            price1 = strPrice1;
        }
        if (!TextUtils.isEmpty(strPrice2)) {
            price2 = strPrice2;
        }
        priceMin.setText(TextUtils.isEmpty(price1) ? "" : price1);
        priceMax.setText(TextUtils.isEmpty(price2) ? "" : price2);
    }

    private void bindCategories(boolean setCat, @Nullable SearchFilterResult filterResult,
                                String catId) {
        // The adapter is null after clearContent, so one is created here even when
        // initCategorySection returned early at its guard.
        if (categoryAdapter == null) {
            categoryAdapter = new FilterCategoryAdapter(getContext(), null);
            if (categoryGrid != null) {
                categoryGrid.setAdapter(categoryAdapter);
            }
        }
        // With setCat false the category grid keeps its current items and selection.
        if (!setCat) {
            return;
        }
        ArrayList<FilterCategoryItem> items = null;
        if (filterResult != null) {
            items = filterResult.getFindCate();
        }

        int selectIndex = -1;
        // Index stays -1 when catId is empty, there are no items, or no item's id matches exactly.
        if (TextUtils.isEmpty(catId) || CollectionUtil.isEmpty(items)) {
            selectIndex = -1;
        } else {
            int size = CollectionUtil.size(items);
            for (int i = 0; i < size; i++) {
                FilterCategoryItem item = CollectionUtil.get(items, i);
                if (item == null) {
                    continue;
                }
                if (catId.equals(item.getCatId())) {
                    selectIndex = i;
                    break;
                }
            }
        }
        // The selection index is set before the items it indexes.
        categoryAdapter.setSelectedIndex(selectIndex);
        categoryAdapter.setItems(items);
        int size = CollectionUtil.size(items);
        // See-all appears only past 9 items: 10 items show it, 9 hide it. The section itself hides
        // when the list is empty.
        ViewUtils.setVisibleOrGone(categorySeeAll, size > 9);
        ViewUtils.setVisibleOrGone(categoryContainer, !CollectionUtil.isEmpty(items));
    }

    private void bindBrands(@Nullable SearchFilterResult filterResult,
                            String catId, String brandIds) {
        if (brandAdapter == null) {
            brandAdapter = new FilterBrandAdapter(getContext(), null);
            if (brandGrid != null) {
                brandGrid.setAdapter(brandAdapter);
            }
        }

        ArrayList<FilterBrandItem> items = filterResult != null ? filterResult.getFilterAttr() : null;
        String oldCatId = brandAdapter.getSelectedKeyword();
        // Brand marks are dropped when no brand ids are given, or when the adapter's keyword is
        // non-empty and differs from catId. Otherwise items whose id appears in brandIds are
        // marked, e.g. "3,7" marks brands 3 and 7, and all others are cleared. Either way the
        // result items are changed in place.
        if (TextUtils.isEmpty(brandIds)
                || (!TextUtils.isEmpty(oldCatId)
                && !ObjectsCompat.equals(catId, oldCatId))) {
            if (!CollectionUtil.isEmpty(items)) {
                int size = CollectionUtil.size(items);
                for (int i = 0; i < size; i++) {
                    FilterBrandItem item = CollectionUtil.get(items, i);
                    if (item == null) {
                        continue;
                    }
                    item.setSelect(false);
                }
            }
        } else {
            // Ids are matched as exact strings after splitting on commas, so "3, 7" yields " 7",
            // which does not match an id of "7".
            List<String> list = Arrays.asList(brandIds.split(","));
            if (!CollectionUtil.isEmpty(list) && !CollectionUtil.isEmpty(items)) {
                int size = CollectionUtil.size(items);
                for (int i = 0; i < size; i++) {
                    FilterBrandItem item = CollectionUtil.get(items, i);
                    if (item == null) {
                        continue;
                    }
                    item.setSelect(list.contains(item.getBrandId()));
                }
            }
        }

        brandAdapter.updateBrands(catId, items);
        int size = CollectionUtil.size(items);
        // Same rule as categories: see-all only with more than 9 brands, and the brand area hidden
        // when there are none.
        ViewUtils.setVisibleOrGone(brandSeeAll, size > 9);
        ViewUtils.setVisibleOrGone(brandContainer, !CollectionUtil.isEmpty(items));
    }

    private void bindMedia(SearchFilterResult filterResult, HashMap<String, String> attrMap) {
        if (filterResult == null || contentContainer == null) {
            return;
        }
        ArrayList<FilterMediaItem> items = filterResult.getMedia();

        // An empty media list runs clearContent, which also blanks the price fields that
        // showResult has just filled.
        if (CollectionUtil.isEmpty(items)) {
            clearContent();
            return;
        }

        int size = CollectionUtil.size(items);
        for (int i = 0; i < size; i++) {
            FilterMediaItem item = CollectionUtil.get(items, i);
            if (item == null) {
                continue;
            }
            // Rows are reused by filter key; with duplicate keys in one list, the same row is
            // bound twice and the later item wins.
            SearchFilterItemView itemView = itemViews.get(item.getFilter());
            if (itemView == null) {
                itemView = (SearchFilterItemView) getLayoutInflater()
                        .inflate(R.layout.layout_search_filter_item, contentContainer, false);
                itemViews.put(item.getFilter(), itemView);

                // The 70dp bottom margin is set only when a row is created at the last index; a
                // reused row keeps whatever margin it was created with.
                if (i == size - 1) {
                    ViewGroup.LayoutParams ll = itemView.getLayoutParams();
                    if (ll instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) ll).bottomMargin = bottomMarginPx;
                        itemView.setLayoutParams(ll);
                    }
                }
            }
            itemView.bind(item, attrMap != null ? attrMap.get(item.getFilter()) : null);
            // Removing and re-adding moves each row to the end in turn, so attached rows end up in
            // the order of the media list after any sections added earlier.
            if (itemView.getParent() != null) {
                contentContainer.removeView(itemView);
            }
            contentContainer.addView(itemView);
        }
    }

    private HashMap<String, String> collectSelectedValues() {
        // Returns null rather than an empty map when no rows were ever built, and onSubmit
        // receives that null.
        if (itemViews == null || itemViews.isEmpty()) {
            return null;
        }
        HashMap<String, String> attr = new HashMap<>();
        for (Map.Entry<String, SearchFilterItemView> entry : itemViews.entrySet()) {
            if (entry == null) {
                continue;
            }
            SearchFilterItemView view = entry.getValue();
            // Detached rows are skipped, and so are rows whose selected value is empty.
            if (view == null || view.getParent() == null) {
                continue;
            }
            Pair<String, String> attrPair = view.getSelectValue();
            if (attrPair == null || TextUtils.isEmpty(attrPair.second)) {
                continue;
            }
            // Keys come from the pair's first value; if two rows give the same key, the row
            // visited later wins, and HashMap iteration order is unspecified.
            attr.put(attrPair.first, attrPair.second);
        }
        return attr;
    }

    private void clearContent() {
        if (contentContainer != null) {
            // Keeps only the first child of the content container and removes every section added
            // after it.
            contentContainer.removeViews(1, contentContainer.getChildCount() - 1);
        }
        // Nulling the adapters makes bindCategories and bindBrands create fresh ones on the next
        // showResult.
        categoryAdapter = null;
        brandAdapter = null;
        itemViews.clear();

        // The price fields must already exist here; they are set in the constructor through
        // initPriceInputs.
        priceMin.setText("");
        priceMax.setText("");
    }

    public interface FilterCallback {
        /**
         * Called only from the reset button, after local selections and price text are cleared.
         */
        void reset();

        /**
         * price is "min-max" with either side possibly empty and "0-0" for no range. attrMap may
         * be null.
         */
        void onSubmit(String price, String catId, String brandIds, HashMap<String, String> attrMap);

        void onCategorySelected(String catId, boolean auto);
    }

    public void setFilterCallback(FilterCallback callback) {
        // May be null; every call to the callback in this class checks for null first.
        this.filterCallback = callback;
    }
}

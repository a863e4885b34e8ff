/*
 * Shows a dialog that slides in from the right, where the user narrows search results by a price
 * range, one category and one brand, and reports the choice through FilterListener. The caller
 * fills it with applyFilterResult, which preselects grid positions and, on an initial load, copies
 * a "min-max" price string into the two edit boxes. Confirming, and also closing it any other way,
 * ends in submitFilter, which rebuilds the "min-max" string from the edit boxes, reads the
 * adapters' selections and calls onSubmit. The okClicked flag, cleared on each show, keeps a
 * confirm from submitting a second time when the dialog then closes.
 */
package com.melrifen.app.business.search.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.business.search.adapter.BrandFilterAdapter;
import com.melrifen.app.business.search.adapter.CategoryFilterAdapter;
import com.melrifen.app.model.search.filter.FilterBrandItem;
import com.melrifen.app.model.search.filter.FilterCategoryItem;
import com.melrifen.app.model.search.filter.SearchFilterResult;
import com.melrifen.base.util.CommonUtil;
import com.melrifen.base.util.NumberUtils;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.ui.NoScrollGridView;

import java.util.ArrayList;

/**
 * 描述：搜索结果页，筛选框
 */

public class SearchFilterDialog extends Dialog implements View.OnClickListener {
    /**
     * 根布局
     */
    private View rootView;

    /**
     * These two boxes are the only source of the price range at submit time, and each has a
     * watcher that keeps at most two decimals and no leading zero before a digit.
     */
    private EditText minPriceEdit;
    private EditText maxPriceEdit;
    private View categoryContainer;

    private NoScrollGridView categoryGrid;
    private View brandContainer;

    private NoScrollGridView brandGrid;
    private View bottomBar;

    private TextView resetView;
    private TextView confirmView;

    /**
     * Both adapters are created with no data at the end of initViews, and they hold the current
     * grid selections that submitFilter reads.
     */
    private CategoryFilterAdapter categoryAdapter;
    private BrandFilterAdapter brandAdapter;

    /**
     * 筛选监听
     */
    private FilterListener filterListener;
    /**
     * 重置点击
     */
    private boolean resetClicked = false;
    /**
     * 确定点击
     */
    private boolean okClicked = false;
    /**
     * A copy of the Dialog's cancelable flag, kept by the setCancelable override so that
     * onTouchEvent can honour it.
     */
    private boolean cancelable = true;
    /**
     * 价格区间
     */
    private String selectedMinPrice = "";
    private String selectedMaxPrice = "";
    /**
     * 品类Id
     */
    private String selectedCatId = "";
    /**
     * 品牌Id
     */
    private String selectedBrandId = "";

    public SearchFilterDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.layout_search_result_filter);

        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        // Sizes the window to the screen width less 33dp at full height and pins it to the right
        // edge, so it covers everything but a strip on the left.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenWidth(JXSGApplication.getInstance()) - CommonUtil.dip2px(33.0f);
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.RIGHT);
        window.setWindowAnimations(R.style.dialog_anim_right);

        // Any dismissal that did not follow the confirm button still submits the current fields,
        // so closing by back press, outside touch or cancel also applies the filter; after a
        // confirm, okClicked prevents a second onSubmit.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (okClicked) {
                    return;
                }
                submitFilter();
            }
        });

        // Clearing both flags on every show means a confirm from an earlier showing cannot
        // suppress the submit on the next dismissal.
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                resetClicked = false;
                okClicked = false;
            }
        });

        initViews(getWindow().getDecorView());
    }

    /**
     * Dialog gets touches here only when no view under it handled them; a touch outside the decor
     * view cancels the dialog, which then dismisses and submits through the dismiss listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Window window = this.getWindow();
        if (window == null) {
            return false;
        }
        View decorView = window.getDecorView();
        if (cancelable && isShowing() && isTouchOutside(event, decorView)) {
            this.cancel();
            return true;
        }
        return false;
    }

    /**
     * The coordinates are relative to the decor view, so a point at or before 0, or past the width
     * or height, counts as outside; for a window 300 wide, x = 310 is outside and so is x = 0.
     */
    public boolean isTouchOutside(MotionEvent event, View decorView) {
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        return eventX <= 0 || eventY <= 0 || eventX > decorView.getWidth() || eventY > decorView.getHeight();
    }

    /**
     * Kept in step with Dialog's own flag because onTouchEvent reads the copy; the constructor's
     * setCancelable(true) call also goes through this override.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    private void initViews(View decorView) {
        rootView = this.findViewById(R.id.v_search_filter);
        minPriceEdit = (EditText) this.findViewById(R.id.et_search_filter_price1);
        maxPriceEdit = (EditText) this.findViewById(R.id.et_search_filter_price2);

        categoryContainer = (LinearLayout) this.findViewById(R.id.v_filter_category);
        categoryGrid = (NoScrollGridView) this.findViewById(R.id.gv_filter_category);

        brandContainer = this.findViewById(R.id.v_filter_brand);
        brandGrid = (NoScrollGridView) this.findViewById(R.id.gv_filter_brand);

        bottomBar = (LinearLayout) this.findViewById(R.id.v_search_filter_bottom);
        resetView = (TextView) this.findViewById(R.id.tv_search_filter_reset);
        confirmView = (TextView) this.findViewById(R.id.tv_search_filter_ok);

        resetView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // When the text breaks a price rule, the watcher rewrites it with setText, which fires
        // this watcher again with the corrected text, and that text then passes the checks.
        minPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Digits past the second decimal are cut off: "1.234" has its point at index 1 and
                // three digits after it, so it becomes "1.23" and a toast is shown.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        minPriceEdit.setText(s);
                        minPriceEdit.setSelection(s.length());
                        ToastUtil.showToast(JXSGApplication.getInstance(), "\u53ea\u80fd\u8f93\u5165\u4e24\u4f4d\u5c0f\u6570");
                    }
                }

                // A lone point becomes "0." with the cursor after it, and s is reassigned so that
                // the next check sees the corrected text.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    minPriceEdit.setText(s);
                    minPriceEdit.setSelection(2);
                }

                // A leading zero followed by anything but a point is cut back to "0": typing "5"
                // after "0" gives "05", which is reset to "0", while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(
                            ".")) {
                        minPriceEdit.setText(s.subSequence(0, 1));
                        minPriceEdit.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The same rules as in the minimum box, applied to the maximum.
        maxPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        maxPriceEdit.setText(s);
                        maxPriceEdit.setSelection(s.length());
                        ToastUtil.showToast(JXSGApplication.getInstance(), "\u53ea\u80fd\u8f93\u5165\u4e24\u4f4d\u5c0f\u6570");
                    }
                }

                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    maxPriceEdit.setText(s);
                    maxPriceEdit.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(
                            ".")) {
                        maxPriceEdit.setText(s.subSequence(0,
                                1));
                        maxPriceEdit.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (categoryAdapter == null) {
                    return;
                }
                // A null selection is compared as "", so the comparison never calls equals on
                // null; tapping the category that is already selected clears it, and any other tap
                // selects the tapped one.
                String categoryId = categoryAdapter.getSelectedCatId() == null ? "" : categoryAdapter.getSelectedCatId();
                if (categoryId.equals(categoryAdapter.getCategoryItem(position).getCatId())) {
                    categoryAdapter.setSelectPosition(NoScrollGridView.INVALID_POSITION);
                } else {
                    categoryAdapter.setSelectPosition(position);
                }
                // The resulting id, "" when nothing is selected, goes to onCategoryChanged at once
                // instead of waiting for submit.
                String catId = categoryAdapter.getSelectedCatId();
                catId = catId == null ? "" : catId;
                if (filterListener != null) {
                    filterListener.onCategoryChanged(catId, true);
                }
            }
        });

        // A brand tap only moves the selection; it cannot be toggled off and gives no callback
        // until submit.
        brandGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (brandAdapter == null) {
                    return;
                }
                brandAdapter.setSelectPosition(position);
            }
        });

        // The adapters are attached with no lists; applyFilterResult supplies the category and
        // brand data later.
        categoryAdapter = new CategoryFilterAdapter(getContext(), null);
        categoryGrid.setAdapter(categoryAdapter);

        brandAdapter = new BrandFilterAdapter(getContext(), null);
        brandGrid.setAdapter(brandAdapter);
    }

    /**
     * 设置筛选数据
     */
    public void applyFilterResult(SearchFilterResult filterResult, boolean hasCategory, String priceRange, String selectedCatId, String selectedBrandId, boolean isInit) {
        // A null result leaves everything unchanged, including the stored selections and the price
        // boxes.
        if (filterResult == null) {
            return;
        }

        // An initial load forgets earlier selections before the passed ids are recorded, and it is
        // the only case in which applyPriceRange writes the price boxes.
        if (isInit) {
            this.selectedMinPrice = "";
            this.selectedMaxPrice = "";
            this.selectedCatId = "";
            this.selectedBrandId = "";
        }

        applyPriceRange(priceRange, isInit);

        if (categoryAdapter != null) {
            ArrayList<FilterCategoryItem> data = filterResult.getFindCate();
            // When hasCategory is true the grid preselects nothing, whatever id is passed;
            // otherwise the passed id decides the position.
            if (hasCategory) {
                categoryAdapter.setInitPosition(NoScrollGridView.INVALID_POSITION);
            } else {
                // With an empty list nothing can be preselected, but on init the passed id is
                // still recorded.
                if (data == null || data.isEmpty()) {
                    if (isInit) {
                        this.selectedCatId = selectedCatId;
                    }
                    categoryAdapter.setInitPosition(NoScrollGridView.INVALID_POSITION);
                } else {
                    // A null or empty id becomes "", so the loop's equals call needs no null
                    // check; it then matches only an item whose own id is "".
                    if (TextUtils.isEmpty(selectedCatId)) {
                        selectedCatId = "";
                    }
                    FilterCategoryItem item;
                    int size = data.size();
                    int position = -1;
                    // The first item with a matching id wins: for ids a, b, c and selectedCatId
                    // "b" the position is 1, and with no match it stays -1.
                    for (int i = 0; i < size; i++) {
                        item = data.get(i);
                        if (item != null && selectedCatId.equals(item.getCatId())) {
                            if (isInit) {
                                this.selectedCatId = selectedCatId;
                            }
                            position = i;
                            break;
                        }
                    }
                    // Because the field was cleared above on init, the passed id is recorded even
                    // when no item matched.
                    if (isInit && TextUtils.isEmpty(this.selectedCatId)) {
                        this.selectedCatId = selectedCatId;
                    }
                    categoryAdapter.setInitPosition(position);
                }
            }
            categoryAdapter.setData(data);
        }

        // Brands follow the same rules as categories, matching getBrandId against selectedBrandId.
        if (brandAdapter != null) {
            ArrayList<FilterBrandItem> data = filterResult.getFilterAttr();
            // hasCategory clears the brand preselection as well as the category one.
            if (hasCategory) {
                brandAdapter.setInitPosition(NoScrollGridView.INVALID_POSITION);
            } else {
                if (data == null || data.isEmpty()) {
                    if (isInit) {
                        this.selectedBrandId = selectedBrandId;
                    }
                    brandAdapter.setInitPosition(NoScrollGridView.INVALID_POSITION);
                } else {
                    if (TextUtils.isEmpty(selectedBrandId)) {
                        selectedBrandId = "";
                    }
                    FilterBrandItem item;
                    int size = data.size();
                    int position = -1;
                    for (int i = 0; i < size; i++) {
                        item = data.get(i);
                        if (item != null && selectedBrandId.equals(item.getBrandId())) {
                            if (isInit) {
                                this.selectedBrandId = selectedBrandId;
                            }
                            position = i;
                            break;
                        }
                    }
                    if (isInit && TextUtils.isEmpty(this.selectedBrandId)) {
                        this.selectedBrandId = selectedBrandId;
                    }
                    brandAdapter.setInitPosition(position);
                }
            }
            brandAdapter.setData(data);
        }
    }

    /**
     * 价格区间处理
     *
     * @param priceRange 左-右的价格区间
     */
    private void applyPriceRange(String priceRange, boolean isInit) {

        if (!isInit) {
            // 不初始化，表示已选，不更新数据
            return;
        }
        if (minPriceEdit == null || maxPriceEdit == null) {
            return;
        }
        // An empty string, "0-0" and "-" all mean no price limit; "0-0" is what submitFilter sends
        // when both boxes are empty, so it comes back as two empty boxes.
        if (TextUtils.isEmpty(priceRange) || "0-0".equals(priceRange) || "-".equals(priceRange)) {
            selectedMinPrice = "";
            selectedMaxPrice = "";
            minPriceEdit.setText("");
            maxPriceEdit.setText("");
            return;
        }
        try {
            // String.split drops trailing empty pieces: "10-50" gives two parts, "30-" gives only
            // "30" and so no maximum, and "-50" gives "" and "50" and so no minimum.
            String[] priceArr = priceRange.split("-");
            if (priceArr == null) {
                selectedMinPrice = "";
                selectedMaxPrice = "";
                minPriceEdit.setText("");
                maxPriceEdit.setText("");
                return;
            }
            if (priceArr.length > 1) {
                selectedMinPrice = priceArr[0];
                selectedMaxPrice = priceArr[1];
                // Setting the text runs each box's watcher, so a value such as "1.234" would be
                // cut to two decimals.
                minPriceEdit.setText(priceArr[0]);
                maxPriceEdit.setText(priceArr[1]);
            } else if (priceArr.length == 1) {
                selectedMinPrice = priceArr[0];
                selectedMaxPrice = "";
                minPriceEdit.setText(priceArr[0]);
                maxPriceEdit.setText("");
            } else {
                selectedMinPrice = "";
                selectedMaxPrice = "";
                minPriceEdit.setText("");
                maxPriceEdit.setText("");
            }
        } catch (Exception e) {
            // Any failure leaves both boxes empty, the same as having no range.
            e.printStackTrace();
            selectedMinPrice = "";
            selectedMaxPrice = "";
            minPriceEdit.setText("");
            maxPriceEdit.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_filter_reset:
                // Reset does not close the dialog; clearing okClicked means that a later dismissal
                // submits the cleared fields.
                resetClicked = true;
                okClicked = false;
                resetFilter();
                break;
            case R.id.tv_search_filter_ok:
                // This is set before submitFilter, so the dismissal that follows sees the flag and
                // does not submit again.
                okClicked = true;
                resetClicked = false;
                submitFilter();
                break;
            default:
                break;
        }
    }


    /**
     * Builds the "min-max" string from the boxes, not from the stored selected fields, passes it
     * to onSubmit with the adapters' current ids, and then closes the dialog.
     */
    private void submitFilter() {
        String minPrice;
        String maxPrice;
        String price = "";
        String catId = "";
        String brandId = "";

        double minPriceValue;
        double maxPriceValue;

        minPrice = minPriceEdit.getText().toString().trim();
        maxPrice = maxPriceEdit.getText().toString().trim();

        // Empty or unparsable text becomes -1, which marks a missing bound in the comparison
        // below.
        minPriceValue = NumberUtils.parseDouble(minPrice, -1.0);
        maxPriceValue = NumberUtils.parseDouble(maxPrice, -1.0);
        //价格区间，如果左大于右，则交换位置
        if (minPriceValue > maxPriceValue && maxPriceValue != -1) {
            // Only reached when the maximum parses too, so a lone minimum stays the lower bound:
            // min "30" with max "" gives "30-". Min "50" with max "10" gives "10-50".
            minPriceEdit.setText(maxPriceValue == -1 ? "" : maxPrice);
            maxPriceEdit.setText(minPriceValue == -1 ? "" : minPrice);
            // The string is read back from the boxes after the swap, so it reflects whatever the
            // watchers left in them.
            price = minPriceEdit.getText().toString().trim() + "-"
                    + maxPriceEdit.getText().toString().trim();
            price = "-".equals(price) ? "0-0" : price;
        } else {
            price = minPriceEdit.getText().toString().trim() + "-"
                    + maxPriceEdit.getText().toString().trim();
            // A bare "-" means both boxes were empty and is sent as "0-0"; one empty side keeps
            // its dash, so min "" with max "80" gives "-80".
            price = "-".equals(price) ? "0-0" : price;
        }

        if (categoryAdapter != null) {
            // The id is passed on exactly as the adapter returns it, without the null-to-"" step
            // that the category click handler applies.
            catId = categoryAdapter.getSelectedCatId();
        }
        if (brandAdapter != null) {
            brandId = brandAdapter.getSelectedBrandId();
        }
        if (filterListener != null) {
            filterListener.onSubmit(price, catId, brandId);
        }
        CommonUtil.dismissDialog(this);
    }

    /**
     * Clears both grid selections and both price boxes, then calls onReset; nothing is submitted
     * here, and the stored selected fields keep their values.
     */
    private void resetFilter() {
        if (categoryAdapter != null) {
            categoryAdapter.setSelectPosition(NoScrollGridView.INVALID_POSITION);
        }
        if (brandAdapter != null) {
            brandAdapter.setSelectPosition(NoScrollGridView.INVALID_POSITION);
        }
        if (minPriceEdit != null) {
            minPriceEdit.setText("");
        }
        if (maxPriceEdit != null) {
            maxPriceEdit.setText("");
        }
        if (filterListener != null) {
            filterListener.onReset();
        }
    }

    public void setFilterListener(FilterListener listener) {
        filterListener = listener;
    }

    /**
     * onCategoryChanged fires on each category tap, onSubmit on confirm and on any other
     * dismissal, and onReset on the reset button.
     */
    public interface FilterListener {
        /**
         * 重置
         */
        void onReset();

        /**
         * 提交
         *
         * @param priceRange 左-右的价格区间
         * @param catId      商品分类id
         * @param brandId    品牌id
         */
        void onSubmit(String priceRange, String catId, String brandId);

        /**
         * 品类点击
         */
        void onCategoryChanged(String catId, boolean isFilter);
    }
}

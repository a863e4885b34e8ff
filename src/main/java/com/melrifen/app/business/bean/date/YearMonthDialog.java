/*
 * Shows a bottom-anchored dialog with two wheels for picking a year and month, from 2018 up to the
 * current month. When confirm is tapped, it reports the choice as zero-padded "year-month" text,
 * such as "2019-07", to an OnDateSelectedListener. initData builds the year list and three month
 * lists: the current year's months so far, all twelve months, and 2018's months from March on. It
 * also finds the positions of a preset date and loads both wheels; setDate reruns it for a new
 * date. Moving the year wheel swaps the month wheel's items to the list that fits that year, and
 * onClick uses the same rule to turn wheel positions back into text.
 */
package com.melrifen.app.business.bean.date;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melrifen.app.R;
import com.melrifen.app.business.refund.widget.OnWheelChangedListener;
import com.melrifen.app.business.refund.widget.OnWheelScrollListener;
import com.melrifen.app.business.refund.widget.WheelView;
import com.melrifen.app.business.refund.widget.adapters.AbstractWheelTextAdapter;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Function: 下拉日期选择框
 */

public class YearMonthDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {
    /**
     * Year and month pickers; initViews finds both, and they must exist before initData runs.
     */
    private WheelView yearWheel;
    private WheelView monthWheel;

    private TextView confirmButton;
    /**
     * Preset in "year-month" form, e.g. "2019-07"; it is split on "-" and only used when that
     * gives exactly two parts.
     */
    private String date;

    private DateWheelAdapter yearAdapter;
    private DateWheelAdapter monthAdapter;

    private OnDateSelectedListener dateListener;
    /**
     * Set from the device clock in initData; onClick, updateAdapter and initData compare year text
     * against it to pick the month list.
     */
    private int currentYear;

    /**
     * Order matters here: setContentView must come before findViewById, and initViews before
     * initData, which dereferences both wheels and sets their adapters.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public YearMonthDialog(Context context, String date) {
        super(context, R.style.MyDialog);
        this.date = date;

        // The inflated layout is the flipper's only child; the flipper is started in onShow and
        // stopped in onDismiss, with a flip interval of 6,000,000 ms, i.e. 100 minutes.
        flipper = new ViewFlipper(context);
        flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_year_month, null);
        flipper.addView(view);
        flipper.setFlipInterval(6000000);
        setContentView(flipper);
        final View dlgRoot = findViewById(R.id.dlg_root);
        // make layout width match main screen
        FrameLayout.LayoutParams rootLp = (FrameLayout.LayoutParams) dlgRoot.getLayoutParams();
        // The dialog root is stretched to the full screen width; the cast above requires its
        // layout params to be FrameLayout.LayoutParams.
        rootLp.width = AndroidUtil.getScreenWidth(context);
        dlgRoot.setLayoutParams(rootLp);
        // enable auto cancel
        setCanceledOnTouchOutside(true);
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.dialog_anim_bottom);

        initViews(dlgRoot);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The isFlipping checks keep a repeated show or dismiss from starting or stopping
                // the flipper twice.
                if (flipper != null && !flipper.isFlipping()) {
                    flipper.startFlipping();
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (flipper != null && flipper.isFlipping()) {
                    flipper.stopFlipping();
                }
            }
        });

        // Colour for unselected items, read later whenever item views are styled.
        normalColor = ResourceUtil.getColorRes(R.color.gray4);
        initData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            if (dateListener != null) {
                // Without a listener nothing is reported, but the dialog is still dismissed below.
                try {
                    int index1 = yearWheel.getCurrentItem();
                    int index2 = monthWheel.getCurrentItem();
                    String result;
                    // The month list is chosen by the same rule as in updateAdapter and initData,
                    // with 2018 checked first; year "2018" with month index 0 gives "2018-03",
                    // while index 0 in another past year gives e.g. "2019-01".
                    if (TextUtils.equals(years.get(index1), "2018")) {
                        result = years.get(index1) + "-" + months2018.get(index2);
                    } else if (TextUtils.equals(years.get(index1), currentYear + "")) {
                        result = years.get(index1) + "-" + monthsOfYear.get(index2);
                    } else {
                        // earlier years show all twelve months
                        result = years.get(index1) + "-" + allMonths.get(index2);
                    }
                    dateListener.onDateSelected(result);
                } catch (Exception e) {
                    // Any failure here, such as an index beyond the chosen list, is printed and
                    // the listener isn't called, yet the dialog still closes.
                    e.printStackTrace();
                }
            }
            AndroidUtil.dismissDialog(YearMonthDialog.this);
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

    /**
     * Rebuilds the lists and wheel positions for the new date; the adapters created on the first
     * initData call are reused.
     */
    public void setDate(String date) {
        this.date = date;
        initData();
    }

    private void initViews(View view) {
        yearWheel = (WheelView) view.findViewById(R.id.wv_year);
        monthWheel = (WheelView) view.findViewById(R.id.wv_month);

        // Each wheel gets two change listeners, this dialog's empty onChanged and one that calls
        // updateAdapter, plus a scroll listener so that updateAdapter also runs when a drag
        // starts.
        yearWheel.addChangingListener(this);
        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateAdapter(wheel, yearAdapter);
            }
        });

        yearWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                updateAdapter(wheel, yearAdapter);
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });

        monthWheel.addChangingListener(this);
        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateAdapter(wheel, monthAdapter);
            }
        });

        monthWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                updateAdapter(wheel, monthAdapter);
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });

        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Restyles the given wheel against its current item's text and, for the year wheel, reloads
     * the month wheel with the list that fits the newly chosen year.
     */
    private void updateAdapter(WheelView wheel, final DateWheelAdapter adapter) {
        if (adapter == null || wheel == null) {
            return;
        }
        String yearText = "";
        // getItemText returns "" for an index outside the items, so yearText stays empty instead
        // of throwing, and highlightWheel then does nothing; for the month wheel this variable
        // holds the month text.
        try {
            CharSequence year = adapter.getItemText(wheel.getCurrentItem());
            yearText = (String) year;
        } catch (Exception e) {

        }

        if (adapter == yearAdapter) {
            // selectedMonth is set to the first entry of the list loaded next, matching
            // setCurrentItem(0) below: "03" for 2018, whose list starts at March, and "01"
            // otherwise.
            selectedMonth = "01";
            if (TextUtils.equals(yearText, "2018")) {
                monthAdapter.setItems(monthArray2018);
                selectedMonth = "03";
            } else if (TextUtils.equals(yearText, currentYear + "")) {
                monthAdapter.setItems(monthArray);
            } else {
                monthAdapter.setItems(allMonthArray);
            }
            monthWheel.setViewAdapter(monthAdapter);
            monthWheel.setCurrentItem(0);
        }

        highlightWheel(yearText, adapter);
        LogUtil.error("test", wheel.getCurrentItem() + "current+++++++" + yearText);
    }

    /**
     * @title 初始化数据
     */
    private void initData() {
        // temp holds the date's parts: "2019-07" splits into "2019" and "07". Parts are compared
        // as exact strings, so "2019-7" matches no month.
        String[] temp = null;

        if (!TextUtils.isEmpty(date)) {
            temp = date.split("-");
        }
        years = new ArrayList<>();
        monthsOfYear = new ArrayList<>();
        allMonths = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        // Years run from 2018 to the current year inclusive; in 2020 this gives 2018, 2019 and
        // 2020.
        for (int i = 2018; i <= currentYear; i++) {
            years.add(i + "");
        }

        // Zero-padded months of the current year up to the current month; in May this gives "01"
        // to "05".
        for (int i = 0; i < currentMonth; i++) {
            int month = i + 1;
            if (month < 10) {
                monthsOfYear.add("0" + month);
            } else {
                monthsOfYear.add(month + "");
            }
        }

        for (int i = 0; i < 12; i++) {
            int month = i + 1;
            if (month < 10) {
                allMonths.add("0" + month);
            } else {
                allMonths.add(month + "");
            }
        }

        String[] yearArray = new String[years.size()];
        monthArray = new String[monthsOfYear.size()];
        allMonthArray = new String[allMonths.size()];
        // -1 means the preset date's year or month was not found.
        int yearPosition = -1;
        int monthPosition = -1;
        for (int i = 0; i < years.size(); i++) {
            yearArray[i] = years.get(i);
            if (temp != null && temp.length == 2) {
                if (temp[0].equals(yearArray[i])) {
                    yearPosition = i;
                }
            }
        }
        for (int i = 0; i < monthsOfYear.size(); i++) {
            monthArray[i] = monthsOfYear.get(i);
            if (temp != null && temp.length == 2) {
                if (temp[1].equals(monthArray[i])) {
                    monthPosition = i;
                }
            }
        }

        // This loop runs after the current-year loop and overwrites monthPosition whenever the
        // month is found, so a well-formed month ends at its index among all twelve, e.g. "07"
        // gives 6; for the current year that index is the same, because both lists start at "01".
        for (int i = 0; i < allMonths.size(); i++) {
            allMonthArray[i] = allMonths.get(i);
            if (temp != null && temp.length == 2) {
                if (temp[1].equals(allMonthArray[i])) {
                    monthPosition = i;
                }
            }
        }

        months2018 = new ArrayList<>();
        // Outside 2018 the 2018 list runs to December; when the current year is 2018 it stops at
        // the current month. This also changes currentMonth for the fallback further down.
        if (currentYear != 2018) {
            currentMonth = 12;
        }
        // Starting at i = 2 makes the first month 3, so in later years the 2018 list is "03" to
        // "12", ten entries.
        for (int i = 2; i < currentMonth; i++) {
            int month = i + 1;
            if (month < 10) {
                months2018.add("0" + month);
            } else {
                months2018.add(month + "");
            }
        }

        monthArray2018 = new String[months2018.size()];
        int monthPosition2018 = -1;

        // monthPosition2018 is the index in that shorter list, so "07" gives 4.
        for (int i = 0; i < months2018.size(); i++) {
            monthArray2018[i] = months2018.get(i);
            if (temp != null && temp.length == 2) {
                if (temp[1].equals(monthArray2018[i])) {
                    monthPosition2018 = i;
                }
            }
        }

        // Without a two-part date, selectedYear and selectedMonth keep their previous values,
        // which are "" on the first call.
        try {
            if (temp != null && temp.length == 2) {
                selectedYear = temp[0];
            }
            if (temp != null && temp.length == 2) {
                selectedMonth = temp[1];
            }
        } catch (Exception e) {
            selectedYear = currentYear + "";
            selectedMonth = currentMonth + "";
        }
        // The adapters are built only on the first call, using the preset positions at that time;
        // later calls change items and current items instead. The 15 and 13 are the same sizes
        // getItemView applies to the selected item and to the others.
        if (yearAdapter == null) {
            yearAdapter = new DateWheelAdapter(getContext(), yearArray, yearPosition < 0 ? 0 : yearPosition, 15, 13, true);
        }
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setVisibleItems(4);

        if (monthAdapter == null) {
            monthAdapter = new DateWheelAdapter(getContext(), monthArray, monthPosition < 0 ? 0 : monthPosition, 15, 13, false);
        }

        // The month list is picked by selectedYear as in updateAdapter; for 2018 the position
        // switches to the 2018 list's index, so "2018-07" uses 4 instead of 6.
        if (TextUtils.equals(selectedYear, "2018")) {
            monthAdapter.setItems(monthArray2018);
            monthPosition = monthPosition2018;
        } else if (TextUtils.equals(selectedYear, currentYear + "")) {
            monthAdapter.setItems(monthArray);
        } else {
            monthAdapter.setItems(allMonthArray);
        }

        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setVisibleItems(4);

        // With no matching year, the wheels show the last year, which is the current one, and the
        // last entry of the current-year month list; in May that is index 4, which is "05" in both
        // the current-year and the twelve-month lists.
        if (yearPosition == -1) {
            yearWheel.setCurrentItem(years.size() - 1);
            monthWheel.setCurrentItem(monthsOfYear.size() - 1);
        } else {
            yearWheel.setCurrentItem(yearPosition);
            monthWheel.setCurrentItem(monthPosition);
        }

    }

    public void setDateListener(OnDateSelectedListener listener) {
        this.dateListener = listener;
    }

    /**
     * Text adapter over a String array; isYearWheel decides whether selectedYear or selectedMonth
     * marks the item drawn as selected.
     */
    private class DateWheelAdapter extends AbstractWheelTextAdapter {
        String[] items;
        boolean isYearWheel;

        protected DateWheelAdapter(Context context, String[] items, int current, int currentSize, int itemsSize, boolean isYearWheel) {
            super(context, R.layout.item_wheel_view_common, R.id.tv_value, current, currentSize, itemsSize);
            this.items = items;
            this.isYearWheel = isYearWheel;
        }

        /**
         * Styles each view as the wheel creates or reuses it: the item equal to the selection gets
         * size 15, dark text and an underline, and every other item gets size 13 in normalColor
         * with its paint flags cleared. Both branches set all three, because cachedView may carry
         * an earlier item's style.
         */
        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            View view = super.getItemView(index, cachedView, parent);

            CharSequence itemChars = getItemText(index);

            View itemTv = view.findViewById(R.id.tv_value);
            if (itemTv instanceof TextView) {
                TextView itemTv2 = (TextView) itemTv;
                float size = itemTv2.getTextSize();
                String selectedDate = "";
                if (isYearWheel) {
                    selectedDate = selectedYear;
                } else {
                    selectedDate = selectedMonth;
                }
                if (itemChars != null && itemChars.equals(selectedDate)) {
                    itemTv2.setTextSize(15);
                    itemTv2.setTextColor(ResourceUtil.getColorRes(R.color.col_202020));
                    itemTv2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    itemTv2.setTextSize(13);
                    itemTv2.setTextColor(normalColor);
                    itemTv2.getPaint().setFlags(0);
                }
            }

            return view;
        }

        @Override
        public int getItemsCount() {
            return items == null ? 0 : items.length;
        }

        /**
         * notifyDataChanged makes the wheel rebuild its items from the new array.
         */
        public void setItems(String[] items) {
            this.items = null;
            this.items = items;
            notifyDataChanged();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // An index outside the array yields "" instead of an exception; updateAdapter relies
            // on this.
            try {
                return items[index];
            } catch (Exception e) {
                return "";
            }
        }
    }

    public interface OnDateSelectedListener {
        void onDateSelected(String date);
    }

    private List<String> years;
    private List<String> monthsOfYear;
    private List<String> allMonths;
    private final ViewFlipper flipper;
    private String[] monthArray;
    private String[] allMonthArray;
    private List<String> months2018;
    private String[] monthArray2018;
    private int normalColor;
    /**
     * Both start empty, so no item is drawn as selected until initData or updateAdapter sets them.
     */
    private String selectedYear = "";
    private String selectedMonth = "";

    /**
     * Restyles the item views the adapter already holds against selectedDate; any view whose root
     * isn't a TextView is skipped here and keeps the style getItemView gave it.
     */
    public void highlightWheel(String selectedDate, DateWheelAdapter adpater) {
        if (adpater == null || TextUtils.isEmpty(selectedDate)) {
            return;
        }

        ArrayList<View> views = adpater.getItemViews();

        if (views == null || views.isEmpty()) {
            return;
        }

        int size = views.size();
        LogUtil.error("test", "-----------text" + selectedDate);
        LogUtil.error("test", "-----------size" + size);
        for (int i = 0; i < size; i++) {
            View view = views.get(i);

            if (view instanceof TextView) {
                highlightItem((TextView) view, selectedDate);
            }
        }
    }

    /**
     * Applies the same selected and normal styles as getItemView, and returns early when the view
     * already has the target text size.
     */
    public void highlightItem(TextView view, String selectedDate) {
        if (view == null || TextUtils.isEmpty(selectedDate)) {
            return;
        }
        String itemDate = view.getText().toString();
        float size = view.getTextSize();
        if (selectedDate.equals(itemDate)) {
            if (size == 15) {
                return;
            }
            view.setTextSize(15);
            view.setTextColor(ResourceUtil.getColorRes(R.color.col_202020));
            view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        } else {
            if (size == 13) {
                return;
            }
            LogUtil.error("test", "-----------text" + itemDate);
            view.setTextSize(13);
            view.setTextColor(normalColor);
            view.getPaint().setFlags(0);
        }
    }
}

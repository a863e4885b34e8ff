/*
 * Shows a bottom-anchored dialog with two wheels for picking a year and a month, then reports the
 * choice to a registered listener as a "year-month" string. The constructor binds the wheels.
 * initWheels then builds year and month lists from 2018 through today's date and positions the
 * wheels from the incoming date. When the year wheel moves, refreshWheel swaps the month wheel's
 * values to the list for that year. onClick rebuilds the string from the wheel positions using the
 * same year-to-list rule. The shared selectedYear and selectedMonth fields decide which item the
 * adapters draw highlighted.
 */
package com.melrifen.app.business.bean.datepicker;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melrifen.app.R;
import com.melrifen.app.business.refund.widget.OnWheelChangedListener;
import com.melrifen.app.business.refund.widget.OnWheelScrollListener;
import com.melrifen.app.business.refund.widget.WheelView;
import com.melrifen.app.business.refund.widget.adapters.AbstractWheelTextAdapter;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The layout is inflated once, in the constructor. Callers may call setDate to reposition the
 * wheels and setOnDateSelectedListener to receive the result.
 */
public class YearMonthDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

    /**
     * Zero-padded strings: years runs from startYear to the current year, months from "01" to the
     * current month, and allMonths from "01" to "12".
     */
    private List<String> years, months, allMonths;
    /**
     * Array copies handed to the month adapter: yearMonths mirrors months, monthsFrom2018 mirrors
     * monthsFromFeb, and allMonthNames mirrors allMonths.
     */
    private String[] yearMonths, monthsFrom2018, allMonthNames;
    private YearMonthAdapter yearAdapter, monthAdapter;
    /**
     * Months offered for 2018, starting at "03". onClick indexes this list directly when the year
     * wheel shows "2018".
     */
    private List<String> monthsFromFeb;
    private TextView confirmView;
    private String date;
    private WheelView yearWheel, monthWheel;
    private int currentYear;
    private final int selectedTextSize = 15;
    private final int normalTextSize = 13;
    private final int startYear = 2018; // 设置开始年
    /**
     * Text values, not indices, that the adapters compare item text against to choose the
     * highlighted style.
     */
    private String selectedYear = "", selectedMonth = "";
    private int normalColor;

    private OnDateSelectedListener listener;

    /**
     * Holds the inflated layout as its only child. Flipping is started when the dialog is shown
     * and stopped when it is dismissed.
     */
    private final ViewFlipper flipper;

    @TargetApi(8)
    public YearMonthDialog(Context context, String date) {
        super(context, R.style.MyDialog);
        this.date = date;
        flipper = new ViewFlipper(context);
        flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_year_month, null);
        flipper.addView(root);
        flipper.setFlipInterval(6000000);
        setContentView(flipper);
        // Looked up after setContentView because Dialog.findViewById searches the installed
        // content. The cast on the next line requires these layout parameters to be FrameLayout
        // ones.
        root = findViewById(R.id.dlg_root);
        android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) root.getLayoutParams();
        // Full screen width together with bottom gravity makes the dialog sit as a sheet along the
        // screen's bottom edge.
        lp.width = AndroidUtils.getScreenWidth(context);
        root.setLayoutParams(lp);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_bottom);

        bindWheels(root);

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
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

        // Read before initWheels because the adapters created there use normalColor when drawing
        // unselected items.
        normalColor = ResourceUtils.getColor(R.color.gray4);

        initWheels();
    }

    /**
     * Re-runs initWheels with the new date. The adapters already exist, so yearAdapter keeps the
     * year array it was first built with, while the month values and both wheel positions are
     * reset.
     */
    public void setDate(String date) {
        this.date = date;
        initWheels();
    }

    /**
     * Each wheel refreshes on every item change and again when scrolling finishes, so the
     * highlight follows the wheel's final position.
     */
    private void bindWheels(View root) {
        yearWheel = (WheelView) root.findViewById(R.id.wv_year);
        monthWheel = (WheelView) root.findViewById(R.id.wv_month);
        yearWheel.addChangingListener(this);
        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                refreshWheel(wheel, yearAdapter);
            }
        });
        yearWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                refreshWheel(wheel, yearAdapter);
            }
        });

        monthWheel.addChangingListener(this);
        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                refreshWheel(wheel, monthAdapter);
            }
        });
        monthWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                refreshWheel(wheel, monthAdapter);
            }
        });

        confirmView = (TextView) root.findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);
    }

    /**
     * Reads the text under the wheel's current item. For the year wheel it first swaps the month
     * values to match that year and returns the month wheel to item 0. It then restyles the
     * adapter's item views to highlight that text.
     */
    private void refreshWheel(WheelView wheel, YearMonthAdapter adapter) {
        if (adapter != null && wheel != null) {
            String value = "";
            // Any failure leaves value empty, and highlightMatching then returns without changing
            // anything.
            try {
                value = (String) adapter.getItemText(wheel.getCurrentItem());
            } catch (Exception e) {
            }

            if (adapter == yearAdapter) { // 刷新月
                // Resets the month highlight to the first entry of the new list: "03" for 2018,
                // whose list starts in March, and "01" otherwise.
                selectedMonth = "01";
                if (TextUtils.equals(value, "2018")) {
                    // Example: scrolling to "2018" while today is in a later year gives the ten
                    // entries "03" to "12". The current year gives "01" up to today's month, and
                    // any other year gives all twelve.
                    monthAdapter.setValues(monthsFrom2018);
                    selectedMonth = "03";
                }else if (TextUtils.equals(value, currentYear + "")) {
                    monthAdapter.setValues(yearMonths);
                } else {
                    monthAdapter.setValues(allMonthNames);
                }
                monthWheel.setViewAdapter(monthAdapter);
                // Item 0 matches the selectedMonth just set, so the highlighted month and the
                // wheel position agree after the swap.
                monthWheel.setCurrentItem(0);
            }

            highlightMatching(value, adapter);
            DebugLog.logError("test", wheel.getCurrentItem() + "current+++++++" + value);

        }
    }

    /**
     * Rebuilds every list from today's date and positions both wheels from date, read as year and
     * month separated by "-". Anything that does not split into exactly two parts is treated as no
     * date.
     */
    private void initWheels() {
        String[] array = null;
        if (!TextUtils.isEmpty(date)) {
            array = date.split("-");
        }
        years = new ArrayList<String>();
        months = new ArrayList<String>();
        allMonths = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding one gives 1 to 12.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;

        // 添加年数据
        for (int i = startYear; i <= currentYear; i++) {
            years.add(i + "");
        }
        // 添加月数据
        for (int i = 0; i < currentMonth; i++) {
            int showMonth = i + 1;
            if (showMonth < 10) {
                months.add("0" + showMonth);
            } else {
                months.add(showMonth + "");
            }

        }
        // 添加月数据
        for (int i = 0; i < 12; i++) {
            int showMonth = i + 1;
            if (showMonth < 10) {
                allMonths.add("0" + showMonth);
            } else {
                allMonths.add(showMonth + "");
            }

        }

        int yearIndex = -1;
        String[] yearArr = new String[years.size()];
        yearMonths = new String[months.size()];
        allMonthNames = new String[allMonths.size()];

        for (int i = 0; i < years.size(); i++) {
            yearArr[i] = years.get(i);
            // yearIndex stays -1 when the year is before 2018, after the current year, or the date
            // is absent.
            if (array != null && array.length == 2 && array[0].equals(yearArr[i])) {
                yearIndex = i;
            }
        }
        int monthIndex = -1;
        for (int i = 0; i < months.size(); i++) {
            yearMonths[i] = months.get(i);
            if (array != null && array.length == 2 && array[1].equals(yearMonths[i])) {
                monthIndex = i;
            }
        }

        // This pass overwrites the index found in months, so monthIndex ends as the position in
        // the full twelve-month list. For "07" it is 6 either way, since both lists start at "01".
        for (int i = 0; i < allMonths.size(); i++) {
            allMonthNames[i] = allMonths.get(i);
            if (array != null && array.length == 2 && array[1].equals(allMonthNames[i])) {
                monthIndex = i;
            }
        }

        monthsFromFeb = new ArrayList<String>();
        // 添加月数据
        int month2018 = currentMonth;
        if (currentYear != startYear) {
            month2018 = 12;
        }
        // Starting i at 2 makes the first entry "03". With month2018 = 12, the loop adds "03"
        // through "12".
        for (int i = 2; i < month2018; i++) {
            int showMonth = i + 1;
            if (showMonth < 10) {
                monthsFromFeb.add("0" + showMonth);
            } else {
                monthsFromFeb.add(showMonth + "");
            }

        }
        // Position of the requested month in the 2018 list: "05" gives 2, and any month before
        // "03" leaves -1.
        int nextIndex2018 = -1;
        monthsFrom2018 = new String[monthsFromFeb.size()];
        for (int i = 0; i < monthsFromFeb.size(); i++) {
            monthsFrom2018[i] = monthsFromFeb.get(i);
            if (array != null && array.length == 2 && array[1].equals(monthsFrom2018[i])) {
                nextIndex2018 = i;
            }
        }

        // The fallback in the catch sets selectedMonth without zero padding, for example "12" or
        // "5".
        try {
            if (array != null && array.length == 2) {
                selectedYear = array[0];
            }
            if (array != null && array.length == 2) {
                selectedMonth = array[1];
            }
        } catch (Exception e) {
            selectedYear = currentYear + "";
            selectedMonth = month2018 + "";
        }

        // Each adapter is created only on the first call and reused afterwards, so the currentItem
        // passed here applies only at creation.
        if (yearAdapter == null) {
            yearAdapter = new YearMonthAdapter(getContext(), yearArr, yearIndex < 0 ? 0 : yearIndex, selectedTextSize, normalTextSize, true);
        }
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setVisibleItems(4);

        if (monthAdapter == null) {
            monthAdapter = new YearMonthAdapter(getContext(), yearMonths, monthIndex < 0 ? 0 : monthIndex, selectedTextSize, normalTextSize, false);
        }
        // Applies the same year-to-list rule as refreshWheel and onClick, but driven by the parsed
        // year rather than by the wheel position.
        if (TextUtils.equals(selectedYear, "2018")) {
            monthAdapter.setValues(monthsFrom2018);
            monthIndex = nextIndex2018;
        } else if (TextUtils.equals(selectedYear, currentYear + "")) {
            monthAdapter.setValues(yearMonths);
        } else {
            monthAdapter.setValues(allMonthNames);
        }
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setVisibleItems(4);

        // With no usable year, the wheels land on the newest entries: the current year and,
        // through months.size() - 1, the current month. Example: today in June gives month index
        // 5.
        if (yearIndex == -1) {
            yearWheel.setCurrentItem(years.size() - 1);
            monthWheel.setCurrentItem(months.size() - 1);
        } else {
            yearWheel.setCurrentItem(yearIndex);
            monthWheel.setCurrentItem(monthIndex);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            if (listener != null) {
                try {
                    int year = yearWheel.getCurrentItem();
                    int month = monthWheel.getCurrentItem();
                    String temp = "";
                    // Example: year index 0 with month index 2 reads monthsFromFeb.get(2) and
                    // reports "2018-05".
                    if (TextUtils.equals(years.get(year), "2018")) { // 2018年从3月开始
                        temp = (String) years.get(year) + "-" + monthsFromFeb.get(month);
                    } else if (TextUtils.equals(years.get(year), currentYear + "")) {
                        temp = (String) years.get(year) + "-" + months.get(month);
                    } else {
                        temp = (String) years.get(year) + "-" + allMonths.get(month);
                    }
                    listener.onDateSelected(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AndroidUtils.dismissDialogSafely(this);
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Empty; the per-wheel refreshing is done by the anonymous listeners added in bindWheels.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

    public interface OnDateSelectedListener {

        void onDateSelected(String date);
    }

    /**
     * Inner class so it can read selectedYear, selectedMonth, the text sizes and normalColor of
     * the enclosing dialog. isYear picks which selected value it compares against.
     */
    private class YearMonthAdapter extends AbstractWheelTextAdapter {

        String[] values;
        boolean isYear;

        protected YearMonthAdapter(Context context, String[] values, int currentItem,
                                   int maxsize, int minsize, boolean isYear) {
            super(context, R.layout.item_wheel_view_common, R.id.tv_value, currentItem, maxsize, minsize);
            this.values = values;
            this.isYear = isYear;
        }

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            View view = super.getItemView(index, cachedView, parent);
            CharSequence text = getItemText(index);
            int checkId = R.id.tv_value;
            View child = view.findViewById(checkId);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                float size = textView.getTextSize();
                String value = "";
                if (isYear) {
                    value = selectedYear;
                } else {
                    value = selectedMonth;
                }
                if (text != null && text.equals(value)) {
                    textView.setTextSize(selectedTextSize);
                    textView.setTextColor(ResourceUtils.getColor(R.color.col_202020));
                    // setFlags replaces the paint's whole flag set, so underline becomes the only
                    // flag here, and 0 clears every flag.
                    textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    textView.setTextSize(normalTextSize);
                    textView.setTextColor(normalColor);
                    textView.getPaint().setFlags(0);
                }
            }
            return view;
        }

        @Override
        public int getItemCount() {
            // A null array yields an empty wheel instead of an exception.
            return values == null ? 0 : values.length;
        }

        public void setValues(String[] values) {
            this.values = null;
            this.values = values;
            notifyDataChanged();
        }

        @Override
        protected CharSequence getItemText(int index) {
            try {
                return values[index];
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Walks the item views the adapter returns and restyles each one that is a TextView against
     * text. Views of other types are skipped, and an empty text or view list leaves everything
     * unchanged.
     */
    public void highlightMatching(String text, YearMonthAdapter adapter) {
        if (adapter == null || TextUtils.isEmpty(text)) {
            return;
        }
        ArrayList<View> views = adapter.getItemViews();
        if (views == null || views.isEmpty()) {
            return;
        }
        int size = views.size();
        DebugLog.logError("test", "-----------text" + text);
        DebugLog.logError("test", "-----------size" + size);
        for (int i = 0; i < size; i++) {
            View child = views.get(i);
            if (child instanceof TextView) {
                highlightView((TextView) child, text);
            }
        }
    }

    /**
     * Gives a view whose text equals value the selected style and every other view the normal
     * style. The size checks skip views already reporting the target text size.
     */
    public void highlightView(TextView view, String value) {
        if (view == null || TextUtils.isEmpty(value)) {
            return;
        }
        String text = view.getText().toString();
        float size = view.getTextSize();
        if (value.equals(text)) {
            if (size == selectedTextSize) {
                return;
            }
            view.setTextSize(selectedTextSize);
            view.setTextColor(ResourceUtils.getColor(R.color.col_202020));
            view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        } else {
            if (size == normalTextSize) {
                return;
            }
            DebugLog.logError("test", "-----------text" + text);
            view.setTextSize(normalTextSize);
            view.setTextColor(normalColor);
            view.getPaint().setFlags(0);
        }
    }

}

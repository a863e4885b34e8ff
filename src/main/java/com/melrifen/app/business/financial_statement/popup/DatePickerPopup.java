/*
 * Shows a full-screen wheel picker pinned to the bottom of the screen for choosing a year, month
 * and day, and hands the choice back as "yyyy-MM-dd" text. The constructor inflates the layout and
 * fills the wheels. An initial date in the same dash-separated form preselects the wheels.
 * Changing the year or month wheel rebuilds the day wheel to that month's length. Pressing confirm
 * formats the three wheel positions and passes the text, plus the caller's id, to the fragment or
 * activity that was supplied, and every click closes the popup.
 */
package com.melrifen.app.business.financial_statement.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melrifen.app.R;
import com.melrifen.app.business.financial_statement.FinancialActivity;
import com.melrifen.app.business.financial_statement.FinancialFragment;
import com.melrifen.app.business.order_detail.widget.wheel_view.OnWheelChangedListener;
import com.melrifen.app.business.order_detail.widget.wheel_view.WheelView;
import com.melrifen.app.business.order_detail.widget.wheel_view.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerPopup extends PopupWindow implements View.OnClickListener,
        OnWheelChangedListener {
    private View rootView;
    private ViewFlipper viewFlipper;

    private Context context;
    /**
     * Holds "1910" up to the current year as strings, so index i stands for year 1910 + i; onClick
     * reads the confirmed year from here by wheel position.
     */
    private List<String> years;
    private List<String> months;
    /**
     * Replaced in onChanged by a list sized to the selected month; its size bounds the day wheel
     * position.
     */
    private List<String> days;
    private WheelView monthWheel;
    private WheelView yearWheel;
    private WheelView dayWheel;

    private FinancialFragment fragment;

    private FinancialActivity activity;

    private String initialDate;

    /**
     * Taken from the constructor's reason argument and passed back unchanged with each confirmed
     * date.
     */
    private int callbackId = 0;

    public DatePickerPopup(Context context, String initialDate, int reason, FinancialFragment fragment) {
        this.context = context;
        this.initialDate = initialDate;
        this.callbackId = reason;
        this.fragment = fragment;
        // initViews must run first, because initWheels uses the wheel views it looks up in the
        // inflated layout.
        initViews();
        initWheels();

    }

    public DatePickerPopup(Context context, String initialDate, int reason, FinancialActivity activity) {
        // Delegates with a null fragment, so on confirm only the activity receives the date; the
        // cast selects the fragment constructor instead of this one.
        this(context, initialDate, reason, (FinancialFragment) null);
        this.activity = activity;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The gravity and offsets passed in are ignored; the popup always sits at the bottom of
        // parent with zero offsets.
        super.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        viewFlipper.startFlipping();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.view_date_pop, null);
        viewFlipper = new ViewFlipper(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        viewFlipper.setLayoutParams(lp);

        yearWheel = (WheelView) rootView.findViewById(R.id.wv_year);
        monthWheel = (WheelView) rootView.findViewById(R.id.wv_month);
        dayWheel = (WheelView) rootView.findViewById(R.id.wv_day);
        TextView tvConfirm = rootView.findViewById(R.id.tv_confirm);
        TextView tvCancel = rootView.findViewById(R.id.tv_cancel);


        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        viewFlipper.addView(rootView);
        // The interval works out to 6,000,000 ms, which is 100 minutes.
        viewFlipper.setFlipInterval(100 * 60 * 1000);

        setContentView(viewFlipper);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        update();
    }

    private void initWheels() {
        // An initial date that does not split into exactly three parts leaves every position at
        // -1, so only the year wheel is moved, to the current year.
        String[] ss = initialDate.split("-");

        years = new ArrayList<String>();
        months = new ArrayList<String>();
        days = new ArrayList<String>();

        String temp;

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // The list grows by one entry each calendar year; in 2024 it has 115 entries, with 1910 at
        // index 0.
        for (int i = 1910; i <= currentYear; i++) {
            years.add(i + "");
        }
        for (int i = 0; i < 12; i++) {
            // Zero padding turns 3 into "03", so it can match a padded month or day in the initial
            // date.
            if (i + 1 < 10) {
                temp = "0" + (i + 1);
            } else {
                temp = (i + 1) + "";
            }
            months.add(temp);
        }
        for (int i = 0; i < 31; i++) {
            if (i + 1 < 10) {
                temp = "0" + (i + 1);
            } else {
                temp = (i + 1) + "";
            }
            days.add(temp);
        }

        String[] years2 = new String[years.size()];
        String[] months2 = new String[months.size()];
        String[] days2 = new String[days.size()];

        int yearPos = -1;
        int monthPos = -1;
        int dayPos = -1;

        for (int i = 0; i < years.size(); i++) {
            years2[i] = years.get(i);

            // "2021-03-07" splits into "2021", "03" and "07", giving yearPos 111, monthPos 2 and
            // dayPos 6; an unpadded part such as "3" matches nothing.
            if (ss.length == 3) {
                if (ss[0].equals(years2[i])) {
                    yearPos = i;
                }
            }

        }

        for (int i = 0; i < months.size(); i++) {
            months2[i] = months.get(i);

            if (ss.length == 3) {
                if (ss[1].equals(months2[i])) {
                    monthPos = i;
                }
            }

        }

        for (int i = 0; i < days.size(); i++) {
            days2[i] = days.get(i);

            if (ss.length == 3) {
                if (ss[2].equals(days2[i])) {
                    dayPos = i;
                }
            }
        }

        yearWheel
                .setViewAdapter(new ArrayWheelAdapter<String>(context, years2));
        monthWheel.setViewAdapter(new ArrayWheelAdapter<String>(context,
                months2));
        dayWheel
                .setViewAdapter(new ArrayWheelAdapter<String>(context, days2));

        yearWheel.setVisibleItems(8);
        monthWheel.setVisibleItems(8);
        dayWheel.setVisibleItems(8);

        // Only year and month changes need the day list rebuilt, so the day wheel gets no
        // listener.
        yearWheel.addChangingListener(this);
        monthWheel.addChangingListener(this);

        // Month and day positions are applied only when the initial year was found in the list.
        if (yearPos == -1) {
            yearWheel.setCurrentItem(years.size() - 1);
        } else {
            yearWheel.setCurrentItem(yearPos);
            monthWheel.setCurrentItem(monthPos);
            dayWheel.setCurrentItem(dayPos);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                int yearPos = yearWheel.getCurrentItem();
                int monthPos = monthWheel.getCurrentItem();
                int dayPos = dayWheel.getCurrentItem();
                // Wheel positions are zero-based, so month and day are incremented and padded to
                // two digits; positions 111, 2 and 6 give "2021-03-07".
                String date = String.format("%1$s-%2$02d-%3$02d",
                        years.get(yearPos), (monthPos + 1),
                        (dayPos + 1));

                // The two receivers are checked separately, and each constructor leaves at most
                // one of them non-null.
                if (fragment != null) {
                    fragment.onDateSelected(date, callbackId);
                }
                if (activity != null) {
                    activity.setDateText(date, callbackId);
                }

                break;
        }

        // Reached for either button, so the popup also closes after confirm has delivered the
        // date.
        dismiss();
    }

    // Rebuilds the day list to fit the selected year and month
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        // Both wheels are read instead of newValue, because the day count depends on the pair.
        if (wheel == yearWheel || wheel == monthWheel) {
            int yearIndex = yearWheel.getCurrentItem();
            int monthIndex = monthWheel.getCurrentItem();

            days = new ArrayList<String>();
            String temp;

            int maxLimit = 0;

            // monthIndex 1 is February; it gets 29 days when the year is divisible by 4, as with
            // 2024, and 28 otherwise, as with 2023.
            switch (monthIndex) {
                case 0:
                case 2:
                case 4:
                case 6:
                case 7:
                case 9:
                case 11:
                    maxLimit = 31;
                    break;
                case 3:
                case 5:
                case 8:
                case 10:
                    maxLimit = 30;
                    break;
                case 1:
                    int year = Integer.parseInt(years.get(yearIndex));
                    if (year % 4 == 0) {
                        maxLimit = 29;
                    } else {
                        maxLimit = 28;
                    }
                    break;
            }
            for (int i = 0; i < maxLimit; i++) {
                if (i + 1 < 10) {
                    temp = "0" + (i + 1);
                } else {
                    temp = (i + 1) + "";
                }
                days.add(temp);
            }

            String[] days2 = new String[days.size()];
            for (int i = 0; i < days.size(); i++) {
                days2[i] = days.get(i);

            }

            // A new adapter replaces the day list, and the previous day position is kept unless it
            // now falls past the end.
            dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(context,
                    days2));
            // Day index 30 ("31") becomes 29 ("30") after switching to April, so onClick never
            // formats a day beyond the month's length.
            if (dayWheel.getCurrentItem() > days.size() - 1) {
                dayWheel.setCurrentItem(days.size() - 1);
            }

        }
    }
}

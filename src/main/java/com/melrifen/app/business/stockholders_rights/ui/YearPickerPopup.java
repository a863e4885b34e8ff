/*
 * Builds a full-width popup list in code: a grey title row, an all-records row, then the current
 * year and the four years before it. Tapping a year row dismisses the popup and posts a
 * YearChangeEvent on the default EventBus, so the receiver learns the choice without holding a
 * reference to the popup.
 */
package com.melrifen.app.business.stockholders_rights.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrifen.base.util.AndroidUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

/**
 * 分红记录的年份选择：全部记录和最近几年，选中后发送YearChangeEvent
 */
public class YearPickerPopup extends PopupWindow {
    private static final int YEAR_COUNT = 5;

    public YearPickerPopup(Context context, String title) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        TextView titleView = createItem(context, title);
        titleView.setTextColor(Color.parseColor("#999999"));
        content.addView(titleView);
        // The all-records row posts an empty year, which the event defines as all.
        content.addView(createYearItem(context, "全部记录", ""));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Rows run from the current calendar year down to four years before it; each is labelled
        // with 年 and posts the bare number.
        for (int i = 0; i < YEAR_COUNT; i++) {
            String value = String.valueOf(year - i);
            content.addView(createYearItem(context, value + "年", value));
        }

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with outside touches allowed, so a touch outside the popup closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView createYearItem(Context context, String text, final String year) {
        TextView item = createItem(context, text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before posting, so subscribers reacting to the event find the popup
                // already closed.
                dismiss();
                EventBus.getDefault().post(new YearChangeEvent(year));
            }
        });
        return item;
    }

    private static TextView createItem(Context context, String text) {
        TextView item = new TextView(context);
        int padding = AndroidUtil.dpToPxSystem(12);
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.parseColor("#202020"));
        item.setText(text);
        return item;
    }
}

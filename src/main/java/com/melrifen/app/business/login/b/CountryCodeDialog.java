/*
 * Shows a bottom-anchored dialog with a scrolling wheel of country entries, and reports the entry
 * under the wheel when confirm is tapped. The constructor puts the inflated layout inside a
 * ViewFlipper, widens the root to screen width, and starts the flipper on show and stops it on
 * dismiss. setCountries must run before the wheel has anything to show. Its first call builds the
 * name array and adapter, and later calls only move the wheel to the default entry. When the wheel
 * changes or stops scrolling, the item views are restyled by comparing text, so the entry whose
 * text matches is drawn large and black and the rest small and gray.
 */
package com.melrifen.app.business.login.b;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.login.CountryCodeItem;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.DebugLog;

import java.util.ArrayList;

public class CountryCodeDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {
    private TextView cancelButton;
    private TextView confirmButton;
    private WheelView countryWheel;
    /**
     * Holds the single inflated layout and serves as the dialog's content view.
     */
    private final ViewFlipper flipper;
    /**
     * Assigned once, by the first non-empty setCountries call. The confirm handler indexes it by
     * wheel position, so its order must match countryNames.
     */
    private ArrayList<CountryCodeItem> countries;
    /**
     * Display text per entry, parallel to countries. A null entry or empty content becomes "", so
     * the adapter never returns null text.
     */
    private String[] countryNames;
    /**
     * Both sizes go to TextView.setTextSize, which treats a bare number as sp.
     */
    private final int selectedTextSize = 20;
    private final int normalTextSize = 15;
    private boolean selectionPending = true;
    /**
     * Content of the entry whose code matched the default in setCountries. getItemView draws
     * whichever item has this exact text in the selected style.
     */
    String selectedCountryName = "";
    private CountryCodeAdapter adapter;


    private OnCountrySelectedListener selectedListener;

    @TargetApi(8)
    public CountryCodeDialog(Context context, int type) {
        super(context, R.style.MyDialog);
        flipper = new ViewFlipper(context);
        flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        flipper.addView(LayoutInflater.from(context).inflate(R.layout.dialog_country_code, null));
        flipper.setFlipInterval(6000000);

        setContentView(flipper);
        View contentView = findViewById(R.id.dlg_root);
        // The root's parent is the flipper, a FrameLayout subclass, so its layout params are
        // FrameLayout.LayoutParams and this cast holds.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        lp.width = AndroidUtils.getScreenWidth(context);
        contentView.setLayoutParams(lp);

        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            // set dialog gravity bottom.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_anim_bottom);
        }

        bindViews(contentView);
        // Flipping runs only between show and dismiss, so the flipper's timer is not left running
        // while the dialog is hidden.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (flipper != null && !flipper.isFlipping()) {
                    flipper.startFlipping();
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (flipper != null && flipper.isFlipping()) {
                    flipper.stopFlipping();
                }
            }
        });
        // Gray for non-selected items, read by getItemView and styleItem. It is assigned before
        // any adapter exists, so the first drawn items already see it.
        normalTextColor = ResourceUtils.getColor(R.color.gray);
    }

    private void bindViews(View fl_cv) {
        cancelButton = (TextView) fl_cv.findViewById(R.id.tv_cancel);// 取消按钮
        confirmButton = (TextView) fl_cv.findViewById(R.id.tv_confirm);// 确定按钮
        countryWheel = (WheelView) fl_cv.findViewById(R.id.wv_country_code);// 滚动


        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The dialog's own onChanged is empty. The restyling is done by the second listener added
        // below.
        countryWheel.addChangingListener(this);
        countryWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                notifySelectionChanged(wheel);
            }
        });


        // Restyling again when scrolling finishes keeps the item that ends up resting under the
        // wheel styled correctly.
        countryWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                notifySelectionChanged(wheel);
            }
        });


    }

    /**
     * Does nothing until setCountries has created the adapter. getItemText returns "" for a bad
     * index, and empty text makes highlightMatchingItems return without touching any view.
     */
    private void notifySelectionChanged(WheelView wheel) {
        if(adapter == null || wheel == null){
            return;
        }
        String text = "";
        try {
            text = (String) adapter.getItemText(wheel.getCurrentItem());
        } catch (Exception e) {
        }
        highlightMatchingItems(text, adapter);

        DebugLog.logError("test",wheel.getCurrentItem()+"current+++++++"+ text);
    }

    /**
     * A null or empty list is ignored and the dialog keeps its previous state. The loop does not
     * break, so if several entries share the default code the last one wins. Example: codes "86",
     * "1", "44" with default "44" give index 2 and that entry's content as selectedCountryName.
     * With no match the index falls back to 0 and selectedCountryName keeps its old value,
     * initially "".
     */
    public void setCountries(ArrayList<CountryCodeItem> countries, CountryCodeItem defaultCountry) {
        if (countries == null || countries.isEmpty()) {
            return;
        }
        selectionPending = true;
        // On the first call the passed list reference is kept. Later calls ignore any new list and
        // search the stored one.
        if (this.countries == null) {
            this.countries = countries;

            int len = countries.size();
            countryNames = new String[len];
            int currentIndex = -1;

            for (int i = 0; i < len; ++i) {
                CountryCodeItem country = countries.get(i);
                if (country != null && !TextUtils.isEmpty(country.getContent())) {
                    countryNames[i] = country.getContent();
                } else {
                    countryNames[i] = "";
                }
                if (defaultCountry != null && country != null && !TextUtils.isEmpty(country.getCode())
                        && country.getCode().equals(defaultCountry.getCode())) {
                    currentIndex = i;
                    selectedCountryName = country.getContent();
                }
            }
            int defaultIndex = currentIndex;
            if (defaultIndex < 0) {
                defaultIndex = 0;
            }

            // defaultIndex is handed to the adapter constructor as its current index.
            adapter = new CountryCodeAdapter(getContext(), countryNames,
                    defaultIndex, selectedTextSize, normalTextSize);
            countryWheel.setViewAdapter(adapter);

            countryWheel.setVisibleItems(7);
        }else {
            int len = this.countries.size();
            int currentIndex = -1;
            for (int i = 0; i < len; ++i) {
                CountryCodeItem country = this.countries.get(i);
                if (defaultCountry != null && country != null && !TextUtils.isEmpty(country.getCode())
                        && country.getCode().equals(defaultCountry.getCode())) {
                    currentIndex = i;
                    selectedCountryName = country.getContent();
                }
            }
            int defaultIndex = currentIndex;
            if (defaultIndex < 0) {
                defaultIndex = 0;
            }
            countryWheel.setCurrentItem(defaultIndex, true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                if (selectedListener != null && countries != null && countries.size() > 0) {
                    CountryCodeItem item = null;
                    try {
                        int index = countryWheel.getCurrentItem();
                        if (countries.size() > index) {
                            item = countries.get(index);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    selectedListener.onCountrySelected(item);
                }
                AndroidUtils.dismissDialogSafely(this);
                break;
            case R.id.tv_cancel:
                AndroidUtils.dismissDialogSafely(this);
                break;
        }
    }

    /**
     * The item passed in may be null, as described for confirm in onClick.
     */
    public interface OnCountrySelectedListener {
        void onCountrySelected(CountryCodeItem selectedItem);
    }

    public void setOnCountrySelectedListener(OnCountrySelectedListener onCountrySelected) {
        this.selectedListener = onCountrySelected;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
    }

    /**
     * Wheel adapter over the names array. Each row inflates item_wheel_view_common and shows its
     * text in tv_value.
     */
    private class CountryCodeAdapter extends AbstractWheelTextAdapter {
        String[] items;

        protected CountryCodeAdapter(Context context, String[] items,
                                     int currentIndex, int textSize, int textSizeNomal) {
            super(context, R.layout.item_wheel_view_common, R.id.tv_value, currentIndex, textSize, textSizeNomal);
            this.items = items;
        }

        @Override
        public View getItemView(int i, View view, ViewGroup viewGroup) {
            view = super.getItemView(i, view, viewGroup);
            CharSequence text = getItemText(i);
            View textV = view.findViewById(R.id.tv_value);

            if (textV instanceof TextView) {
                TextView tv = (TextView) textV;
                float textSize = tv.getTextSize();
                if (text != null && text.equals(selectedCountryName)) {
                    if (textSize != selectedTextSize) {
                        tv.setTextSize(selectedTextSize);
                        tv.setTextColor(Color.BLACK);
                    }
                } else if (textSize != normalTextSize) {
                    tv.setTextSize(normalTextSize);
                    tv.setTextColor(normalTextColor);
                }
            }
            return view;
        }

        @Override
        public int getItemsCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            try {
                return items[index];
            } catch (Exception e) {
                return "";
            }
        }
    }

    private int normalTextColor;

    /**
     * Walks the views from the adapter's getItemViews and restyles each one that is a TextView.
     * Other view types are skipped. Empty str changes nothing.
     */
    public void highlightMatchingItems(String str,
                                       CountryCodeAdapter adapter) {
        if (adapter == null || TextUtils.isEmpty(str)) {
            return;
        }
        ArrayList<View> views = adapter.getItemViews();
        if (views != null && !views.isEmpty()) {
            int count = views.size();
            DebugLog.logError("test", "-----------text" + str);
            DebugLog.logError("test", "-----------size" + count);
            for (int j = 0; j < count; ++j) {
                View view = views.get(j);
                if (view instanceof TextView) {
                    styleItem((TextView) view, str);
                }
            }
        }
    }

    /**
     * Text equal to str gets the selected size and black, any other text gets the normal size and
     * gray. The method returns early when the view already has the target size, which skips the
     * color change as well.
     */
    public void styleItem(TextView textView, String str) {
        if (textView == null || TextUtils.isEmpty(str)) {
            return;
        }
        String text = textView.getText().toString();
        float textSize = textView.getTextSize();

        if (str.equals(text)) {
            if (textSize == selectedTextSize) {
                return;
            }

            textView.setTextSize(selectedTextSize);
            textView.setTextColor(Color.BLACK);
        } else {
            if (textSize == normalTextSize) {
                return;
            }
            DebugLog.logError("test", "-----------text" + text);

            textView.setTextSize(normalTextSize);
            textView.setTextColor(normalTextColor);
        }
    }
}

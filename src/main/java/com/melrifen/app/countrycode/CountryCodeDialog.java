/*
 * Shows a bottom-anchored, full-width dialog holding a wheel picker of country code entries, and
 * reports the confirmed entry to an OnCountrySelectedListener. setCountryCodes must be called
 * before the wheel has content. Its first call fixes the list, builds the display strings and
 * installs the adapter; later calls only move the wheel to the matching code. Highlighting uses
 * two paths: the adapter styles each item view against selectedText, and the wheel listeners
 * restyle the visible views against the wheel's current text. Confirm hands back the item at the
 * wheel's current index and then dismisses the dialog; cancel only dismisses it.
 */
package com.melrifen.app.countrycode;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.melrifen.app.model.login.CountryCodeItem;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;

import java.util.ArrayList;

public class CountryCodeDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

    /**
     * Wraps the inflated layout. Flipping starts when the dialog is shown and stops when it is
     * dismissed.
     */
    private final ViewFlipper flipper;

    private TextView cancelButton;
    private TextView confirmButton;
    private WheelView wheelView;

    /**
     * Set once, by the first non-empty setCountryCodes call. onClick indexes into it with the
     * wheel position, so it runs parallel to contentItems and the adapter.
     */
    private ArrayList<CountryCodeItem> countryCodes;
    /**
     * The same length and order as countryCodes. A null item, or an item with empty content,
     * becomes "".
     */
    private String[] contentItems;
    /**
     * The content of the last entry whose code matched in setCountryCodes. The adapter compares
     * item text against it, so two entries with the same content would both be highlighted.
     */
    String selectedText = "";
    private int grayColor;

    @TargetApi(Build.VERSION_CODES.FROYO)
    public CountryCodeDialog(Context context, int theme) {
        super(context, R.style.MyDialog);

        flipper = new ViewFlipper(context);
        flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // ViewFlipper is a FrameLayout, so adding the inflated root here gives it
        // FrameLayout.LayoutParams, which the cast below relies on.
        flipper.addView(LayoutInflater.from(context).inflate(R.layout.dialog_country_code, null));
        // 100 * 60000 ms is 6,000,000 ms, that is 100 minutes between flips.
        flipper.setFlipInterval(100 * 60000);
        setContentView(flipper);

        // This lookup only works after setContentView.
        View root = findViewById(R.id.dlg_root);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) root.getLayoutParams();
        // Setting the width to the screen width makes the sheet span the full display instead of
        // the theme's default width.
        lp.width = AndroidUtil.getScreenWidth(context);
        root.setLayoutParams(lp);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_anim_bottom);
        }

        bindViews(root);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (null != flipper && !flipper.isFlipping()) {
                    flipper.startFlipping();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != flipper && flipper.isFlipping()) {
                    flipper.stopFlipping();
                }
            }
        });

        // Read here, before any adapter exists, because getItemView and styleItem both use it for
        // unselected text.
        grayColor = ResourceUtil.getColorRes(R.color.gray);
    }

    public interface OnCountrySelectedListener {
        void onCountrySelected(CountryCodeItem item);
    }

    private OnCountrySelectedListener listener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // With no listener or no list, the dialog still dismisses but reports nothing. If
                // the wheel index is outside the list or the lookup throws, the listener receives
                // null.
                if (null != listener && null != countryCodes && countryCodes.size() > 0) {
                    CountryCodeItem selectedItem = null;
                    try {
                        int selectedIndex = wheelView.getCurrentItem();
                        if (countryCodes.size() > selectedIndex) {
                            selectedItem = countryCodes.get(selectedIndex);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.onCountrySelected(selectedItem);
                }
                AndroidUtil.dismissDialog(this);
                break;

            case R.id.tv_cancel:
                AndroidUtil.dismissDialog(this);
                break;

            default:
                break;
        }
    }

    private void bindViews(View parent) {
        cancelButton = (TextView) parent.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) parent.findViewById(R.id.tv_confirm);
        wheelView = (WheelView) parent.findViewById(R.id.wv_country_code);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        wheelView.addChangingListener(this);
        // This second listener restyles on every position change.
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateSelection(wheel);
            }
        });
        // Restyling also at scroll start updates the highlight as soon as a drag begins.
        wheelView.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                updateSelection(wheel);
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });
    }

    /**
     * If reading the text fails, current stays "", and styleItems does nothing for an empty
     * string. This path highlights by the wheel's current text, whereas getItemView highlights by
     * selectedText, which only setCountryCodes changes.
     */
    private void updateSelection(WheelView wheel) {
        if (null != adapter && null != wheel) {
            String current = "";
            try {
                current = (String) adapter.getItemText(wheel.getCurrentItem());
            } catch (Exception e) {
            }
            styleItems(current, adapter);
            LogUtil.error("test", wheel.getCurrentItem() + "current+++++++" + current);
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

    public void setSelectedItem(ArrayList<CountryCodeItem> countryCodes, CountryCodeItem item) {
        // A null item becomes code "". Entries with empty codes are skipped when matching, so
        // nothing matches and the wheel falls back to index 0.
        setCountryCodes(countryCodes, null == item ? "" : item.getCode());
    }

    public void setCountryCodes(ArrayList<CountryCodeItem> countryCodes, String selectedCode) {
        // A null or empty list leaves the dialog unchanged.
        if (null != countryCodes && !countryCodes.isEmpty()) {
            int selectedIndex = -1;

            // 初始化选项列表
            if (this.countryCodes == null) {
                // The list reference is kept, not copied.
                this.countryCodes = countryCodes;
                final int size = countryCodes.size();
                contentItems = new String[size];
                CountryCodeItem item = null;
                for (int i = 0; i < size; i++) {
                    item = countryCodes.get(i);
                    if (null != item && !TextUtils.isEmpty(item.getContent())) {
                        contentItems[i] = item.getContent();
                    } else {
                        contentItems[i] = "";
                    }
                    // For example, with codes a, b and c and selectedCode "b", the loop sets
                    // selectedIndex to 1 and selectedText to b's content. The adapter then starts
                    // at item 1. If several entries match, the last one wins.
                    if (null != item && !TextUtils.isEmpty(item.getCode()) && item.getCode().equals(selectedCode)) {
                        selectedText = item.getContent();
                        selectedIndex = i;
                    }
                }

                // Sizes 20 and 15 passed here match the sizes hard-coded in getItemView and
                // styleItem. An unmatched code starts the adapter at item 0.
                adapter = new CountryCodeAdapter(getContext(), contentItems, selectedIndex < 0 ? 0 : selectedIndex, 20, 15);
                wheelView.setViewAdapter(adapter);
                wheelView.setVisibleItems(7);
            } else {//已经有item，只需要更新选中项
                CountryCodeItem item;
                final int size = this.countryCodes.size();
                for (int i = 0; i < size; i++) {
                    item = this.countryCodes.get(i);
                    if (item != null && !TextUtils.isEmpty(item.getCode()) && item.getCode().equals(selectedCode)) {
                        selectedText = item.getContent();
                        selectedIndex = i;
                    }
                }
                wheelView.setCurrentItem(selectedIndex >= 0 ? selectedIndex : 0, true);
            }
        }
    }

    public void setOnCountrySelectedListener(OnCountrySelectedListener listener) {
        this.listener = listener;
    }

    private class CountryCodeAdapter extends AbstractWheelTextAdapter {
        String[] items;

        protected CountryCodeAdapter(Context context, String[] items, int currentItem, int selectedSize, int normalSize) {
            super(context, R.layout.item_wheel_view_common, R.id.tv_value, currentItem, selectedSize, normalSize);
            this.items = items;
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            // The base class supplies the inflated or recycled view. Only its tv_value child is
            // restyled here.
            View view = super.getItemView(index, convertView, parent);

            // 判断是否选中
            CharSequence itemText = getItemText(index);
            View tv = view.findViewById(R.id.tv_value);
            if (tv instanceof TextView) {
                TextView textView = (TextView) tv;
                float currentSize = textView.getTextSize();
                // A match with selectedText gives size 20 and opaque black; anything else gives
                // size 15 and grayColor. The style is applied only when the current size differs
                // from the target size.
                if (null != itemText && itemText.equals(selectedText)) {
                    if (currentSize != 20) {
                        textView.setTextSize(20);
                        textView.setTextColor(0xFF000000);
                    }
                } else {
                    if (currentSize != 15) {
                        textView.setTextSize(15);
                        textView.setTextColor(grayColor);
                    }
                }
            }


            return view;
        }

        @Override
        public int getItemsCount() {
            String[] items = this.items;
            // A null array counts as zero items.
            return items == null ? 0 : items.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            try {
                // An index outside the array returns "" instead of throwing.
                return items[index];
            } catch (Exception e) {
                return "";
            }
        }
    }

    private CountryCodeAdapter adapter;

    /**
     * Walks the views the adapter returns and restyles each one that is a TextView. Null or empty
     * text, or an empty view list, leaves everything unchanged.
     */
    public void styleItems(String item, CountryCodeAdapter adapter) {
        if (null != adapter && !TextUtils.isEmpty(item)) {
            ArrayList<View> views = adapter.getItemViews();
            if (null != views && !views.isEmpty()) {
                final int size = views.size();
                LogUtil.error("test", "-----------text" + item);
                LogUtil.error("test", "-----------size" + size);
                View v = null;

                for (int i = 0; i < size; i++) {
                    v = views.get(i);
                    if (v instanceof TextView) {
                        styleItem((TextView) v, item);
                    }
                }
            }
        }
    }

    /**
     * Exact text equality picks the selected style. A view already at the target size is left as
     * it is, colour included.
     */
    public void styleItem(TextView tv, String selectedText) {
        if (null != tv && !TextUtils.isEmpty(selectedText)) {
            String text = tv.getText().toString();
            float currentSize = tv.getTextSize();

            if (selectedText.equals(text)) {
                if (currentSize == 20) {
                    return;
                }
                tv.setTextSize(20);
                tv.setTextColor(0xff000000);
            } else {
                if (currentSize == 15) {
                    return;
                }
                LogUtil.error("test", "-----------text" + text);

                tv.setTextSize(15);
                tv.setTextColor(grayColor);
            }
        }
    }
}

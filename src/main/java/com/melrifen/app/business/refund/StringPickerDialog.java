/*
 * A bottom-anchored wheel picker over a list of strings that passes the chosen string to an
 * OnStringSelectedListener on confirm. The constructor builds the window and binds the views, but
 * the wheel gets no adapter until updateItems supplies a non-empty list. onChanged keeps
 * selectedItem in step with the wheel, while separate change and scroll-finish listeners restyle
 * rows through highlightItem. A click on either button closes the dialog.
 */
package com.melrifen.app.business.refund;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melrifen.app.R;
import com.melrifen.app.business.refund.widget.OnWheelChangedListener;
import com.melrifen.app.business.refund.widget.OnWheelScrollListener;
import com.melrifen.app.business.refund.widget.WheelView;
import com.melrifen.app.business.refund.widget.adapters.AbstractWheelTextAdapter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class StringPickerDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

    private final ViewFlipper flipper;
    private TextView confirmView;
    private TextView cancelView;
    /**
     * Starts empty, so the constructor's setItems call returns early. updateItems replaces it, and
     * onChanged indexes into whatever list is current.
     */
    private List<String> items = new ArrayList<>();
    private OnStringSelectedListener listener;
    private WheelStringAdapter adapter;
    /**
     * Stays null until the wheel first changes, so confirm falls back to the first string.
     */
    private String selectedItem;
    private WheelView wheelView;

    private Context context;

    public StringPickerDialog(Context context, int themeResId) {
        super(context, R.style.MyDialog);
        this.context = context;
        View view = View.inflate(getContext(), R.layout.dialog_cancel_order, null);

        flipper = new ViewFlipper(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        flipper.setLayoutParams(params);
        flipper.addView(view);
        flipper.setFlipInterval(6000000);
        setContentView(flipper);
        // Widens the root to the screen width so the sheet spans the bottom of the screen. The
        // cast holds because ViewFlipper is a FrameLayout and gives its children FrameLayout
        // params.
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dlg_root);
        FrameLayout.LayoutParams pp = (FrameLayout.LayoutParams) layout.getLayoutParams();
        pp.width = AndroidUtil.getScreenWidth(context);
        layout.setLayoutParams(pp);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_bottom);
        bindViews(view);
        setItems(items);

    }

    /**
     * The list is stored even when null or empty, but then the method returns without touching the
     * wheel. For a non-empty list it builds a fresh adapter at index 0, passing 20 and 15, the
     * same sizes highlightItem applies. It then shows 7 rows, moves to row 0 and highlights the
     * first string directly.
     */
    private void setItems(List<String> items) {
        this.items = items;
        if (items == null || items.size() == 0) {
            return;
        }
        adapter = new WheelStringAdapter(context, this.items, 0, 20, 15);
        wheelView.setVisibleItems(7);
        wheelView.setViewAdapter(adapter);
        wheelView.setCurrentItem(0);
        highlightItem(items.get(0), adapter);
    }

    @Override
    public void onClick(View v) {
        // Confirm notifies only when a listener is set, using item 0 if the wheel never moved and
        // the list has entries. Otherwise it passes null. Every click ends in the dismiss after
        // the switch.
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (listener != null) {
                    if (selectedItem == null && items != null && !items.isEmpty()) {
                        selectedItem = items.get(0);
                    }
                    listener.onSelected(selectedItem);
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
        this.dismiss();
    }

    public void updateItems(List<String> items) {
        setItems(items);
    }


    /**
     * Restyles each row view the adapter holds by comparing its text with current: a match gets
     * size 20 and black, every other row gets 15 and gray. For example, with rows "1", "2", "3"
     * and current "3", only the last row is enlarged; equal strings would all be. current must be
     * non-null and each view must be a TextView.
     */
    public void highlightItem(String current, WheelStringAdapter adapter) {
        ArrayList<View> items = adapter.getItemViews();
        int count = items.size();
        LogUtil.error("test", "-----------text" + current);
        LogUtil.error("test", "-----------size" + count);
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) items.get(i);
            CharSequence text = textView.getText();
            LogUtil.error("test", "-----------text" + text.toString());
            if (current.equals(text.toString())) {
                textView.setTextSize(20);
                textView.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.gray));
            }
        }
    }

    private void bindViews(View view) {
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        wheelView = (WheelView) view.findViewById(R.id.wv_province);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        wheelView.addChangingListener(this);
        // Reads the adapter field when the event fires, so after updateItems the new adapter's
        // text and views are used. The same restyle runs again when scrolling finishes.
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String current = (String) adapter.getItemText(wheel.getCurrentItem());
                highlightItem(current, adapter);
                LogUtil.error("test", wheel.getCurrentItem() + "current+++++++" + current);
            }
        });
        wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {


            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String current = (String) adapter.getItemText(wheel.getCurrentItem());
                highlightItem(current, adapter);
                LogUtil.error("test", wheel.getCurrentItem() + "current+++++++0" + current);
            }
        });
    }

    /**
     * Takes the index from the wheel rather than newValue and looks it up in the current list, so
     * confirm reports the row in view.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        int currentItem = wheel.getCurrentItem();
        selectedItem = items.get(currentItem);
    }

    public void setListener(OnStringSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnStringSelectedListener {
        void onSelected(String item);
    }

    private class WheelStringAdapter extends AbstractWheelTextAdapter {

        List<String> items;

        protected WheelStringAdapter(Context context, List<String> items, int currentItem,
                                     int maxsize, int mineSize) {
            super(context, R.layout.item_birth_year, R.id.tempValue, currentItem, maxsize, mineSize);
            this.items = items;
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            return super.getItemView(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        /**
         * A row's text is the string itself, exactly as CollectionUtil.get returns it.
         */
        @Override
        protected CharSequence getItemText(int index) {
            return CollectionUtil.get(items, index);
        }
    }
}

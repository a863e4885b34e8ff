/*
 * Shows a bottom-anchored dialog where the user picks a cancellation reason from a scrolling wheel
 * and confirms it through a callback. The constructor builds the layout and wires the listeners,
 * but the wheel only gets an adapter once setItems is called with a non-empty list, because the
 * initial list is empty. Wheel changes update the remembered selection and restyle the item views,
 * and confirm hands that selection, or the first item if none was recorded, to the registered
 * listener. Every click then closes the dialog.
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
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 取消原因选择dialog
 */
public class CancelReasonDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener{
    private TextView confirmView;
    private TextView cancelView;
    private WheelView wheelView;

    private ReasonAdapter reasonAdapter;
    private Context context;
    private final ViewFlipper flipper;
    private boolean hasItems;
    private int currentIndex = 0;
    /**
     * These sizes go both to the adapter and to highlightItem, so the selected row is drawn at 20
     * and the others at 15.
     */
    private final int selectedTextSize = 20;
    private final int normalTextSize = 15;
    /**
     * After setupWheel this is the same list object the adapter reads from, so a wheel index maps
     * directly to an entry here.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Stays null until the wheel reports a change, and onClick treats null as the first item.
     */
    private String selectedItem;
    private OnReasonConfirmListener confirmListener;

    public CancelReasonDialog(Context context, int theme) {
        super(context, R.style.MyDialog);
        this.context = context;
        View contentView = View.inflate(getContext(), R.layout.dialog_cancel_order, null);
        flipper = new ViewFlipper(context);
        flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        flipper.addView(contentView);
        // The interval is in milliseconds, so 100 * 60000 gives 6,000,000 ms, which is 100 minutes
        // between flips.
        flipper.setFlipInterval(100 * 60000);
        setContentView(flipper);

        LinearLayout rootView = (LinearLayout) contentView.findViewById(R.id.dlg_root);
        // The cast requires dlg_root's layout params to be FrameLayout params. Widening them to
        // the screen width makes the sheet span the full display.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        params.width = AndroidUtils.getScreenWidth(context);
        rootView.setLayoutParams(params);

        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_bottom);


        bindViews(contentView);
        // With the still-empty list this returns at once, so no adapter exists until setItems
        // supplies reasons.
        setupWheel(items);

    }
    public void setItems(List<String> dataItems) {
        setupWheel(dataItems);
    }

    /**
     * Styles by text rather than by index. Every view from getItemViews whose text equals
     * selectText becomes large and black, and the rest become small and gray, so duplicate reasons
     * would all look selected.
     */
    public void highlightItem(String selectText, ReasonAdapter adapter) {
        ArrayList<View> arrayLists = adapter.getItemViews();
        int size = arrayLists.size();
        DebugLog.logError("test","-----------text" + selectText);
        DebugLog.logError("test","-----------size" + size);

        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayLists.get(i);
            String currentText = textvew.getText().toString();
            DebugLog.logError("test","-----------text"+currentText);
            if (selectText.equals(currentText)) {
                textvew.setTextSize(selectedTextSize);
                textvew.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                textvew.setTextSize(normalTextSize);
                textvew.setTextColor(context.getResources().getColor(R.color.gray));
            }
        }
    }

    private void bindViews(View contentView) {
        confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
        cancelView = (TextView)contentView.findViewById(R.id.tv_cancel);
        wheelView = (WheelView) contentView.findViewById(R.id.wv_province);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // The dialog itself records selectedItem, and the anonymous listener re-highlights. The
        // anonymous listeners dereference reasonAdapter, which only setupWheel creates.
        wheelView.addChangingListener(this);
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String selectedText = ((String) reasonAdapter.getItemText(wheel.getCurrentItem()));
                highlightItem(selectedText, reasonAdapter);
                DebugLog.logError("test", wheel.getCurrentItem() + "current+++++++" + selectedText);
            }
        });
        wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Re-applies the highlight for the item the wheel came to rest on.
                String selectedText = ((String) reasonAdapter.getItemText(wheel.getCurrentItem()));
                highlightItem(selectedText, reasonAdapter);
                DebugLog.logError("test", wheel.getCurrentItem() + "current+++++++0" + selectedText);
            }
        });
    }

    private void setupWheel(List<String> dataItems) {
        // Null or empty input leaves the wheel, adapter and items as they were.
        if(dataItems == null || dataItems.size() == 0) {
            return;
        }
        this.items = dataItems;

        int currentItems = this.items.size();
        String[] reasons = new String[currentItems];
        for (int i = 0; i < items.size(); i++) {
            reasons[i] = this.items.get(i);
        }

        DebugLog.logError("test","--------------"+reasons);
        // The adapter gets the same dataItems reference that items now holds, and 0 is its
        // starting index.
        reasonAdapter = new ReasonAdapter(context, dataItems, 0, selectedTextSize, normalTextSize);
        hasItems = true;
        //设置显示的item数量
        wheelView.setVisibleItems(7);
        //设置适配器
        wheelView.setViewAdapter(reasonAdapter);
        //设置当前的item
        wheelView.setCurrentItem(0);

        // For example, with ["Wrong address", "Changed mind"] the wheel starts at index 0, and
        // "Wrong address" is styled 20 and black before any scroll.
        highlightItem(items.get(0), reasonAdapter);
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_confirm) {
            if (confirmListener != null) {
                // Falls back to the first reason when confirm is tapped before the wheel ever
                // reports a change. With ["A","B"] and an untouched wheel, the listener receives
                // "A". If no reasons were supplied it receives null.
                if (selectedItem == null && items != null && !items.isEmpty()) {
                    selectedItem = items.get(0);
                }
                confirmListener.onReasonConfirmed(selectedItem);
            }

        } else if(v.getId() == R.id.tv_cancel){
            dismiss();
        }
        // Runs for every clicked view, so confirm closes the dialog after the callback whether or
        // not a listener is set.
        dismiss();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // 记录当前选中的原因
        int currentIndex = wheel.getCurrentItem();
        // Uses the wheel's current index rather than newValue, and the local variable shadows the
        // currentIndex field. The lookup is valid only while items is the list the adapter
        // displays.
        selectedItem = items.get(currentIndex);
    }

    /**
     * Wheel adapter that draws each reason in the tempValue text view of item_birth_year. Count
     * and text come straight from the list it was built with.
     */
    private class ReasonAdapter extends AbstractWheelTextAdapter {
        List<String> items;
        protected ReasonAdapter(Context context, List<String> items, int current, int selectedTextSize, int normalTextSize) {
            super(context, R.layout.item_birth_year, R.id.tempValue, current, selectedTextSize, normalTextSize);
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

        @Override
        protected CharSequence getItemText(int index) {
            return items.get(index);
        }
    }

    public void setConfirmListener(OnReasonConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Receives the confirmed reason text, and is called only when a listener has been set.
     */
    public interface OnReasonConfirmListener {
        void onReasonConfirmed(String selectedItem);
    }
}

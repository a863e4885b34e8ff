/*
 * Backs a single-choice ListView of shops whose rows are built in code rather than inflated.
 * selectedPosition is the only selection state: select sets it, setData resets it to none, and
 * addData keeps it because appended rows don't move existing positions. getView paints the
 * matching row, and getSelectedItem reads through the bounds-checked getItem, so having no
 * selection yields null.
 */
package com.melrifen.app.business.openshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.model.filtershop.FilterShopItem;
import com.melrifen.base.util.AndroidUtil;

import java.util.ArrayList;

/**
 * 筛选店铺列表，单选：选中的行高亮，getSelectedItem返回选中的店铺
 */
public class FilterShopAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<FilterShopItem> items;
    /**
     * -1 means nothing is selected; any index outside the list behaves the same way in
     * getSelectedItem.
     */
    private int selectedPosition = -1;

    public FilterShopAdapter(Context context, ArrayList<FilterShopItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * 替换列表时清除选中
     */
    public void setData(ArrayList<FilterShopItem> items) {
        this.items = items;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<FilterShopItem> more) {
        if (more == null || more.isEmpty()) {
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(more);
        notifyDataSetChanged();
    }

    public void select(int position) {
        // Not range-checked: an out-of-range position highlights no row and makes getSelectedItem
        // return null.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public FilterShopItem getSelectedItem() {
        return getItem(selectedPosition);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public FilterShopItem getItem(int position) {
        // Returns null for a null list and for out-of-range positions, including the -1
        // no-selection value.
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopHolder holder;
        // On first use, builds a vertical layout holding a name line and a domain line with 12dp
        // padding, and keeps the holder as its tag for reuse.
        if (convertView == null) {
            holder = new ShopHolder();
            LinearLayout root = new LinearLayout(context);
            root.setId(R.id.v_item_filter_shop);
            root.setOrientation(LinearLayout.VERTICAL);
            int padding = AndroidUtil.dpToPxSystem(12);
            root.setPadding(padding, padding, padding, padding);
            holder.nameText = new TextView(context);
            holder.nameText.setTextColor(Color.parseColor("#202020"));
            holder.domainText = new TextView(context);
            holder.domainText.setTextColor(Color.parseColor("#666666"));
            root.addView(holder.nameText);
            root.addView(holder.domainText);
            root.setTag(holder);
            convertView = root;
        } else {
            holder = (ShopHolder) convertView.getTag();
        }
        holder.position = position;
        FilterShopItem item = getItem(position);
        if (item != null) {
            holder.nameText.setText(item.getConsignee());
            holder.domainText.setText(item.getDomain());
        }
        // Both colours are set on every bind because a recycled row may still carry the highlight
        // of the row it last showed.
        convertView.setBackgroundColor(position == selectedPosition ? Color.parseColor("#FFF4E5") : Color.WHITE);
        return convertView;
    }

    public static class ShopHolder {
        public int position;
        TextView nameText;
        TextView domainText;
    }
}

/*
 * Feeds a RecyclerView with shipping addresses, using one item_ship_address row per AddressItem,
 * and passes taps on a row's body, copy, delete and edit views to an AddressActionListener along
 * with that row's item. The list given to the constructor is held by reference, and appendItems
 * and replaceItems grow or refill that same list in place before refreshing everything. In select
 * mode, the row whose id matches selectedAddressId shows an icon before the name. Both setters
 * only store their values, so the change appears on the next bind or refresh.
 */
package com.melrifen.app.business.shipping_address.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.business.shipping_address.callback.AddressActionListener;
import com.melrifen.app.model.address.AddressItem;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends BaseRecyclerAdapter<AddressListAdapter.SpreadResultViewHolder>{
    private List<AddressItem> items;
    private LayoutInflater inflater;
    private AddressActionListener listener;
    private boolean selectMode;
    /**
     * Compared with each item's id through TextUtils.equals, which also treats two nulls as equal.
     * So in select mode with no id set, an item that has no id shows as selected.
     */
    private String selectedAddressId;

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public AddressListAdapter(Context context, AddressActionListener listener, List<AddressItem> items) {
        this.items = items;
        this.listener = listener;
        // Without a context no inflater is created, and onCreateViewHolder then returns null
        // instead of a holder.
        if(context != null){
            inflater = LayoutInflater.from(context);
        }
    }

    /**
     * Counts pages of recycleReversalCount items plus one extra page, and a null or empty list
     * counts as one page. With 25 items and 10 per page, 25 % 10 = 5, so the result is 2 + 2 = 4;
     * with 20 items it is 2 + 1 = 3. A zero count throws ArithmeticException.
     */
    public int getPageCount(int recycleReversalCount) {
        if (items == null || items.size() < 1) {
            return 1;
        }
        int size = items.size();
        if (size % recycleReversalCount > 0) {
            return size / recycleReversalCount + 2;
        } else {
            return size / recycleReversalCount + 1;
        }
    }
    @Override
    public int getAdapterItemCount() {
        return items != null ? items.size() : 0;
    }
    @Override
    public SpreadResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        if (inflater == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.item_ship_address, parent, false);
        SpreadResultViewHolder holder = new SpreadResultViewHolder(view, true);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(SpreadResultViewHolder spreadResultViewHolder, int position, boolean isItem) {
        if (items == null) {
            return;
        }
        AddressItem item = null;
        // A failing get, such as an out-of-range position, is caught and printed, and the row then
        // keeps whatever it showed before.
        try {
            item = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (item == null) {
            return;
        }
        // Position and item are saved on the holder so that its click handler reports the item
        // bound last.
        spreadResultViewHolder.position = position;
        spreadResultViewHolder.item = item;
        spreadResultViewHolder.nameView.setText(item.getConsignee());
        // Region and street are joined with two spaces; a null part is printed as the text null.
        spreadResultViewHolder.addressView.setText(item.getRegionName() + "  " + item.getAddress());
        spreadResultViewHolder.phoneView.setText(item.getMobile());
        String lab = item.getLabelName();
        // An empty or null label hides the label view instead of showing an empty tag.
        spreadResultViewHolder.labelView.setVisibility(TextUtils.isEmpty(lab) ? View.GONE : View.VISIBLE);
        spreadResultViewHolder.labelView.setText(lab);
        spreadResultViewHolder.labelView.setSelected(true);
        // 如果处于选择模式，则需要设置数据的选中状态
        boolean isSelected = selectMode && TextUtils.equals(selectedAddressId, item.getAddressId());
        // Resource 0 removes the left drawable, so a row that no longer matches loses the icon
        // when it is rebound.
        spreadResultViewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(isSelected ? R.drawable.icon_address_default : 0, 0, 0, 0);
        // Only the exact string "1" shows the default tag; any other value, null included, hides
        // it.
        spreadResultViewHolder.defaultTag.setVisibility("1".equals(item.getDefaultX()) ? View.VISIBLE : View.GONE);
    }
    @Override
    public SpreadResultViewHolder getViewHolder(View footerView) {
        // Footer holders skip bindViews, so their view fields stay null and no click listeners are
        // set on them.
        return new SpreadResultViewHolder(footerView, false);
    }
    /**
     * Creates a backing list if there is none and adds nothing for a null or empty argument, but
     * refreshes the view in every case.
     */
    public void appendItems(List<AddressItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void replaceItems(List<AddressItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // The argument is copied before clearing because it may be the very list this adapter
        // holds; clearing first would empty it, and addAll would then add nothing. A null argument
        // leaves the list empty.
        items = items != null ? new ArrayList<>(items) : null;
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setSelectedAddressId(String selectedAddressId) {
        this.selectedAddressId = selectedAddressId;
    }

    public class SpreadResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public AddressItem item;
        public int position;
        public TextView nameView;
        public TextView phoneView;
        public TextView addressView;
        public TextView copyView;
        public TextView deleteView;
        public TextView editView;
        public TextView defaultTag;
        public LinearLayout addressLayout;
        public TextView labelView;

        public SpreadResultViewHolder(View itemView, boolean isItemView) {
            super(itemView);
            if (isItemView) {
                bindViews(this, itemView);
            }
        }
        //初始化参数
        private void bindViews(SpreadResultViewHolder viewHolder, View view) {
            viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.phoneView = (TextView) view.findViewById(R.id.tv_phone);
            viewHolder.addressView = (TextView) view.findViewById(R.id.tv_address);
            viewHolder.copyView= (TextView) view.findViewById(R.id.tv_copy);
            viewHolder.deleteView= (TextView) view.findViewById(R.id.tv_delete);
            viewHolder.editView= (TextView) view.findViewById(R.id.tv_edit);
            viewHolder.defaultTag = (TextView) view.findViewById(R.id.tv_set);
            viewHolder.addressLayout = (LinearLayout) view.findViewById(R.id.ll_address);
            viewHolder.labelView = (TextView) view.findViewById(R.id.tv_lab);

            viewHolder.copyView.setOnClickListener(this);
            viewHolder.deleteView.setOnClickListener(this);
            viewHolder.editView.setOnClickListener(this);
            viewHolder.addressLayout.setOnClickListener(this);
            viewHolder.addressLayout.requestFocus();
        }
        @Override
        public void onClick(View v){
            // Each case hands the listener the item saved at the last bind; any other view id does
            // nothing.
            switch (v.getId()){
                case R.id.ll_address:
                    listener.onSelect(item);
                    break;
                case R.id.tv_copy:
                    listener.onCopy(item);
                    break;
                case R.id.tv_delete:
                    listener.onDelete(item);
                    break;
                case R.id.tv_edit:
                    listener.onEdit(item);
                    break;
            }
        }
    }

}

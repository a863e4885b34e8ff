/*
 * Backs a sticky-header RecyclerView of browsed goods. Server pages of dated groups are flattened
 * into one list, each goods item is stamped with its group's date, and consecutive items with the
 * same date share one time header. Each item's select flag lives on the FootprintGoodsInfo itself,
 * so edit mode, select-all, the selection queries and removal by id all read and write the same
 * objects. getSelectedIds produces the comma-joined form that removeByIds splits. Row state is
 * only redrawn through notifyDataSetChanged, which every mutator except setReadOnly and
 * setAllSelected calls.
 */
package com.melrifen.app.business.user_home.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.ApiUrls;
import com.melrifen.app.R;
import com.melrifen.app.business.search.adapter.GoodsItemViewBinder;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.footprint.FootprintGoodsInfo;
import com.melrifen.app.model.footprint.FootprintListData;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.CollectionUtils;
import com.melrifen.base.util.SafeParseUtils;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FootprintAdapter extends BaseRecyclerAdapter implements StickyRecyclerHeadersAdapter {

    /**
     * When true, rows show the select icon and lose the long-click listener; setData resets it to
     * false.
     */
    private boolean editMode = false;
    /**
     * Read-only lists never show the select icon and get white rather than gray header
     * backgrounds.
     */
    private boolean readOnly = false;
    /**
     * Flat list of goods across all date groups; stays null until setData or addItems first runs.
     */
    private List<FootprintGoodsInfo> items;
    private final GoodsItemView.OnGoodsClickListener goodsListener;
    private final DisplayImageOptions imageOptions;
    /**
     * Remembered so addItems can apply the same selection to items appended later.
     */
    private boolean selectAll;
    private final Context context;
    private final View.OnClickListener itemClickListener;
    private View.OnLongClickListener longClickListener; //长按

    /**
     * Header rows use the same ViewHolder class, built as type 2 so only the time views are looked
     * up.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTimeHeader((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createTimeHolder(parent);
    }

    public FootprintAdapter(Context context, GoodsItemView.OnGoodsClickListener goodsClickListener, View.OnClickListener itemClickListener, View.OnLongClickListener longClickListener) {
        super();
        this.context = context;
        goodsListener = goodsClickListener;
        this.itemClickListener = itemClickListener;
        this.longClickListener = longClickListener;
        // One options object shared by every goods row through the ViewHolder.
        imageOptions = ImageLoaderHelper.getDisplayOptions(R.drawable.icon_default_image_small);
    }

    public List<FootprintGoodsInfo> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View itemView) {
        // Built with initView false, so none of the holder's view fields are looked up and all
        // stay null.
        return new ViewHolder(itemView, false, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_myfootprint_item, parent, false);
        ViewHolder holder = new  ViewHolder(view, true, 1);
        view.setOnClickListener(itemClickListener);
        // The tag lets itemClickListener reach the holder, and with it goodsInfo and position,
        // from the clicked view.
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        FootprintGoodsInfo info = null;
        // An out-of-range position or a null list is caught here and the row is left unbound.
        try {
            info = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.goodsInfo = info;
        // Stored on the holder so click listeners reading the tag get the item bound last.
        viewHolder.position = position;
        if (!readOnly) {
            // Long-press is removed while editing, so it only fires in normal mode.
            viewHolder.goodsContainer.setOnLongClickListener(editMode ? null : longClickListener);
            if (!editMode) {
                // Outside edit mode the container's selected state is always cleared.
                viewHolder.goodsContainer.setSelected(false);
            }
            viewHolder.selectIcon.setSelected(info.isSelect());
            viewHolder.selectIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
        } else {
            ViewUtils.setVisible(viewHolder.selectIcon, false);
        }
        // The shopping cart button is hidden for platform types whose flag is enabled.
        viewHolder.goodsItemView.setShowShoppingCart(!ApiUrls.FlagCodes.isEnabled(info.getPlatformType()));
        GoodsItemViewBinder.bindFootprint(viewHolder.goodsItemView, info);
    }

    @Override
    public int getAdapterItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Joins the ugf ids of selected items with commas, e.g. selected ids 12 and 34 give "12,34";
     * the trailing comma is cut at lastIndexOf. Returns an empty string when the list is empty or
     * nothing is selected.
     */
    public String getSelectedIds() {
        if (CollectionUtils.isEmpty(items)) {
            return "";
        }
        int size = items.size();
        FootprintGoodsInfo info;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            info = getGoodsInfo(i);
            if (info != null && info.isSelect()) {
                sb.append(info.getUgfId()).append(",");
            }
        }
        if (sb.length() > 0) {
            return sb.substring(0, sb.lastIndexOf(","));
        }
        return "";
    }

    public void removeByIds(String ids) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        // Ids must use the comma-separated form that getSelectedIds builds.
        String[] array = ids.split(",");
        List<String> idList = Arrays.asList(array);
        int size = CollectionUtils.size(idList);
        int total = CollectionUtils.size(items);
        // Selection flags are cleared first, so any items that remain come back unselected.
        setAllSelected(false);
        // When the id count equals the item count, the whole list is cleared without matching ids
        // one by one.
        if (size == total) {
            items.clear();
            notifyDataSetChanged();
            return;
        }

        // Removing through the iterator deletes in place without a
        // ConcurrentModificationException.
        Iterator<FootprintGoodsInfo> iterator = items.iterator();
        while (iterator.hasNext()) {
            FootprintGoodsInfo info = iterator.next();
            if (info != null && idList.contains(info.getUgfId())) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Empty gives 1; otherwise 20 items with page size 10 give 3, and 25 items give 4. pagesize
     * must be nonzero or the modulo throws.
     */
    public int getPageCount(int pagesize) {
        if (CollectionUtils.isEmpty(items)) {
            return 1;
        }
        int total = CollectionUtils.size(items);
        if (total % pagesize > 0) {
            return (total / pagesize) + 2;
        } else {
            return (total / pagesize) + 1;
        }
    }

    /**
     * Replaces all items and leaves edit mode; selectAll is kept but not applied to the new items.
     */
    public void setData(List<FootprintListData> list) {
        editMode = false;
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        if (list != null && list.size() > 0) {
            appendItems(list);
        }
        notifyDataSetChanged();
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Flattens groups in order, skipping null groups, empty groups and null items; each kept item
     * gets its group's date as view time, which getHeaderId and bindTimeHeader later read.
     */
    private void appendItems(List<FootprintListData> list) {
        int size = CollectionUtils.size(list);
        for (int i = 0; i < size; i++) {
            FootprintListData data = list.get(i);
            if (data == null) {
                continue;
            }
            List<FootprintGoodsInfo> goodsList = data.getList();
            if (CollectionUtils.isEmpty(goodsList)) {
                continue;
            }
            int total = goodsList.size();
            for (int j = 0; j < total; j++) {
                FootprintGoodsInfo info = goodsList.get(j);
                if (info != null) {
                    info.setViewTime(data.getDate());
                    items.add(info);
                }
            }
        }
    }

    /**
     * Appends a page without resetting edit mode or clearing existing items.
     */
    public void addItems(List<FootprintListData> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (list != null && list.size() > 0) {
            appendItems(list);
        }
        // Reapplies selectAll to every item so new rows match it; with it false, any manual
        // selections are cleared as well.
        setAllSelected(selectAll);
        notifyDataSetChanged();
    }

    /**
     * Only changes flags; callers must notify the adapter for rows to redraw.
     */
    public void setAllSelected(boolean selected) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        int size = CollectionUtils.size(items);
        for (int i = 0; i < size; i++) {
            FootprintGoodsInfo info = getGoodsInfo(i);
            if (info != null) {
                info.setSelect(selected);
            }
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
        setAllSelected(selectAll);
        notifyDataSetChanged();
    }

    /**
     * Null entries are skipped; an empty or null list has no selection.
     */
    public boolean hasSelection() {
        if (CollectionUtils.isEmpty(items)) {
            return false;
        }
        int size = items.size();
        FootprintGoodsInfo info;
        for (int i = 0; i < size; i++) {
            info = getGoodsInfo(i);
            if (info != null && info.isSelect()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null entries are ignored; an empty or null list counts as not all selected.
     */
    public boolean isAllSelected() {
        if (CollectionUtils.isEmpty(items)) {
            return false;
        }
        int size = items.size();
        FootprintGoodsInfo info;
        for (int i = 0; i < size; i++) {
            info = getGoodsInfo(i);
            if (info != null && !info.isSelect()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Items returning the same id share one sticky header.
     */
    @Override
    public long getHeaderId(int position) {
        FootprintGoodsInfo info = getGoodsInfo(position);
        // A position equal to the count is past the last item, so the last item's date is used.
        if (position == getAdapterItemCount()) {
            info = getGoodsInfo(position - 1);
        }
        // Missing items and missing dates all share header id 0.
        if (info == null) {
            return 0;
        }
        String date = info.getViewTime();
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        // The today and tomorrow labels get the char code of their first character as id.
        if (TextUtils.equals(date, ResourceUtils.getString(R.string.footprint_today)) || TextUtils.equals(date, ResourceUtils.getString(R.string.footprint_tomorrow))) {
            return date.substring(0, 1).charAt(0);
        }

        // Other dates have the month and day markers stripped and the rest parsed as a number;
        // text that does not parse gives -1.
        date = date.replace(ResourceUtils.getString(R.string.footprint_month), "").replace(ResourceUtils.getString(R.string.footprint_day), "");
        return SafeParseUtils.parseLong(date, -1L);
    }

    /**
     * Returns null for positions at or beyond the count; negative positions throw inside get, are
     * caught and also give null.
     */
    public FootprintGoodsInfo getGoodsInfo(int position) {
        if (position >= getAdapterItemCount()) {
            return null;
        }
        try {
            return items == null ? null : items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Header holder of type 2; unlike goods rows, no click listener is set.
     */
    public ViewHolder createTimeHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_myfootprint_time, parent, false);
        ViewHolder holder = new  ViewHolder(view, true, 2);
        view.setTag(holder);
        return holder;
    }

    /**
     * Does nothing if the position has no item. Edit mode indents the date text and divider by
     * 38dp; otherwise the text gets 11dp padding and the divider no margin.
     */
    public void bindTimeHeader(ViewHolder holder, int position) {
        FootprintGoodsInfo info = null;
        try {
            info = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
        if (editMode) {
            holder.timeText.setPadding(AndroidUtils.dp2px(38.0F), 0, 0, 0);
            params.setMargins(AndroidUtils.dp2px(38.0F), 0, 0, 0);
        } else {
            holder.timeText.setPadding(AndroidUtils.dp2px(11.0F), 0, 0, 0);
            params.setMargins(0, 0, 0, 0);
        }
        holder.timeContainer.setBackgroundColor(ResourceUtils.getColor(readOnly ? R.color.white : R.color.gray_bg));
        holder.divider.setLayoutParams(params);
        holder.timeText.setText(info.getViewTime());
    }

    /**
     * Inner class so it can use the adapter's image options and listeners. Type 1 binds the goods
     * views and type 2 the time views; the other type's fields stay null, and with initView false
     * none are bound.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //商品
        public GoodsItemView goodsItemView;
        public View goodsContainer;
        public ImageView selectIcon;
        //时间
        public View timeContainer;
        public TextView timeText;
        public View divider;

        public FootprintGoodsInfo goodsInfo;

        public int position;

        public int viewType;

        public ViewHolder(View itemView, boolean initView, int viewType) {
            super(itemView);
            if (initView) {
                switch (viewType) {
                    case 1:
                        goodsItemView = (GoodsItemView) itemView.findViewById(R.id.v_item_result);
                        goodsItemView.setBackgroundResource(0);
                        goodsItemView.setStyle(1);
                        goodsItemView.setImageOptions(imageOptions);
                        goodsItemView.setListener(goodsListener);
                        selectIcon = (ImageView) itemView.findViewById(R.id.iv_select_item);
                        goodsContainer = itemView.findViewById(R.id.v_item);
                        // The container shares itemClickListener with the row root and carries
                        // this holder as its tag.
                        goodsContainer.setOnClickListener(itemClickListener);
                        goodsContainer.setTag(this);
                        break;
                    case 2:
                        timeText = (TextView) itemView.findViewById(R.id.tv_time);
                        timeContainer = itemView.findViewById(R.id.v_time_item);
                        divider = itemView.findViewById(R.id.v_line);
                        break;
                }

            }
        }
    }
}

/*
 * Displays teacher cards in a RecyclerView and lets the user pick one of them. All binding happens
 * in the payload overload of onBindViewHolder. An empty payload list draws the avatar, the name
 * and the selection overlay, while the payload that selectItem sends through notifyItemChanged
 * redraws only the overlay. Clicks go to the listener given in the constructor, and each item view
 * carries its ViewHolder as its tag so that listener can read holder.item. getSelectedId reads the
 * choice back as the tId of the selected item.
 */
package com.melrifen.app.business.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.teacher.TeacherItem;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.ui.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 导师列表 Adapter
 */

public class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.ViewHolder> {

    /**
     * Stores the list passed to the constructor itself, not a copy, so setData clears and refills
     * the caller's list. It may be null until setData creates one.
     */
    private List<TeacherItem> items;
    private final LayoutInflater inflater;
    private final int imageWidth;
    /**
     * Built once from the gray half-corner drawable and reused for every avatar load.
     */
    private final DisplayImageOptions imageOptions;
    private View.OnClickListener itemClickListener;

    public TeacherAdapter(Context context, List<TeacherItem> items, int imageWidth, View.OnClickListener itemClickListener) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.imageWidth = imageWidth;
        this.itemClickListener = itemClickListener;
        this.imageOptions = ImageLoaderUtil.createCacheOptions(R.drawable.shape_teacher_gray_bg_half_corners, true);
    }

    /**
     * RecyclerView routes every bind through this overload, so it does all of the work and the
     * two-argument overload below stays empty.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        TeacherItem item;
        // A position past the end of the list, or a null list, throws here. The item is then
        // treated as null and the row is hidden instead of crashing.
        try {
            item = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            item = null;
        }
        // holder.item is set even when it is null, so a click on a hidden row reads null rather
        // than an item left over from an earlier bind.
        holder.item = item;
        if (item == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);

        // Empty payloads mean a full bind. Non-empty payloads come from notifyItemChanged(index,
        // item) in selectItem and only refresh the cover and check views, so the avatar is not
        // loaded again.
        if (payloads == null || payloads.isEmpty()) {
            ImageLoaderUtil.getInitializedLoader().displayImage(item.getAvatar(), holder.avatar, imageOptions);
            holder.nameText.setText(item.getNickname());
            // 更新选择状态
            if (item.isSelect()) {
                holder.coverView.setVisibility(View.VISIBLE);
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.coverView.setVisibility(View.GONE);
                holder.selectView.setVisibility(View.GONE);
            }
        } else {
            if (item.isSelect()) {
                holder.coverView.setVisibility(View.VISIBLE);
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.coverView.setVisibility(View.GONE);
                holder.selectView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The width comes from the constructor's imageWidth. The holder is stored as the view's
        // tag so the shared click listener can tell which item was tapped.
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_teacher, parent, false), imageWidth);
        holder.itemView.setOnClickListener(itemClickListener);
        holder.itemView.setTag(holder);
        return holder;
    }

    /**
     * Not used for binding, because the payload overload above takes the path RecyclerView calls.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // do nothing
    }

    /**
     * Null or empty input leaves an empty list. The whole list is then redrawn with
     * notifyDataSetChanged.
     */
    public void setData(List<TeacherItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Toggles targetItem and clears every other selection, matching list entries to the target by
     * tId. The target's flag is read before the loop because the loop clears every selected entry,
     * the target included. Example: entry 0 is selected and the target at index 3 is not. Entry 0
     * is cleared, the target is set to true, and rows 3 and 0 get payload updates. Tapping index 3
     * again clears it and writes false, so nothing stays selected. The new flag is written on
     * targetItem itself, so the list shows it only when targetItem is the list's own instance.
     */
    public synchronized void selectItem(TeacherItem targetItem) {
        if (targetItem == null) {
            return;
        }
        if (items != null && !items.isEmpty()) {
            boolean isSelected = targetItem.isSelect();
            int targetIndex = -1, oldSelectedIndex = -1, size, i;
            TeacherItem it, old = null;

            for (i = 0, size = items.size(); i < size; i++) {
                it = items.get(i);
                if (it == null) {
                    continue;
                }
                // If several entries share the tId, the last one becomes targetIndex.
                if (AndroidUtil.isStringEqual(it.gettId(), targetItem.gettId())) {
                    targetIndex = i;
                }
                if (it.isSelect()) {
                    it.setSelect(false);
                    oldSelectedIndex = i;
                    old = it;
                }
            }
            targetItem.setSelect(!isSelected);
            if (targetIndex != -1) {
                notifyItemChanged(targetIndex, targetItem);
            }
            if (oldSelectedIndex != -1) {
                notifyItemChanged(oldSelectedIndex, old);
            }
        }
    }

    /**
     * Returns the tId of the first selected entry, or an empty string when the list is null, empty
     * or has no selection.
     */
    public String getSelectedId() {
        if (items != null && !items.isEmpty()) {
            int size = items.size();
            TeacherItem item;
            for (int i = 0; i < size; i++) {
                item = items.get(i);
                if (item != null && item.isSelect()) {
                    return item.gettId();
                }
            }
        }
        return "";
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TeacherItem item;
        public CircleImageView avatar;
        public TextView nameText;
        public ImageView coverView;
        public ImageView selectView;

        /**
         * The inflated view must already have layout params, which inflating with a parent
         * provides, because its width is overwritten with imageWidth.
         */
        public ViewHolder(View view, int imageWidth) {
            super(view);
            view.getLayoutParams().width = imageWidth;
            avatar = (CircleImageView) view.findViewById(R.id.iv_user_image);
            nameText = (TextView) view.findViewById(R.id.tv_user_name);
            coverView = (ImageView) view.findViewById(R.id.iv_cover);
            selectView = (ImageView) view.findViewById(R.id.iv_select);
        }
    }

}

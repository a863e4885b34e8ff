/*
 * Shows the full list of group-buy groups in a dialog RecyclerView. removeItem drops one group and
 * notifies its slot, so only that row goes. Each row's root is tagged with its holder, so the
 * owner can reach a row and call refreshTime on each countdown tick.
 */
package com.melrifen.app.business.groupshopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.model.groupshopping.goodsdetail.GroupOpenItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 拼单列表弹框中的拼单
 * <p>
 * Each row's view carries its holder as tag, so the owner can refresh the time of a row found by
 * position. The join buttons carry their group as tag and report clicks to the context when it
 * is a View.OnClickListener (the detail screen).
 */
public class GroupOpenAdapter2 extends RecyclerView.Adapter<GroupOpenAdapter2.GroupOpenHolder> {

    private final Context context;
    private final ArrayList<GroupOpenItem> items = new ArrayList<>();
    private final View.OnClickListener clickListener;
    private final DisplayImageOptions avatarOptions;

    public GroupOpenAdapter2(Context context, List<GroupOpenItem> items) {
        this.context = context;
        if (items != null) {
            // The list is copied, so later changes to the caller's list do not reach the adapter;
            // a null list gives an empty one.
            this.items.addAll(items);
        }
        // When the context is not a listener this stays null, and the join buttons get a null
        // listener.
        this.clickListener = context instanceof View.OnClickListener ? (View.OnClickListener) context : null;
        this.avatarOptions = ImageLoaderHelper.buildOptions(R.drawable.icon_default_user_portrait);
    }

    /**
     * 移除已结束的拼单
     */
    public void removeItem(GroupOpenItem item) {
        // indexOf matches by equals, and only the first match is removed; an item not in the list
        // is ignored.
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public GroupOpenHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cheap_group_list, parent, false);
        GroupOpenHolder holder = new GroupOpenHolder(view);
        view.setTag(holder);
        holder.joinView.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(GroupOpenHolder holder, int position) {
        GroupOpenItem item = items.get(position);
        holder.item = item;
        // The tag is set before the null check, so a null entry clears the previous group and a
        // tap carries null.
        holder.joinView.setTag(item);
        if (item == null) {
            // A null entry blanks both texts, while the avatar keeps whatever the recycled view
            // showed.
            holder.nameView.setText(null);
            holder.timeView.setText(null);
            return;
        }
        ImageLoaderHelper.getImageLoader().displayImage(item.getAvatar(), holder.avatarView, avatarOptions);
        holder.nameView.setText(item.getUserName());
        holder.refreshTime();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class GroupOpenHolder extends RecyclerView.ViewHolder {
        GroupOpenItem item;
        ImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView joinView;

        GroupOpenHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_item_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_item_time);
            joinView = (TextView) itemView.findViewById(R.id.tv_item_join);
        }

        /**
         * 刷新剩余人数与倒计时
         */
        public void refreshTime() {
            // A holder that is not yet bound, or is bound to a null entry, is left as it is.
            if (item == null) {
                return;
            }
            timeView.setText(JXSGUtil.buildJoinGroupCountdownText(item.getLackNum(), item.getEndTimeMsInReal(), TimeUnit.MILLISECONDS));
        }
    }
}

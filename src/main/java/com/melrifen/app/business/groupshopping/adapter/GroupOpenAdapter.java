/*
 * Drives a vertical banner of running group-buy groups, two groups per screen. buildMultiItems
 * keeps the groups whose getEndTimeMsInReal is positive, pairs them into screens, stamps each with
 * its index in the full list, and stores the running total in runningCount. bindView fills both
 * halves of a screen and tells the listener whether the screen still needs countdown ticks. The
 * holders it registers get refreshCountdown on each tick, which reports a screen once a group in
 * it has ended. Join taps go straight to the listener, which doubles as a View.OnClickListener.
 */
package com.melrifen.app.business.groupshopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.business.groupshopping.view.BaseBannerAdapter;
import com.melrifen.app.business.groupshopping.view.VerticalBannerView;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.model.groupshopping.goodsdetail.GroupOpenItem;
import com.melrifen.app.model.groupshopping.goodsdetail.GroupOpenMultiItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 商品详情中滚动显示的拼单，每屏两个拼单
 * <p>
 * Each bound row reports itself to the listener: onItemAdded while it shows a running group, so
 * the countdown timer refreshes it, onItemRemoved otherwise, and onItemUpdated from
 * refreshCountdown once one of its groups has run out.
 */
public class GroupOpenAdapter extends BaseBannerAdapter<GroupOpenMultiItem> {

    /**
     * Number of running groups the last buildMultiItems call found.
     */
    public static int runningCount;

    private final Context context;
    private final GroupOpenListener listener;
    private final DisplayImageOptions avatarOptions;

    public GroupOpenAdapter(Context context, ArrayList<GroupOpenMultiItem> items, @NonNull GroupOpenListener listener) {
        super(items);
        this.context = context;
        this.listener = listener;
        this.avatarOptions = ImageLoaderHelper.buildOptions(R.drawable.icon_default_user_portrait);
    }

    /**
     * 统计未结束的拼单数
     */
    public static int countValidItems(List<GroupOpenItem> items) {
        // It uses the same isRunning test as buildMultiItems, so the two counts agree on the same
        // list; a null list gives 0.
        int count = 0;
        if (items != null) {
            for (GroupOpenItem item : items) {
                if (isRunning(item)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 把未结束的拼单两两组成一屏，并记录每个拼单在原列表中的位置
     */
    public static ArrayList<GroupOpenMultiItem> buildMultiItems(List<GroupOpenItem> items) {
        ArrayList<GroupOpenMultiItem> multiItems = new ArrayList<>();
        int validCount = 0;
        GroupOpenMultiItem current = null;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                GroupOpenItem item = items.get(i);
                if (!isRunning(item)) {
                    continue;
                }
                // The position is the row of this group in the full list shown by GroupOpenAdapter2.
                item.setPosition(i);
                validCount++;
                // Example: A running, B ended, C running and D running give positions 0, 2 and 3,
                // screens [A, C] and [D with no second group], and runningCount 3.
                if (current == null) {
                    current = new GroupOpenMultiItem();
                    current.setItem1(item);
                    multiItems.add(current);
                } else {
                    current.setItem2(item);
                    // Clearing current closes the screen, so the next running group opens a new
                    // one; an odd count leaves the last screen with no second group set.
                    current = null;
                }
            }
        }
        // runningCount is static, so it is shared by every adapter and holds only the latest
        // call's result.
        runningCount = validCount;
        return multiItems;
    }

    static boolean isRunning(GroupOpenItem item) {
        // A null group counts as ended, as does a zero or negative end time.
        return item != null && item.getEndTimeMsInReal() > 0L;
    }

    @Override
    public View createView(VerticalBannerView parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cheap_group_open, parent, false);
        view.setTag(new GroupOpenHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, GroupOpenMultiItem data) {
        // The holder comes from the tag set in createView, so only views made by this adapter can
        // be bound.
        GroupOpenHolder holder = (GroupOpenHolder) view.getTag();
        holder.item = data;
        GroupOpenItem item1 = data == null ? null : data.getItem1();
        GroupOpenItem item2 = data == null ? null : data.getItem2();
        holder.bindItem(item1, holder.itemView1, holder.avatarView1, holder.nameView1, holder.timeView1, holder.joinView1);
        holder.bindItem(item2, holder.itemView2, holder.avatarView2, holder.nameView2, holder.timeView2, holder.joinView2);
        // A screen stays registered for ticks while either half still runs; once both halves have
        // ended, it is dropped.
        if (isRunning(item1) || isRunning(item2)) {
            listener.onItemAdded(holder);
        } else {
            listener.onItemRemoved(holder);
        }
    }

    /**
     * The class is inner rather than static because it uses the adapter's listener and avatar
     * options.
     */
    public class GroupOpenHolder {
        public GroupOpenMultiItem item;

        View itemView1;
        ImageView avatarView1;
        TextView nameView1;
        TextView timeView1;
        TextView joinView1;

        View itemView2;
        ImageView avatarView2;
        TextView nameView2;
        TextView timeView2;
        TextView joinView2;

        GroupOpenHolder(View root) {
            itemView1 = root.findViewById(R.id.v_item_1);
            avatarView1 = (ImageView) root.findViewById(R.id.iv_item_avatar_1);
            nameView1 = (TextView) root.findViewById(R.id.tv_item_name_1);
            timeView1 = (TextView) root.findViewById(R.id.tv_item_time_1);
            joinView1 = (TextView) root.findViewById(R.id.tv_item_join_1);
            itemView2 = root.findViewById(R.id.v_item_2);
            avatarView2 = (ImageView) root.findViewById(R.id.iv_item_avatar_2);
            nameView2 = (TextView) root.findViewById(R.id.tv_item_name_2);
            timeView2 = (TextView) root.findViewById(R.id.tv_item_time_2);
            joinView2 = (TextView) root.findViewById(R.id.tv_item_join_2);
            // The join buttons carry their group as tag; the listener opens the join dialog.
            joinView1.setOnClickListener(listener);
            joinView2.setOnClickListener(listener);
        }

        void bindItem(GroupOpenItem openItem, View itemView, ImageView avatarView, TextView nameView, TextView timeView, TextView joinView) {
            if (openItem == null) {
                // INVISIBLE keeps the half's space, so the filled half does not shift; the null
                // tag means a tap carries no group.
                itemView.setVisibility(View.INVISIBLE);
                joinView.setTag(null);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getImageLoader().displayImage(openItem.getAvatar(), avatarView, avatarOptions);
            nameView.setText(openItem.getUserName());
            timeView.setText(JXSGUtil.buildJoinGroupCountdownText(openItem.getLackNum(), openItem.getEndTimeMsInReal(), TimeUnit.MILLISECONDS));
            joinView.setTag(openItem);
        }

        /**
         * Called on every timer tick: refreshes both time texts, and tells the listener when one
         * of the groups has run out.
         */
        public void refreshCountdown() {
            if (item == null) {
                return;
            }
            GroupOpenItem item1 = item.getItem1();
            GroupOpenItem item2 = item.getItem2();
            // expired becomes true when either present group has stopped running; both time texts
            // are refreshed first, so an ended group shows its final text before the listener
            // hears of it.
            boolean expired = false;
            if (item1 != null) {
                timeView1.setText(JXSGUtil.buildJoinGroupCountdownText(item1.getLackNum(), item1.getEndTimeMsInReal(), TimeUnit.MILLISECONDS));
                expired = !isRunning(item1);
            }
            if (item2 != null) {
                timeView2.setText(JXSGUtil.buildJoinGroupCountdownText(item2.getLackNum(), item2.getEndTimeMsInReal(), TimeUnit.MILLISECONDS));
                expired = expired || !isRunning(item2);
            }
            if (expired) {
                // Nothing here stops repeat reports: while a group stays ended, every tick reports
                // this holder again.
                listener.onItemUpdated(this);
            }
        }
    }

    /**
     * Clicks on the join buttons go to onClick; the view's tag is its GroupOpenItem.
     */
    public interface GroupOpenListener extends View.OnClickListener {
        void onItemAdded(@NonNull GroupOpenHolder holder);

        void onItemRemoved(@NonNull GroupOpenHolder holder);

        void onItemUpdated(@NonNull GroupOpenHolder holder);
    }
}

/*
 * Lists the user's group-buy records page by page in a refreshable recycler adapter. replaceItems
 * starts over and appendItems adds the next page; hasMore and getCurrentItemId tell the caller
 * whether to ask for more and which id to continue from. Binding a row fills goods, price and
 * buttons, then calls refreshCountdown, which sets the status text and either keeps the holder
 * registered with the GroupActionListener or unregisters it once the group has ended. Clicks on
 * the row or its buttons go to the matching listener method with the row's item.
 */
package com.melrifen.app.business.groupshopping.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.groupshopping.MyGroupShoppingItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 我的拼团列表（我发起的 / 我参与的）
 * <p>
 * A row whose group is still running registers with the listener's countdown and is refreshed
 * through MyGroupHolder.refreshCountdown until the time is up.
 */
public class MyGroupShoppingAdapter extends BaseRecyclerAdapter<MyGroupShoppingAdapter.MyGroupHolder> {

    private final Context context;
    private final boolean isGroupFounder;
    /**
     * Compared with the size of the latest page in hasMore.
     */
    private final int pageSize;
    private final GroupActionListener listener;
    private final DisplayImageOptions imageOptions;
    private final ArrayList<MyGroupShoppingItem> items = new ArrayList<>();
    /**
     * Size of the last page received; a full page means there may be more.
     */
    private int lastPageCount;

    public MyGroupShoppingAdapter(Context context, boolean isGroupFounder, int pageSize, @NonNull GroupActionListener listener) {
        this.context = context;
        this.isGroupFounder = isGroupFounder;
        this.pageSize = pageSize;
        this.listener = listener;
        this.imageOptions = ImageLoaderHelper.buildOptions(R.drawable.icon_default_image_small);
    }

    /**
     * 第一页：替换全部数据
     */
    public void replaceItems(List<MyGroupShoppingItem> list) {
        items.clear();
        appendItems(list);
    }

    /**
     * 下一页：追加数据
     */
    public void appendItems(List<MyGroupShoppingItem> list) {
        // Recorded even for a null list, which counts as an empty page and so ends paging.
        lastPageCount = list == null ? 0 : list.size();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public boolean hasMore() {
        // With pageSize 10, a page of 10 items means there may be more, while a page of 7 means
        // the end has been reached.
        return lastPageCount >= pageSize;
    }

    /**
     * 最后一条的id，作为加载下一页的游标
     */
    public String getCurrentItemId() {
        // Null when nothing has been loaded yet.
        return items.isEmpty() ? null : items.get(items.size() - 1).getId();
    }

    @Override
    public MyGroupHolder getViewHolder(View view) {
        // Holders made from an existing view skip the row-view lookups and click wiring, so all
        // their view fields stay null.
        return new MyGroupHolder(view, false);
    }

    @Override
    public MyGroupHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_group_shopping, parent, false);
        return new MyGroupHolder(view, true);
    }

    @Override
    public void onBindViewHolder(MyGroupHolder holder, int position, boolean isItem) {
        // Positions outside the loaded items bind nothing.
        if (position < 0 || position >= items.size()) {
            return;
        }
        MyGroupShoppingItem item = items.get(position);
        holder.item = item;
        if (item == null) {
            return;
        }
        ImageLoaderHelper.getImageLoader().displayImage(item.getShareGoodsImg(), holder.goodsImage, imageOptions);
        holder.goodsNameText.setText(item.getGoodsName());
        holder.priceText.setText(context.getString(R.string.group_shopping_price_str, item.getPintuanPrice()));
        // The order button appears only when the item has an order id.
        holder.orderView.setVisibility(item.hasOrderId() ? View.VISIBLE : View.GONE);
        // 抽奖团成团后可以查看中奖详情
        holder.winningView.setVisibility(item.getStatus() == 2 && TextUtils.equals("3", item.getType()) ? View.VISIBLE : View.GONE);
        // This also adds the holder to, or removes it from, the listener's countdown, depending on
        // the item's state.
        holder.refreshCountdown();
    }

    @Override
    public int getAdapterItemCount() {
        return items.size();
    }

    public class MyGroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MyGroupShoppingItem item;
        ImageView goodsImage;
        TextView goodsNameText;
        TextView priceText;
        TextView statusText;
        TextView timeText;
        TextView orderView;
        TextView inviteView;
        TextView winningView;

        MyGroupHolder(View itemView, boolean isItem) {
            super(itemView);
            // Non-item holders leave every view field null and register no clicks.
            if (!isItem) {
                return;
            }
            goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_image);
            goodsNameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_group_price);
            statusText = (TextView) itemView.findViewById(R.id.tv_group_status);
            timeText = (TextView) itemView.findViewById(R.id.tv_group_time);
            orderView = (TextView) itemView.findViewById(R.id.tv_check_order);
            inviteView = (TextView) itemView.findViewById(R.id.tv_invite);
            winningView = (TextView) itemView.findViewById(R.id.tv_winning_detail);
            itemView.setOnClickListener(this);
            orderView.setOnClickListener(this);
            inviteView.setOnClickListener(this);
            winningView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks before the first bind, or on a row bound to null, are dropped, which keeps
            // the listener's @NonNull arguments non-null.
            if (item == null) {
                return;
            }
            if (v == orderView) {
                listener.onOrderClick(item);
            } else if (v == inviteView) {
                listener.onInviteClick(item);
            } else if (v == winningView) {
                listener.onWinningClick(item);
            } else {
                listener.onItemClick(item);
            }
        }

        /**
         * 刷新拼团状态与倒计时；拼团中且未到时间时保持在倒计时中
         */
        public void refreshCountdown() {
            // A row bound to null leaves the countdown so that it is not refreshed again.
            if (item == null) {
                listener.unregisterCountdown(this);
                return;
            }
            long remainMs = item.getEndTimeMsInReal();
            // Only status 1 with a positive time left counts as running. A status 1 row whose time
            // has run out gets the grouping text without a timer.
            boolean grouping = item.getStatus() == 1 && remainMs > 0;
            inviteView.setVisibility(grouping ? View.VISIBLE : View.GONE);
            if (grouping) {
                statusText.setText(R.string.buy_details_grouping);
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(context.getString(R.string.buy_details_remaining) + formatTime(remainMs));
                // This runs on every refresh while the group is running, so the same holder is
                // registered again each time.
                listener.registerCountdown(this);
            } else {
                // Status 2 shows success, status 3 shows failure, and any other status shows the
                // grouping text.
                statusText.setText(item.getStatus() == 2 ? R.string.buy_details_group_success
                        : item.getStatus() == 3 ? R.string.buy_details_group_failed : R.string.buy_details_grouping);
                timeText.setVisibility(View.GONE);
                listener.unregisterCountdown(this);
            }
        }
    }

    /**
     * 时:分:秒，例如 3,723,000 ms 为 01:02:03
     */
    static String formatTime(long timeMs) {
        // Hours are not capped at 24, so 90,000,000 ms gives 25:00:00; minutes and seconds wrap at
        // 60.
        long hours = TimeUnit.MILLISECONDS.toHours(timeMs);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeMs) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeMs) % 60;
        // refreshCountdown passes only positive values here.
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Receives row clicks and countdown membership; a holder joins the countdown only through
     * registerCountdown and leaves it through unregisterCountdown.
     */
    public interface GroupActionListener {
        void onItemClick(@NonNull MyGroupShoppingItem item);

        void onOrderClick(@NonNull MyGroupShoppingItem item);

        void onWinningClick(@NonNull MyGroupShoppingItem item);

        void onInviteClick(@NonNull MyGroupShoppingItem item);

        void registerCountdown(@NonNull MyGroupHolder holder);

        void unregisterCountdown(@NonNull MyGroupHolder holder);
    }
}

/*
 * Lists other open groups in a RecyclerView, each row showing the starter's avatar and name, how
 * many people are still missing, a join button and a countdown. Binding stores the OpenGroupInfo
 * on the holder, enables the join button only while time remains, and passes the holder to
 * OpenGroupCountDownListener through updateCountDown. refresh is the entry point for later
 * countdown updates: it re-reads the group at the holder's current adapter position, or
 * unregisters the holder when no group can be found there. Clicks on the join button all go to one
 * shared listener, which gets the row's holder from the button's tag.
 */
package com.melrifen.app.business.groupshopping.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.SpanBuilder;
import com.melrifen.app.model.groupshopping.OpenGroupInfo;
import com.melrifen.base.ui.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 其他拼团
 */
public class OpenGroupAdapter extends RecyclerView.Adapter {

    /**
     * Holders call registerCountdown whenever their bound group has an end time. They call
     * unregisterCountdown when it has none or when their row can no longer be resolved.
     */
    public interface OpenGroupCountDownListener {
        void registerCountdown(@NonNull OpenGroupViewHolder holder);

        void unregisterCountdown(@NonNull OpenGroupViewHolder holder);
    }

    private Context context;

    /**
     * This list stays null until setGroups runs, and until then getItemCount reports 0.
     */
    private ArrayList<OpenGroupInfo> groups;
    private DisplayImageOptions imageOptions;
    private View.OnClickListener clickListener;
    /**
     * The listener is final and is called from the inner holder class, which reads it from the
     * enclosing adapter.
     */
    final OpenGroupCountDownListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OpenGroupViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public OpenGroupAdapter(Context context, @NonNull OpenGroupCountDownListener listener, View.OnClickListener clickListener) {
        super();
        this.context = context;
        this.listener = listener;
        this.clickListener = clickListener;
        this.imageOptions = ImageLoaderHelper.createOptions(R.drawable.icon_default_user_portrait);
    }

    public OpenGroupViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_other_group_info, parent, false);
        OpenGroupViewHolder viewHolder = new OpenGroupViewHolder(view);
        // One click listener serves every row. Tagging the button with its holder lets that
        // listener recover the row and its bound info from the clicked view.
        viewHolder.offeredText.setOnClickListener(clickListener);
        viewHolder.offeredText.setTag(viewHolder);
        return viewHolder;
    }

    public void bindHolder(OpenGroupViewHolder holder, int position) {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        OpenGroupInfo info = null;
        try {
            info = groups.get(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (info == null) {
            return;
        }

        // The info is kept on the holder so the click handler can read it from the tagged holder
        // without looking the position up again.
        holder.info = info;
        // With no head picture URL the image is not changed, so it keeps whatever the view held
        // before.
        if (!TextUtils.isEmpty(info.getHeadPic())) {
            ImageLoaderHelper.getInstance().displayImage(info.getHeadPic(), holder.headImage, imageOptions);
        }
        holder.nameText.setText(info.getUserName());
        holder.numText.setText(JXSGApplication.getAppContext().getString(R.string.cheap_group_shopping_group_number, info.getUserMiss()));

        // The join button is enabled only while getEndTimeMsInReal is positive, so a group whose
        // time has run out shows a disabled button.
        holder.offeredText.setEnabled(info.getEndTimeMsInReal() > 0);
        // updateCountDown sets the countdown text and registers or unregisters the holder, so each
        // bind also brings the listener up to date.
        holder.updateCountDown(info);
    }

    /**
     * Turns a duration into the countdown tip followed by hours, minutes, seconds and tenths. For
     * example, 3723456 ms gives hours 1, minutes 62 % 60 = 2, seconds 3723 % 60 = 3 and tenths
     * 37234 % 10 = 4, which prints as 01:02:03.4. Hours are not wrapped, so 100 or more hours
     * print with extra digits.
     */
    static CharSequence formatCountDown(long time, TimeUnit unit) {
        // A negative remaining time is clamped so an expired group reads 00:00:00.0 rather than a
        // negative value.
        if (time < 0) {
            time = 0;
        }
        long hours = unit.toHours(time);
        long minutes = unit.toMinutes(time) % 60;
        long seconds = unit.toSeconds(time) % 60;
        long ms = unit.toMillis(time) / 100 % 10;
        SpanBuilder spanBuilder = new SpanBuilder();
        spanBuilder.append(JXSGApplication.getAppContext().getString(R.string.group_pay_result_count_down_tip));
        spanBuilder.append(String.format("%02d:%02d:%02d.%d", hours, minutes, seconds, ms));
        return spanBuilder.build();
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list do
     * not show until setGroups is called again.
     */
    public void setGroups(ArrayList<OpenGroupInfo> list) {
        if (groups == null) {
            groups = new ArrayList<OpenGroupInfo>();
        }
        groups.clear();
        if (list != null && list.size() > 0) {
            groups.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Nullable
    public OpenGroupInfo getGroup(int position) {
        // A position out of range returns null instead of throwing; refresh relies on this to
        // unregister holders whose row is gone.
        return position >= 0 && position < groups.size() ? groups.get(position) : null;
    }

    public class OpenGroupViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView headImage;
        public TextView nameText;
        public TextView numText;
        public TextView timeText;
        public TextView offeredText;
        public OpenGroupInfo info;

        public OpenGroupViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View root) {
            this.headImage = (CircleImageView) root.findViewById(R.id.iv_user_head_image);
            this.nameText = ((TextView) root.findViewById(R.id.tv_user_name));
            this.numText = ((TextView) root.findViewById(R.id.tv_num));

            this.timeText = ((TextView) root.findViewById(R.id.tv_time));
            this.offeredText = ((TextView) root.findViewById(R.id.tv_offered));
        }

        public void refresh() {
            // getAdapterPosition is negative (NO_POSITION) when the holder is no longer tied to an
            // adapter position, and the holder then stops receiving countdown updates.
            final int pos = getAdapterPosition();
            if (pos < 0) {
                listener.unregisterCountdown(this);
                return;
            }
            final OpenGroupInfo info = getGroup(pos);
            if (info == null) {
                listener.unregisterCountdown(this);
                return;
            }
            updateCountDown(info);
        }

        void updateCountDown(@NonNull OpenGroupInfo info) {
            // Whether the countdown shows depends on getEndTime, but the text comes from
            // getEndTimeMsInReal. A group with an end time whose real remaining time is not
            // positive therefore stays registered and shows 00:00:00.0.
            if (info.getEndTime() > 0) {
                this.timeText.setVisibility(View.VISIBLE);
                this.timeText.setText(formatCountDown(info.getEndTimeMsInReal(), TimeUnit.MILLISECONDS));
                listener.registerCountdown(this);
            } else {
                this.timeText.setVisibility(View.GONE);
                listener.unregisterCountdown(this);
            }
        }
    }
}

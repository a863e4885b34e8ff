/*
 * Shows the members of a group in a RecyclerView, each with an avatar, a sponsor label, a name and
 * a formatted join time. The framework callbacks forward to createHolder, which inflates
 * item_group_user_info, and to bindHolder, which reads the BuyUserInfo at the given position. List
 * handling matches GroupHeaderAdapter: the constructor keeps the caller's list, and setUsers
 * clears and refills that same object before notifying.
 */
package com.melrifen.app.business.groupshopping.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.groupshopping.BuyUserInfo;
import com.melrifen.base.ui.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 团成员列表
 */
public class GroupUserAdapter extends RecyclerView.Adapter {
    private Context context;
    private DisplayImageOptions imageOptions;
    private ArrayList<BuyUserInfo> users;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((UserViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GroupUserAdapter(Context context, ArrayList<BuyUserInfo> users) {
        super();
        this.context = context;
        // The reference is stored as given, not copied, so later setUsers calls also change the
        // caller's list.
        this.users = users;
        this.imageOptions = ImageLoaderHelper.createOptions(R.drawable.icon_default_user_portrait);
    }

    public UserViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_user_info, parent, false);
        return new UserViewHolder(view);
    }

    public void bindHolder(UserViewHolder holder, int position) {
        // An empty list or an out-of-range position leaves the holder unchanged, because both
        // paths return before any view is set.
        if (users == null || users.isEmpty()) {
            return;
        }

        BuyUserInfo info = null;
        try {
            info = users.get(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (info == null) {
            return;
        }
        // With no avatar URL the default portrait is set directly; otherwise the loader is given
        // the same drawable through imageOptions.
        if (!TextUtils.isEmpty(info.getAvatar())) {
            ImageLoaderHelper.getInstance().displayImage(info.getAvatar(),
                    holder.headImage, imageOptions);
        } else {
            holder.headImage.setImageResource(R.drawable.icon_default_user_portrait);
        }
        holder.sponsorText.setVisibility(info.isSponsor() ? View.VISIBLE : View.GONE);

        holder.nameText.setText(info.getUserName());
        // addTime is in seconds; multiplying by 1000L gives milliseconds as a long (for example 90
        // becomes 90000), so large values do not wrap as they would in int arithmetic. The pattern
        // uses a 24-hour clock in the device's default time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(info.getAddTime() * 1000L));
        // The same formatted time goes into one of two string resources, chosen by whether this
        // user is the sponsor.
        if (info.isSponsor()) {
            holder.timeText.setText(JXSGApplication.getAppContext().getString(R.string.buy_details_group_time,time));
        }else{
            holder.timeText.setText(JXSGApplication.getAppContext().getString(R.string.buy_details_senate_time,time));
        }

    }

    public void setUsers(ArrayList<BuyUserInfo> list) {
        // The null check comes before the identity check here, so a null list from the constructor
        // is always replaced by a fresh one first.
        if (users == null) {
            users = new ArrayList<BuyUserInfo>();
        }
        // Refilling from the list already held would empty it through clear(), so the same object
        // only triggers a refresh.
        if (list == users) {
            notifyDataSetChanged();
            return;
        }
        users.clear();
        if (list != null && list.size() > 0) {
            users.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView headImage;
        public TextView sponsorText;
        public TextView nameText;
        public TextView timeText;

        public UserViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View root) {
            this.headImage = (CircleImageView) root.findViewById(R.id.iv_user_head_image);
            this.sponsorText = (TextView) root.findViewById(R.id.tv_sponsor);
            this.nameText = (TextView) root.findViewById(R.id.tv_user_name);
            this.timeText = (TextView) root.findViewById(R.id.tv_time);
        }
    }
}

/*
 * Binds a list of BuyUserInfo entries to small round avatar items in a RecyclerView, marking which
 * user is the sponsor. RecyclerView's create and bind callbacks forward to createHolder and
 * bindHolder, which inflate item_group_user_header and then fill in the avatar, the sponsor label
 * and the image size. The constructor, setUsers, bindHolder and getItemCount all work on the one
 * user list. displayMode can be changed at any time through setDisplayMode and takes effect on the
 * next bind.
 */
package com.melrifen.app.business.groupshopping.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.groupshopping.BuyUserInfo;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.util.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 用户头像列表
 */
public class GroupHeaderAdapter extends RecyclerView.Adapter {
    private Context context;
    private DisplayImageOptions imageOptions;
    /**
     * The constructor keeps the caller's list reference itself, and setUsers clears and refills
     * that same object, so the caller's list changes along with the adapter.
     */
    private ArrayList<BuyUserInfo> users;
    /**
     * Mode 1 uses side margins of dp2px(3) and mode 2 uses dp2px(8). Any other value leaves the
     * head image with no margins.
     */
    private int displayMode = 1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createHolder is the only place holders are made, so every holder RecyclerView passes
        // back here is a HeaderUserViewHolder and the cast holds.
        bindHolder((HeaderUserViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GroupHeaderAdapter(Context context, ArrayList<BuyUserInfo> users) {
        super();
        this.context = context;
        this.users = users;
        // The options are built once per adapter and use the same drawable that bindHolder sets
        // directly when a user has no avatar URL.
        this.imageOptions = ImageLoaderHelper.createOptions(R.drawable.icon_default_user_portrait3);
    }

    public HeaderUserViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_user_header, parent, false);
        return new HeaderUserViewHolder(view);
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void bindHolder(HeaderUserViewHolder holder, int position) {
        // With no users nothing is bound, and the holder keeps whatever it last showed.
        if (users == null || users.isEmpty()) {
            return;
        }

        BuyUserInfo info = null;
        // A position outside the list throws here; the exception is printed, info stays null, and
        // the method returns without touching the recycled holder.
        try {
            info = users.get(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (info == null) {
            return;
        }
        // A null or empty avatar URL skips the image loader and shows the default portrait
        // resource instead.
        if (!TextUtils.isEmpty(info.getAvatar())) {
            ImageLoaderHelper.getInstance().displayImage(info.getAvatar(), holder.headImage, imageOptions);
        } else {
            holder.headImage.setImageResource(R.drawable.icon_default_user_portrait3);
        }
        holder.sponsorText.setVisibility(info.isSponsor() ? View.VISIBLE : View.GONE);

        // New layout params are built on every bind. They replace whatever the item layout
        // declared, fixing the image at dp2px(40) square.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AndroidUtils.dp2px(40.0F), AndroidUtils.dp2px(40.0F));
        // For example, mode 2 gives the 40dp image 8dp left and right, 5dp top and 0 bottom, while
        // mode 1 uses 3dp sides with the same top.
        if (displayMode == 1) {
            layoutParams.setMargins(AndroidUtils.dp2px(3.0F), AndroidUtils.dp2px(5.0F), AndroidUtils.dp2px(3.0F), 0);
        } else if (displayMode == 2) {
            layoutParams.setMargins(AndroidUtils.dp2px(8.0F), AndroidUtils.dp2px(5.0F), AndroidUtils.dp2px(8.0F), 0);
        }
        holder.headImage.setLayoutParams(layoutParams);
    }

    public void setUsers(ArrayList<BuyUserInfo> list) {
        // Passing in the list already held must not reach clear(), since that would empty the
        // source before addAll copies from it, so the adapter only refreshes.
        if (list == users) {
            notifyDataSetChanged();
            return;
        }
        // A null list from the constructor is replaced here so that clear and addAll have a
        // target.
        if (users == null) {
            users = new ArrayList<BuyUserInfo>();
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

    public class HeaderUserViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView headImage;
        public TextView sponsorText;

        public HeaderUserViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View root) {
            this.headImage = (CircleImageView) root.findViewById(R.id.iv_user_head_image);
            this.sponsorText = (TextView) root.findViewById(R.id.tv_sponsor);
        }
    }
}

/*
 * Binds a list of recommended accounts to rows showing nickname and avatar, with a select mark on
 * the row whose user id equals currentUserId. The base refresh adapter calls the three overridden
 * hooks, which delegate to inflateHolder, createHolder and bindItem. Every row click goes to one
 * shared listener. Each row view's tag holds its holder, whose position and data are filled in at
 * bind time. setRecommendations and setCurrentUserId change state and then refresh every row.
 */
package com.melrifen.app.business.login.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.login.OfficialRecommendData;
import com.melrifen.base.ui.CircleImageView;

import java.util.ArrayList;

/**
 * Adapter listing officially recommended users, marking the currently selected one.
 */
public class OfficialRecommendAdapter extends BaseRecyclerAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor keeps the caller's list by reference, so changes the caller makes show up at
     * the next refresh.
     */
    private ArrayList<OfficialRecommendData> recommendations;
    private final View.OnClickListener itemClickListener;
    /**
     * Starts empty, so before setCurrentUserId only an item whose user id is also empty gets
     * marked.
     */
    private String currentUserId = "";

    public OfficialRecommendAdapter(Context context, View.OnClickListener itemClickListener,
                                    ArrayList<OfficialRecommendData> recommendations) {
        this.context = context;
        this.recommendations = recommendations;
        this.itemClickListener = itemClickListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty.
        return recommendations != null ? recommendations.size() : 0;
    }

    // Base adapter hooks, delegating to the typed holder methods below
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return inflateHolder(parent, viewType, isItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindItem((OfficialViewHolder) holder, position, isItem);
    }

    public void bindItem(OfficialViewHolder holder, final int position, boolean isItem) {
        if (recommendations == null || recommendations.size() < 1) {
            return;
        }

        OfficialRecommendData recommendData = null;
        try {
            // An out-of-range position throws inside get; the exception is caught and the row is
            // left unbound.
            recommendData = recommendations.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (recommendData == null) {
            return;
        }

        // Stored on the holder so code holding the row view can read the row's position and item
        // through its tag.
        holder.position = position;
        holder.data = recommendData;
        holder.nameView.setText(recommendData.getNickname());
        // TextUtils.equals accepts nulls, so a null id on one side just hides the mark; two nulls
        // count as equal.
        if (TextUtils.equals(currentUserId, recommendData.getUserId())) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.GONE);
        }
        // The avatar url goes to the shared image loader with options built from the default
        // portrait drawable.
        ImageLoaderHelper.getLoader().displayImage(recommendData.getHeadPic(), holder.avatarView,
                ImageLoaderHelper.optionsFor(R.drawable.icon_default_user_portrait));
    }

    public void setCurrentUserId(String userId) {
        this.currentUserId = userId;
        // Redraws all rows, since both the old and the new selected rows need their mark updated.
        notifyDataSetChanged();
    }

    public OfficialViewHolder createHolder(View convertView) {
        // Holders made here skip the child-view lookup, so their view fields stay null.
        return new OfficialViewHolder(convertView, false);
    }

    public OfficialViewHolder inflateHolder(ViewGroup parent, int viewType, boolean isItem) {
        View convertView = inflater.inflate(R.layout.item_register_official_recommend, parent, false);
        OfficialViewHolder viewHolder = new OfficialViewHolder(convertView, true);
        // Every row shares the one listener, and the tag gives it this row's holder.
        convertView.setOnClickListener(itemClickListener);
        convertView.setTag(viewHolder);
        return viewHolder;
    }

    public void setRecommendations(ArrayList<OfficialRecommendData> beans) {
        if (recommendations == null) {
            recommendations = new ArrayList<>();
        }
        // The adapter's own list passed back in must not be cleared, since that would also empty
        // the incoming data, so only a refresh is done.
        if (beans == recommendations) {
            notifyDataSetChanged();
            return;
        }
        // Other input is copied into the existing list instance, and null or empty input leaves it
        // empty.
        recommendations.clear();

        if (beans != null && beans.size() > 0) {
            recommendations.addAll(beans);
        }
        notifyDataSetChanged();
    }

    public class OfficialViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView roleView;
        public CircleImageView avatarView;
        public ImageView selectView;
        public int position;
        public OfficialRecommendData data;

        public OfficialViewHolder(View itemView, boolean isViewCreated) {
            super(itemView);
            if (isViewCreated) {
                findViews(this, itemView);
            }
        }

        private void findViews(OfficialViewHolder holder, View convertView) {
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.roleView = (TextView) convertView.findViewById(R.id.tv_role);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_head);
            holder.selectView = (ImageView) convertView.findViewById(R.id.iv_select);
        }
    }
}

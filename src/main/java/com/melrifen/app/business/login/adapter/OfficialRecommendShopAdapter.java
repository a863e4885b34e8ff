/*
 * Feeds a RecyclerView list of recommended accounts, each row showing a nickname, a head picture
 * from the shared image loader, and a selection mark shown only on the row whose user id equals
 * the id last given to setUserId. Every row view gets the same click listener and carries its
 * holder as its tag, so the listener can read back the row's position and data. Both setData and
 * setUserId redraw the whole list.
 */
package com.melrifen.app.business.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.login.OfficialRecommendData;
import com.melrifen.base.ui.CircleImageView;

import java.util.ArrayList;

public class OfficialRecommendShopAdapter extends BaseRecyclerAdapter<OfficialRecommendShopAdapter.SpreadResultViewHolder> {

    private ArrayList<OfficialRecommendData> dataList;
    private final View.OnClickListener itemClickListener;
    private LayoutInflater inflater;
    /**
     * Starts empty, so no row is marked until setUserId is called; TextUtils.equals treats two
     * nulls as equal but not null and an empty string.
     */
    private String currentUserId = "";

    public OfficialRecommendShopAdapter(Context context, View.OnClickListener l, ArrayList<OfficialRecommendData> list) {
        dataList = list;
        itemClickListener = l;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getAdapterItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public void onBindViewHolder(final SpreadResultViewHolder holder, int position, boolean isItem) {
        // Covers binds that arrive before any data is set or after the list was emptied.
        if (dataList == null || dataList.size() < 1) {
            return;
        }
        OfficialRecommendData temp = null;
        // A position past the end is caught here and leaves temp null, so the row keeps whatever
        // it showed before.
        try {
            temp = dataList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (temp == null) {
            return;
        }

        // Stored on the holder so the click listener, which receives the row view and can read its
        // tagged holder, knows which entry was tapped.
        holder.position = position;
        final OfficialRecommendData data = temp;
        holder.data = data;

        holder.nameText.setText(data.getNickname());

        if (TextUtils.equals(currentUserId, data.getUserId())) {
            holder.selectImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectImage.setVisibility(View.GONE);
        }

        ImageLoaderUtil.getInitializedLoader()
                .displayImage(data.getHeadPic(), holder.headImage,
                        ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_user_portrait));

    }

    public void setUserId(String uid) {
        this.currentUserId = uid;

        // A full refresh is needed because both the previously marked row and the newly matching
        // row change.
        notifyDataSetChanged();
    }

    @Override
    public SpreadResultViewHolder getViewHolder(View view) {
        // Holders made here pass false, so findViews is skipped and their view fields stay null.
        return new SpreadResultViewHolder(view, false);
    }

    @Override
    public SpreadResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = inflater.inflate(R.layout.item_register_official_recommend, parent, false);
        SpreadResultViewHolder holder = new SpreadResultViewHolder(view, true);
        view.setOnClickListener(itemClickListener);
        // 保存holder到view中
        view.setTag(holder);

        return holder;
    }

    public void setData(ArrayList<OfficialRecommendData> list) {
        // When the caller passes the adapter's own list, a fresh list is created first; otherwise
        // clear() would empty the source before addAll copied it back, leaving nothing.
        if (dataList == null || dataList == list) {
            dataList = new ArrayList<>();
        }
        dataList.clear();
        // Null or empty input leaves the adapter with an empty list and zero items.
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public class SpreadResultViewHolder extends RecyclerView.ViewHolder {

        public int position;
        public OfficialRecommendData data;
        public CircleImageView headImage;
        public TextView nameText;
        public TextView roleText;
        public ImageView selectImage;

        public SpreadResultViewHolder(View v, boolean isItem) {
            super(v);
            // Only item holders look up their child views; the lookups assume the row layout
            // inflated in onCreateViewHolder.
            if (isItem) {
                findViews(this, v);
            }
        }

        private void findViews(SpreadResultViewHolder holder, View view) {
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.roleText = (TextView) view.findViewById(R.id.tv_role);
            holder.headImage = (CircleImageView) view.findViewById(R.id.iv_head);
            holder.selectImage = (ImageView) view.findViewById(R.id.iv_select);
        }
    }
}

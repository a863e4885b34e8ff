/*
 * Shows a list of poster thumbnails in a RecyclerView, with a selection mark on one position and
 * wider outer margins on the first and last items. setImages copies the given list into the
 * adapter's own list and refreshes every row. setSelectedPosition only stores the index, so the
 * caller must trigger a rebind for the mark to move. The click listener is set on each row root,
 * and the root's tag is the holder, so the listener can read the bound image and position.
 */
package com.melrifen.app.business.popularize.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.popularize.PosterListData;
import com.melrifen.base.util.AndroidUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.Holder> {

    private List<PosterListData.Image> images;
    private Context context;
    private DisplayImageOptions displayOptions;
    /**
     * A single LayoutParams object is reused for every row; each bind sets its margins and passes
     * this same instance to the row.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private View.OnClickListener clickListener;
    /**
     * Defaults to 0, so the first poster shows as selected until another index is set.
     */
    private int selectedPosition;

    public PosterAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        // Thumbnails are drawn with a 3dp corner radius and the small default image as
        // placeholder.
        displayOptions = ImageLoaderUtil.createRoundedArgbOptions(
                R.drawable.icon_default_image_small, AndroidUtil.dpToPx(AppGlobal.getApplication(), 3.f));
        layoutParams = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_poster, parent, false);
        Holder holder = new Holder(view);
        holder.rootView.setOnClickListener(clickListener);
        holder.rootView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PosterListData.Image image = null;
        // A null list or an out-of-range index is logged, and the holder is left as it was.
        try {
            image = images.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (image == null) {
            return;
        }
        // Margins are in dp: 5 on each side between items and 20 on the outer side of the ends.
        // With three items, position 0 gets 20/5, position 1 gets 5/5 and position 2 gets 5/20. A
        // single item gets 20 on both sides.
        int leftMargin = 5;
        int rightMargin = 5;
        if (position == 0) {
            leftMargin = 20;
        }
        if (position == getItemCount() - 1) {
            rightMargin = 20;
        }
        layoutParams.setMargins(AndroidUtil.dpToPx(AppGlobal.getApplication(), leftMargin), 0,
                AndroidUtil.dpToPx(AppGlobal.getApplication(), rightMargin), 0);
        holder.rootView.setLayoutParams(layoutParams);
        holder.image = image;
        holder.position = position;
        ImageLoaderUtil.getInitializedLoader().displayImage(image.getThumbImg(), holder.thumbnailView, displayOptions);
        // Only the holder at selectedPosition shows the selected overlay; every other holder hides
        // it.
        holder.selectedView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    /**
     * Later changes to the caller's list do not reach the adapter because its items are copied. A
     * null or empty list clears all items.
     */
    public void setImages(List<PosterListData.Image> list) {
        if (images == null) {
            images = new ArrayList<>();
        }
        images.clear();
        if (list != null && list.size() > 0) {
            images.addAll(list);
        }
        notifyDataSetChanged();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public PosterListData.Image image;
        public View rootView;
        public ImageView thumbnailView;
        public ImageView selectedView;
        public int position;

        public Holder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            this.rootView = itemView;
            this.thumbnailView = itemView.findViewById(R.id.iv_thumbnail_poster);
            this.selectedView = itemView.findViewById(R.id.iv_selected);
        }
    }
}

/*
 * Shows a row of category entrances, each a 48dp image with a name, and turns a tap on an entrance
 * into a tracking event plus an in-app jump to that category's link. A single click listener is
 * shared by every row. onCreateViewHolder stores each holder as its view's tag, and
 * onBindViewHolder writes the bound CateData into that holder. The listener reads that data back
 * from the tapped view. Views are recycled, so the image is cleared whenever a holder is released.
 */
package com.melrifen.app.business.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.model.home.CateData;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;

import java.util.List;

public class CategoryEntranceItemAdapter extends RecyclerView.Adapter<CategoryEntranceItemAdapter.ViewHolder> {
    /**
     * Used only by the click listener to open links; if it is null, every tap is ignored.
     */
    private Context context;
    private final LayoutInflater inflater;

    private List<CateData> cateList;

    public CategoryEntranceItemAdapter(Context context, List<CateData> cateList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cateList = cateList;
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(cateList);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // An item the list cannot supply is hidden rather than bound. holder.data is still
        // overwritten with null, so a later tap on the reused view finds no link instead of the
        // previous category's link.
        CateData data = CollectionUtil.get(cateList, position);
        holder.data = data;
        ViewUtils.setVisibleOrGone(holder.itemView, data != null);
        if (data != null) {
            // The image is requested as a 48dp square, with the gray shape drawable as its
            // placeholder.
            GlideImageLoader.loadImage(holder.image, AndroidUtil.dpToPxSystem(48),
                    AndroidUtil.dpToPxSystem(48), data.getCategoryImgApp(),
                    R.drawable.shape_bg_gray_no_corners2);
            holder.name.setText(data.getCatName());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.item_category_entrance, viewGroup, false);
        // Rows are not told apart by separate listeners: the holder tag set two lines below is how
        // the shared listener finds the row's data.
        view.setOnClickListener(clickListener);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        if (holder != null && holder.image != null) {
            // Dropping the drawable on recycle means a reused holder does not keep showing the
            // previous category's image while the next one loads.
            holder.image.setImageDrawable(null);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView name;
        public CateData data;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_entrance_img);
            name = itemView.findViewById(R.id.tv_entrance_name);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (context == null) {
                return;
            }
            Object tag = v.getTag();
            if (tag instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) tag;
                // Missing data becomes an empty string, so it falls into the same empty-link exit:
                // no tracking and no jump.
                String url = holder.data != null ? holder.data.getLinkUrl() : "";
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Tracking runs before navigation, and only for entries that have a non-empty
                // link.
                EventTracker.trackIndexThreeCategory(holder.data);
                JumpActivity.openInternal(context, url);
            }
        }
    };
}

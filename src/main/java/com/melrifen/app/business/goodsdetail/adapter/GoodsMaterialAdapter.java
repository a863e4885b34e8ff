/*
 * Binds a list of Moment posts into RecyclerView rows: avatar, name, time, expandable text, either
 * one sized image or a grid of images, and a forward count. Rows look up their child views once
 * when created and attach the shared click listener to the single image and the forward button.
 * Each of those views is tagged with the row's holder, so the listener can read the row's moment
 * and position. Binding chooses the image layout from the number of images and derives a lone
 * image's display size from its reported pixel size.
 */
package com.melrifen.app.business.goodsdetail.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.business.popularize.adapter.MomentImageAdapter;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.view.expandabletextview.ExpandableTextView;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.popularize.Moment;
import com.melrifen.app.model.popularize.MomentImage;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.ui.NoScrollGridView;
import com.melrifen.base.util.AndroidUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class GoodsMaterialAdapter extends BaseRecyclerAdapter<GoodsMaterialAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private ArrayList<Moment> moments;

    private DisplayImageOptions imageOptions;
    private DisplayImageOptions avatarOptions;

    /**
     * Keeps the caller's list by reference; a null list shows no rows. The click listener serves
     * the single image, the image grid and the forward button.
     */
    public GoodsMaterialAdapter(Context context, ArrayList<Moment> moments, View.OnClickListener clickListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.moments = moments;
        this.clickListener = clickListener;
    }

    @Override
    public int getAdapterItemCount() {
        return moments == null ? 0 : moments.size();
    }

    /**
     * Builds a holder without looking up child views, so all its view fields stay null.
     */
    @Override
    public GoodsMaterialAdapter.ViewHolder getViewHolder(View view) {
        return new GoodsMaterialAdapter.ViewHolder(view, false);
    }

    @Override
    public GoodsMaterialAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Only holders made here have their child views bound and listeners attached.
        final View view = inflater.inflate(R.layout.item_goods_material, parent, false);
        GoodsMaterialAdapter.ViewHolder holder = new GoodsMaterialAdapter.ViewHolder(view, true);
        holder.singleImageView.setOnClickListener(clickListener);
        // Tagging with the holder lets one shared listener find which row's image or forward
        // button was tapped.
        holder.singleImageView.setTag(holder);
        holder.forwardView.setOnClickListener(clickListener);
        holder.forwardView.setTag(holder);
        if (longClickListener != null) {
            TextView tv = holder.contentView.getContentTv();
            if (tv != null) {
                tv.setOnLongClickListener(longClickListener);
                tv.setTag(holder);
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(GoodsMaterialAdapter.ViewHolder holder, int position, boolean isItem) {
        Moment moment = null;
        // A null list or an out-of-range position is caught and printed, and the row is left as it
        // was.
        try {
            moment = moments.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (moment == null) {
            return;
        }
        holder.moment = moment;
        // Kept on the holder so click handlers read the row's current position rather than one
        // from before recycling.
        holder.position = position;
        ImageLoaderUtil.getInitializedLoader().displayImage(moment.getAvatar(), holder.avatarView, avatarOptions);
        holder.nameView.setText(moment.getName());
        holder.timeView.setText(moment.getMsgTime());
        // A new array sized to the list is built on every bind, so nothing stored in it outlasts
        // this call.
        holder.contentView.setText(moment.getContent(), new SparseBooleanArray(moments.size()), position);
        ArrayList<MomentImage> images = moment.getImg();
        holder.images = images;
        // Forwarding is enabled only when the post has at least one image.
        if (images != null && images.size() > 0) {
            holder.forwardView.setEnabled(true);
            if (images.size() > 1) {
                // More than one image uses a new grid adapter on every bind, which gets the same
                // click listener as the row.
                MomentImageAdapter adapter = new MomentImageAdapter(context, images, clickListener);
                holder.imageGridView.setAdapter(adapter);
                holder.imageGridView.setVisibility(View.VISIBLE);
                holder.singleImageView.setVisibility(View.GONE);
            } else {
                holder.imageGridView.setVisibility(View.GONE);
                holder.singleImageView.setVisibility(View.VISIBLE);
                MomentImage image = images.get(0);
                // A null first entry leaves the single image view visible with whatever size and
                // picture it had from its last bind.
                if (image != null) {
                    int width = image.getWidth();
                    int height = image.getHeight();
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margins are 49 dp left, 30 dp right and 15 dp bottom, converted to pixels.
                    llp.setMargins(AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 49f),
                            0, AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 30f),
                            AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 15f));

                    // A missing size counts as 460 by 260. These defaults take the landscape
                    // branch, end up 230 by 130 dp, and match its kept values.
                    width = width == 0 ? 460 : width;
                    height = height == 0 ? 260 : height;
                    // Portrait: height is raised to at least 470 and width becomes 336. Example:
                    // 600 by 900 becomes 336 by 900, shown at 168 by 450 dp. The new height then
                    // exceeds 336, so the next branch is skipped.
                    if (width < height) {
                        height = height < 470 ? 470 : height;
                        width = (width >= 336 && width <= 336) ? width : 336;
                    }
                    // Landscape: height becomes 260, and width stays 460 only if it is exactly
                    // 460, otherwise 300. Example: 1200 by 800 becomes 300 by 260, shown at 150 by
                    // 130 dp. A square image skips both branches, so 400 by 400 shows at 200 by
                    // 200 dp.
                    if (height < width) {
                        height = (height >= 260 && height <= 260) ? height : 260;
                        width = (width >= 460 && width <= 460) ? width : 300;
                    }

                    // Halving is integer division before the dp conversion, so an odd size loses
                    // its remainder, for example 401 becomes 200.
                    llp.width = AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), width / 2);
                    llp.height = AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), height / 2);
                    holder.singleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.singleImageView.setLayoutParams(llp);
                    ImageLoaderUtil.getInitializedLoader().displayImage(image.getThumbImg(), holder.singleImageView, imageOptions);
                }
            }
        } else {
            holder.imageGridView.setVisibility(View.GONE);
            holder.singleImageView.setVisibility(View.GONE);
            holder.forwardView.setEnabled(false);
        }
        // Set on every bound row, including rows without images.
        holder.forwardNumView.setText(context.getString(R.string.goods_material_forward, moment.getForwardNum()));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatarView;
        public TextView nameView;
        public TextView timeView;
        public ExpandableTextView contentView;
        public NoScrollGridView imageGridView;
        public ImageView singleImageView;
        public TextView forwardNumView;
        public TextView forwardView;
        public int position;
        public Moment moment;
        public ArrayList<MomentImage> images;

        /**
         * Child views are looked up only when isItem is true; otherwise every view field stays
         * null.
         */
        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                bindViews(this, itemView);
            }
        }

        private void bindViews(ViewHolder holder, final View v) {
            holder.avatarView = (CircleImageView) v.findViewById(R.id.iv_publish);
            holder.nameView = (TextView) v.findViewById(R.id.tv_name);
            holder.timeView = (TextView) v.findViewById(R.id.tv_material_time);
            holder.contentView = (ExpandableTextView) v.findViewById(R.id.tv_material_content);
            holder.imageGridView = (NoScrollGridView) v.findViewById(R.id.gv_material_image);
            holder.singleImageView = (ImageView) v.findViewById(R.id.iv_material_single);
            holder.forwardNumView = (TextView) v.findViewById(R.id.tv_forward_num);
            holder.forwardView = (TextView) v.findViewById(R.id.tv_content_forward);
        }
    }
}

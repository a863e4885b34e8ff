/*
 * Shows a list of Moment records as rows in a RecyclerView, through a base adapter from a
 * pull-to-refresh library. Holders built by inflateHolder look up their views, and one shared
 * click listener is attached to several child views, each tagged with its holder. A listener can
 * therefore read the row's moment, position and images back from the tag. bindMoment fills a row
 * with the avatar, name, time and expandable text, then shows an image grid, a sized single image
 * or no image. setMoments replaces the backing list's contents and appendMoments extends them,
 * each followed by a full notifyDataSetChanged.
 */
package com.melrifen.app.business.popularize.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.view.expandabletextview.ExpandableTextView;
import com.melrifen.app.model.popularize.Moment;
import com.melrifen.app.model.popularize.MomentImage;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.ui.NoScrollGridView;
import com.melrifen.base.util.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class MomentAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter {

    private Context context;
    /**
     * Shared by every row's single image, download and forward views, and passed on to each
     * MomentImageAdapter; it tells rows apart only through the view's tag.
     */
    private View.OnClickListener onClickListener;
    /**
     * Read only when a holder is inflated, so it must be set before the list creates its rows;
     * rows inflated earlier get no long-click handler.
     */
    private View.OnLongClickListener onItemLongClickListener;
    private final LayoutInflater inflater;
    /**
     * Holds the very list the caller passed to the constructor, so setMoments and appendMoments
     * change that list in place.
     */
    private ArrayList<Moment> moments;
    /**
     * Built once in the constructor, each with its own placeholder drawable: one for avatars and
     * one for single-image thumbnails.
     */
    private final DisplayImageOptions avatarOptions, imageOptions;

    public MomentAdapter(Context context, ArrayList<Moment> moments, View.OnClickListener onClickListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.moments = moments;

        avatarOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.icon_default_user_portrait);
        imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.icon_default_image_small);

        this.onClickListener = onClickListener;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener l) {
        this.onItemLongClickListener = l;
    }

    /**
     * Returns one row for an empty or null list, otherwise the rounded-up number of rows plus one.
     * With 7 moments and 3 columns, 7 % 3 is 1, so the result is 7 / 3 + 2 = 4; with 6 moments it
     * is 6 / 3 + 1 = 3. A column of zero throws ArithmeticException at the modulo.
     */
    public int getRowCount(int column) {
        if (null == moments || moments.size() < 1) {
            return 1;
        }

        final int size = moments.size();
        if (size % column > 0) {
            return size / column + 2;
        } else {
            return size / column + 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View itemView) {
        return createHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position, boolean isItem) {
        bindMoment((MomentViewHolder) vh, position, isItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return inflateHolder(parent, viewType, isItem);
    }

    public MomentViewHolder createHolder(View itemView) {
        return new MomentViewHolder(itemView, false);
    }

    /**
     * viewType and isItem are ignored, and every holder inflates the same item layout.
     */
    public MomentViewHolder inflateHolder(ViewGroup parent, int viewType, boolean isItem) {
        View itemView = inflater.inflate(R.layout.item_popularize_moment, parent, false);
        MomentViewHolder holder = new MomentViewHolder(itemView, true);
        holder.singleImage.setOnClickListener(onClickListener);
        // The holder is stored as the tag so the shared click listener can recover the row's data
        // from the clicked view.
        holder.singleImage.setTag(holder);

        holder.downloadTv.setOnClickListener(onClickListener);
        holder.downloadTv.setTag(holder);
        holder.forwardTv.setOnClickListener(onClickListener);
        holder.forwardTv.setTag(holder);

        if (null != onItemLongClickListener) {
            TextView textView = holder.contentTv.getContentTv();
            if (null != textView) {
                textView.setOnLongClickListener(onItemLongClickListener);
                textView.setTag(holder);
            }
        }
        return holder;
    }

    /**
     * Looks up the moment at the given position and returns without changes if it is missing, then
     * copies its fields into the holder's views. The image area depends on the image count: more
     * than one fills the grid, exactly one shows a sized single view, and none hides both.
     */
    public void bindMoment(MomentViewHolder holder, int position, boolean isItem) {
        Moment moment = null;
        // An index outside the list, or a null list, is caught and printed here, leaving moment
        // null so the early return below applies.
        try {
            moment = moments.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == moment) {
            return;
        }

        // Stored on the holder so click handlers that read the tag see the moment and position of
        // this bind.
        holder.moment = moment;
        holder.position = position;

        ImageLoaderHelper.getImageLoader().displayImage(moment.getAvatar(), holder.avatar, avatarOptions);
        holder.nameTv.setText(moment.getName());
        holder.timeTv.setText(moment.getMsgTime());
        // A new SparseBooleanArray, sized to the list, is passed with the position on every bind.
        holder.contentTv.setText(moment.getContent(), new SparseBooleanArray(moments.size()), position);
        ArrayList<MomentImage> images = moment.getImg();
        holder.images = images;

        if (null != images && images.size() > 0) {
            if (images.size() > 1) {
                // A new grid adapter is created on every bind, sharing this adapter's click
                // listener.
                MomentImageAdapter adapter = new MomentImageAdapter(context, images, onClickListener);
                holder.imageGrid.setAdapter(adapter);
                holder.imageGrid.setVisibility(View.VISIBLE);
                holder.singleImage.setVisibility(View.GONE);
            } else {
                holder.imageGrid.setVisibility(View.GONE);
                holder.singleImage.setVisibility(View.VISIBLE);
                MomentImage image = images.get(0);
                if (null != image) {
                    int imageWide = image.getWidth(), imageLong = image.getHeight();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(AndroidUtils.dpToPx(JXSGApplication.getApplication(),49), 0, AndroidUtils.dpToPx(JXSGApplication.getApplication(),30), AndroidUtils.dpToPx(JXSGApplication.getApplication(),15));
                    // fall back to a default size when the image reports none
                    int width = 460;
                    int height = 260;

                    if (imageWide != 0) {
                        width = imageWide;
                    }
                    if (imageLong != 0) {
                        height = imageLong;
                    }

                    // Tall image: both branches pin the size to the same constants, so the result
                    // is always 336 wide and 470 high. For example, 1080x1920 becomes 336x470.
                    if (width < height) {
                        if (height < 470) {
                            height = 470;
                        } else if (height > 470) {
                            height = 470;
                        }
                        // 宽
                        if (width < 336) {
                            width = 336;
                        } else if (width > 336) {
                            width = 336;
                        }
                    }

                    // Wide image: the size is always pinned to 460x260. A tall image no longer
                    // enters here, because after the branch above its height of 470 exceeds its
                    // width of 336.
                    if (height < width) {
                        if (height < 260) {
                            height = 260;
                        } else if (height > 260) {
                            height = 260;
                        }
                        // 宽
                        if (width < 460) {
                            width = 460;
                        } else if (width > 460) {
                            width = 460;
                        }
                    }

                    // Square images larger than 300 become 300x300, while smaller squares keep
                    // their reported size.
                    if (height == width && width > 300) {
                        height = 300;
                        width = 300;
                    }

                    // The chosen size is halved before the dp-to-pixel conversion. So 336x470
                    // gives 168x235 dp, the 460x260 default gives 230x130 dp, and a 200x200 square
                    // gives 100x100 dp.
                    int bigImageWide = width / 2;
                    int bigImageLong = height / 2;
                    //给imageView设置宽高属性
                    params.width = AndroidUtils.dpToPx(JXSGApplication.getApplication(), bigImageWide);
                    params.height = AndroidUtils.dpToPx(JXSGApplication.getApplication(), bigImageLong);

                    holder.singleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.singleImage.setLayoutParams(params);
                    ImageLoaderHelper.getImageLoader().displayImage(image.getThumbImg(), holder.singleImage, imageOptions);
                }
            }
        } else {
            holder.imageGrid.setVisibility(View.GONE);
            holder.singleImage.setVisibility(View.GONE);
        }
        // Both the download count and the forward count are formatted into one string resource.
        holder.downloadNumTv.setText(context.getString(R.string.moment_download_num, moment.getDownloadNum(), moment.getForwardNum()));
    }

    @Override
    public int getAdapterItemCount() {
        return null == moments ? 0 : moments.size();
    }

    /**
     * Holds the row's views together with the data from its last bind, which click listeners read
     * through the view tags.
     */
    public class MomentViewHolder extends RecyclerView.ViewHolder {
        /**
         * This public field hides RecyclerView.ViewHolder.itemView; bindViews sets it to the
         * v_item child, not to the root view passed to super.
         */
        public View itemView;
        public CircleImageView avatar;
        public TextView nameTv;
        public TextView timeTv;
        public ExpandableTextView contentTv;
        public NoScrollGridView imageGrid;
        public ImageView singleImage;
        public TextView downloadNumTv;
        public TextView downloadTv;
        public TextView forwardTv;
        public Moment moment;
        /**
         * Set by bindMoment; it can differ from the holder's adapter position once the list
         * changes before the next bind.
         */
        public int position;
        public ArrayList<MomentImage> images;

        public MomentViewHolder(View itemView, boolean isItem) {
            super(itemView);
            // When isItem is false, no views are looked up and every view field stays null.
            if (isItem) {
                bindViews(this, itemView);
            }
        }

        private void bindViews(MomentViewHolder holder, View v) {
            holder.itemView = v.findViewById(R.id.v_item);
            holder.avatar = (CircleImageView) v.findViewById(R.id.iv_publish);
            holder.nameTv = (TextView) v.findViewById(R.id.tv_name);
            holder.timeTv = (TextView) v.findViewById(R.id.tv_moment_time);
            holder.contentTv = (ExpandableTextView) v.findViewById(R.id.tv_moment_content);
            holder.imageGrid = (NoScrollGridView) v.findViewById(R.id.gv_moment_image);
            holder.singleImage = (ImageView) v.findViewById(R.id.iv_moment_single);
            holder.downloadNumTv = (TextView) v.findViewById(R.id.tv_image_download_num);
            holder.downloadTv = (TextView) v.findViewById(R.id.tv_image_download);
            holder.forwardTv = (TextView) v.findViewById(R.id.tv_content_forward);
        }
    }

    /**
     * Clears the backing list and copies in the new moments; passing null or an empty list leaves
     * the adapter empty. A null backing list is created first.
     */
    public void setMoments(ArrayList<Moment> moments) {
        if (null == this.moments) {
            this.moments = new ArrayList<>();
        }
        this.moments.clear();
        if (null != moments && moments.size() > 0) {
            this.moments.addAll(moments);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the end of the list, creating it if needed. Even when nothing is added, the whole
     * list is still redrawn.
     */
    public void appendMoments(ArrayList<Moment> moments) {
        if (null == this.moments) {
            this.moments = new ArrayList<>();
        }
        if (null != moments && moments.size() > 0) {
            this.moments.addAll(moments);
        }
        notifyDataSetChanged();
    }
}

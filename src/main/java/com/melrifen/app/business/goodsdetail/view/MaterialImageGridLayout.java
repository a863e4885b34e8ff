/*
 * A GridLayout that shows a list of material images as fixed-size square tiles and reports taps on
 * them. setImageList reuses or creates the child ImageViews through imageViewRecycler, which draws
 * from an optional shared pool. It then places each tile by row and column, tags it with its item
 * and index, and starts the image load. onClick reads those two tags back and forwards them to the
 * Listener. Spacing and the single-image size are read only inside setImageList, so set them
 * before calling it.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.util.Pools;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.goodsdetail.MaterialImage;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * <pre>
 * 素材的图片网格布局.
 * </pre>
 */
public class MaterialImageGridLayout extends GridLayout implements View.OnClickListener {

    /**
     * Receives taps on tiles that carry a non-null MaterialImage tag; the position is the item's
     * index in the list last passed to setImageList.
     */
    public interface Listener {
        /**
         * 图片 View 的点击事件处理.
         *
         * @param parent view 的父容器.
         * @param position 图片在列表中的位置.
         * @param image 图片的源.
         */
        void onItemClick(@NonNull MaterialImageGridLayout parent,
                         int position, MaterialImage image);
    }

    /**
     * One set of display options shared by every tile, built with the small default image
     * resource.
     */
    private final DisplayImageOptions imageOptions =
            ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);

    /**
     * Optional pool shared with other layouts; while it is null, recycled views are dropped and
     * every tile is newly created.
     */
    private Pools.Pool<ImageView> imageViewPool;

    /**
     * Gap between tiles, applied only as a top margin from the second row and a left margin from
     * the second column, so the outer edges get no margin.
     */
    @Px
    private int spacing = AndroidUtil.dpToPxSystem(7f);

    /**
     * Side length used only when the list holds exactly one image.
     */
    @Px
    private int singleItemSize = AndroidUtil.dpToPxSystem(168f);

    @Nullable
    private Listener listener;

    /**
     * Three columns is the widest arrangement setImageList places tiles into; the other
     * arrangements use only the leading columns.
     */
    public MaterialImageGridLayout(@NonNull Context context) {
        super(context);
        setColumnCount(3);
    }

    @Override
    public void onClick(View v) {
        // A tile whose list item was null gets a null tag, so taps on it are ignored, as are all
        // taps while no listener is set.
        if (v.getTag() instanceof MaterialImage && listener != null) {
            // The position tag is always written together with the item tag in setImageList, so
            // the cast to int has a value here.
            int position = (int) v.getTag(R.id.view_item_position);
            MaterialImage image = (MaterialImage) v.getTag();
            listener.onItemClick(this, position, image);
        }
    }

    /**
     * Bridges ViewUtils.reuseChildViews and the pool: views handed back lose their click listener,
     * and views handed out get this layout as their click listener again.
     */
    private final ViewUtils.ViewPool<ImageView> imageViewRecycler = new ViewUtils.ViewPool<ImageView>() {

        @Override
        public void recycle(@NonNull ImageView view) {
            // Unhooking the listener keeps a pooled view, which may later be used by another
            // layout, from calling back into this one.
            view.setOnClickListener(null);
            if (imageViewPool != null) {
                imageViewPool.release(view);
            }
        }

        @Override
        @NonNull
        public ImageView obtain(ViewGroup container) {
            // CENTER_CROP is set only on newly created views; a pooled view keeps whatever scale
            // type it had.
            ImageView view = imageViewPool == null ? null : imageViewPool.acquire();
            if (view == null) {
                view = new AppCompatImageView(container.getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            view.setOnClickListener(MaterialImageGridLayout.this);
            return view;
        }
    };

    /**
     * 设置网格布局中需要显示的图片列表.
     * <pre>
     * 注意: 当前控件显示列表中的所有图片.
     *      因 UI 需要,可以在调用前适当的截取列表.
     *
     * 每个项的 view 以 tag 保存对应的图片. 有缩略图时显示缩略图, 否则显示本地路径.
     *
     * 重新设置时将清空原本的视图.
     * </pre>
     *
     * @param imageList 需要显示的图片列表.
     */
    public void setImageList(@Nullable List<? extends MaterialImage> imageList) {
        // Children are reconciled before the empty check, so a null or empty list still passes a
        // zero-length array through reuseChildViews.
        final int count = CollectionUtil.size(imageList);
        ImageView[] views = new ImageView[count];
        ViewUtils.reuseChildViews(this, views, imageViewRecycler);
        if (imageList == null || count == 0) {
            return;
        }

        int sizePx;
        int columnCount;
        // The tile arrangement depends only on count: for example, 4 images make a 2x2 grid of
        // 103dp tiles, while 5 images use 3 columns, so index 4 lands at row 1, column 1 and gets
        // both a top and a left margin.
        if (count == 1) {
            columnCount = 1;
            sizePx = singleItemSize;
        } else if (count == 4) {
            columnCount = 2;
            sizePx = AndroidUtil.dpToPxSystem(103f);
        } else {
            columnCount = 3;
            sizePx = AndroidUtil.dpToPxSystem(103f);
        }
        for (int i = 0; i < count; i++) {
            ImageView v = views[i];
            // The cast assumes each array slot now holds a child carrying GridLayout LayoutParams.
            LayoutParams params = (LayoutParams) v.getLayoutParams();
            params.width = sizePx;
            params.height = sizePx;

            int row = i / columnCount;
            int column = i % columnCount;
            params.rowSpec = GridLayout.spec(row);
            params.columnSpec = GridLayout.spec(column);
            params.topMargin = row > 0 ? spacing : 0;
            params.leftMargin = column > 0 ? spacing : 0;

            v.setLayoutParams(params);

            MaterialImage item = imageList.get(i);
            v.setTag(R.id.view_item_position, i);
            v.setTag(item);

            // A non-null thumbnail always replaces the local path, even when the thumbnail is an
            // empty string.
            String uri = item == null ? null : item.getLocalPath();
            String thumb = item == null ? null : item.getThumbImg();
            if (thumb != null) {
                uri = thumb;
            }

            if (!TextUtils.isEmpty(uri) && !ImageUtils.isNetworkImage(uri)) {
                uri = "file://" + uri;
            }

            ImageLoaderUtil.getInitializedLoader().displayImage(uri, v, imageOptions);
        }
    }


    /**
     * A new pool affects only views obtained or recycled after this call.
     */
    public void setImageViewPool(Pools.Pool<ImageView> pool) {
        this.imageViewPool = pool;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect on the next setImageList call; tiles already laid out keep their size.
     */
    public void setSingleItemSize(@Px int singleItemSize) {
        this.singleItemSize = singleItemSize;
    }

    /**
     * Like the single-item size, the new spacing is applied only by the next setImageList call.
     */
    public void setSpacingInItems(@Px int spacing) {
        this.spacing = spacing;
    }

    public MaterialImageGridLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
    }

    public MaterialImageGridLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setColumnCount(3);
    }

}

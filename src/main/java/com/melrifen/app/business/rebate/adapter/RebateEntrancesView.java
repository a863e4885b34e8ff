/*
 * A LinearLayout that shows rebate entrance icons in a five-column grid. After inflation it finds
 * its child RecyclerView. setData shows or hides the whole view depending on whether the list has
 * items, and installs a new grid layout manager and a new adapter on every call. The adapter binds
 * each icon's 42dp image and its name and stores the icon on the holder. One click listener,
 * shared by all items, reads the holder back from the item view's tag and passes the icon to the
 * listener given to setListener. That listener is read at click time, so it can be set before or
 * after the data.
 */
package com.melrifen.app.business.rebate.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.model.rebate.RebateIcon;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;

import java.util.List;

public class RebateEntrancesView extends LinearLayout {

    private RecyclerView recyclerView;
    /**
     * The constructor context is kept for building the layout manager, the adapter and their
     * inflater.
     */
    private Context context;
    /**
     * The adapter's click handler reads this field when a click happens, not when the adapter is
     * created.
     */
    RebateGatherController.OnIconClickListener listener;

    public RebateEntrancesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RebateEntrancesView(Context context) {
        super(context);
        this.context = context;
    }

    public RebateEntrancesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @RequiresApi(api = 21)
    public RebateEntrancesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor recyclerView stays null, so setData may only be called on a view
        // inflated at runtime.
        if (isInEditMode()) {
            return;
        }

        recyclerView = findViewById(R.id.rv_entrance);

    }

    public void setData(@Nullable List<RebateIcon> items) {
        // The view is visible only when the list has at least one icon.
        ViewUtils.setVisibleOrGone(this, !CollectionUtil.isEmpty(items));
        // Each call replaces the layout manager and the adapter, so the whole grid is rebuilt; for
        // example, 7 icons give a row of 5 and a row of 2.
        recyclerView.setLayoutManager(new GridLayoutManager(context,5));
        recyclerView.setAdapter(new RebateEntranceItemAdapter(context,items));
    }

    public void setListener(@Nullable RebateGatherController.OnIconClickListener listener) {
        this.listener = listener;
    }

    class RebateEntranceItemAdapter extends RecyclerView.Adapter<RebateEntranceItemAdapter.ViewHolder> {

        private Context context;
        private final LayoutInflater inflater;
        private List<RebateIcon> items;

        public RebateEntranceItemAdapter(Context context,List<RebateIcon> items) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return CollectionUtil.size(items);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            RebateIcon item = CollectionUtil.get(items,position);
            // The icon is stored before the null check, so a recycled holder bound to a null entry
            // drops its previous icon and its clicks are ignored.
            holder.icon = item;
            // A null entry keeps its grid cell but hides the item view.
            ViewUtils.setVisibleOrGone(holder.itemView,item != null);
            if (item != null) {
                GlideImageLoader.loadImage(holder.image, AndroidUtil.dpToPxSystem(42.0F), AndroidUtil.dpToPxSystem(42.0F), item.getImg(),
                        R.drawable.shape_bg_gray_no_corners2);
                holder.name.setText(item.getName());
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_rebate_entrance,parent,false);
            // One listener instance serves every item; the holder is put in the view tag so the
            // listener can find which icon was tapped.
            itemView.setOnClickListener(clickListener);
            ViewHolder viewHolder = new ViewHolder(itemView);
            itemView.setTag(viewHolder);
            return viewHolder;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null adapter context ends the click without calling the listener.
                Context context = RebateEntranceItemAdapter.this.context;
                if (context == null) {
                    return;
                }
                Object tag = v.getTag();
                if (tag instanceof ViewHolder) {
                    RebateIcon icon = ((ViewHolder) tag).icon;
                    // A hidden cell for a null entry has no icon and is ignored.
                    if (icon == null) {
                        return;
                    }
                    RebateGatherController.OnIconClickListener iconClickListener = RebateEntrancesView.this.listener;
                    if (iconClickListener != null) {
                        iconClickListener.onIconClick(icon);
                    }
                }

            }
        };
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public TextView name;
            public RebateIcon icon;

            public ViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.iv_entrance_img);
                name = itemView.findViewById(R.id.tv_entrance_name);
            }

        }
    }
}

/*
 * Binds welfare entries into a RecyclerView as square image cells, three per row, each with a
 * title and an action button. setItems copies the entries and stores one message and one selected
 * state for all rows. The image and the button share one click listener, and each carries its
 * holder as tag, so the listener can read the bound entry and position.
 */
package com.melrifen.app.business.bean.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.bean.WelfareData;
import com.melrifen.base.util.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class WelfareAdapter extends RecyclerView.Adapter<WelfareAdapter.WelfareViewHolder> {

    private DisplayImageOptions displayOptions;
    private View.OnClickListener clickListener;
    private Context context;
    private ArrayList<WelfareData.WelfareInfo> items;
    private String message;
    private boolean handleSelected;
    private int itemSize;

    /**
     * For example, if the screen is 1080 pixels wide and dp2px returns 135, itemSize is (1080 -
     * 135) / 3 = 315 pixels; it is computed only here.
     */
    public WelfareAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        displayOptions = ImageLoaderHelper.getOptions(R.drawable.icon_default_image_small, false);
        // three items per row
        itemSize = (AndroidUtils.getScreenWidth(AppGlobal.getApplication()) - AndroidUtils.dp2px(AppGlobal.getApplication(), 45f)) / 3;
    }

    @NonNull
    @Override
    public WelfareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_welfare, parent, false);
        WelfareViewHolder holder = new WelfareViewHolder(view);
        view.setTag(holder);

        // Listeners are attached once per holder, not on each bind; the holder tag lets the shared
        // listener find the row's current position and info.
        holder.handleText.setOnClickListener(clickListener);
        holder.handleText.setTag(holder);

        holder.image.setOnClickListener(clickListener);
        holder.image.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull WelfareViewHolder holder, int position) {
        // The position is stored before the lookup, so a failed lookup returns with the new
        // position but the earlier info and views.
        holder.position = position;
        WelfareData.WelfareInfo item = null;
        try {
            item = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (item == null) {
            return;
        }
        holder.info = item;
        // This writes into the caller's own entry object, because setItems copies references only.
        holder.info.setMsg(message);
        ImageLoaderHelper.getImageLoader().displayImage(item.getImg(), holder.image, displayOptions);
        holder.handleText.setSelected(handleSelected);
        holder.handleSelected = handleSelected;
        holder.handleText.setText(item.getButtonTitle());
        holder.nameText.setText(item.getTitle());
        // New params give a square of itemSize on each bind and replace any margins set on the
        // image in the layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = itemSize;
        params.height = itemSize;
        holder.image.setLayoutParams(params);
    }

    /**
     * The flag and message are stored even when items is null or empty.
     */
    public void setItems(ArrayList<WelfareData.WelfareInfo> items, boolean handleSelected, String message) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        this.handleSelected = handleSelected;
        this.message = message;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class WelfareViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView nameText;
        public TextView handleText;
        public int position;
        public WelfareData.WelfareInfo info;
        public boolean handleSelected = true;

        public WelfareViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_welfare_image);
            nameText = (TextView) view.findViewById(R.id.tv_welfare_name);
            handleText = (TextView) view.findViewById(R.id.tv_handle);
        }
    }
}

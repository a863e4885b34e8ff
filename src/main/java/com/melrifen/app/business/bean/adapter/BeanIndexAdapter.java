/*
 * RecyclerView adapter for the ways to earn beans. setIndexes copies the given list and refreshes
 * all rows. Each bound row shows an icon, a name, an optional tag, a description with the bean
 * amount in bold brand pink, and a handle button styled by whether the task is finished. The same
 * click listener is set on both the row and the button, and both carry the ViewHolder as their
 * tag, so the listener can read the row's position and BeanIndex from it. Rows of type 3 also show
 * a percentage line.
 */
package com.melrifen.app.business.bean.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.bean.BeanIndexData;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 赚取京选币-列表适配器.
 */
public class BeanIndexAdapter extends BaseRecyclerAdapter<BeanIndexAdapter.ViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;
    private ArrayList<BeanIndexData.BeanIndex> beanIndexes;

    public BeanIndexAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.imageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);
    }

    @Override
    public int getAdapterItemCount() {
        // Returns zero until setIndexes is first called.
        return beanIndexes != null ? beanIndexes.size() : 0;
    }

    public void setIndexes(ArrayList<BeanIndexData.BeanIndex> beanIndexes) {
        if (this.beanIndexes == null) {
            this.beanIndexes = new ArrayList<>();
        }
        this.beanIndexes.clear();
        // A null or empty input leaves the list empty; notifyDataSetChanged then redraws every
        // row.
        if (beanIndexes != null && beanIndexes.size() > 0) {
            this.beanIndexes.addAll(beanIndexes);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Uses isItem false, so none of the child views are looked up and their fields stay null.
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bean_obtain_way, parent, false);
        ViewHolder holder = new ViewHolder(view, true);
        // Row clicks go to clickListener with the holder as tag; the holder's position and
        // beanIndex are filled in at bind time.
        view.setOnClickListener(clickListener);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position, boolean isItem) {
        holder.position = position;
        BeanIndexData.BeanIndex beanIndex = null;
        // A missing list or an out-of-range position is caught and leaves beanIndex null, and the
        // row is then left unchanged.
        try {
            beanIndex = beanIndexes.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(beanIndex == null) {
            return ;
        }
        // Only the first row hides its divider.
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.beanIndex = beanIndex;
        ImageLoaderUtil.getInitializedLoader().displayImage(beanIndex.getIcon(), holder.icon, imageOptions);
        holder.nameView.setText(beanIndex.getName());
        int colorPink = ResourceUtil.getColorRes(R.color.brand_pink);
        String addBeanMsg = AppGlobal.getResources().getString(R.string.bean_add_msg, beanIndex.getBean());
        String beanMsg = AppGlobal.getResources().getString(R.string.bean_msg);
        // percentView is hidden on every bind first, since a recycled holder may come from a type
        // 3 row.
        ViewUtils.setVisibleOrGone(holder.percentView, false);
        ViewUtils.setVisibleOrGone(holder.tagView, beanIndex.isShowTag());
        // Every type gets the same handle style; type 3 also shows the percent line.
        switch (beanIndex.getType()) {
            case 1:
            case 2:
                applyHandleStyle(holder, beanIndex);
                break;
            case 3:
                applyHandleStyle(holder, beanIndex);
                ViewUtils.setVisibleOrGone(holder.percentView, true);
                holder.percentView.setText(AppGlobal.getResources().getString(R.string.bean_information, beanIndex.getPercent()));
                break;
            default:
                applyHandleStyle(holder, beanIndex);
                break;
        }
        // If the formatted amount text contains the word null, as String.format writes for a null
        // argument, both the amount and its suffix are dropped and only the description shows.
        if (!TextUtils.isEmpty(addBeanMsg) && addBeanMsg.contains("null")) {
            addBeanMsg = "";
            beanMsg = "";
        }
        SpannableString spannableString = new SpannableString(beanIndex.getDesc() + addBeanMsg + beanMsg);
        // The spans cover just the amount text. For a description of length 6 and an amount
        // message of length 4, pink and bold apply to characters 6 to 9, and beanMsg stays plain.
        int start = beanIndex.getDesc().length();
        int end = start + addBeanMsg.length();
        spannableString.setSpan(new ForegroundColorSpan(colorPink), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.descView.setText(spannableString);
        holder.handleView.setText(beanIndex.getTitle());
        holder.handleView.setOnClickListener(clickListener);
        holder.handleView.setTag(holder);
    }


    /**
     * Finished tasks get the disabled background and all others get the selector; the text stays
     * white either way.
     */
    private void applyHandleStyle(ViewHolder holder, BeanIndexData.BeanIndex beanIndex) {
        if (beanIndex.isFinish()) {
            holder.handleView.setTextColor(AppGlobal.getResources().getColor(R.color.white));
            holder.handleView.setBackgroundResource(R.drawable.bg_bean_index_disable);
        } else {
            holder.handleView.setTextColor(AppGlobal.getResources().getColor(R.color.white));
            holder.handleView.setBackgroundResource(R.drawable.selector_btn_task);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the row's place rather than its item.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View divider;
        public CircleImageView icon;
        TextView nameView;
        TextView tagView;
        TextView percentView;
        TextView descView;
        TextView handleView;

        public int position;

        public BeanIndexData.BeanIndex beanIndex;

        /**
         * Child views are looked up only for item rows.
         */
        public ViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                divider = view.findViewById(R.id.v_line);
                icon = (CircleImageView) view.findViewById(R.id.iv_bean_index_icon);
                nameView = (TextView) view.findViewById(R.id.tv_index_name);
                tagView = (TextView) view.findViewById(R.id.tv_tag);
                percentView = (TextView) view.findViewById(R.id.tv_percent);
                descView = (TextView) view.findViewById(R.id.tv_index_desc);
                handleView = (TextView) view.findViewById(R.id.tv_handle);
            }
        }
    }
}

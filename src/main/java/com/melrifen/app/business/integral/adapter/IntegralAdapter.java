/*
 * Binds points records to rows of the item_bean_detail layout inside a pull-to-refresh
 * RecyclerView adapter. The record list itself is the paging state. setData replaces the list on a
 * refresh, addData appends a loaded page, and getNextPage works out the next page number from how
 * many records are held. The constructor's list is stored as given, not copied, so setData and
 * addData also change the caller's list.
 */
package com.melrifen.app.business.integral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.integral.IntegralInfo;
import com.melrifen.base.ui.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 积分记录列表: one row a record, its reason icon, description, time and points.
 */
public class IntegralAdapter extends BaseRecyclerAdapter<IntegralAdapter.ViewHolder> {
    private Context context;
    private ArrayList<IntegralInfo> integrals;
    /**
     * Built once and shared by every row's image load, with a small default image.
     */
    private DisplayImageOptions imageOptions;

    public IntegralAdapter(Context context, ArrayList<IntegralInfo> integrals) {
        this.context = context;
        this.integrals = integrals;
        this.imageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Used for views that are not list items; their holder skips the view lookup, so its
        // fields stay null.
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflated with attachToRoot false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_bean_detail, parent, false);
        return new ViewHolder(view, true);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean isItem) {
        // A position outside the list, or a null list, binds nothing, and the recycled row keeps
        // its previous content.
        IntegralInfo info = position >= 0 && integrals != null && position < integrals.size() ? integrals.get(position) : null;
        if (info == null) {
            return;
        }
        ImageLoaderUtil.getInitializedLoader().displayImage(info.getIcon(), holder.icon, imageOptions);
        holder.descView.setText(info.getChangeDesc());
        holder.dateView.setText(info.getDateTime());
        holder.integralView.setText(info.getBean());
    }

    @Override
    public int getAdapterItemCount() {
        return integrals == null ? 0 : integrals.size();
    }

    /**
     * Page to request next. With page size 10: 0 items gives 1, 10 items gives 2.
     */
    public int getNextPage(int pageSize) {
        if (integrals == null || integrals.size() < 1) {
            return 1;
        }
        // pageSize must be above zero since it divides. A partial last page rounds down: 15
        // records with size 10 gives 15/10+1 = 2, so page 2 is requested again.
        return integrals.size() / pageSize + 1;
    }

    /**
     * Clears and refills the list, so a null or empty argument empties it.
     */
    public void setData(ArrayList<IntegralInfo> data) {
        if (integrals == null) {
            integrals = new ArrayList<>();
        }
        integrals.clear();
        if (data != null) {
            integrals.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends without removing duplicates, so a page loaded twice shows its records twice; a null
     * page only triggers a refresh.
     */
    public void addData(ArrayList<IntegralInfo> data) {
        if (integrals == null) {
            integrals = new ArrayList<>();
        }
        if (data != null) {
            integrals.addAll(data);
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView icon;
        public TextView descView;
        public TextView dateView;
        public TextView integralView;

        public ViewHolder(View itemView, boolean findViews) {
            super(itemView);
            // Views that are not items keep null fields, so onBindViewHolder must never reach them
            // with isItem false.
            if (!findViews) {
                return;
            }
            icon = (CircleImageView) itemView.findViewById(R.id.iv_icon);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            dateView = (TextView) itemView.findViewById(R.id.tv_time);
            integralView = (TextView) itemView.findViewById(R.id.tv_bean);
        }
    }
}

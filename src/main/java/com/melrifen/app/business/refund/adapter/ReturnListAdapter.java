/*
 * Shows a paged list of refund records and hands every click to a listener supplied by the caller.
 * setData replaces the rows and addData appends a further page, and getPageCount works out a page
 * number from the current row count. Each row's detail area and second clickable view carry the
 * row holder as their tag. The holder's position and data are refreshed on every bind, so the
 * listener can read the tapped record from the clicked view.
 */
package com.melrifen.app.business.refund.adapter;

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
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.model.refund.ReturnListData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class ReturnListAdapter extends BaseRecyclerAdapter<ReturnListAdapter.SpreadResultViewHolder> {

    private final View.OnClickListener clickListener;

    private Context context;

    private final LayoutInflater inflater;

    private final DisplayImageOptions displayOptions;

    /**
     * The list passed to the constructor is kept as it is, not copied, so setData and addData
     * change that same list object. They create a new one only if it was null.
     */
    private List<ReturnListData> data;

    public ReturnListAdapter(Context context, View.OnClickListener clickListener, List<ReturnListData> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = list;
        this.clickListener = clickListener;
        displayOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_small);
    }

    /**
     * Clears and refills the list in place. A null or empty argument leaves no rows.
     */
    public void setData(List<ReturnListData> data) {
        if (null == this.data) {
            this.data = new ArrayList<>();
        }
        this.data.clear();
        if (null != data && data.size() > 0) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * pageSize must be positive, since zero makes the modulo throw ArithmeticException. With
     * pageSize 10: no rows gives 1, 20 rows give 20 / 10 + 1 = 3, and 25 rows give 25 / 10 + 2 =
     * 4.
     */
    public int getPageCount(int pageSize) {
        if (null == data || data.size() < 1) {
            return 1;
        }
        int size = data.size();
        if (size % pageSize > 0) {
            return size / pageSize + 2;
        } else {
            return size / pageSize + 1;
        }
    }

    /**
     * Unlike setData, nothing is cleared. Rows are appended and the whole list is redrawn.
     */
    public void addData(List<ReturnListData> data) {
        if (null == this.data) {
            this.data = new ArrayList<>();
        }
        if (null != data && data.size() > 0) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getAdapterItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public SpreadResultViewHolder getViewHolder(View headerView) {
        return new SpreadResultViewHolder(headerView, false);
    }

    @Override
    public SpreadResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int i, boolean isItem) {
        View view = inflater.inflate(R.layout.item_return_list, viewGroup, false);
        SpreadResultViewHolder holder = new SpreadResultViewHolder(view, true);
        view.setTag(holder);
        // The tag lets the shared click listener get back from this view to the row's holder.
        // bindViews also sets it, to the same holder.
        holder.tomallView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(SpreadResultViewHolder viewHolder, int i, boolean isItem) {
        ReturnListData listData = null;
        // An index past the end or a null list is caught here and leaves listData null, so the row
        // is not bound.
        try {
            listData = data.get(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listData == null) {
            return;
        }
        viewHolder.position = i;
        viewHolder.position = i;
        // Stored so that the click listener, which receives only the view, can reach the record
        // through the view's tag.
        viewHolder.data = listData;
        viewHolder.statusText.setText(listData.getStatusDesc());

        viewHolder.orderSnText.setText(listData.getOrderSn());
        viewHolder.goodsPriceText.setText(context.getString(R.string.common_price, listData.getGoodsPrice()));
        viewHolder.goodsSkuText.setText(listData.getGoodsAttr());
        viewHolder.goodsNameText.setText(listData.getGoodsName());
        viewHolder.goodsCountText.setText("x" + listData.getReturnGoodsNumber());
        ImageLoaderUtil.getInitializedLoader().displayImage(listData.getGoodsImg(), viewHolder.goodsImage, displayOptions);
        // The tag label is shown only when the record has tag text. Its background is chosen from
        // the goods type.
        if (!TextUtils.isEmpty(listData.getTag())) {
            viewHolder.tagText.setText(listData.getTag());
            int type = listData.getGoodsType();
            viewHolder.tagText.setBackgroundDrawable(CommonHelper.getTagBackground(type));
            viewHolder.tagText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tagText.setVisibility(View.GONE);
        }
        // The extra status view is shown only for records whose status is 6.
        viewHolder.statusView.setVisibility(listData.getStatus() == 6 ? View.VISIBLE : View.GONE);
        viewHolder.returnDescText.setText(listData.getTypeDesc() + ", 退款金额:");
        viewHolder.returnPriceText.setText(context.getString(R.string.common_price, listData.getMoney()));
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public class SpreadResultViewHolder extends RecyclerView.ViewHolder {
        public TextView statusText;
        public TextView orderSnText;
        public TextView goodsSkuText;
        public TextView goodsNameText;
        public TextView goodsCountText;
        public TextView goodsPriceText;
        public ImageView goodsImage;
        public TextView tagText;
        public View statusView;
        public TextView returnDescText;
        public TextView returnPriceText;
        public TextView goodsNumText;
        public View tomallView;

        public int position;

        public ReturnListData data;

        /**
         * Only holders made with bind = true look up their child views and get click handling.
         * Header holders have null fields.
         */
        public SpreadResultViewHolder(View rootView, boolean bind) {
            super(rootView);
            if (bind) {
                bindViews(this, rootView);
            }
        }

        private void bindViews(SpreadResultViewHolder viewHolder, View rootView) {
            viewHolder.goodsNumText = (TextView) rootView.findViewById(R.id.tv_goods_num);
            viewHolder.orderSnText = (TextView) rootView.findViewById(R.id.tv_order_number);
            viewHolder.goodsSkuText = (TextView) rootView.findViewById(R.id.tv_goods_sku);
            viewHolder.statusText = (TextView) rootView.findViewById(R.id.tv_order_statu);
            returnDescText = (TextView) rootView.findViewById(R.id.tv_return_des);
            returnPriceText = (TextView) rootView.findViewById(R.id.tv_return_price);
            viewHolder.statusView = rootView.findViewById(R.id.v_statu);
            viewHolder.goodsCountText = (TextView) rootView.findViewById(R.id.tv_goods_count);
            viewHolder.goodsNameText = (TextView) rootView.findViewById(R.id.tv_goods_name);
            viewHolder.goodsPriceText = (TextView) rootView.findViewById(R.id.tv_goods_price);
            viewHolder.goodsImage = (ImageView) rootView.findViewById(R.id.iv_goods_image);
            viewHolder.tagText = (TextView) rootView.findViewById(R.id.tv_tag);
            viewHolder.tomallView = rootView.findViewById(R.id.v_tomall);

            // Both clickable areas share the adapter's one listener and carry this holder as their
            // tag. The listener has to tell them apart by the clicked view.
            rootView.findViewById(R.id.v_todetail).setTag(this);
            rootView.findViewById(R.id.v_todetail).setOnClickListener(clickListener);
            viewHolder.tomallView.setTag(this);
            viewHolder.tomallView.setOnClickListener(clickListener);
        }
    }
}

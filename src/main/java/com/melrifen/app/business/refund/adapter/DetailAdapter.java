/*
 * Shows a refund's history as a list of rows, each drawn as either a buyer entry or a seller entry
 * depending on the log type. setLogs copies the given logs into the adapter's own list and redraws
 * everything. onBindViewHolder picks the buyer or seller block, joins the entry's messages into
 * one multi-line text, and for buyer entries hands any attached images to a per-row
 * ReturnImgAdapter. Row holders look up their child views and build that nested horizontal image
 * list once, when created. Header views get holders whose child-view fields stay null.
 */
package com.melrifen.app.business.refund.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.model.refund.OrderRefundRecodeInfo;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class DetailAdapter extends BaseRecyclerAdapter<DetailAdapter.ViewHolder> {

    private Context context;

    /**
     * Owned by the adapter: it is created on the first setLogs and then cleared and refilled in
     * place, so it stays null until setLogs is called.
     */
    private ArrayList<OrderRefundRecodeInfo.LogBean> logs;

    public DetailAdapter(Context context){
        this.context = context;
    }

    /**
     * Joins the messages one per line with no trailing newline, e.g. ["Sent", "Received"] gives
     * "Sent\nReceived\nReceived" minus the last "\n", i.e. "Sent\nReceived". A null or empty list
     * gives "", and a null element is appended as the text "null".
     */
    private String formatMessages(List<String> messageList) {
        StringBuilder stringBuilder = new StringBuilder();
        if (CollectionUtil.isEmpty(messageList)) {
            return stringBuilder.toString();
        }
        for (String str : messageList) {
            stringBuilder.append(str).append("\n");
        }
        String str = stringBuilder.toString();
        // Any non-empty list leaves exactly one trailing newline here, which this cut removes.
        if (str.contains("\n")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Copies the entries rather than keeping the caller's list, so later changes to that list do
     * not reach the adapter until setLogs is called again. A null or empty argument clears all
     * rows.
     */
    public void setLogs(List<OrderRefundRecodeInfo.LogBean> logs) {
        if (null == this.logs) {
            this.logs = new ArrayList<>();
        }
        this.logs.clear();
        if (null != logs && logs.size() > 0) {
            this.logs.addAll(logs);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getAdapterItemCount() {
        // Reports zero rows until setLogs has created the list.
        return logs == null ? 0 : logs.size();
    }

    @Override
    public ViewHolder getViewHolder(View headerView) {
        return new ViewHolder(headerView, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i, boolean isItem) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_return_detail, viewGroup, false);
        return new ViewHolder(itemView, true);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position, boolean isItem) {
        // When no entry comes back for the position, binding stops and the row keeps whatever it
        // showed before.
        OrderRefundRecodeInfo.LogBean logBean = CollectionUtil.get(logs, position);
        if (null == logBean) {
            return;
        }
        LogUtil.error("test", "----------type" + logBean.getType() + "---" + logBean.getTypeDesc());
        // Type "1" is a buyer entry: the buyer block is shown and the seller block hidden. Types
        // other than "1" and "2" change no view.
        if (TextUtils.equals("1", logBean.getType())) {
            viewHolder.buyerLayout.setVisibility(View.VISIBLE);
            viewHolder.sellerLayout.setVisibility(View.GONE);
            viewHolder.buyerType.setText(logBean.getTypeDesc());
            viewHolder.buyerTime.setText(logBean.getAddTime());
            viewHolder.buyerMsg.setText(formatMessages(logBean.getLog().getMsg()));
            List<OrderRefundRecodeInfo.LogBean.BackImg> backImgs = logBean.getLog().getBackImg();
            // With no images, only the list is hidden. The nested adapter keeps the images it
            // showed before.
            if (!CollectionUtil.isEmpty(backImgs)) {
                viewHolder.imageAdapter.setImages(backImgs);
                viewHolder.imageList.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageList.setVisibility(View.GONE);
            }
        }
        // Type "2" is a seller entry. Seller entries show no images.
        if (TextUtils.equals("2", logBean.getType())) {
            viewHolder.buyerLayout.setVisibility(View.GONE);
            viewHolder.sellerLayout.setVisibility(View.VISIBLE);
            viewHolder.sellerType.setText(logBean.getTypeDesc());
            viewHolder.sellerTime.setText(logBean.getAddTime());
            viewHolder.sellerMsg.setText(formatMessages(logBean.getLog().getMsg()));
        }
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever entries shift.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView buyerType;
        private TextView buyerTime;
        private TextView buyerMsg;
        private RecyclerView imageList;
        private TextView sellerType;
        private TextView sellerTime;
        private TextView sellerMsg;
        private LinearLayout sellerLayout;
        private View buyerLayout;
        private ReturnImgAdapter imageAdapter;

        /**
         * bind is true only for inflated item rows. It makes the holder look up its views and give
         * its image list a horizontal layout manager and its own ReturnImgAdapter, so recycled
         * rows reuse that adapter.
         */
        public ViewHolder(View itemView, boolean bind) {
            super(itemView);
            if (bind) {
                buyerType = (TextView) itemView.findViewById(R.id.tv_buyer);
                buyerTime = (TextView) itemView.findViewById(R.id.tv_buyer_time);
                buyerMsg = (TextView) itemView.findViewById(R.id.tv_buyer_msg);
                imageList = (RecyclerView) itemView.findViewById(R.id.rv_image);
                sellerType = (TextView) itemView.findViewById(R.id.tv_seller);
                sellerTime = (TextView) itemView.findViewById(R.id.tv_seller_time);
                sellerMsg = (TextView) itemView.findViewById(R.id.tv_seller_msg);
                sellerLayout = (LinearLayout) itemView.findViewById(R.id.v_seller);
                buyerLayout = itemView.findViewById(R.id.v_buyer);
                imageList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                    @Override
                    public void onScrollStateChanged(int state) {
                        super.onScrollStateChanged(state);
                    }
                });
                imageAdapter = new ReturnImgAdapter(context);
                imageList.setAdapter(imageAdapter);
            }
        }
    }
}

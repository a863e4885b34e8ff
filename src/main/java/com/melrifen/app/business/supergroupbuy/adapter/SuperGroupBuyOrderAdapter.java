/*
 * Shows group-buy order messages in a list, one row per entry with avatar, name, goods title and
 * formatted count. The list starts empty and is replaced whole by setOrderList, which triggers a
 * redraw; getCount and getView then read that list. All three texts in a row share one color from
 * the entry's color string, or a fixed resource color when that string is empty or fails to parse.
 */
package com.melrifen.app.business.supergroupbuy.adapter;

import android.graphics.Color;
import androidx.annotation.ColorInt;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.supergroupbuy.OrderMsgListData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SuperGroupBuyOrderAdapter extends BaseAdapter {

    /**
     * Starts as an empty copy-on-write list, so getCount returns 0 before any data arrives.
     */
    private List<OrderMsgListData.MsgBean> orderList = null;
    /**
     * Built once and shared by every row; the default portrait shows while an avatar loads or when
     * it is missing.
     */
    private final DisplayImageOptions imageOptions;

    public SuperGroupBuyOrderAdapter() {
        orderList = new CopyOnWriteArrayList<>();
        imageOptions = ImageLoaderHelper.createDisplayOptions(R.drawable.icon_default_user_portrait);
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so each field below is set again for every
        // position.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_super_group_buy_order_list, parent, false);
        }
        ImageView ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
        TextView tvOrderNum = (TextView) convertView.findViewById(R.id.tv_order_num);

        OrderMsgListData.MsgBean bean = null;
        try {
            // A failed lookup leaves bean null, and the row is returned without rebinding.
            bean = orderList.get(position);
        } catch (Exception e) {}

        if (bean != null) {
            ImageLoaderHelper.getImageLoader().displayImage(bean.getAvatar(), ivHead, imageOptions);
            tvName.setText(bean.getName());
            tvGoodsName.setText(bean.getTitle());
            tvOrderNum.setText(ResourceUtils.getFormattedString(R.string.super_group_buy_order_num_symbol, bean.getNum()));

            String color = bean.getColor();
            // Fallback color, used when the entry has no color or its string cannot be parsed.
            @ColorInt int textColor = ResourceUtils.getColor(R.color.col_202020);
            if (TextUtils.isEmpty(color)) {
                applyTextColor(tvName, textColor);
                applyTextColor(tvGoodsName, textColor);
                applyTextColor(tvOrderNum, textColor);
            } else {
                try {
                    // Accepts forms such as "#RRGGBB"; a value like "#12" throws, so the fallback
                    // color is applied and the exception reported.
                    int c = Color.parseColor(color);
                    applyTextColor(tvName, c);
                    applyTextColor(tvGoodsName, c);
                    applyTextColor(tvOrderNum, c);
                } catch (Exception e) {
                    applyTextColor(tvName, textColor);
                    applyTextColor(tvGoodsName, textColor);
                    applyTextColor(tvOrderNum, textColor);
                    ErrorReporter.reportError(e);
                }
            }
        }

        return convertView;
    }

    private void applyTextColor(TextView textView, @ColorInt int color) {
        textView.setTextColor(color);
    }

    public void setOrderList(List<OrderMsgListData.MsgBean> orderList) {
        // Stored by reference, not copied; notifyDataSetChanged makes the list call getCount and
        // getView again.
        this.orderList = orderList;
        notifyDataSetChanged();
    }
}

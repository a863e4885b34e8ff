/*
 * Supplies rows for an AdapterView, each showing one rank entry's avatar image and description
 * text. Entries live in a private list that setRankInfos replaces wholesale before notifying the
 * view. getView binds an entry to a recycled or newly inflated row.
 */
package com.melrifen.app.business.shopinfo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.mall.MallGoodsEmptyData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter {
    private List<MallGoodsEmptyData.RankInfo> rankInfos = new ArrayList<>();
    private final DisplayImageOptions imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.icon_default_user_portrait);


    @Override
    public int getCount() {
        return rankInfos.size();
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
        if (convertView == null) {
            // Inflates only when no recycled row is given. attachToRoot is false because the
            // parent AdapterView adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_rank, parent, false);
        }
        ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.iv_head);
        TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);

        MallGoodsEmptyData.RankInfo info = rankInfos.get(position);
        if (info != null) {
            ImageLoaderHelper.getImageLoader().displayImage(info.getAvatar(), ivAvatar, imageOptions);

            tvDesc.setText(info.getDesc());

        }

        return convertView;
    }

    public void setRankInfos(List<MallGoodsEmptyData.RankInfo> infoList) {
        // Clearing and then copying means the caller's list is not kept. A null infoList makes
        // addAll throw NullPointerException after the old entries have already been cleared.
        rankInfos.clear();
        rankInfos.addAll(infoList);
        notifyDataSetChanged();
    }
}

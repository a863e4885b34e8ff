/*
 * Lists rows of up to three user portraits for a ranking display. setData replaces the adapter's
 * own list of rows, where each row is a list of image URLs, and asks for a redraw. getView then
 * reuses or inflates a row view and loads URLs 0 to 2 into its three image views through the
 * shared image loader, falling back to a default portrait drawable set in the display options.
 */
package com.melrifen.app.business.my_store.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class NewerRankAdapter extends BaseAdapter {
    /**
     * The adapter keeps its own list and never stores the caller's, so later changes to a list
     * passed to setData do not reach it.
     */
    private List<List<String>> data = new ArrayList<>();
    /**
     * One options object, with the default portrait drawable, is shared by every image in every
     * row.
     */
    private final DisplayImageOptions options = ImageLoaderHelper.createDisplayOptions(R.drawable.icon_default_user_portrait);

    @Override
    public int getCount() {
        return data.size();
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_newer_ranker_anima, parent, false);
        }
        ImageView iv1 = (ImageView) convertView.findViewById(R.id.iv_newer_rank1);
        ImageView iv2 = (ImageView) convertView.findViewById(R.id.iv_newer_rank2);
        ImageView iv3 = (ImageView) convertView.findViewById(R.id.iv_newer_rank3);
        List<String> userInfo = data.get(position);
        // All three slots are always passed to the loader, with null for any missing URL; e.g. a
        // row with two URLs fills the first two views and calls the loader with null for the
        // third.
        for (int i = 0 ; i < 3; i++) {
            String url = i < userInfo.size() ? userInfo.get(i) : null;
            switch (i){
                case 0:
                    ImageLoaderHelper.getImageLoader().displayImage(url, iv1, options);
                    break;
                case 1:
                    ImageLoaderHelper.getImageLoader().displayImage(url, iv2, options);
                    break;
                case 2:
                    ImageLoaderHelper.getImageLoader().displayImage(url, iv3, options);
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    public void setData(List<List<String>> data) {
        // The old rows are cleared and then the new ones are copied in; a null argument makes
        // addAll throw after the clear, leaving the adapter empty.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }
}

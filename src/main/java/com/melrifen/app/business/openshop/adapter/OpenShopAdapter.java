/*
 * Lists the shop ranks a user can open, each as a code-built card with an image, name, description
 * and two action buttons. Both buttons share one click listener supplied by the page and carry the
 * row's holder as their tag. getView refreshes holder.position on every bind, so a click reads the
 * row currently shown. agreeEnabled is one switch shared by every button, and setAgreeEnabled
 * reapplies it to all visible rows through notifyDataSetChanged.
 */
package com.melrifen.app.business.openshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.openshop.OpenShopItem;
import com.melrifen.base.util.AndroidUtil;

import java.util.ArrayList;

/**
 * 开店等级列表：每个等级一格，两个按钮都以ViewHolder为tag，点击后由页面按position开通该等级。
 * 未勾选入驻协议时按钮不可点。
 */
public class OpenShopAdapter extends BaseAdapter {
    private final Context context;
    private final View.OnClickListener clickListener;
    private ArrayList<OpenShopItem> items;
    /**
     * Starts true, so buttons can be pressed until setAgreeEnabled(false) is called.
     */
    private boolean agreeEnabled = true;

    public OpenShopAdapter(Context context, View.OnClickListener listener, ArrayList<OpenShopItem> items) {
        this.context = context;
        this.clickListener = listener;
        this.items = items;
    }

    public void setData(ArrayList<OpenShopItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setAgreeEnabled(boolean agreeEnabled) {
        this.agreeEnabled = agreeEnabled;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a null list or any out-of-range position, so a stale index doesn't throw.
     */
    public OpenShopItem getShopItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getShopItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OpenShopItemHolder holder;
        if (convertView == null) {
            holder = new OpenShopItemHolder();
            convertView = createItemView(holder);
            convertView.setTag(holder);
        } else {
            holder = (OpenShopItemHolder) convertView.getTag();
        }
        // Set before binding so the buttons' tag, which is this holder, reports the row now shown
        // rather than the one the view showed before recycling.
        holder.position = position;
        OpenShopItem item = getShopItem(position);
        if (item != null) {
            ImageLoaderHelper.getInstance(context).displayImage(item.getImg(), holder.imageView);
            holder.nameText.setText(item.getRankName());
            holder.describeText.setText(item.getDescribe());
            // 免费的等级直接显示“免费开店”，否则显示价格
            holder.leftButton.setText(item.isFree() ? "免费开店" : context.getString(R.string.common_price, item.getPrice()));
            holder.rightButton.setText("立即开通");
        }
        // Applied outside the null check, so every row, even one without data, follows the current
        // agreement state.
        holder.leftButton.setEnabled(agreeEnabled);
        holder.rightButton.setEnabled(agreeEnabled);
        return convertView;
    }

    private View createItemView(OpenShopItemHolder holder) {
        int padding = AndroidUtil.dpToPxSystem(8);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        holder.imageView = new ImageView(context);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image spans the full width at a fixed 90dp height and is cropped to fill it.
        root.addView(holder.imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtil.dpToPxSystem(90)));

        holder.nameText = new TextView(context);
        holder.nameText.setTextColor(Color.parseColor("#202020"));
        holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        root.addView(holder.nameText);

        holder.describeText = new TextView(context);
        holder.describeText.setTextColor(Color.parseColor("#999999"));
        holder.describeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        root.addView(holder.describeText);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Distinct ids let the single shared listener tell the left button from the right one.
        holder.leftButton = createButton(R.id.tv_open_shop_left, holder, "#F23030");
        holder.rightButton = createButton(R.id.tv_open_shop_right, holder, "#B78D5F");
        // A zero width with weight 1 on each button splits the row into two equal halves, 32dp
        // tall.
        buttons.addView(holder.leftButton, new LinearLayout.LayoutParams(0, AndroidUtil.dpToPxSystem(32), 1));
        buttons.addView(holder.rightButton, new LinearLayout.LayoutParams(0, AndroidUtil.dpToPxSystem(32), 1));
        root.addView(buttons);
        return root;
    }

    /**
     * The holder tag is set once at creation and stays valid across recycling, because only the
     * holder's position changes.
     */
    private TextView createButton(int id, OpenShopItemHolder holder, String color) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor(color));
        button.setTag(holder);
        button.setOnClickListener(clickListener);
        return button;
    }

    public static class OpenShopItemHolder {
        public int position;
        ImageView imageView;
        TextView nameText;
        TextView describeText;
        TextView leftButton;
        TextView rightButton;
    }
}

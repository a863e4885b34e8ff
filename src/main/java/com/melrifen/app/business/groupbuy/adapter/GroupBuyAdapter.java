/*
 * Binds group-buy product items to rows. Each row shows an image (the mobile picture, or the goods
 * image when that is null), a stock-out marker, the group and shop prices with the shop price
 * struck through, a progress percentage and an optional remark. The button text, the button
 * background and the price/remark margins depend on a status. In mode 1 the status is read from
 * each item, and in other modes the status given to setMode applies to every row. Clicks on the
 * row and on its button both go to one listener, and the holder is the tag of each view.
 */
package com.melrifen.app.business.groupbuy.adapter;

import android.content.Context;
import android.graphics.Paint;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.groupbuy.GroupBuyResultItem;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.SafeParseUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 团购列表适配器.
 */

public class GroupBuyAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter {
	/**
	 * Used to look up strings and format prices when binding.
	 */
	private Context context;
	private final LayoutInflater inflater;
	private final DisplayImageOptions imageOptions;
	/**
	 * The constructor keeps the caller's list reference, so replaceItems and appendItems change
	 * that same list object.
	 */
	private ArrayList<GroupBuyResultItem> items;
	private final View.OnClickListener itemClickListener;
	/**
	 * Both are set only by setMode. With the defaults (mode 0, status 0), every row binds in the
	 * upcoming "即将开抢" state.
	 */
	private int mode;
	private int status;

	public GroupBuyAdapter(Context ctx, View.OnClickListener listener, ArrayList<GroupBuyResultItem> data) {
		this.context = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.items = data;
		this.itemClickListener = listener;
		this.imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.icon_default_image_big);
	}

	/**
	 * Uses the same page formula as elsewhere: 25 items with pagesize 10 give 25/10+2=4, 30 items
	 * give 3+1=4, and an empty or null list gives 1. pagesize must not be zero.
	 */
	public int pageCount(int pagesize) {
		if (items == null || items.size() < 1) {
			return 1;
		}
		int count = items.size();
		if (count % pagesize > 0) {
			return count / pagesize + 2;
		} else {
			return count / pagesize + 1;
		}
	}

	/**
	 * If the argument is the very list held in items, clear() empties it first and nothing is
	 * added back.
	 */
	public void replaceItems(ArrayList<GroupBuyResultItem> items) {
		if (this.items == null) {
			this.items = new ArrayList<>();
		}
		this.items.clear();
		if (items != null && items.size() > 0) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	/**
	 * Adds after the existing items and refreshes the whole list. A null or empty argument only
	 * triggers the refresh.
	 */
	public void appendItems(ArrayList<GroupBuyResultItem> items) {
		if (this.items == null) {
			this.items = new ArrayList<>();
		}

		if (items != null && items.size() > 0) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	/**
	 * Does not notify, so the new mode and status apply only to rows bound after this call.
	 */
	public void setMode(int mode, int status) {
		this.mode = mode;
		this.status = status;
	}

	/**
	 * Builds a holder without looking up child views, so its view fields stay null.
	 */
	@Override
	public RecyclerView.ViewHolder getViewHolder(View convertView) {
		return new GroupBuyViewHolder(convertView, false);
	}

	/**
	 * Inflating with attachToRoot false gives the row layout params from the parent without adding
	 * it. The tag and listener let the click handler find the holder.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position, boolean hasFooter) {
		View view = inflater.inflate(R.layout.item_group_buy, parent, false);
		GroupBuyViewHolder holder = new GroupBuyViewHolder(view, true);
		view.setTag(holder);
		view.setOnClickListener(itemClickListener);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean hasFooter) {
		if (holder == null || !hasFooter) {
			return;
		}
		GroupBuyViewHolder viewHolder = (GroupBuyViewHolder) holder;
		GroupBuyResultItem item = null;
		// If the position is out of range, the exception is printed and the row is not bound.
		try {
			item = items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (item == null) {
			return;
		}

		viewHolder.position = position;
		viewHolder.item = item;

		// Falls back to the goods image only when the mobile picture is null. An empty string is
		// still passed to the loader.
		ImageLoaderHelper.getImageLoader().displayImage(item.getMobilePicture() == null ? item.getGoodsImg() : item.getMobilePicture(), viewHolder.goodsImage, imageOptions);
		// Stock-out means a goods number of zero or less. It shows the stock image and disables
		// the button, and only status 4 in mode 1 enables the button again.
		boolean isStockOut = item.getGoodsNumber() <= 0;
		viewHolder.stockImage.setVisibility(isStockOut ? View.VISIBLE : View.GONE);
		viewHolder.robButton.setEnabled(!isStockOut);
		viewHolder.remainView.setText(context.getResources().getString(R.string.group_buy_remain_count, item.getGoodsNumber() + ""));
		viewHolder.nameView.setText(item.getGoodsName());
		viewHolder.groupPriceView.setText(context.getString(R.string.common_price, item.getPrice()));
		viewHolder.shopPriceView.setText(context.getString(R.string.common_price, item.getShopPrice()));
		// The text shows the percentage as given, and the bar gets only its integer part. For
		// example, "37.8" displays as "37.8%" and sets the bar to 37, and an unparsable value
		// gives 0. rate must not be null, since contains is called on it.
		String rate = item.getPercentage();
		DebugLog.logError("test", "rate-----------" + rate);
		viewHolder.progressText.setText(rate + "%");
		int realRate = 0;
		if (rate.contains(".")) {
			rate = rate.substring(0, rate.indexOf("."));
		}
		realRate = SafeParseUtils.parseInt(rate, 0);
		viewHolder.progressBar.setProgress(realRate);
		viewHolder.descView.setText(item.getRemark());
		// INVISIBLE keeps the remark's space in the layout when the remark is empty.
		viewHolder.descView.setVisibility(TextUtils.isEmpty(item.getRemark()) ? View.INVISIBLE : View.VISIBLE);


		// The params are changed in place for the chosen state and set back on the views at the
		// end so the new rules and margins take effect.
		RelativeLayout.LayoutParams descParams = (RelativeLayout.LayoutParams) viewHolder.descView.getLayoutParams();
		RelativeLayout.LayoutParams priceViewParams = (RelativeLayout.LayoutParams) viewHolder.groupPriceView.getLayoutParams();
		// In mode 1 the item's own status decides the state and is also written into the status
		// field. Status values other than 1 to 4 match no case, so those views keep the state from
		// their last bind.
		if (mode == 1) {
			status = item.getStatus();
			switch (status) {
				case 1:
					showRemainCount(viewHolder, item);
					viewHolder.progressText.setVisibility(View.VISIBLE);
					viewHolder.progressBar.setVisibility(View.VISIBLE);
					viewHolder.robButton.setText(isStockOut ? "已抢光了" : "原价购买");
					viewHolder.robButton.setBackgroundResource(R.drawable.selector_seckill_robing_over);
					// A subject of 0 removes the ALIGN_PARENT_BOTTOM rule, which undoes the
					// placement that the upcoming state adds.
					priceViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					priceViewParams.setMargins(0, 0, 0, 0);
					descParams.setMargins(0, 0, 0, 0);
					break;
				case 2:
				case 3:
					showRemainCount(viewHolder, item);
					viewHolder.progressText.setVisibility(View.VISIBLE);
					viewHolder.progressBar.setVisibility(View.VISIBLE);
					viewHolder.robButton.setText(isStockOut ? "已抢光了" : "立即抢购");
					viewHolder.robButton.setBackgroundResource(R.drawable.selector_seckill_robing);
					priceViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					priceViewParams.setMargins(0, 0, 0, 0);
					descParams.setMargins(0, 0, 0, 0);
					break;
				case 4:
					viewHolder.remainView.setVisibility(View.GONE);
					viewHolder.progressText.setVisibility(View.GONE);
					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.robButton.setText("即将开抢");
					viewHolder.robButton.setEnabled(true);
					viewHolder.robButton.setBackgroundResource(R.drawable.selector_seckill_robing_notice);
					// The one-argument form sets the rule to true. This pins the price to the
					// bottom with a 12dp margin, and the remark gets a 5dp top margin.
					priceViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					priceViewParams.setMargins(0, 0, 0, AndroidUtils.dp2px(12));
					descParams.setMargins(0, AndroidUtils.dp2px(5), 0, 0);
					break;
			}
		} else {
			// Outside mode 1, the status from setMode applies: 0 is the upcoming state and 1 is
			// the active "立即抢购" state.
			switch (status) {
				case 0:
					viewHolder.remainView.setVisibility(View.GONE);
					viewHolder.progressText.setVisibility(View.GONE);
					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.robButton.setText("即将开抢");
					viewHolder.robButton.setBackgroundResource(R.drawable.selector_seckill_robing_notice);
					priceViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					priceViewParams.setMargins(0, 0, 0, AndroidUtils.dp2px(12));
					descParams.setMargins(0, AndroidUtils.dp2px(5), 0, 0);
					break;
				case 1:
					showRemainCount(viewHolder, item);
					viewHolder.progressText.setVisibility(View.VISIBLE);
					viewHolder.progressBar.setVisibility(View.VISIBLE);
					viewHolder.robButton.setText(isStockOut ? "已抢光了" : "立即抢购");
					viewHolder.robButton.setBackgroundResource(R.drawable.selector_seckill_robing);
					priceViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					priceViewParams.setMargins(0, 0, 0, 0);
					descParams.setMargins(0, 0, 0, 0);
					break;
			}
		}
		// Setting the params again makes the view relayout with the rules and margins changed
		// above.
		viewHolder.descView.setLayoutParams(descParams);
		viewHolder.groupPriceView.setLayoutParams(priceViewParams);
	}

	/**
	 * Shows the remaining count only below 200. For example, 150 shows it and 200 hides it.
	 */
	private void showRemainCount(GroupBuyViewHolder holder, GroupBuyResultItem item) {
		holder.remainView.setVisibility(item.getGoodsNumber() < 200 ? View.VISIBLE : View.GONE);
	}

	public class GroupBuyViewHolder extends RecyclerView.ViewHolder {
		public int position;
		public GroupBuyResultItem item;
		public ImageView goodsImage;
		public ImageView stockImage;
		public TextView nameView;
		public TextView groupPriceView;
		public TextView shopPriceView;
		public TextView remainView;
		public TextView robButton;
		public TextView progressText;
		public ProgressBar progressBar;
		public TextView descView;

		public GroupBuyViewHolder(View view, boolean isTarget) {
			super(view);
			if (isTarget) {
				this.bindViews(this, view);
			}
		}

		/**
		 * setFlags replaces all paint flags with strike-through, so anti-aliasing has to be turned
		 * back on afterwards.
		 */
		private void bindViews(GroupBuyViewHolder holder, View view) {

			holder.goodsImage = (ImageView) view.findViewById(R.id.iv_goods_image);
			holder.stockImage = (ImageView) view.findViewById(R.id.iv_goods_stock);
			holder.nameView = (TextView) view.findViewById(R.id.tv_goods_name);
			holder.groupPriceView = (TextView) view.findViewById(R.id.tv_goods_group_price);
			holder.shopPriceView = (TextView) view.findViewById(R.id.tv_goods_shop_price);
			holder.shopPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.shopPriceView.getPaint().setAntiAlias(true);
			this.descView = (TextView) view.findViewById(R.id.tv_seckill_des);
			this.remainView = (TextView) view.findViewById(R.id.tv_remain_count);
			this.robButton = (TextView) view.findViewById(R.id.tv_rob);
			// The button shares the row's listener and has the holder as its tag, so the handler
			// reads the holder the same way for either view.
			this.robButton.setOnClickListener(itemClickListener);
			this.robButton.setTag(this);
			this.progressText = (TextView) view.findViewById(R.id.tv_progress);
			this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		}
	}

	@Override
	public int getAdapterItemCount() {
		return items != null ? items.size() : 0;
	}
}

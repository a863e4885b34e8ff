/*
 * Renders one full-width topic card: a rounded cover image sized from the model's width and
 * height, a title, a subtitle and a price line. bind writes the width and height into the image
 * view's layout params before starting the load, so the view and the request use the same size. It
 * hides the price block when the topic has no price, and it uses position and count to give the
 * last card a larger bottom margin. The holder is stored as the root view's tag so a shared click
 * listener can read the tapped topic and position. unbind clears the listener, image, topic and
 * position.
 */
package com.melrifen.app.business.home.model;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.home.IndexTopic;
import com.melrifen.base.util.AndroidUtil;
import com.luck.picture.lib.video_record.common.ViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class BaseTopicItemModel extends EpoxyModelWithHolder<BaseTopicItemModel.TopicHolder> {
    /**
     * Nullable. With no topic, bind returns at once and the views keep whatever they last showed.
     */
    @Nullable
    IndexTopic topic;
    View.OnClickListener clickListener;
    DisplayImageOptions imageOptions;
    /**
     * Pixel size, used both as the image view's layout size and as the load's target size.
     */
    int width;
    int height;
    /**
     * Together with count, this picks the bottom margin. Only position == count - 1 gets 15dp.
     * With count 0 no position matches, so every card gets 7dp.
     */
    int position;
    int count;

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_home_topic;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // The card always takes the whole row.
        return totalSpanCount;
    }

    @Override
    public void unbind(TopicHolder holder) {
        if (holder.rootView != null) {
            holder.rootView.setOnClickListener(null);
        }
        if (holder.imageView != null) {
            holder.imageView.setImageDrawable(null);
            GlideImageLoader.clearRequest(holder.imageView);
        }
        holder.topic = null;
        holder.position = 0;
    }

    @Override
    public void bind(TopicHolder holder) {
        if (topic == null) {
            return;
        }
        holder.topic = topic;
        holder.position = position;
        holder.rootView.setOnClickListener(clickListener);
        holder.rootView.setTag(holder);
        holder.topic = topic;
        // The existing params object is changed and set back, so the view is laid out at the
        // model's size before the load starts.
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        holder.imageView.setLayoutParams(params);

        // Rounded with a 4dp corner radius. icon_default_banner is the fallback drawable.
        GlideImageLoader.loadRoundedImage(holder.imageView, width, height, topic.getCoverImg(),
                R.drawable.icon_default_banner, AndroidUtil.dpToPxSystem(4.0F));
        holder.titleView.setText(topic.getTitle());

        holder.subTitleView.setText(topic.getSubTitle());
        // The price span gets a 10sp size converted to pixels for the current display.
        holder.priceView.setText(AppTextCreator.createPriceSpan(topic.getPrice(),
                AndroidUtil.spToPx(AppGlobal.getApplication(), 10.0F)));

        // A null or empty price sets the content view to gone, not invisible, so its space
        // collapses.
        boolean visible = !TextUtils.isEmpty(topic.getPrice());
        ViewUtil.setVisibleGone(holder.contentView, visible);
        // The cast relies on the container sitting inside a LinearLayout in item_home_topic.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentContainer.getLayoutParams();
        if (layoutParams != null) {
            // Example: with count 5, the card at position 4 gets 15dp and positions 0 to 3 get
            // 7dp.
            layoutParams.bottomMargin = AndroidUtil.dpToPxSystem(position == count - 1 ? 15.0F : 7.0F);
            holder.contentContainer.setLayoutParams(layoutParams);
        }
    }

    public static class TopicHolder extends EpoxyHolder {
        public IndexTopic topic;
        public View rootView;
        public View contentContainer;
        public ImageView imageView;
        public TextView titleView;
        public TextView subTitleView;
        public TextView priceView;
        private View contentView;
        public int position;

        @Override
        protected void bindView(View itemView) {
            // The click target and tag holder is this inner goods view, not itemView itself.
            rootView = itemView.findViewById(R.id.v_topic_goods_item);
            contentContainer = itemView.findViewById(R.id.v_topic_goods_contain);
            imageView = (ImageView) itemView.findViewById(R.id.iv_goods_image);
            titleView = (TextView) itemView.findViewById(R.id.tv_goods_name);
            subTitleView = (TextView) itemView.findViewById(R.id.tv_sub_title);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            contentView = itemView.findViewById(R.id.v_content);
        }
    }
}

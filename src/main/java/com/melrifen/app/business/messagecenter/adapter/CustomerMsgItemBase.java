/*
 * Binds one customer message and its click listener to a row and clears them again. It is the base
 * for a concrete Epoxy model, which supplies the layout and the holder. bind writes the message
 * into the holder and the listener onto the row, and unbind removes both. Because of that, a
 * recycled row keeps neither the message nor the callback of an earlier model. The fields are
 * package-private so the subclass setters can assign them.
 */
package com.melrifen.app.business.messagecenter.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.messagecenter.MessageOAItem;

/**
 * One customer message row on the item_message_oa layout: send time, mail title, excerpt and an
 * optional cover image. The holder is the row's tag, so a click handler reads the message back
 * from it.
 */
public abstract class CustomerMsgItemBase extends EpoxyModelWithHolder<CustomerMsgItemBase.CustomerMsgHolder> {
    @Nullable
    MessageOAItem item;
    View.OnClickListener clickListener;

    @Override
    public void bind(@NonNull CustomerMsgHolder holder) {
        // This is set before the null check, so a click on a row without a message reads null
        // rather than an older message.
        holder.message = item;
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(clickListener);
        // With no message, the texts and the image keep whatever the recycled row showed last.
        if (item == null) {
            return;
        }
        holder.timeView.setText(item.getSendTime());
        holder.titleView.setText(item.getMailTitle());
        holder.contentView.setText(item.getExcerpt());
        // Rows without a cover image hide the image view.
        if (TextUtils.isEmpty(item.getCoverImg())) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            // Uses the loader's default display options; no placeholder is set here.
            ImageLoaderUtil.getInitializedLoader().displayImage(item.getCoverImg(), holder.imageView);
        }
    }

    @Override
    public void unbind(@NonNull CustomerMsgHolder holder) {
        holder.itemView.setOnClickListener(null);
        // The tag still points at the holder, but the holder's message is cleared.
        holder.message = null;
    }

    public static class CustomerMsgHolder extends EpoxyHolder {
        public MessageOAItem message;
        View itemView;
        TextView timeView;
        TextView titleView;
        TextView contentView;
        ImageView imageView;

        @Override
        protected void bindView(@NonNull View itemView) {
            this.itemView = itemView;
            timeView = itemView.findViewById(R.id.tv_time);
            titleView = itemView.findViewById(R.id.tv_message_title);
            contentView = itemView.findViewById(R.id.tv_content);
            // The layout must contain all four ids, because bind uses these views without null
            // checks.
            imageView = itemView.findViewById(R.id.iv_image);
        }
    }
}

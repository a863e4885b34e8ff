/*
 * Holds the text of one seller reply and passes it to the view's setContent on bind. equals and
 * hashCode include the text, so Epoxy rebinds the row only when the reply changes.
 */
package com.melrifen.app.business.order_detail.model;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;

/**
 * Model for the seller reply line under a comment, inflated from view_order_reply_item.
 */
public class OrderReplyItemModel extends EpoxyModel<OrderReplyItemView> {
    @Nullable
    private String content;

    @Override
    protected int getDefaultLayout() {
        return R.layout.view_order_reply_item;
    }

    @Override
    public void bind(OrderReplyItemView view) {
        super.bind(view);
        view.setContent(content);
    }

    public OrderReplyItemModel setContent(@Nullable String content) {
        // onMutation lets Epoxy check that the model is not changed after it was added, and
        // returning this lets setters chain.
        onMutation();
        this.content = content;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof OrderReplyItemModel) || !super.equals(o)) {
            return false;
        }
        OrderReplyItemModel that = (OrderReplyItemModel) o;
        return content != null ? content.equals(that.content) : that.content == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // equals treats two nulls as equal and a null text hashes as 0, so the two methods stay
        // consistent.
        result = 31 * result + (content != null ? content.hashCode() : 0);
        return result;
    }
}

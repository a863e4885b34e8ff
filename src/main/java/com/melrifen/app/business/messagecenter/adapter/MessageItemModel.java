/*
 * Concrete model for customer message rows. It supplies the item_message_oa layout and a fresh
 * CustomerMsgHolder, and its chainable setters call onMutation before each change. equals and
 * hashCode decide whether Epoxy rebinds a row when the models are rebuilt.
 */
package com.melrifen.app.business.messagecenter.adapter;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.model.messagecenter.MessageOAItem;

/**
 * Customer message row. The message is compared by its own equals; the click listener only by
 * being set or not.
 */
public class MessageItemModel extends CustomerMsgItemBase {

    public MessageItemModel setItem(@Nullable MessageOAItem item) {
        // onMutation comes first so that Epoxy can report a change to a model that is already
        // added to a controller.
        onMutation();
        this.item = item;
        return this;
    }

    public MessageItemModel setClickListener(View.OnClickListener clickListener) {
        onMutation();
        this.clickListener = clickListener;
        return this;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_message_oa;
    }

    @Override
    protected CustomerMsgHolder createNewHolder(ViewParent parent) {
        return new CustomerMsgHolder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MessageItemModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        MessageItemModel that = (MessageItemModel) o;
        if (item != null ? !item.equals(that.item) : that.item != null) {
            return false;
        }
        // A new listener instance on each rebuild therefore does not count as a change and does
        // not force a rebind.
        return (clickListener == null) == (that.clickListener == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (item != null ? item.hashCode() : 0);
        // Kept in line with equals: only whether a listener is set feeds the hash, as 1 or 0.
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }
}

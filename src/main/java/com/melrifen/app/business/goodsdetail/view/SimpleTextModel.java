/*
 * Epoxy model that binds one optional text into a TextView row. equals and hashCode cover the text
 * as well as the base model, so Epoxy's diffing sees a change only when the text differs.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;

/**
 * A row that is a single TextView showing one text. Callers pick the look with layout(...), whose
 * root must be a TextView; without it the framework's one-line list item is used.
 */
public class SimpleTextModel extends EpoxyModel<TextView> {

    @Nullable
    private CharSequence text;

    public SimpleTextModel text(@Nullable CharSequence text) {
        // onMutation runs before the assignment so Epoxy can reject a change to a model it has
        // already taken in.
        onMutation();
        this.text = text;
        return this;
    }

    @Override
    public void bind(@NonNull TextView view) {
        view.setText(text);
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SimpleTextModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        return TextUtils.equals(text, ((SimpleTextModel) o).text);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Hashing the String form matches TextUtils.equals, which compares character content, so a
        // String and a styled CharSequence with the same characters hash alike.
        result = 31 * result + (text != null ? text.toString().hashCode() : 0);
        return result;
    }
}

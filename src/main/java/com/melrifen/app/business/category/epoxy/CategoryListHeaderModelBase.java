/*
 * Shows a section title across the whole grid row. bind writes the title into the holder's
 * TextView, which the holder looks up by id when its view is bound.
 */
package com.melrifen.app.business.category.epoxy;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.view.BaseViewHolder;

/**
 * @ClassName CategoryListHeaderModelBase
 */

public abstract class CategoryListHeaderModelBase extends EpoxyModelWithHolder<CategoryListHeaderModelBase.CategoryListHeaderHolder> {
    @Nullable
    String title;

    // bind
    @Override
    public void bind(@NonNull CategoryListHeaderHolder holder) {
        // A null or empty title skips setText, leaving the text view showing whatever it held
        // before.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        holder.titleView.setText(title);
    }

    // span size: always the full row
    @Override
    public int getSpanSize(int totalSpanSize, int position, int itemCount) {
        // With a grid of 3 spans this returns 3, so the header always sits alone in its row.
        return totalSpanSize;
    }

    static class CategoryListHeaderHolder extends BaseViewHolder {
        TextView titleView;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}

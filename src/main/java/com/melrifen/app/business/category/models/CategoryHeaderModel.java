/*
 * Abstract list-header model whose bind entry points d and b both route to bindTitle, which writes
 * an optional title into the holder's tv_title view.
 */
package com.melrifen.app.business.category.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.epoxy.o;
import com.airbnb.epoxy.s;
import com.melrifen.app.R;
import com.melrifen.app.common.view.BaseViewHolder;

public abstract class CategoryHeaderModel extends s {
    @Nullable
    String title;

    // The header takes the full span count, so it fills the whole row.
    @Override
    public int a(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    public void d(@NonNull o object) {
        bindTitle((CategoryHeaderHolder) object);
    }

    @Override
    public void b(@NonNull Object object) {
        bindTitle((CategoryHeaderHolder) object);
    }

    public void bindTitle(@NonNull CategoryHeaderHolder view) {
        // A null or empty title skips setText, so a reused holder keeps the text it last showed.
        if (TextUtils.isEmpty(title)) return;
        view.titleView.setText(title);
    }

    static class CategoryHeaderHolder extends BaseViewHolder {
        TextView titleView;

        @Override
        protected void a(View view) {
            super.a(view);
            // Looked up only after the base class's a(view) has run.
            titleView = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}

/*
 * Renders a full-width section title row with a main text, a secondary text, its own vertical
 * padding and a background color, and hides the whole row when the main text is empty. Paddings
 * default to 12dp converted to pixels at construction. bind applies every setting each time, and
 * unbind blanks both texts.
 */
package com.melrifen.app.business.home.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.BaseHolderModel;
import com.melrifen.base.util.AndroidUtil;

/**
 * title model
 */

public abstract class AbstractTitleTextModel extends BaseHolderModel<AbstractTitleTextModel.TitleTextHolder> {
    @Nullable
    String text;
    @Nullable
    String englishText;
    @ColorRes
    int backgroundColorRes;
    @Px
    int paddingTop;
    @Px
    int paddingBottom;

    public AbstractTitleTextModel() {
        // Both paddings hold pixels, not dp.
        this.paddingTop = AndroidUtil.dpToPxSystem(12.0F);
        this.paddingBottom = AndroidUtil.dpToPxSystem(12.0F);
    }

    @Override
    public void unbind(@NonNull TitleTextHolder holder) {
        if (holder.textView != null) {
            holder.textView.setText("");
        }
        if (holder.englishTextView != null) {
            holder.englishTextView.setText("");
        }
    }

    @Override
    public void bind(@NonNull TitleTextHolder holder) {
        holder.rootView.setPadding(0, paddingTop, 0, paddingBottom);
        holder.rootView.setBackgroundColor(ResourceUtil.getColorRes(backgroundColorRes));
        // Null and empty text both hide the row, but padding and background are still applied, so
        // a later bind with text shows it correctly.
        holder.rootView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        holder.textView.setText(TextUtils.isEmpty(text) ? "" : text);
        // Unlike the main text, null is passed straight through; a TextView shows null as empty.
        holder.englishTextView.setText(englishText);
    }

    public static class TitleTextHolder extends EpoxyHolder {
        private TextView textView;
        private TextView englishTextView;
        public View rootView;
        @Override
        protected void bindView(@NonNull View itemView) {
            // The holder is stored as the item view's tag, so code holding only the view can reach
            // it.
            itemView.setTag(this);
            this.rootView = itemView;
            this.textView = itemView.findViewById(R.id.tv_text);
            this.englishTextView = itemView.findViewById(R.id.tv_english_text);
        }
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }
}

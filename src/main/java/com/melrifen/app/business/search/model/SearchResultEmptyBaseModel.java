/*
 * Shows the message for a search with no results, plus the height rule for that row.
 * buildEmptyText picks the text: a plain string when there is no keyword, otherwise a formatted
 * string with the quoted keyword coloured brand pink. bind applies that text and sets the row
 * height from matchParent. The keyword, matchParent and platformType fields are package-private
 * and are set through a subclass.
 */
package com.melrifen.app.business.search.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.BaseViewHolder;
import com.melrifen.app.context.AppGlobal;

/**
 * 搜索结果页面没有搜索结果时，显示的空视图.
 */

public abstract class SearchResultEmptyBaseModel extends EpoxyModelWithHolder<SearchResultEmptyBaseModel.SearchResultEmptyHolder> {
    String keyword;
    boolean matchParent;
    int platformType;

    /**
     * An empty or null keyword gives the plain message. Otherwise "abc" becomes a quoted keyword
     * five characters long, type 0 selects search_result_empty and any other type selects
     * search_result_empty3, and the colour span covers the first place that quoted text occurs in
     * the result.
     */
    public static CharSequence buildEmptyText(String keyword, int type) {
        if (TextUtils.isEmpty(keyword)) {
            return AppGlobal.getResources().getString(R.string.search_result_empty2);
        } else {
            String keywordText = "\"" + keyword + "\"";
            String text = AppGlobal.getResources().getString(type == 0 ? R.string.search_result_empty : R.string.search_result_empty3, keywordText);
            SpannableString sb = new SpannableString(text);
            int color = ResourceUtil.getColorRes(R.color.brand_pink);
            int index = text.indexOf(keywordText);
            sb.setSpan(new ForegroundColorSpan(color), index, index + keywordText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;
        }
    }

    @CallSuper
    @Override
    public void bind(@NonNull SearchResultEmptyHolder holder) {
        // The lookup in the holder may find no text view, so the text is set only when one exists.
        if (holder.messageView != null) {
            holder.messageView.setText(buildEmptyText(keyword, platformType));
        }

        // Height is changed only when the view already has layout params: MATCH_PARENT when
        // matchParent is true, otherwise WRAP_CONTENT.
        ViewGroup.LayoutParams lp = holder.view.getLayoutParams();
        if (lp != null) {
            lp.height = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.view.setLayoutParams(lp);
        }
    }

    /**
     * The empty view always spans the full width of the grid.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * Holds the message view, found by id when Epoxy binds the holder to its inflated view.
     */
    public static class SearchResultEmptyHolder extends BaseViewHolder {
        public TextView messageView;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            messageView = (TextView) itemView.findViewById(R.id.tv_search_result_empty);
        }
    }
}

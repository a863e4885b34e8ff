/*
 * A clickable row for one hot search word and an optional goods count. onFinishInflate looks up
 * the two text views and makes the row its own click listener. setWord stores the word as the
 * view's tag and hides the row when the word is empty; a click hands that tag to
 * OnWordClickListener. Both setters skip a text view that is still null, as after an edit-mode
 * inflate.
 */
package com.melrifen.app.business.search.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.base.util.ViewUtils;

public class SearchHotThesaurusItemView extends LinearLayout implements View.OnClickListener {

    private TextView wordView;
    private TextView goodsNumView;
    @Nullable
    OnWordClickListener listener;

    public SearchHotThesaurusItemView(Context context) {
        super(context);
    }

    public SearchHotThesaurusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHotThesaurusItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the row itself count, and only while setWord has left a String tag; after
        // setWord(null) the tag is null and the click is dropped.
        if (v == this) {
            Object tag = getTag();
            if (tag instanceof String && listener != null) {
                listener.onWordClick((String) tag);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        wordView = (TextView) findViewById(R.id.tv_word);
        goodsNumView = (TextView) findViewById(R.id.tv_goods_num);
        this.setOnClickListener(this);
    }

    public void setNumber(@Nullable String goodsNum) {
        if (goodsNumView != null) {
            // Shows the count only when it parses to more than zero. For example, "12" gives the
            // formatted string, while "0" or text ParseUtil reads as 0 clears the view.
            if (!TextUtils.isEmpty(goodsNum) && ParseUtil.parseFloat(goodsNum, 0.0F) > 0.0F) {
                goodsNumView.setText(ResourceUtil.getFormattedString(R.string.search_hot_goods_num, goodsNum));
            } else {
                goodsNumView.setText("");
            }
        }
    }

    public void setWord(@Nullable String word) {
        boolean empty = TextUtils.isEmpty(word);
        ViewUtils.setVisibleOrGone(this, !empty);
        setTag(word);
        if (wordView != null) {
            wordView.setText(empty ? "" : word);
        }
    }

    public interface OnWordClickListener {
        void onWordClick(String word);
    }
}

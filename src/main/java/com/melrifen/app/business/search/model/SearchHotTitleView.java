/*
 * A text view for hot search titles that adds nothing to AppCompatTextView; its three constructors
 * forward unchanged so that both XML inflation and code can create it.
 */
package com.melrifen.app.business.search.model;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SearchHotTitleView extends AppCompatTextView {

    public SearchHotTitleView(Context context) {
        super(context);
    }

    public SearchHotTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHotTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}

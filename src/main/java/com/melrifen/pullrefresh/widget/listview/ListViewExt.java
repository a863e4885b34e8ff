/*
 * A ListView that only carries one flag, pullLoadEnable. Outside code sets and reads it; nothing
 * in this class changes scrolling or loading because of it.
 */
package com.melrifen.pullrefresh.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 PullToRefreshView 中的 ListView，PullToRefreshView 根据自身是否可以上拉加载告诉它是否由自己处理上拉加载
 */
public class ListViewExt extends ListView {
    /**
     * False until setPullLoadEnable is called.
     */
    private boolean pullLoadEnable;

    public ListViewExt(Context context) {
        super(context);
    }

    public ListViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public boolean isPullLoadEnable() {
        return pullLoadEnable;
    }
}

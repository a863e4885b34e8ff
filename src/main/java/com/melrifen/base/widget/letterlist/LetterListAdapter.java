/*
 * Extends BaseAdapter with the two abstract lookups that LetterListView queries from its content
 * adapter.
 */
package com.melrifen.base.widget.letterlist;

import android.widget.BaseAdapter;

public abstract class LetterListAdapter extends BaseAdapter {
    /**
     * 返回对应首字母第一次出现的位置
     */
    public abstract int getLetterPosition(char letter);

    /**
     * 是否有字母不存在
     * 如果有，字母列表ListView要重新作判断
     */
    public abstract boolean isFiltered();
}

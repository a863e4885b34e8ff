/*
 * A clickable row that passes itemValue to the registered OnItemClickListener when tapped
 * anywhere, and exposes its divider view through getLine.
 */
package com.melrifen.app.business.my_store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrifen.app.R;

/**
 * 列表条目的View展示用
 *
 */
public class MyShopItemView extends RelativeLayout implements View.OnClickListener {

    private OnItemClickListener itemClickListener;
    private View dividerLine;
    private String itemValue;//点击之后回调的值

    public MyShopItemView(Context context) {
        super(context);
    }

    public MyShopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyShopItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null before inflation and in the layout editor, because the divider is found in
     * onFinishInflate.
     */
    public View getLine(){
        return dividerLine;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (itemClickListener != null) {
            itemClickListener.onItemClick(itemValue);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        dividerLine = findViewById(R.id.v_line);

        TextView tvName = findViewById(R.id.tv_name);
        TextView tvNum = findViewById(R.id.tv_num);

        // The row listens to its own clicks, so setListener can be called before or after
        // inflation.
        this.setOnClickListener(this);
    }

    public void setListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String value);
    }
}

/*
 * Shows the goods name, a share text and up to two tags, and reports a long press on the name and
 * a tap on the share text to an OnNameAndTagsListener. setGoodsName keeps the name in a field, so
 * the long-press callback receives the last value passed in rather than reading the TextView. Each
 * tag view is bound from the list entry at its index and shown according to the result of
 * CommonHelper.bindGoodsTag.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.model.search.GoodsTag;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;

import java.util.List;

public class GoodsDetailNameAndTagsView extends ConstraintLayout implements View.OnLongClickListener, View.OnClickListener {

    private TextView nameText;
    private TextView shareText;
    private TextView tag1;
    private TextView tag2;

    @Nullable
    OnNameAndTagsListener listener;

    /**
     * Null until setGoodsName is called; passed as is to onGoodsNameLongClick.
     */
    private String goodsName;

    public GoodsDetailNameAndTagsView(Context context) {
        super(context);
    }

    public GoodsDetailNameAndTagsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailNameAndTagsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        nameText = findViewById(R.id.tv_good_name);
        nameText.setOnLongClickListener(this);

        shareText = findViewById(R.id.tv_goods_detail_share);
        shareText.setOnClickListener(this);

        tag1 = findViewById(R.id.tv_tag1);
        tag2 = findViewById(R.id.tv_tag2);
    }

    /**
     * 设置显示内容
     *
     * @param goodsName 商品名称
     */
    public void setGoodsName(@Nullable String goodsName) {
        this.goodsName = goodsName;
        nameText.setText(goodsName);
    }

    public void setShareText(@Nullable CharSequence text) {
        shareText.setText(text);
        // Hidden when the text is null or empty.
        ViewUtils.setVisibleOrGone(shareText, !TextUtils.isEmpty(text));
    }

    public void setTags(@Nullable List<GoodsTag> tags) {
        // Each tag view's visibility follows bindGoodsTag's boolean result for the entry at index
        // 0 or 1; entries past the second are never shown.
        ViewUtils.setVisibleOrGone(tag1, CommonHelper.bindGoodsTag(tag1, CollectionUtil.get(tags, 0)));
        ViewUtils.setVisibleOrGone(tag2, CommonHelper.bindGoodsTag(tag2, CollectionUtil.get(tags, 1)));
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onGoodsNameLongClick(goodsName);
        }
        // Returning false notifies the listener without consuming the long press, so the
        // framework's own long-press handling on the name view still runs.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the share text is registered with this click listener; any other id falls through
        // to the empty default.
        switch (v.getId()) {
            case R.id.tv_goods_detail_share:
                if (listener != null) {
                    listener.onShareClick();
                }
                break;

            default:
                break;
        }
    }

    public interface OnNameAndTagsListener {
        void onShareClick();

        void onGoodsNameLongClick(String goodsName);
    }
}

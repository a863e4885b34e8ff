/*
 * One tab in the flash-sale time strip. A click marks the tab selected and, if its tag holds a
 * SeckillTime, passes that object to the listener. refresh sets the minimum width and both texts,
 * picks a background from status, and sets selection by comparing selectedPosition with position.
 */
package com.melrifen.app.business.home.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.groupbuy.SeckillTime;

import java.lang.ref.WeakReference;

/**
 * A single time tab. The setters only store values, and refresh() applies them.
 */
public class HomeSeckillTabItemView extends LinearLayout implements View.OnClickListener {

    private TextView timeView;
    private TextView statusView;
    /**
     * The listener is held weakly, so this view does not keep it alive. If nothing else holds a
     * strong reference, callbacks stop without notice.
     */
    @Nullable
    WeakReference<TabSelectListener> listener;
    @Nullable
    String time;
    @Nullable
    String statusName;
    int status;
    int position;
    int selectedPosition;
    int width;

    public HomeSeckillTabItemView(Context context) {
        super(context);
    }

    public HomeSeckillTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeSeckillTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        timeView = findViewById(R.id.tv_group_time);
        statusView = findViewById(R.id.tv_group_status);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            setSelected(true);
            // If the tag is not a SeckillTime, the tab still turns selected but no callback runs.
            if (this.listener != null && this.listener.get() != null && getTag() instanceof
                    SeckillTime) {
                this.listener.get().onTabSelected(((SeckillTime) getTag()));
            }
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setItemWidth(int width) {
        this.width = width;
    }

    public void refresh() {
        // The width defaults to 0, so the tab has no minimum width until setItemWidth is called.
        setMinimumWidth(this.width);
        if (timeView != null) {
            timeView.setText(TextUtils.isEmpty(time) ? "" : time);
        }
        if (statusView != null) {
            statusView.setText(TextUtils.isEmpty(statusName) ? "" : statusName);
        }
        updateBackground();
        // Selection is derived from positions, so both setSelectedPosition and setPosition must be
        // current before refresh().
        setSelected(selectedPosition == position);
    }

    private void updateBackground() {
        // Statuses 1 to 3 share one selector and status 4 uses the coming selector. Any other
        // value leaves the current background, so a reused view keeps the background of its
        // previous status.
        switch (this.status) {
            case 1:
            case 2:
            case 3:
                ViewCompat.setBackground(this, ResourceUtil.getDrawableRes(R
                        .drawable.selector_tab_home_group_buy));
                break;
            case 4:
                ViewCompat.setBackground(this, ResourceUtil.getDrawableRes(R
                        .drawable.selector_tab_home_group_buy_coming));
                break;
        }
    }

    public void setTabSelectListener(@Nullable TabSelectListener selectListener) {
        // A null listener is still wrapped. The null check on get() in onClick covers that case.
        this.listener = new WeakReference<>(selectListener);
    }

    public void setStatusName(@Nullable String statusName) {
        this.statusName = statusName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTime(@Nullable String time) {
        this.time = time;
    }

    public interface TabSelectListener {
        /**
         * 秒杀tab选中回调
         */
        void onTabSelected(SeckillTime seckillTime);
    }
}

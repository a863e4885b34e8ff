/*
 * Binds one bean task row: icon, name, hint, an action button whose look depends on completion,
 * and an explanation that expands and collapses when tapped. The setters write the child views
 * found in onFinishInflate, so they need inflation first. An action click hands taskName, taskId,
 * completed and actionUrl back to the listener as they stand. The collapsed flag is kept across
 * setExplanation calls.
 */
package com.melrifen.app.business.my_store.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BeanTaskItemView extends ConstraintLayout implements View.OnClickListener {

    public interface OnActionClickListener {
        void onAction(@Nullable String taskName, int taskId, boolean isCompleted, @Nullable String actionUrl);
    }

    private ImageView iconView;
    private TextView actionView;
    private TextView taskNameView;
    private TextView taskHintView;
    private View explanationArea;
    private TextView explanationView;
    private TextView collapseStateView;

    /**
     * Built once per view and reused for every icon load.
     */
    private final DisplayImageOptions imageOptions = ImageLoaderHelper.createOptions(R.drawable.icon_default_image_small);

    @Nullable
    String taskName;
    int taskId;
    boolean completed;
    @Nullable
    String actionUrl;
    @Nullable
    OnActionClickListener listener;
    /**
     * Rows start collapsed, with the explanation text hidden.
     */
    private boolean collapsed = true;

    public BeanTaskItemView(Context context) {
        super(context);
    }

    public BeanTaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeanTaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When expanded, the indicator is selected, the area gets a gray background and the text is
     * shown. When collapsed, resource 0 removes the background.
     */
    private void setCollapsed(boolean value) {
        collapsed = value;
        collapseStateView.setSelected(!collapsed);
        explanationArea.setBackgroundResource(value? 0 : R.color.gray_bg);
        ViewUtils.setVisible(explanationView, !collapsed);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields set in onFinishInflate.
        if (v == explanationArea) {
            setCollapsed(!collapsed);
        } else if (v == actionView) {
            if (listener != null) {
                listener.onAction(taskName, taskId, completed, actionUrl);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        iconView = findViewById(R.id.iv_icon);
        actionView = findViewById(R.id.tv_action);
        taskNameView = findViewById(R.id.tv_task_name);
        taskHintView = findViewById(R.id.tv_task_hint);
        explanationArea = findViewById(R.id.v_task_explanation);
        explanationView = findViewById(R.id.tv_task_explanation);
        collapseStateView = findViewById(R.id.tv_collapse_state);

        actionView.setOnClickListener(this);
        explanationArea.setOnClickListener(this);
    }

    public void setAction(@Nullable String value) {
        actionView.setText(value);
    }

    /**
     * The flag is also stored, so the listener gets the completion state. Completed rows get gray
     * text on a transparent background instead of the button selector.
     */
    public void setCompleted(boolean value) {
        completed = value;
        if (value) {
            actionView.setTextColor(AppGlobal.getResources().getColor(R.color.gray4));
            actionView.setBackgroundResource(R.color.transparent);
        } else {
            actionView.setTextColor(AppGlobal.getResources().getColor(R.color.col_202020));
            actionView.setBackgroundResource(R.drawable.selector_btn_task_center);
        }
    }

    /**
     * Empty or null text hides the whole area and forces the collapsed state, so a later
     * explanation starts collapsed. Non-empty text reapplies the current state, so an expanded row
     * stays expanded when rebound.
     */
    public void setExplanation(@Nullable String value) {
        explanationView.setText(value);
        if (TextUtils.isEmpty(value)) {
            ViewUtils.setVisible(explanationArea, false);
            setCollapsed(true);
        } else {
            ViewUtils.setVisible(explanationArea, true);
            setCollapsed(collapsed);
        }
    }

    public void setIconUrl(@Nullable String value) {
        ImageLoaderHelper.getImageLoader().displayImage(value, iconView, imageOptions);
    }

    public void setTaskHint(@Nullable String value) {
        taskHintView.setText(value);
    }

    public void setTaskName(@Nullable String value) {
        taskName = value;
        taskNameView.setText(value);
    }
}

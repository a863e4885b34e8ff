/*
 * Row with two CheckedTextViews, collect and like, looked up in onFinishInflate. This view's
 * onClick routes clicks on either one to the CollectLikeListener. setCollected and setLiked update
 * the checked state and swap the label resource. Those setters need inflation to have finished,
 * because the child fields are null until then.
 */
package com.melrifen.app.business.business_school.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.melrifen.app.R;

public class CourseDetailCollectLikeView extends LinearLayout implements View.OnClickListener {

    CheckedTextView collectView;
    CheckedTextView likeView;

    CollectLikeListener listener;

    public CourseDetailCollectLikeView(Context context) {
        super(context);
    }

    public CourseDetailCollectLikeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseDetailCollectLikeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tells the buttons apart by identity. A click with no listener set is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == collectView) {
            if (listener != null) {
                listener.onCollectClick();
            }
        } else if (v == likeView) {
            if (listener != null) {
                listener.onLikeClick();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must hold CheckedTextViews with ids ctv_collect and ctv_like. Otherwise the
        // cast or the setOnClickListener call below fails.
        collectView = (CheckedTextView) findViewById(R.id.ctv_collect);
        likeView = (CheckedTextView) findViewById(R.id.ctv_like);

        collectView.setOnClickListener(this);
        likeView.setOnClickListener(this);
    }

    public void setCollected(boolean collected) {
        collectView.setChecked(collected);
        // A checked button shows the "already collected" string, and an unchecked one shows the
        // plain collect string.
        collectView.setText(collected ? R.string.school_course_already_collect : R.string.school_course_collect);
    }

    public void setLiked(boolean liked) {
        likeView.setChecked(liked);
        // Same pattern as setCollected, using the like strings.
        likeView.setText(liked ? R.string.school_course_already_like : R.string.school_course_like);
    }

    public void setListener(@Nullable CollectLikeListener listener) {
        this.listener = listener;
    }

    public interface CollectLikeListener {
        void onCollectClick();
        void onLikeClick();
    }
}

/*
 * Previous and next page bar for the course detail screen. onFinishInflate finds each side's
 * clickable container and title text, and onClick forwards taps to the NavLinkListener.
 * setPrevLink and setNextLink show or hide each side based on a CourseDetailPageItem. Both setters
 * need inflation to have finished.
 */
package com.melrifen.app.business.business_school.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.model.school.CourseDetailPageItem;
import com.melrifen.base.util.LogUtil;

public class CourseDetailNavLinkView extends LinearLayout implements View.OnClickListener {

    /**
     * prevView is the clickable area and prevText is the title inside it. nextView and nextText
     * follow the same pattern.
     */
    private View prevView;
    private TextView prevText;

    private View nextView;
    private TextView nextText;

    private NavLinkListener listener;

    public CourseDetailNavLinkView(Context context) {
        super(context);
    }

    public CourseDetailNavLinkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseDetailNavLinkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // Tells the two areas apart by identity. With no listener set, taps do nothing.
        if (v == prevView) {
            if (listener != null) {
                listener.onPrevPageClick();
            }
        } else if (v == nextView) {
            if (listener != null) {
                listener.onNextPageClick();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must provide v_prev_page, tv_prev_page, v_next_page and tv_next_page. The
        // title views are cast to TextView.
        prevView = findViewById(R.id.v_prev_page);
        prevText = (TextView) findViewById(R.id.tv_prev_page);
        prevView.setOnClickListener(this);

        nextView = findViewById(R.id.v_next_page);
        nextText = (TextView) findViewById(R.id.tv_next_page);
        nextView.setOnClickListener(this);
    }

    public void setListener(@Nullable NavLinkListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the previous side when the item is null or its isValid() returns false.
     */
    public void setPrevLink(@Nullable CourseDetailPageItem link) {
        LogUtil.error("test", "setPrevLink: " + link);
        if (link == null || !link.isValid()) {
            prevView.setVisibility(GONE);
            return;
        }

        // Setting VISIBLE is needed because an earlier call with an unusable link may have hidden
        // this side.
        prevView.setVisibility(VISIBLE);
        prevText.setText(link.getTitle());
    }

    /**
     * Hides the next side when the item is null or its id is null or empty, since
     * TextUtils.isEmpty treats null as empty.
     */
    public void setNextLink(@Nullable CourseDetailPageItem link) {
        LogUtil.error("test", "setNextLink: " + link);
        if (link == null || TextUtils.isEmpty(link.getId())) {
            nextView.setVisibility(GONE);
            return;
        }

        // As with the previous side, an earlier call may have set GONE, so visibility is restored
        // before the title is set.
        nextView.setVisibility(VISIBLE);
        nextText.setText(link.getTitle());
    }

    public interface NavLinkListener {
        void onNextPageClick();
        void onPrevPageClick();
    }
}

// Stand-in for EasyGuide's EasyGuide (com.yuyh.library; not served by any registry): a dark
// overlay over the whole activity with holes over the highlighted views and the app's own views
// placed on it. Touching it dismisses it only when dismissAnyWhere was set.
package com.yuyh.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yuyh.library.bean.HighlightArea;
import com.yuyh.library.support.HShape;
import com.yuyh.library.support.OnStateChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a full-window overlay from the Builder's highlight areas and views: show() moves each
 * added view out of its parent onto a new layout attached to the window's decor view, and
 * dismiss() detaches it and tells the listener. The layout darkens itself, clears a hole for each
 * area whose view exists, reports counts of drawn and skipped areas after a changed layout, and
 * consumes every touch.
 */
public class EasyGuide {
    private final Activity activity;
    private final List<HighlightArea> areas;
    private final List<View> views;
    private final List<RelativeLayout.LayoutParams> viewParams;
    private final boolean dismissAnyWhere;
    private OnStateChangedListener listener;
    private GuideLayout guideLayout;

    private EasyGuide(Builder builder) {
        activity = builder.activity;
        areas = builder.areas;
        views = builder.views;
        viewParams = builder.viewParams;
        dismissAnyWhere = builder.dismissAnyWhere;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return guideLayout != null && guideLayout.getParent() != null;
    }

    public void show() {
        if (isShowing() || activity == null || activity.isFinishing()) {
            return;
        }
        guideLayout = new GuideLayout(activity);
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view == null) {
                continue;
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            guideLayout.addView(view, viewParams.get(i));
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(guideLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onShow();
        }
    }

    public void dismiss() {
        dismiss(false);
    }

    /** Removes the overlay; immediately: also when it is being replaced by a new one. */
    public void dismiss(boolean immediately) {
        if (guideLayout == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) guideLayout.getParent();
        if (parent != null) {
            parent.removeView(guideLayout);
        }
        guideLayout.removeAllViews();
        guideLayout = null;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private class GuideLayout extends RelativeLayout {
        private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] location = new int[2];

        GuideLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            // The software layer lets the CLEAR xfermode punch transparent holes through the dim
            // fill.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            if (changed && listener != null) {
                int drawn = 0;
                for (HighlightArea area : areas) {
                    if (area.getRectF() != null) {
                        drawn++;
                    }
                }
                listener.onGuideViewLayout(this, drawn, areas.size() - drawn);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.argb(0xCC, 0, 0, 0));
            getLocationOnScreen(location);
            for (HighlightArea area : areas) {
                RectF rect = area.getRectF();
                if (rect == null) {
                    continue;
                }
                // getRectF is in screen pixels; shifting by the overlay's own screen position maps
                // it into canvas space, e.g. a view at (100,300) under an overlay at (0,80) is
                // cleared at (100,220).
                rect.offset(-location[0], -location[1]);
                switch (area.mShape) {
                    case HShape.CIRCLE:
                        canvas.drawCircle(rect.centerX(), rect.centerY(),
                                Math.max(rect.width(), rect.height()) / 2f, erasePaint);
                        break;
                    case HShape.OVAL:
                        canvas.drawOval(rect, erasePaint);
                        break;
                    case HShape.ROUND_RECT:
                        canvas.drawRoundRect(rect, area.mRadius, area.mRadius, erasePaint);
                        break;
                    default:
                        canvas.drawRect(rect, erasePaint);
                        break;
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                getLocationOnScreen(location);
                for (HighlightArea area : areas) {
                    RectF rect = area.getRectF();
                    if (rect != null && rect.contains(event.getRawX(), event.getRawY())) {
                        if (listener != null) {
                            listener.onHeightlightViewClick(area.mHightlightView);
                        }
                        return true;
                    }
                }
                if (dismissAnyWhere) {
                    dismiss();
                }
            }
            return true;
        }
    }

    public static class Builder {
        private final Activity activity;
        private final List<HighlightArea> areas = new ArrayList<>();
        private final List<View> views = new ArrayList<>();
        private final List<RelativeLayout.LayoutParams> viewParams = new ArrayList<>();
        private boolean dismissAnyWhere = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addHightArea(HighlightArea area) {
            if (area != null) {
                areas.add(area);
            }
            return this;
        }

        public Builder addHightAreas(List<? extends HighlightArea> list) {
            if (list != null) {
                for (HighlightArea area : list) {
                    addHightArea(area);
                }
            }
            return this;
        }

        /** Places the view on the overlay, moved by offsetX/offsetY px from where params put it. */
        public Builder addView(View view, int offsetX, int offsetY, RelativeLayout.LayoutParams params) {
            if (params == null) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.leftMargin += offsetX;
            params.topMargin += offsetY;
            views.add(view);
            viewParams.add(params);
            return this;
        }

        /** true: a touch anywhere outside the highlights dismisses the overlay. */
        public Builder dismissAnyWhere(boolean dismissAnyWhere) {
            this.dismissAnyWhere = dismissAnyWhere;
            return this;
        }

        public EasyGuide build() {
            return new EasyGuide(this);
        }
    }
}

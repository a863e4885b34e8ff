/*
 * Shows one image in a full-width Epoxy row and turns single taps on it into callbacks for the
 * rectangular hot area that was hit. bind sizes the image load to the screen width while keeping
 * the image's declared aspect ratio. It also installs a gesture detector whose single-tap handler
 * calls dispatchHotAreaClick, which scales the tap from view pixels back into the image's declared
 * width and height and scans the regions there. unbind removes the request, the drawable, the
 * touch listener and the tag, so a recycled view keeps nothing from this model.
 */
package com.melrifen.app.business.home.model;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.home.HotAreaData;
import com.melrifen.app.model.home.HotAreaPoint;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ParseUtil;

import java.util.ArrayList;

/**
 * h5 view: an image with clickable hot areas.
 */

public abstract class AbstractHomeH5Model extends EpoxyModelWithHolder<AbstractHomeH5Model.HomeH5Holder> {
    /**
     * When null, bind returns before touching the view, and dispatchHotAreaClick ignores taps.
     */
    @Nullable
    HotAreaData data;
    /**
     * May be null; a tap that hits a hot area is then dropped.
     */
    OnHotAreaClickListener clickListener;

    @Override
    public void unbind(HomeH5Holder holder) {
        if (holder.imageView != null) {
            // The pending load is cleared first so a late result cannot land in a view that is by
            // then bound to another model.
            GlideImageLoader.clearRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
            holder.imageView.setOnTouchListener(null);
            holder.imageView.setTag(R.id.home_h5_tag, null);
        }
    }

    @Override
    public void bind(HomeH5Holder holder) {
        // With no data the view stays as unbind left it, with no image and no touch listener.
        if (data == null) {
            return;
        }
        if (holder.imageView != null) {
            final GestureDetector detector = new GestureDetector(holder.imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    if (ev == null) {
                        return false;
                    }
                    LogUtil.error("test", "h5 x=", ev.getX(), ", y=", ev.getY());
                    dispatchHotAreaClick(holder.imageView, ev.getX(), ev.getY());
                    return true;
                }
            });
            holder.imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every event is fed to the detector and consumed, so the detector sees the
                    // whole gesture from down to up, which onSingleTapUp needs.
                    detector.onTouchEvent(event);
                    return true;
                }
            });
            holder.imageView.setTag(R.id.home_h5_tag, data);
        }
        int imgW = ParseUtil.parseInt(data.getImgW(), 0);
        int imgH = ParseUtil.parseInt(data.getImgH(), 0);
        int deviceW = AndroidUtil.getScreenWidth(AppGlobal.getApplication());
        int deviceH = AndroidUtil.getScreenHeight(AppGlobal.getApplication());
        // Missing or non-positive sizes fall back to the screen size, which makes the computed
        // height equal the screen height.
        if (imgW <= 0 || imgH <= 0) {
            imgW = deviceW;
            imgH = deviceH;
        }
        // The height keeps the image's aspect ratio at screen width, in integer math; for a
        // 750x1500 image on a 1080-wide screen, 1500 * 1080 / 750 = 2160.
        GlideImageLoader.loadImage(holder.imageView, deviceW, imgW > 0 ? (imgH * deviceW / imgW) : deviceH,
                data.getImg(), 0);
    }

    public static class HomeH5Holder extends EpoxyHolder {
        public ImageView imageView;
        @Override
        protected void bindView(View itemView) {
            imageView = itemView.findViewById(R.id.iv_h5_img);
        }
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_home_h5;
    }

    private void dispatchHotAreaClick(ImageView imageView, float x, float y) {
        if (this.data == null || imageView == null || data.getDistList() == null) {
            return;
        }
        if (data.getDistList().isEmpty()) {
            return;
        }
        LogUtil.error("test", "h5 bitmap width=", imageView.getWidth(), ", height=", imageView.getHeight());
        LogUtil.error("test", "h5 data origin bitmap width=", data.getImgW(), ", height=", data.getImgH());
        // map the touch point back to the coordinates of the original image
        float originX = x * ParseUtil.parseFloat(data.getImgW(), 0) / imageView.getWidth();
        float originY = y * ParseUtil.parseFloat(data.getImgH(), 0) / imageView.getHeight();
        LogUtil.error("test", "h5 data origin x, y: x=", originX, ", y=", originY);
        ArrayList<HotAreaPoint> distList = data.getDistList();
        HotAreaPoint hotAreaPoint = null;
        for (HotAreaPoint point : distList) {
            if (point == null) {
                continue;
            }
            // region is {left, top, right, bottom}; the last matching area wins
            float[] pointPart = point.getRegion();
            if (pointPart != null && pointPart.length >= 4) {
                // Edges are inclusive, so a tap exactly on a border counts as inside.
                if (originX >= pointPart[0] && originX <= pointPart[2]
                        && originY >= pointPart[1] && originY <= pointPart[3]) {
                    hotAreaPoint = point;
                    LogUtil.error("test", "h5 click data=", hotAreaPoint);
                }
            }
        }
        if (hotAreaPoint != null && clickListener != null) {
            // The listener gets the whole data, the chosen area and that area's link URL.
            clickListener.onHotAreaClick(data, hotAreaPoint, hotAreaPoint.getLinkUrl());
        }
    }

    public interface OnHotAreaClickListener {
        void onHotAreaClick(HotAreaData data, HotAreaPoint point, String go);
    }
}

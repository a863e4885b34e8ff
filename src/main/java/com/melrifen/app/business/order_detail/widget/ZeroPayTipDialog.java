/*
 * Shows a full image for a zero-price purchase and turns taps on that image into one of two
 * actions by hit-testing against button regions given in the data. setData stores the PayZeroDesc
 * and shows either the given bitmap or the image URL loaded through the shared image loader. A
 * gesture detector on the image passes single taps to handleTap. handleTap rescales each tap from
 * view pixels to the original image's pixels, then checks the left region before the right,
 * calling onContinuePay or onClaimReward. Taps do nothing until setData has stored a desc, and
 * dismissing clears the image.
 */
package com.melrifen.app.business.order_detail.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.pay.PayZeroBtn;
import com.melrifen.app.model.pay.PayZeroDesc;
import com.melrifen.app.model.pay.PayZeroImageDesc;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.SafeParseUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * @Description: 零元购图片蒙版
 */
public class ZeroPayTipDialog extends Dialog implements DialogInterface.OnDismissListener {

    private ImageView imageView;
    private ZeroPayTipListener listener;
    private PayZeroDesc desc;
    private Context context;

    /**
     * Produces disk-cached ARGB_8888 bitmaps scaled exactly to the target view. The method is
     * static, so it can be used without a dialog instance.
     */
    public static DisplayImageOptions createDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    public ZeroPayTipDialog(Context context, int style) {
        super(context, R.style.MyDialog);
        this.context = context;
        setContentView(R.layout.dialog_pay_way_zero_tip);

        imageView = (ImageView) findViewById(R.id.iv_image);
        setupGestures(imageView);
        //根据图片手动设置宽度
        int width = AndroidUtils.getScreenWidth(context) * 295 / 347;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Only the width is overridden. If the view has no layout params, the layout's size is
        // kept.
        if (layoutParams != null) {
            layoutParams.width = width;
            imageView.setLayoutParams(layoutParams);
        }

        setOnDismissListener(this);
    }

    public ZeroPayTipDialog setData(PayZeroDesc desc, Bitmap bitmap) {
        // A null desc or a missing image description leaves the earlier desc and image in place,
        // so taps keep using the previous regions.
        if (desc == null || desc.getImgDesc() == null) {
            return this;
        }

        this.desc = desc;
        // A ready bitmap takes priority over loading from the URL.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            DisplayImageOptions options = createDisplayOptions();
            ImageLoaderHelper.getImageLoader().displayImage(desc.getImgDesc().getImg(), imageView, options);
        }
        return this;
    }

    private void setupGestures(final ImageView target) {
        if (target == null) {
            return;
        }
        final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (event == null) {
                    return false;
                }
                DebugLog.log("test", "zero h5 x=", event.getX(), ", y=", event.getY());
                handleTap(target, event.getX(), event.getY());
                return true;
            }
        });
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Consuming every touch keeps the down and up events flowing to the detector,
                // which onSingleTapUp needs in order to fire.
                return true;
            }
        });
    }

    private void handleTap(ImageView view, float x, float y) {
        if (desc == null || view == null || desc.getImgDesc() == null) {
            return;
        }
        PayZeroImageDesc imgDesc = desc.getImgDesc();
        DebugLog.log("test", "zero h5 bitmap width=", view.getWidth(), ", height=", view.getHeight());
        DebugLog.log("test", "zero h5 data origin bitmap width=", imgDesc.getImgWidth(), ", height=", imgDesc.getImgHeight());
        // 把点击位置换算到原图坐标
        x = x * SafeParseUtils.parseFloat(imgDesc.getImgWidth(), 0.0F) / view.getWidth();
        y = y * SafeParseUtils.parseFloat(imgDesc.getImgHeight(), 0.0F) / view.getHeight();
        DebugLog.log("test", "zero h5 data origin x, y: x=", x, ", y=", y);
        PayZeroBtn leftBtn = imgDesc.getLeft();
        PayZeroBtn rightBtn = imgDesc.getRight();
        if (leftBtn != null) {
            float[] leftBounds = leftBtn.getRegion();
            // A region is {left, top, right, bottom} in original-image pixels, with inclusive
            // edges, and arrays whose length is not 4 are skipped. The left button is tested
            // first, so it wins where the two regions overlap.
            if (leftBounds != null
                    && leftBounds.length == 4
                    && (x >= leftBounds[0] && x <= leftBounds[2])
                    && (y >= leftBounds[1] && y <= leftBounds[3])) {
                DebugLog.log("test", "zero click leftBtn");
                if (listener != null) {
                    listener.onContinuePay();
                }
                return;
            }
        }
        if (rightBtn != null) {
            float[] rightBounds = rightBtn.getRegion();
            if (rightBounds != null
                    && rightBounds.length == 4
                    && (x >= rightBounds[0] && x <= rightBounds[2])
                    && (y >= rightBounds[1] && y <= rightBounds[3])) {
                DebugLog.log("test", "zero click rightBtn");
                if (listener != null) {
                    // Passes the URL from the whole desc, not from the button.
                    listener.onClaimReward(desc.getUrl());
                }
                return;
            }
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        if (imageView != null) {
            // Drops the view's reference to the image. The next show needs setData again to
            // display anything.
            imageView.setImageDrawable(null);
        }
    }

    /**
     * If this is null, taps inside a region only log.
     */
    public void setListener(ZeroPayTipListener listener) {
        this.listener = listener;
    }

    /**
     * The left region maps to continuing payment, and the right region maps to claiming with the
     * desc URL.
     */
    public interface ZeroPayTipListener {
        void onContinuePay();
        void onClaimReward(String url);
    }
}

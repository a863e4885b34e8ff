/*
 * Shows an advertisement image in a dialog, with a close button and a tappable image sized to the
 * screen width. The constructor inflates the layout and routes both image clicks and dismissal to
 * the dialog itself. Callers then chain bindAd to supply the ad and setCloseListener to attach
 * close handling. A tap on the image passes the link saved by bindAd to the registered
 * OnAdClickListener, and dismissing clears the image drawable.
 */
package com.melrifen.app.business.home.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.guide.RegisterAdData;
import com.melrifen.base.util.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class AdDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private OnAdClickListener adClickListener;

    /**
     * Options used only when bindAd gets no bitmap: disk caching on, RGB_565 decoding (two bytes
     * per pixel, no alpha) and EXACTLY scaling to the view size.
     */
    public static DisplayImageOptions createDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .cacheOnDisk(true) // 缓存sd卡
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY) // 默认图片宽高设置
                .build();
    }

    private Context context;
    private ImageView closeButton; // 关闭button
    private ImageView adImageView; // 广告ImageView
    private String link;

    public AdDialog(Context context, int themeResId) {
        super(context, R.style.MyDialog);
        this.context = context;

        setContentView(R.layout.activity_home_ad);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        adImageView = (ImageView) findViewById(R.id.iv_ad_image);
        // The image takes 274/360 of the screen width with integer division, so a 1080px-wide
        // screen gives 1080*274/360 = 822px; the height is left to the layout.
        int adWidth = AndroidUtils.getScreenWidth(context) * 274 / 360;
        adImageView.getLayoutParams().width = adWidth;
        adImageView.setOnClickListener(this);
        setOnDismissListener(this);
    }

    public void setOnAdClickListener(OnAdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    /**
     * Returns this for chaining. A null ad leaves the earlier link and image unchanged. A non-null
     * bitmap is shown at once; otherwise the image URL is loaded through the shared loader with
     * the options above.
     */
    public AdDialog bindAd(RegisterAdData ad, Bitmap bm) {
        if (null == ad) {
            return this;
        }

        // 记录广告链接，点击图片时使用
        this.link = ad.getLink();

        // 设置广告图片
        if (null != bm) { // 如果已缓存
            adImageView.setImageBitmap(bm);
        } else {
            DisplayImageOptions mOption = createDisplayOptions(); // 图片设定option
            ImageLoaderHelper.getInstance().displayImage(ad.getImg(), adImageView, mOption);
        }

        return this;
    }

    /**
     * A null listener is ignored, so any close listener set earlier stays attached.
     */
    public AdDialog setCloseListener(View.OnClickListener onClickListener) {
        if (null == onClickListener) {
            return this;
        }

        closeButton.setOnClickListener(onClickListener);
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) { // 清理资源
        if (null != adImageView) {
            adImageView.setImageDrawable(null);
        }
    }


    @Override
    public void onClick(View v) {
        // The id check keeps the callback tied to the ad image. If bindAd never received an ad,
        // link is still null when it is passed on.
        int _id = v.getId();
        if (_id == R.id.iv_ad_image) {
            if (null != adClickListener) {
                adClickListener.onAdClick(link);
            }
        }
    }

    public interface OnAdClickListener {
        void onAdClick(String link);
    }
}

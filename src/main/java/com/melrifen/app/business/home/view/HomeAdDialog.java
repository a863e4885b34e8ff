/*
 * Shows a home-page ad as a modal image dialog sized from the screen width. Callers build it, call
 * bindAd to load the picture and remember its link, and register separate listeners for the image
 * and the close button. Clicking the image forwards the remembered link, and dismissing clears the
 * picture.
 */
package com.melrifen.app.business.home.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.model.guide.RegisterAdData;
import com.melrifen.base.util.AndroidUtil;

public class HomeAdDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private ImageView closeButton;
    private ImageView adImage;
    private final int adWidth;
    private final int adHeight;

    private String link;
    private AdClickListener listener;

    public HomeAdDialog(Context context, int themeResId) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.activity_home_ad);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        adImage = (ImageView) findViewById(R.id.iv_ad_image);
        // Keeps a 274:360 width-to-height shape: a 1080px-wide screen gives width 822 and height
        // 822 * 360 / 274 = 1080.
        adWidth = (int) (AndroidUtil.getScreenWidth(context) * 274 / 360F);
        adHeight = (int) (adWidth * 360 / 274F);
        ViewGroup.LayoutParams lp = adImage.getLayoutParams();
        lp.width = adWidth;
        adImage.setOnClickListener(this);
        setOnDismissListener(this);
    }

    public void setListener(AdClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_ad_image) {
            if (listener != null) {
                // link stays null until bindAd receives a non-null ad.
                listener.onAdClick(link);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (adImage != null) {
            // Drops the drawable so the dismissed dialog no longer holds the loaded image.
            adImage.setImageDrawable(null);
        }
    }

    public HomeAdDialog bindAd(RegisterAdData ad) {
        if (ad == null) {
            // A null ad leaves the earlier link and image in place.
            return this;
        }
        link = ad.getLink();
        GlideImageLoader.loadImage(adImage, adWidth, adHeight, ad.getImg(), 0);
        return this;
    }

    public HomeAdDialog setCloseClickListener(View.OnClickListener listener) {
        if (listener == null) {
            // A null listener leaves any close listener set earlier.
            return this;
        }
        closeButton.setOnClickListener(listener);
        return this;
    }

    public interface AdClickListener {
        void onAdClick(String link);
    }
}

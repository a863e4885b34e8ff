/*
 * Shows a dialog that invites the user to comment on an order and previews two images. The
 * constructor inflates the layout, widens the root to the screen width and wires click handling
 * for the close icon and the go-comment text. Images appear only when showImages is called. The
 * close icon dismisses the dialog. The go-comment text forwards to whatever listener setListener
 * last stored, and the dialog stays open.
 */
package com.melrifen.app.business.order.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.base.util.AndroidUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class OrderCommentGuideDialog extends Dialog implements View.OnClickListener {

    private OnCommentClickListener listener;

    private ImageView closeImage;
    private ImageView image1View;
    private ImageView image2View;
    private TextView goCommentText;

    public OrderCommentGuideDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_order_comment_guide);

        View rootView = findViewById(R.id.dlg_root);
        // The cast needs the root's layout params to be FrameLayout.LayoutParams. Otherwise
        // construction fails with ClassCastException.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        param.width = AndroidUtil.getScreenWidth(context);
        rootView.setLayoutParams(param);

        closeImage = (ImageView) rootView.findViewById(R.id.iv_close);
        image1View = (ImageView) rootView.findViewById(R.id.iv_image1);
        image2View = (ImageView) rootView.findViewById(R.id.iv_image2);
        goCommentText = (TextView) rootView.findViewById(R.id.tv_go_comment);

        closeImage.setOnClickListener(this);
        goCommentText.setOnClickListener(this);
    }

    /**
     * Both images share one options object with a small default drawable. If a view was not found
     * in the layout, its path is ignored.
     */
    public void showImages(String path1, String path2) {
        DisplayImageOptions options =
                ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);
        if (image1View != null) {
            ImageLoaderUtil.getInitializedLoader().displayImage(path1, image1View, options);
        }
        if (image2View != null) {
            ImageLoaderUtil.getInitializedLoader().displayImage(path2, image2View, options);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                AndroidUtil.dismissDialog(this);
                break;

            // If setListener was never called, this click has no effect.
            case R.id.tv_go_comment:
                if (listener != null) {
                    listener.onGoCommentClick();
                }
                break;

            default:
                break;
        }
    }

    public interface OnCommentClickListener {
        public void onGoCommentClick();
    }

    /**
     * A later call replaces the earlier listener. Passing null turns off the go-comment action.
     */
    public void setListener(OnCommentClickListener listener) {
        this.listener = listener;
    }
}

/*
 * Feeds a vertical banner with payment tips, each shown as an avatar image and a prize line.
 * getCount reports Integer.MAX_VALUE, and getItem wraps the position with a modulo over the real
 * data size, so the banner can keep scrolling through the same tips. Each view gets a holder in
 * its tag when created, and bindView fills it in.
 */
package com.melrifen.app.business.order_detail.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.business.groupshopping.view.VerticalBannerAdapter;
import com.melrifen.app.business.groupshopping.view.VerticalBannerView;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.pay.PayTip;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.ui.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class PayTipBannerAdapter extends VerticalBannerAdapter<PayTip> {
    private final LayoutInflater inflater;
    private final DisplayImageOptions imageOptions;

    public PayTipBannerAdapter(Context context, ArrayList<PayTip> dataList) {
        super(dataList);
        this.inflater = LayoutInflater.from(context);
        this.imageOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_user_portrait);
    }

    @Override
    public PayTip getItem(int position) {
        try {
            // The position wraps over the real size. For example, with 3 tips position 7 gives 7 %
            // 3 = 1. A data size of 0 throws ArithmeticException here.
            return super.getItem(position % getDataSize());
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }

        // Any failure is reported and replaced by an empty PayTip, so callers always get a
        // non-null item.
        return new PayTip();
    }

    @Override
    public View createView(VerticalBannerView parent) {
        View view = inflater.inflate(R.layout.item_pay_tip, parent, false);
        view.setTag(new PayTipViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, PayTip data) {
        if (data == null) {
            return;
        }

        PayTipViewHolder holder = (PayTipViewHolder) view.getTag();
        // The avatar is only loaded for a non-empty URL, so a reused view otherwise keeps its
        // previous image.
        if (!TextUtils.isEmpty(data.getHeadPic())) {
            ImageLoaderUtil.getInitializedLoader().displayImage(data.getHeadPic(), holder.avatarView, imageOptions);
        }

        holder.tipView.setText(data.getPrize());
    }

    @Override
    public int getCount() {
        // The count is effectively unbounded, so positions must always pass through getItem's
        // modulo.
        return Integer.MAX_VALUE;
    }

    public class PayTipViewHolder {
        public CircleImageView avatarView;
        public TextView tipView;

        /**
         * The view lookups happen once here, so bindView can reach the avatar and text through the
         * tagged holder.
         */
        public PayTipViewHolder(View view) {
            avatarView = view.findViewById(R.id.iv_user_image);
            tipView = view.findViewById(R.id.tv_tip);
        }
    }
}

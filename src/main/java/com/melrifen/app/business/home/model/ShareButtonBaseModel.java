/*
 * Drives a share button in an Epoxy list. bind makes the model itself the button's click handler,
 * onClick forwards taps on tv_share to the optional share listener, and unbind removes the handler
 * so a recycled view cannot call an old model.
 */
package com.melrifen.app.business.home.model;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.view.BaseHolderModel;

public abstract class ShareButtonBaseModel extends BaseHolderModel<ShareButtonBaseModel.ShareButtonHolder> implements View.OnClickListener {
    /**
     * Nullable. A tap while no listener is set does nothing.
     */
    @Nullable
    OnShareClickListener shareListener;

    @Override
    public void unbind(@NonNull ShareButtonHolder holder) {
        holder.shareButton.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Only tv_share is handled, and any other id falls through
        // without effect.
        switch (v.getId()) {
            case R.id.tv_share: {
                if (shareListener != null) {
                    shareListener.onShare();
                }
                break;
            }
        }
    }

    @Override
    public void bind(@NonNull ShareButtonHolder holder) {
        // The model is the handler, so the share listener read at tap time is whichever one this
        // model holds then.
        holder.shareButton.setOnClickListener(this);
    }

    public static class ShareButtonHolder extends EpoxyHolder {
        private TextView shareButton;
        @Override
        protected void bindView(@NonNull View itemView) {
            shareButton = (TextView) itemView.findViewById(R.id.tv_share);
        }
    }

    public interface OnShareClickListener {
        void onShare();
    }

}

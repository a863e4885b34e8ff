/*
 * An Epoxy model for one image in the today-new-goods section. It adds generated-model plumbing to
 * TodayNewGoodsImageModelBase, which owns imageUrl, linkUrl, clickListener and imageOptions and
 * does the binding. Each setter calls onMutation, writes one of those fields and returns this for
 * chaining. The id, layout, show and span overrides forward to typed variants for the same
 * chaining reason. equals and hashCode compare the two URLs by value and the listeners and options
 * only by presence. addTo and the bind hooks check that the model was not changed after being
 * added to a controller.
 */
package com.melrifen.app.business.home.model;

import android.view.ViewParent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melrifen.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * HomeTodayNewGoodsImageModel
 */
public class TodayNewGoodsImageModel extends TodayNewGoodsImageModelBase
        implements GeneratedModel<TodayNewGoodsImageModelBase.TodayNewGoodsImageHolder>{

    /**
     * Holds the bound listener, which handlePostBind calls after each bind with the holder and
     * position.
     */
    private OnModelBoundListener<TodayNewGoodsImageModel, TodayNewGoodsImageHolder> attachListener;
    /**
     * Holds the unbound listener, which unbind calls after the superclass has released the holder.
     */
    private OnModelUnboundListener<TodayNewGoodsImageModel, TodayNewGoodsImageHolder> visibilityListener;
    private OnModelVisibilityStateChangedListener<TodayNewGoodsImageModel, TodayNewGoodsImageHolder> visibilityStateListener;
    private OnModelVisibilityChangedListener<TodayNewGoodsImageModel, TodayNewGoodsImageHolder> detachListener;

    @Override
    public void unbind(TodayNewGoodsImageHolder object) {
        // The superclass clears the image's listener and drawable first, so the listener sees an
        // emptied holder.
        super.unbind(object);
        if (visibilityListener != null) {
            visibilityListener.onModelUnbound(this, object);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof TodayNewGoodsImageModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        TodayNewGoodsImageModel that = (TodayNewGoodsImageModel) o;
        // The four lifecycle listeners count only by whether they are set.
        if ((attachListener == null) != (that.attachListener == null)) {
            return false;
        }
        if ((visibilityListener == null) != (that.visibilityListener == null)) {
            return false;
        }
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
            return false;
        }
        if ((detachListener == null) != (that.detachListener == null)) {
            return false;
        }
        // The two URLs are the only fields compared by value. A new image or link URL makes the
        // models unequal, so Epoxy treats the item as changed.
        if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null) {
            return false;
        }
        if (linkUrl != null ? !linkUrl.equals(that.linkUrl) : that.linkUrl != null) {
            return false;
        }
        // Swapping one non-null click listener or options instance for another leaves the models
        // equal.
        if ((clickListener == null) != (that.clickListener == null)) {
            return false;
        }
        if ((imageOptions == null) != (that.imageOptions == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (attachListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (detachListener != null ? 1 : 0);
        // String hashes mean two models with the same URLs hash the same, matching equals.
        // Listeners and options add only 0 or 1.
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (linkUrl != null ? linkUrl.hashCode() : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HomeTodayNewGoodsImageModel_{" +
                "img=" + imageUrl +
                ", linkUrl=" + linkUrl +
                ", clickListener=" + clickListener +
                ", imageOptions=" + imageOptions +
                "}" + super.toString();
    }

    @Override
    protected TodayNewGoodsImageHolder createNewHolder(@NonNull ViewParent parent) {
        // The holder starts empty; Epoxy supplies the inflated view afterwards, and the holder
        // then looks up its ImageView.
        return new TodayNewGoodsImageHolder();
    }

    @Override
    public EpoxyModel id(long id) {
        // Forwards to idLong so the caller gets this subclass back for chaining.
        idLong(id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key) {
        idCharSequence(key);
        return this;
    }

    /**
     * 点击后跳转的链接地址
     */
    public TodayNewGoodsImageModel setLinkUrl(String linkURL) {
        // At bind, the base class stores this link as the image view's tag.
        onMutation();
        this.linkUrl = linkURL;
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, long secondaryKey) {
        idCharSequenceLong(key, secondaryKey);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence... othersKeys) {
        idCharSequenceArray(key, othersKeys);
        return this;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int res) {
        layoutRes(res);
        return this;
    }

    @Override
    public EpoxyModel show(boolean show) {
        showFlag(show);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        spanSizeOverrideCallback(callback);
        return this;
    }

    @Override
    public void addTo(EpoxyController modelCollector) {
        super.addTo(modelCollector);
        // Records the state that validateStateHasNotChangedSinceAdded compares against in
        // handlePreBind and handlePostBind.
        addWithDebugValidation(modelCollector);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, TodayNewGoodsImageHolder object, int position) {
        // Fails with the given message if a setter ran after the model was added and before it was
        // bound.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(TodayNewGoodsImageHolder object, int position) {
        if (attachListener != null) {
            // The bound listener runs before the check, so a listener that changes the model is
            // caught.
            attachListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * 显示图片的URL地址
     */
    public TodayNewGoodsImageModel setImg(String imageURL) {
        // onMutation comes before the write, so a model already in a controller is rejected before
        // its URL changes. The URL is handed to the image loader at bind.
        onMutation();
        this.imageUrl = imageURL;
        return this;
    }

    /**
     * 点击的监听事件
     */
    public TodayNewGoodsImageModel setClickListener(View.OnClickListener onClickListener) {
        // The base class attaches this listener to the image view, which carries the link URL as
        // its tag.
        onMutation();
        this.clickListener = onClickListener;
        return this;
    }

    /**
     * 显示的时候， 显示图片的话需要要用的显示参数
     */
    public TodayNewGoodsImageModel setImageOptions(DisplayImageOptions displayImageOptions) {
        // Passed to the image loader along with imageUrl on every bind.
        onMutation();
        this.imageOptions = displayImageOptions;
        return this;
    }

    public TodayNewGoodsImageModel idLong(long id) {
        // Calls super.id rather than id, so the call reaches EpoxyModel's implementation instead
        // of looping back through the id override.
        super.id(id);
        return this;
    }

    public TodayNewGoodsImageModel idCharSequence(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public TodayNewGoodsImageModel idCharSequenceArray(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public TodayNewGoodsImageModel idCharSequenceLong(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    public TodayNewGoodsImageModel layoutRes(@LayoutRes int layoutRes) {
        // As with the id variants, calling super avoids bouncing back into the forwarding
        // override.
        super.layout(layoutRes);
        return this;
    }

    public TodayNewGoodsImageModel spanSizeOverrideCallback(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    public TodayNewGoodsImageModel showFlag(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // The default layout, which must contain iv_today_new_goods_image for the holder to find.
        return R.layout.layout_home_today_new_goods_image;
    }
}

/*
 * An Epoxy model for one large image described by a HomeTopImgInfo. It adds generated-model
 * plumbing on top of HomeCategoryBigImageModel, which holds topImgInfo, clickListener and
 * displayOptions and does the view work. Each setter calls onMutation before writing and returns
 * this for chaining. addTo records the model for debug validation, and the pre- and post-bind
 * hooks then check that its state did not change between being added and being bound, or during
 * bind. equals and hashCode feed Epoxy's diffing: the image data is compared by value, while
 * listeners and options are compared only by whether they are set.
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
import com.melrifen.app.model.home.HomeTopImgInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * HomeCategoryBigImageModel
 */
public class HomeCategoryBigImageModel2 extends HomeCategoryBigImageModel
        implements GeneratedModel<HomeCategoryBigImageModel.BigImageHolder>{

    /**
     * Called from handlePostBind with the holder and adapter position after each bind.
     */
    private OnModelBoundListener<HomeCategoryBigImageModel2, BigImageHolder> boundListener;
    /**
     * Called from unbind, after the superclass has released the holder.
     */
    private OnModelUnboundListener<HomeCategoryBigImageModel2, BigImageHolder> unboundListener;
    private OnModelVisibilityStateChangedListener<HomeCategoryBigImageModel2, BigImageHolder> visibilityStateListener;
    private OnModelVisibilityChangedListener<HomeCategoryBigImageModel2, BigImageHolder> visibilityListener;

    @Override
    public void unbind(BigImageHolder object) {
        // The superclass runs first, so the unbound listener sees a holder that is already
        // released.
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof HomeCategoryBigImageModel2)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        HomeCategoryBigImageModel2 that = (HomeCategoryBigImageModel2) o;
        // Listeners count only by whether they are set. Swapping one listener instance for another
        // therefore keeps two models equal.
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unboundListener == null) != (that.unboundListener == null)) {
            return false;
        }
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
            return false;
        }
        if ((visibilityListener == null) != (that.visibilityListener == null)) {
            return false;
        }
        // topImgInfo is the only field compared by value. A different HomeTopImgInfo makes the
        // models unequal, so Epoxy treats the row as changed.
        if (topImgInfo != null ? !topImgInfo.equals(that.topImgInfo) : that.topImgInfo != null) {
            return false;
        }
        if ((clickListener == null) != (that.clickListener == null)) {
            return false;
        }
        // Display options follow the same presence rule: replacing one non-null
        // DisplayImageOptions with another leaves equals true.
        if ((displayOptions == null) != (that.displayOptions == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each presence check adds 0 or 1, matching equals. For example, with only boundListener
        // set, this step turns a running result h into 31*h + 1, whichever listener instance it
        // is.
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        // Only topImgInfo contributes its own hash, so models that equals treats as equal also
        // hash the same.
        result = 31 * result + (topImgInfo != null ? topImgInfo.hashCode() : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        result = 31 * result + (displayOptions != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HomeCategoryBigImageModel_{" +
                "info=" + topImgInfo +
                ", onClickListener=" + clickListener +
                ", displayImageOptions=" + displayOptions +
                "}" + super.toString();
    }

    @Override
    protected BigImageHolder createNewHolder(@NonNull ViewParent parent) {
        // The holder starts empty; Epoxy hands it the inflated view afterwards through its
        // bindView.
        return new BigImageHolder();
    }

    @Override
    public EpoxyModel id(long id) {
        // Each EpoxyModel override forwards to a typed variant, so chained calls keep returning
        // this subclass.
        idLong(id);
        return this;
    }

    @Override
    public EpoxyModel id(CharSequence key) {
        idCharSequence(key);
        return this;
    }

    @Override
    public EpoxyModel id(CharSequence key, long secondaryKey) {
        idCharSequenceLong(key, secondaryKey);
        return this;
    }

    @Override
    public EpoxyModel id(CharSequence key, CharSequence... othersKeys) {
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
        // This runs after super.addTo. addWithDebugValidation records the state that
        // validateStateHasNotChangedSinceAdded later compares against in the bind hooks.
        addWithDebugValidation(modelCollector);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, BigImageHolder object, int position) {
        // Fails with the given message if a setter changed the model after it was added to a
        // controller and before it was bound.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(BigImageHolder object, int position) {
        if (boundListener != null) {
            // The bound listener runs before the check, so a listener that changes the model is
            // caught by it.
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * 大图数据
     */
    public HomeCategoryBigImageModel2 setInfo(@Nullable HomeTopImgInfo info) {
        // onMutation comes before the write, so a model already added to a controller is rejected
        // before its state changes.
        onMutation();
        this.topImgInfo = info;
        return this;
    }

    /**
     * 点击事件的监听
     */
    public HomeCategoryBigImageModel2 setOnClickListener(View.OnClickListener onClickListener) {
        // The same listener is handed to the holder's views on bind, so it serves every tap on
        // this row.
        onMutation();
        this.clickListener = onClickListener;
        return this;
    }

    /**
     * 图片显示的参数
     */
    public HomeCategoryBigImageModel2 setDisplayImageOptions(DisplayImageOptions displayImageOptions) {
        // The same options are used for every image load this model performs.
        onMutation();
        this.displayOptions = displayImageOptions;
        return this;
    }

    public HomeCategoryBigImageModel2 idLong(long id) {
        // Calls super.id rather than id, so the call reaches EpoxyModel's implementation instead
        // of the override above. Going through the override would loop between the two.
        super.id(id);
        return this;
    }

    public HomeCategoryBigImageModel2 idCharSequence(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public HomeCategoryBigImageModel2 idCharSequenceArray(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public HomeCategoryBigImageModel2 idCharSequenceLong(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    public HomeCategoryBigImageModel2 layoutRes(@LayoutRes int layoutRes) {
        // As with the id variants, calling super avoids bouncing back into the forwarding
        // override.
        super.layout(layoutRes);
        return this;
    }

    public HomeCategoryBigImageModel2 spanSizeOverrideCallback(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    public HomeCategoryBigImageModel2 showFlag(boolean show) {
        super.show(show);
        return this;
    }
}

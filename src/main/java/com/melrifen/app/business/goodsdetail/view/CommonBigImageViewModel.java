/*
 * Supplies an Epoxy list model that binds one nullable image URL onto a CommonBigImageView and
 * always fills a full grid row. Callers set the URL through the chained setter and add the model
 * to an EpoxyController. The controller then drives handlePreBind, one of the bind overloads and
 * handlePostBind, and calls unbind when the view is recycled. The model must not change between
 * being added and being bound. The validation calls in the pre- and post-bind hooks check this
 * against the state recorded when the model was added.
 */
package com.melrifen.app.business.goodsdetail.view;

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

import java.util.BitSet;

public class CommonBigImageViewModel extends EpoxyModel<CommonBigImageView>
        implements GeneratedModel<CommonBigImageView> {
    
    /**
     * One bit per settable property; bit 0 is set on every setImageUrl call, even when the value
     * is null or unchanged.
     */
    private final BitSet changedFlags = new BitSet(1);
    private OnModelBoundListener<CommonBigImageViewModel, CommonBigImageView> boundListener;
    private OnModelUnboundListener<CommonBigImageViewModel, CommonBigImageView> unbindListener;
    @Nullable
    private String imageUrl = null;
    private OnModelVisibilityChangedListener<CommonBigImageViewModel, CommonBigImageView> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<CommonBigImageViewModel, CommonBigImageView> visibilityStateListener;

    /**
     * The base class unbinds first, then the optional unbind listener receives this model and the
     * view it is leaving.
     */
    @Override
    public void unbind(CommonBigImageView object) {
        super.unbind(object);
        if (unbindListener != null) {
            unbindListener.onModelUnbound(this, object);
        }
    }

    /**
     * Listeners count only by whether they are set, so models with different non-null bound
     * listeners still compare equal. imageUrl compares by value, and two nulls are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CommonBigImageViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        CommonBigImageViewModel that = (CommonBigImageViewModel) o;
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unbindListener == null) != (that.unbindListener == null)) {
            return false;
        }
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null) {
            return false;
        }
        return true;
    }

    /**
     * Mixes the same fields in the same order as equals, so equal models hash alike. For example,
     * with no listeners and a null URL every step adds 0, so the result is super.hashCode() times
     * 31 to the fifth power, wrapping on overflow.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unbindListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CommonBigImageViewModel_{" +
                "imageUrl_String=" + imageUrl +
                "}" + super.toString();
    }

    /**
     * Returning the whole count makes the item fill a row, so in a 3-span grid it takes 3 spans at
     * any position.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * Registers with the controller, then records the model state so the validation hooks can
     * detect a later change.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Runs before either bind and checks the model still matches the state recorded in addTo; the
     * message carries the adapter position.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, CommonBigImageView object, int modelPosition) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.",
                modelPosition);
    }

    @Override
    public void bind(CommonBigImageView object) {
        super.bind(object);
        object.setImageUrl(imageUrl);
    }

    /**
     * Used when the view last showed another model. A previous model of a different type falls
     * back to the full bind. Otherwise setImageUrl is called only when the URL differs, with null
     * and non-null counting as different.
     */
    @Override
    public void bind(CommonBigImageView object, EpoxyModel previousModel) {
        if (!(previousModel instanceof CommonBigImageViewModel)) {
            bind(object);
            return;
        }
        CommonBigImageViewModel that = (CommonBigImageViewModel) previousModel;
        super.bind(object);
        // Only push values that differ from the previously bound model
        if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null) {
            object.setImageUrl(imageUrl);
        }
    }

    /**
     * The bound listener runs before the second validation, so a listener that alters the model
     * during binding is caught as well.
     */
    @Override
    public void handlePostBind(CommonBigImageView view, int modelPosition) {
        if (boundListener != null) {
            boundListener.onModelBound(this, view, modelPosition);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.",
                modelPosition);
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.view_common_big_image;
    }

    /**
     * Marks bit 0 and calls onMutation before assigning, so the base class can check the change
     * against the model's added state; returns this for chaining.
     */
    public CommonBigImageViewModel setImageUrl(@Nullable String imageUrl) {
        changedFlags.set(0);
        onMutation();
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * This overload and the ones after it only narrow the return type so calls chain on this
     * class.
     */
    @Override
    public CommonBigImageViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public CommonBigImageViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public CommonBigImageViewModel id(@Nullable CharSequence key, @Nullable CharSequence... extraKeys) {
        super.id(key, extraKeys);
        return this;
    }

    @Override
    public CommonBigImageViewModel id(@Nullable CharSequence key, long extraKey) {
        super.id(key, extraKey);
        return this;
    }

    @Override
    public CommonBigImageViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public CommonBigImageViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public CommonBigImageViewModel show(boolean show) {
        super.show(show);
        return this;
    }
}

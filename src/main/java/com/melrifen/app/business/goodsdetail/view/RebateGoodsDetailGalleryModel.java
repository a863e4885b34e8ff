/*
 * Describes one full-width Epoxy row that feeds a picture list, an activity, a lifecycle owner and
 * a touch callback into a RebateGoodsDetailGalleryView by writing the view's fields directly.
 * Setters mark bits in fieldsSet and call onMutation. bind copies the values onto the view, and
 * handlePostBind then calls reloadImages, so the view works from the fields that were just
 * written. unbind clears the view's references to the activity, lifecycle owner and touch callback
 * and then calls release.
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.app.ComponentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.melrifen.app.R;

import java.util.BitSet;
import java.util.List;

/**
 * Epoxy model that binds pictures and callbacks to a {@link RebateGoodsDetailGalleryView}.
 */
public class RebateGoodsDetailGalleryModel extends EpoxyModel<RebateGoodsDetailGalleryView>
        implements GeneratedModel<RebateGoodsDetailGalleryView> {

    // Records which props have been assigned.
    private final BitSet fieldsSet = new BitSet(4);

    @Nullable
    private List<String> pictures = null;

    @Nullable
    private ComponentActivity activity = null;

    @Nullable
    private LifecycleOwner lifecycleOwner = null;

    @Nullable
    private RebateGoodsDetailGalleryView.TouchInterceptListener touchCallback = null;

    private OnModelBoundListener<RebateGoodsDetailGalleryModel, RebateGoodsDetailGalleryView> onModelBoundListener;
    private OnModelUnboundListener<RebateGoodsDetailGalleryModel, RebateGoodsDetailGalleryView> onModelUnboundListener;
    private OnModelVisibilityChangedListener<RebateGoodsDetailGalleryModel, RebateGoodsDetailGalleryView> onModelVisibilityStateChangedListener;
    private OnModelVisibilityStateChangedListener<RebateGoodsDetailGalleryModel, RebateGoodsDetailGalleryView> onModelVisibilityChangedListener;

    /**
     * The list is stored as given, not copied, and bind hands this same reference to the view;
     * bits 1 to 3 of fieldsSet mark the other three setters, which follow the same pattern.
     */
    public RebateGoodsDetailGalleryModel setPictures(@Nullable List<String> pictures) {
        fieldsSet.set(0);
        onMutation();
        this.pictures = pictures;
        return this;
    }

    public RebateGoodsDetailGalleryModel setActivity(@Nullable ComponentActivity activity) {
        fieldsSet.set(1);
        onMutation();
        this.activity = activity;
        return this;
    }

    public RebateGoodsDetailGalleryModel setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        fieldsSet.set(2);
        onMutation();
        this.lifecycleOwner = lifecycleOwner;
        return this;
    }

    public RebateGoodsDetailGalleryModel setTouchCallback(@Nullable RebateGoodsDetailGalleryView.TouchInterceptListener touchCallback) {
        fieldsSet.set(3);
        onMutation();
        this.touchCallback = touchCallback;
        return this;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, RebateGoodsDetailGalleryView object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Writes all four view fields, nulls included; no images are loaded here, because loading
     * waits for handlePostBind after every field is in place.
     */
    @Override
    public void bind(RebateGoodsDetailGalleryView view) {
        super.bind(view);
        view.touchListener = touchCallback;
        view.activity = activity;
        view.lifecycleOwner = lifecycleOwner;
        view.images = pictures;
    }

    /**
     * Used when the previous model was also a gallery model. The activity, lifecycle owner and
     * touch callback are rewritten only when one side is null and the other is not, so replacing
     * one non-null activity with another keeps the view's current one; pictures are compared with
     * List.equals.
     */
    @Override
    public void bind(RebateGoodsDetailGalleryView view, EpoxyModel<?> previousModel) {
        if (!(previousModel instanceof RebateGoodsDetailGalleryModel)) {
            bind(view);
            return;
        }
        RebateGoodsDetailGalleryModel that = (RebateGoodsDetailGalleryModel) previousModel;
        super.bind(view);
        if ((touchCallback == null) != (that.touchCallback == null)) {
            view.touchListener = touchCallback;
        }
        if ((activity == null) != (that.activity == null)) {
            view.activity = activity;
        }
        if ((lifecycleOwner == null) != (that.lifecycleOwner == null)) {
            view.lifecycleOwner = lifecycleOwner;
        }
        // For example, ["a.jpg","b.jpg"] against an equal list skips the write, while a list with
        // a third entry, or null against a list, replaces view.images.
        if (pictures != null ? !pictures.equals(that.pictures) : that.pictures != null) {
            view.images = pictures;
        }
    }

    /**
     * The order here matters: the listener runs, then the model is checked for changes made during
     * binding, and only then does reloadImages run, so it reads whatever fields the chosen bind
     * left, even ones the partial bind did not touch.
     */
    @Override
    public void handlePostBind(RebateGoodsDetailGalleryView view, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, view, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        view.reloadImages();
    }

    /**
     * The unbound listener is called while the view still holds its references, and only then are
     * they dropped and release called; images is not cleared here.
     */
    @Override
    public void unbind(RebateGoodsDetailGalleryView object) {
        super.unbind(object);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, object);
        }
        object.activity = null;
        object.lifecycleOwner = null;
        object.touchListener = null;
        object.release();
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_rebate_goods_detail_gallery;
    }

    /**
     * Like the other id, layout, span and show overrides, this forwards to EpoxyModel and returns
     * this so the call can stay in the setter chain.
     */
    @Override
    public RebateGoodsDetailGalleryModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public RebateGoodsDetailGalleryModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public RebateGoodsDetailGalleryModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public RebateGoodsDetailGalleryModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public RebateGoodsDetailGalleryModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public RebateGoodsDetailGalleryModel spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    /**
     * Returning true asks Epoxy to save this view's state when it is unbound and to restore it
     * when the same model is bound again.
     */
    @Override
    public boolean shouldSaveViewState() {
        return true;
    }

    @Override
    public RebateGoodsDetailGalleryModel show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * Registers the model with the controller first, then runs Epoxy's debug validation against
     * that controller.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Only pictures is compared by value; the activity, lifecycle owner, touch callback and
     * listeners count only by presence. Two otherwise equal models holding different activities
     * therefore compare equal, and Epoxy will not rebind for that change alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RebateGoodsDetailGalleryModel)) return false;
        if (!super.equals(o)) return false;

        RebateGoodsDetailGalleryModel that = (RebateGoodsDetailGalleryModel) o;

        if ((onModelBoundListener == null) != (that.onModelBoundListener == null))
            return false;
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null))
            return false;
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null))
            return false;
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null))
            return false;
        if (pictures != null ? !pictures.equals(that.pictures) : that.pictures != null) return false;
        if ((activity == null) != (that.activity == null)) return false;
        if ((lifecycleOwner == null) != (that.lifecycleOwner == null)) return false;
        return (touchCallback == null) == (that.touchCallback == null);

    }

    /**
     * Mirrors equals: only pictures adds its own hashCode, and every other field adds 1 or 0; for
     * example, a present activity adds 1 at its step before the next multiplication by 31.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (pictures != null ? pictures.hashCode() : 0);
        result = 31 * result + (activity != null ? 1 : 0);
        result = 31 * result + (lifecycleOwner != null ? 1 : 0);
        result = 31 * result + (touchCallback != null ? 1 : 0);
        return result;
    }

    /**
     * Returns the full span count, so in a 3-span grid the gallery takes all 3 spans.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    public String toString() {
        return "RebateGoodsDetailGalleryViewModel_{" +
                "pictures_List=" + pictures +
                ", activity_ComponentActivity=" + activity +
                ", lifecycleOwner_LifecycleOwner=" + lifecycleOwner +
                ", touchCallback_TouchCallback=" + touchCallback +
                "}" + super.toString();
    }
}

/*
 * Carries the data for one product gallery row in an Epoxy list and copies it onto a
 * GoodsDetailGalleryView. Each setter marks its bit in assignedFlags, calls onMutation and stores
 * the value. bind then writes every prop onto the view, or, given the previously bound model, only
 * the props that differ. handlePostBind runs the bound listener, checks that the model was not
 * changed during binding, and calls refresh once every field is in place. Pictures, video info,
 * badge, ranking and flags compare by value, while the activity, lifecycle owner and callbacks
 * count only as present or absent; unbind detaches those references and clears the images.
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.app.ComponentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.melrifen.app.R;
import com.melrifen.app.model.goodsdetail.GoodsDetailVideoInfo;

import java.util.BitSet;
import java.util.List;

public class GoodsDetailGalleryModel extends com.airbnb.epoxy.EpoxyModel<GoodsDetailGalleryView> implements com.airbnb.epoxy.GeneratedModel<GoodsDetailGalleryView> {
    /**
     * The four listener fields have no setter here and count in equals and hashCode only by
     * whether they are null; boundListener runs in handlePostBind and unboundListener in unbind.
     */
    private com.airbnb.epoxy.OnModelBoundListener<GoodsDetailGalleryModel, GoodsDetailGalleryView> boundListener;

    private com.airbnb.epoxy.OnModelUnboundListener<GoodsDetailGalleryModel, GoodsDetailGalleryView> unboundListener;

    private com.airbnb.epoxy.OnModelVisibilityChangedListener<GoodsDetailGalleryModel, GoodsDetailGalleryView> visibilityChangedListener;

    private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<GoodsDetailGalleryModel, GoodsDetailGalleryView> visibilityStateChangedListener;

    /**
     * One bit per setter, by index in setter order: 0 for topLeftIconBadgeResource through 9 for
     * touchCallback, which is why it is sized 10.
     */
    private final BitSet assignedFlags = new BitSet(10);
    /**
     * Written to the view's placeholderRes on bind; the default 0 is what the view receives when
     * no setter was called.
     */
    @DrawableRes
    private int topLeftIconBadgeResource_Int = 0;
    /**
     * Written to the view's imageUrls as the same list object. A null list and an empty list
     * differ in equals and hashCode.
     */
    @Nullable
    private List<String> pictures_List = null;
    @Nullable
    private GoodsDetailVideoInfo videoInfo_GoodsDetailVideoInfo = null;
    /**
     * Written to the view's loopEnabled.
     */
    private boolean showAnimIcon_Boolean = false;
    @Nullable
    private String ranking_String = null;
    @Nullable
    private String topRightBadgeUrl_String = null;
    /**
     * Held by the view only between bind and unbind; equals looks only at whether it is null, not
     * at which activity it is.
     */
    @Nullable
    private ComponentActivity activity_ComponentActivity = null;
    @Nullable
    private LifecycleOwner lifecycleOwner_LifecycleOwner = null;
    @Nullable
    private GoodsDetailGalleryView.OnVideoPlayerListener listener_Listener = null;
    @Nullable
    private GoodsDetailGalleryView.OnGalleryTouchListener touchCallback_TouchCallback = null;

    @Override
    @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
    public void unbind(GoodsDetailGalleryView object) {
        // super.unbind and the unbound listener run before the references below are cleared, so
        // the listener still sees the view with its activity and callbacks attached.
        super.unbind(object);

        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }

        GoodsDetailGalleryView view = object;
        // Release references the view should not keep after recycling
        view.activity = null;
        view.lifecycleOwner = null;
        view.videoListener = null;
        view.touchListener = null;
        // Called after the references are dropped, so a recycled view keeps none of this row's
        // image state into its next bind.
        view.clearImages();
    }

    /**
     * Epoxy's diff uses this to decide whether the row changed. Replacing one non-null callback,
     * activity or lifecycle owner with another does not make two models unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GoodsDetailGalleryModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        GoodsDetailGalleryModel that = (GoodsDetailGalleryModel) o;
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unboundListener == null) != (that.unboundListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
            return false;
        }
        if (topLeftIconBadgeResource_Int != that.topLeftIconBadgeResource_Int) {
            return false;
        }
        // Null-safe comparison: both null counts as equal, one null counts as different, otherwise
        // List.equals compares the elements in order.
        if (pictures_List != null ? !pictures_List.equals(that.pictures_List) : that.pictures_List != null) {
            return false;
        }
        if (videoInfo_GoodsDetailVideoInfo != null ? !videoInfo_GoodsDetailVideoInfo.equals(that.videoInfo_GoodsDetailVideoInfo) : that.videoInfo_GoodsDetailVideoInfo != null) {
            return false;
        }
        if (showAnimIcon_Boolean != that.showAnimIcon_Boolean) {
            return false;
        }
        if (ranking_String != null ? !ranking_String.equals(that.ranking_String) : that.ranking_String != null) {
            return false;
        }
        if (topRightBadgeUrl_String != null ? !topRightBadgeUrl_String.equals(that.topRightBadgeUrl_String) : that.topRightBadgeUrl_String != null) {
            return false;
        }
        if ((activity_ComponentActivity == null) != (that.activity_ComponentActivity == null)) {
            return false;
        }
        if ((lifecycleOwner_LifecycleOwner == null) != (that.lifecycleOwner_LifecycleOwner == null)) {
            return false;
        }
        if ((listener_Listener == null) != (that.listener_Listener == null)) {
            return false;
        }
        return (touchCallback_TouchCallback == null) == (that.touchCallback_TouchCallback == null);
    }

    /**
     * Mirrors equals field for field, so equal models hash the same. Example: a null pictures list
     * adds 0 at its step, while an empty list adds 1, its List.hashCode. Each step multiplies the
     * running total by 31 first, so field order affects the result.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + topLeftIconBadgeResource_Int;
        result = 31 * result + (pictures_List != null ? pictures_List.hashCode() : 0);
        result = 31 * result + (videoInfo_GoodsDetailVideoInfo != null ? videoInfo_GoodsDetailVideoInfo.hashCode() : 0);
        result = 31 * result + (showAnimIcon_Boolean ? 1 : 0);
        result = 31 * result + (ranking_String != null ? ranking_String.hashCode() : 0);
        result = 31 * result + (topRightBadgeUrl_String != null ? topRightBadgeUrl_String.hashCode() : 0);
        result = 31 * result + (activity_ComponentActivity != null ? 1 : 0);
        result = 31 * result + (lifecycleOwner_LifecycleOwner != null ? 1 : 0);
        result = 31 * result + (listener_Listener != null ? 1 : 0);
        result = 31 * result + (touchCallback_TouchCallback != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GoodsDetailGalleryViewModel_{topLeftIconBadgeResource_Int=" + topLeftIconBadgeResource_Int + ", pictures_List=" + pictures_List
                + ", videoInfo_GoodsDetailVideoInfo=" + videoInfo_GoodsDetailVideoInfo + ", showAnimIcon_Boolean=" + showAnimIcon_Boolean + ", ranking_String=" + ranking_String
                + ", topRightBadgeUrl_String=" + topRightBadgeUrl_String + ", activity_ComponentActivity=" + activity_ComponentActivity
                + ", lifecycleOwner_LifecycleOwner=" + lifecycleOwner_LifecycleOwner + ", listener_Listener=" + listener_Listener + ", touchCallback_TouchCallback="
                + touchCallback_TouchCallback + "}" + super.toString();
    }

    @Override
    @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
    public void handlePreBind(EpoxyViewHolder holder, final GoodsDetailGalleryView object, int position) {
        // With Epoxy's validation on, this throws if the model's hash differs from the one
        // recorded when it was added to the controller. A setter called after adding is therefore
        // caught here.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
    public void bind(final GoodsDetailGalleryView object) {
        // Full bind, used for a fresh view or a different previous model. Badge URL and ranking go
        // through view setters, while the other props are plain field writes that the view applies
        // on refresh in handlePostBind.
        super.bind(object);
        GoodsDetailGalleryView view = object;
        view.loopEnabled = showAnimIcon_Boolean;
        view.touchListener = touchCallback_TouchCallback;
        view.activity = activity_ComponentActivity;
        view.setTopRightBadgeUrl(topRightBadgeUrl_String);
        view.videoInfo = videoInfo_GoodsDetailVideoInfo;
        view.videoListener = listener_Listener;
        view.lifecycleOwner = lifecycleOwner_LifecycleOwner;
        view.placeholderRes = topLeftIconBadgeResource_Int;
        view.imageUrls = pictures_List;
        view.setRanking(ranking_String);
    }

    @Override
    @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
    public void bind(final GoodsDetailGalleryView object, com.airbnb.epoxy.EpoxyModel<?> previousModel) {

        // A previous model of another type gives nothing to diff against, so every prop is written
        // through the full bind.
        if (!(previousModel instanceof GoodsDetailGalleryModel)) {
            bind(object);
            return;
        }
        GoodsDetailGalleryModel that = (GoodsDetailGalleryModel) previousModel;
        super.bind(object);
        GoodsDetailGalleryView view = object;
        // Only push the props that differ from the previously bound model
        if (showAnimIcon_Boolean != that.showAnimIcon_Boolean) {
            view.loopEnabled = showAnimIcon_Boolean;
        }
        // Callbacks, activity and lifecycle owner are rewritten only when their null-ness differs
        // from the previous model, the same rule equals uses.
        if ((touchCallback_TouchCallback == null) != (that.touchCallback_TouchCallback == null)) {
            view.touchListener = touchCallback_TouchCallback;
        }
        if ((activity_ComponentActivity == null) != (that.activity_ComponentActivity == null)) {
            view.activity = activity_ComponentActivity;
        }
        if (topRightBadgeUrl_String != null ? !topRightBadgeUrl_String.equals(that.topRightBadgeUrl_String) : that.topRightBadgeUrl_String != null) {
            view.setTopRightBadgeUrl(topRightBadgeUrl_String);
        }
        if (videoInfo_GoodsDetailVideoInfo != null ? !videoInfo_GoodsDetailVideoInfo.equals(that.videoInfo_GoodsDetailVideoInfo) : that.videoInfo_GoodsDetailVideoInfo != null) {
            view.videoInfo = videoInfo_GoodsDetailVideoInfo;
        }
        if ((listener_Listener == null) != (that.listener_Listener == null)) {
            view.videoListener = listener_Listener;
        }
        if ((lifecycleOwner_LifecycleOwner == null) != (that.lifecycleOwner_LifecycleOwner == null)) {
            view.lifecycleOwner = lifecycleOwner_LifecycleOwner;
        }
        if (topLeftIconBadgeResource_Int != that.topLeftIconBadgeResource_Int) {
            view.placeholderRes = topLeftIconBadgeResource_Int;
        }
        // Compared by content, so a new list holding the same URLs is not reassigned and the view
        // keeps the earlier list object.
        if (pictures_List != null ? !pictures_List.equals(that.pictures_List) : that.pictures_List != null) {
            view.imageUrls = pictures_List;
        }
        if (ranking_String != null ? !ranking_String.equals(that.ranking_String) : that.ranking_String != null) {
            view.setRanking(ranking_String);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
    public void handlePostBind(final GoodsDetailGalleryView object, int position) {
        // The bound listener runs before the state check, so a listener that changes this model is
        // also reported.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);

        // Runs last, after the plain field writes from either bind and after the listener. The
        // view therefore reads a complete set of props.
        object.refresh();
    }

    @Override
    public GoodsDetailGalleryModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Always takes the whole row in a grid. Example: with 2 total spans it returns 2 for any
        // position.
        return totalSpanCount;
    }

    @Override
    public boolean shouldSaveViewState() {
        // Tells Epoxy to save and restore this view's state across recycling, keyed by the model
        // id.
        return true;
    }

    @LayoutRes
    @Override
    protected int getDefaultLayout() {
        // Used unless layout(int) overrides it.
        return R.layout.layout_goods_detail_gallery;
    }

    @Override
    public GoodsDetailGalleryModel id(long id) {
        // The id overrides only pass through to Epoxy and return this, so setter chains keep the
        // subclass type.
        super.id(id);
        return this;
    }

    @Override
    public GoodsDetailGalleryModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public GoodsDetailGalleryModel id(@Nullable CharSequence key1,
            long key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public GoodsDetailGalleryModel id(@Nullable CharSequence key1,
            @Nullable CharSequence... key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public GoodsDetailGalleryModel spanSizeOverride(
            @Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public GoodsDetailGalleryModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public GoodsDetailGalleryModel setTopLeftIconBadgeResource(@DrawableRes int topLeftIconBadgeResource) {
        // Each setter follows the same order: mark its bit, call onMutation so Epoxy can reject
        // changes to a model already added to a controller, then store the value and return this
        // for chaining.
        assignedFlags.set(0);
        onMutation();
        this.topLeftIconBadgeResource_Int = topLeftIconBadgeResource;
        return this;
    }

    public GoodsDetailGalleryModel setPictures(@Nullable List<String> pictures) {
        assignedFlags.set(1);
        onMutation();
        this.pictures_List = pictures;
        return this;
    }

    public GoodsDetailGalleryModel setVideoInfo(@Nullable GoodsDetailVideoInfo videoInfo) {
        assignedFlags.set(2);
        onMutation();
        this.videoInfo_GoodsDetailVideoInfo = videoInfo;
        return this;
    }

    public GoodsDetailGalleryModel setShowAnimIcon(boolean showAnimIcon) {
        assignedFlags.set(3);
        onMutation();
        this.showAnimIcon_Boolean = showAnimIcon;
        return this;
    }

    public GoodsDetailGalleryModel setRanking(@Nullable String ranking) {
        assignedFlags.set(4);
        onMutation();
        this.ranking_String = ranking;
        return this;
    }

    public GoodsDetailGalleryModel setTopRightBadgeUrl(@Nullable String topRightBadgeUrl) {
        assignedFlags.set(5);
        onMutation();
        this.topRightBadgeUrl_String = topRightBadgeUrl;
        return this;
    }

    public GoodsDetailGalleryModel setActivity(@Nullable ComponentActivity activity) {
        assignedFlags.set(6);
        onMutation();
        this.activity_ComponentActivity = activity;
        return this;
    }

    public GoodsDetailGalleryModel setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        assignedFlags.set(7);
        onMutation();
        this.lifecycleOwner_LifecycleOwner = lifecycleOwner;
        return this;
    }

    public GoodsDetailGalleryModel setListener(@Nullable GoodsDetailGalleryView.OnVideoPlayerListener listener) {
        assignedFlags.set(8);
        onMutation();
        this.listener_Listener = listener;
        return this;
    }

    public GoodsDetailGalleryModel setTouchCallback(@Nullable GoodsDetailGalleryView.OnGalleryTouchListener touchCallback) {
        assignedFlags.set(9);
        onMutation();
        this.touchCallback_TouchCallback = touchCallback;
        return this;
    }
}

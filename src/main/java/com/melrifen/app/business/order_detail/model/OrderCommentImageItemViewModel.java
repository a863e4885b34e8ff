/*
 * Holds the data for one thumbnail of an order comment, either an image from a list or a video
 * with a cover, and copies it onto fields of an OrderCommentImageItemView inflated from
 * item_order_comment_image. Several values land under other names on the view: cover becomes
 * videoUrl, videoId becomes localPath, position becomes sortIndex and dataPosition becomes
 * view.position. Both bind paths only assign fields, and handlePostBind then calls
 * view.refreshView(), so the view acts on them once they are all in place. unbind drops the
 * listener and display options from the view.
 */
package com.melrifen.app.business.order_detail.model;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;
import com.melrifen.app.business.order_detail.adpater.CommentCallback;
import com.melrifen.app.model.order.OrderCommentImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.BitSet;

public class OrderCommentImageItemViewModel extends EpoxyModel<OrderCommentImageItemView> implements GeneratedModel<OrderCommentImageItemView> {
    /**
     * Only whether each listener is null feeds equals and hashCode.
     */
    private OnModelBoundListener<OrderCommentImageItemViewModel, OrderCommentImageItemView> modelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<OrderCommentImageItemViewModel, OrderCommentImageItemView> modelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<OrderCommentImageItemViewModel, OrderCommentImageItemView> visibilityChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<OrderCommentImageItemViewModel, OrderCommentImageItemView> visibilityStateChangedListener_epoxyGeneratedModel;
    // One bit per attribute, in declaration order, marking which attributes were set.
    private final BitSet setFields = new BitSet(9);
    /**
     * Image address for view.imageUrl; OrderCommentImageListModel leaves it null for its video
     * item.
     */
    @Nullable
    private String imageUrl = null;
    /**
     * OrderCommentImageListModel gives every image item of one comment the same whole list, and
     * each item carries its own index in dataPosition.
     */
    @Nullable
    private ArrayList<OrderCommentImage> imageList = null;
    private boolean isVideo = false;
    /**
     * Bound to view.localPath, not to a field of the same name.
     */
    @Nullable
    private String videoId = null;
    /**
     * Bound to view.videoUrl.
     */
    @Nullable
    private String cover = null;
    /**
     * This item's index in the comment's images, bound to view.position.
     */
    private int dataPosition = 0;
    /**
     * Bound to view.sortIndex. OrderCommentImageListModel sets it to the position passed to that
     * model, the same for every item of one comment.
     */
    private int position = 0;
    /**
     * The callback is compared only by whether it is null, in equals, hashCode and the diff bind.
     */
    @Nullable
    private CommentCallback listener = null;
    /**
     * Compared only by whether it is null, the same as listener.
     */
    @Nullable
    private DisplayImageOptions imageOptions = null;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void bind(OrderCommentImageItemView view) {
        super.bind(view);
        // These are plain field assignments with no calls, so their order has no effect;
        // refreshView() in handlePostBind comes after them.
        view.videoUrl = cover;
        view.imageUrl = imageUrl;
        view.listener = listener;
        view.isVideo = isVideo;
        view.localPath = videoId;
        view.sortIndex = position;
        view.displayOptions = imageOptions;
        view.imageList = imageList;
        view.position = dataPosition;
    }

    /**
     * Diff bind. Another model class gets the full bind(view); otherwise only fields that differ from
     * the previous model are assigned.
     */
    @Override
    public void bind(OrderCommentImageItemView view, EpoxyModel previousModel) {
        // A null or different-class previous model gives no values to compare with, so every field
        // is assigned.
        if (!(previousModel instanceof OrderCommentImageItemViewModel)) {
            bind(view);
            return;
        }
        OrderCommentImageItemViewModel that = (OrderCommentImageItemViewModel) previousModel;
        super.bind(view);
        // Strings and the image list use equals, so an equal but distinct list or string skips the
        // assignment.
        if ((cover != null ? !cover.equals(that.cover) : that.cover != null)) {
            view.videoUrl = cover;
        }
        if ((imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null)) {
            view.imageUrl = imageUrl;
        }
        // Example: the previous listener is A and this one is B, both non-null; the test is false,
        // so view.listener keeps A.
        if ((listener == null) != (that.listener == null)) {
            view.listener = listener;
        }
        if (isVideo != that.isVideo) {
            view.isVideo = isVideo;
        }
        if ((videoId != null ? !videoId.equals(that.videoId) : that.videoId != null)) {
            view.localPath = videoId;
        }
        if (position != that.position) {
            view.sortIndex = position;
        }
        if ((imageOptions == null) != (that.imageOptions == null)) {
            view.displayOptions = imageOptions;
        }
        if ((imageList != null ? !imageList.equals(that.imageList) : that.imageList != null)) {
            view.imageList = imageList;
        }
        if (dataPosition != that.dataPosition) {
            view.position = dataPosition;
        }
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, OrderCommentImageItemView view, int position) {
        // The same state check as the carousel model, run before either bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void unbind(OrderCommentImageItemView view) {
        super.unbind(view);
        if (modelUnboundListener_epoxyGeneratedModel != null) {
            modelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, view);
        }
        // Only listener and displayOptions are cleared, so the recycled view no longer holds the
        // callback or the options; the other fields keep their values until the next bind
        // overwrites them.
        view.listener = null;
        view.displayOptions = null;
    }

    /**
     * None of the nine attributes is required. addTo(controller) checks no setFields bit, so unset fields bind
     * their defaults (null, false or 0).
     */
    public OrderCommentImageItemViewModel setImageUrl(@Nullable String imageUrl) {
        // Each setter marks its bit, calls onMutation() before storing the value, and returns this
        // for chaining.
        setFields.set(0);
        onMutation();
        this.imageUrl = imageUrl;
        return this;
    }

    public OrderCommentImageItemViewModel setImageList(@Nullable ArrayList<OrderCommentImage> imageList) {
        setFields.set(1);
        onMutation();
        this.imageList = imageList;
        return this;
    }

    /**
     * Only sets view.isVideo; nothing here requires videoId or cover to be set with it.
     */
    public OrderCommentImageItemViewModel setIsVideo(boolean isVideo) {
        setFields.set(2);
        onMutation();
        this.isVideo = isVideo;
        return this;
    }

    public OrderCommentImageItemViewModel setVideoId(@Nullable String videoId) {
        setFields.set(3);
        onMutation();
        this.videoId = videoId;
        return this;
    }

    public OrderCommentImageItemViewModel setCover(@Nullable String cover) {
        setFields.set(4);
        onMutation();
        this.cover = cover;
        return this;
    }

    public OrderCommentImageItemViewModel setDataPosition(int dataPosition) {
        setFields.set(5);
        onMutation();
        this.dataPosition = dataPosition;
        return this;
    }

    public OrderCommentImageItemViewModel setPosition(int position) {
        setFields.set(6);
        onMutation();
        this.position = position;
        return this;
    }

    public OrderCommentImageItemViewModel setListener(@Nullable CommentCallback listener) {
        setFields.set(7);
        onMutation();
        this.listener = listener;
        return this;
    }

    public OrderCommentImageItemViewModel setImageOptions(@Nullable DisplayImageOptions imageOptions) {
        setFields.set(8);
        onMutation();
        this.imageOptions = imageOptions;
        return this;
    }

    @Override
    public void handlePostBind(OrderCommentImageItemView view, int position) {
        if (modelBoundListener_epoxyGeneratedModel != null) {
            modelBoundListener_epoxyGeneratedModel.onModelBound(this, view, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        // refreshView() comes after the bound listener and the state check, so the view redraws
        // from the fields that whichever bind ran has just assigned.
        view.refreshView();
    }

    @Override
    public OrderCommentImageItemViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public OrderCommentImageItemViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public OrderCommentImageItemViewModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public OrderCommentImageItemViewModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public OrderCommentImageItemViewModel layout(@LayoutRes int layoutRes) {
        // Unlike the carousel model this view is inflated, so a layout can be set; a non-zero
        // value takes the place of getDefaultLayout().
        super.layout(layoutRes);
        return this;
    }

    @Override
    public OrderCommentImageItemViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public OrderCommentImageItemViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Layout inflated when layout(int) was not called.
        return R.layout.item_order_comment_image;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OrderCommentImageItemViewModel)) return false;
        if (!super.equals(o)) return false;
        // Models that differ only in which callback or options instance they hold are equal, so
        // Epoxy's diffing treats them as unchanged.
        OrderCommentImageItemViewModel that = (OrderCommentImageItemViewModel) o;
        if ((modelBoundListener_epoxyGeneratedModel == null) != (that.modelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((modelUnboundListener_epoxyGeneratedModel == null) != (that.modelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((visibilityChangedListener_epoxyGeneratedModel == null) != (that.visibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((visibilityStateChangedListener_epoxyGeneratedModel == null) != (that.visibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null) {
            return false;
        }
        if (imageList != null ? !imageList.equals(that.imageList) : that.imageList != null) {
            return false;
        }
        if (isVideo != that.isVideo) {
            return false;
        }
        if (videoId != null ? !videoId.equals(that.videoId) : that.videoId != null) {
            return false;
        }
        if (cover != null ? !cover.equals(that.cover) : that.cover != null) {
            return false;
        }
        if (dataPosition != that.dataPosition) {
            return false;
        }
        if (position != that.position) {
            return false;
        }
        if ((listener == null) != (that.listener == null)) {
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
        // Mirrors equals: the listeners, the callback and the options add only 1 or 0, so equal
        // models keep equal hashes.
        result = 31 * result + (modelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (modelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (imageList != null ? imageList.hashCode() : 0);
        result = 31 * result + (isVideo ? 1 : 0);
        result = 31 * result + (videoId != null ? videoId.hashCode() : 0);
        result = 31 * result + (cover != null ? cover.hashCode() : 0);
        result = 31 * result + dataPosition;
        result = 31 * result + (position);
        result = 31 * result + (listener != null ? 1 : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "OrderCommentImageItemViewModel_{"
                + "imageUrl_String=" + imageUrl
                + ", imageList_ArrayList=" + imageList
                + ", isVideo_Boolean=" + isVideo
                + ", videoId_String=" + videoId
                + ", cover_String=" + cover
                + ", dataPosition_Int=" + dataPosition
                + ", position_Int=" + position
                + ", listener_OrderCommentClickListener=" + listener
                + ", imageOptions_DisplayImageOptions=" + imageOptions
                + "}"
                + super.toString();
    }
}

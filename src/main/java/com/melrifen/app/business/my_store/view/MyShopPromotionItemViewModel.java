/*
 * Holds the data for one promotion tile and follows Epoxy's GeneratedModel contract: chainable
 * setters record which attributes were set, addTo rejects the model if required ones are missing,
 * and bind copies the fields onto the view. When the same type is rebound, only the fields that
 * differ from the previous model are copied. equals and hashCode cover the same fields so Epoxy's
 * diffing can tell whether a tile changed, with listeners counted by presence only.
 */
package com.melrifen.app.business.my_store.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;

import java.util.BitSet;

public class MyShopPromotionItemViewModel extends com.airbnb.epoxy.EpoxyModel<com.melrifen.app.business.my_store.view.MyShopPromotionItemView> implements GeneratedModel<com.melrifen.app.business.my_store.view.MyShopPromotionItemView> {
    private MyShopPromotionItemView.ItemClickListener listener;
    private String dataId;
    private String imageUrl;
    private String title;
    private String url;
    private boolean firstRow;
    private OnModelBoundListener<MyShopPromotionItemViewModel, com.melrifen.app.business.my_store.view.MyShopPromotionItemView> onModelBoundListener;
    private OnModelUnboundListener<MyShopPromotionItemViewModel, com.melrifen.app.business.my_store.view.MyShopPromotionItemView> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<MyShopPromotionItemViewModel, com.melrifen.app.business.my_store.view.MyShopPromotionItemView> onVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<MyShopPromotionItemViewModel, com.melrifen.app.business.my_store.view.MyShopPromotionItemView> onVisibilityChangedListener;
    /**
     * One bit per setter: 0 url, 1 title, 2 imageUrl, 3 firstRow, 4 dataId, 5 listener.
     */
    private final BitSet assignedBits = new BitSet(6);


    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_my_shop_promotion_item;
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController dataBinding) {
        super.addTo(dataBinding);
        addWithDebugValidation(dataBinding);
        if (!assignedBits.get(2)) {
            throw new IllegalStateException("A value is required for setImageUrl");
        }
        if (!assignedBits.get(1)) {
            throw new IllegalStateException("A value is required for setTitle");
        }
        if (!assignedBits.get(4)) {
            throw new IllegalStateException("A value is required for setDataId");
        }
    }

    @Override
    public void unbind(com.melrifen.app.business.my_store.view.MyShopPromotionItemView object) {
        super.unbind(object);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, object);
        }
        object.listener = null;
    }

    /**
     * Each setter marks its bit and calls onMutation before storing, which lets Epoxy reject
     * changes made after the model was added.
     */
    public MyShopPromotionItemViewModel setTitle(@NonNull String title) {
        if (title == null) {
            throw new IllegalArgumentException("title cannot be null");
        }
        assignedBits.set(1);
        onMutation();
        this.title = title;
        return this;
    }

    public MyShopPromotionItemViewModel setUrl(@Nullable String url) {
        // value is not required
        assignedBits.set(0);
        onMutation();
        this.url = url;
        return this;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, final com.melrifen.app.business.my_store.view.MyShopPromotionItemView object, int position) {
        // Fails if the model's state differs from when it was added, before any field reaches the
        // view.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(com.melrifen.app.business.my_store.view.MyShopPromotionItemView object) {
        super.bind(object);
        object.setImageUrl(imageUrl);
        object.setFirstRow(firstRow);
        object.listener = listener;
        object.setTitle(title);
        object.setDataId(dataId);
        object.dataId = url;
    }


    @Override
    public void bind(com.melrifen.app.business.my_store.view.MyShopPromotionItemView object, com.airbnb.epoxy.EpoxyModel previousModel) {
        if (!(previousModel instanceof MyShopPromotionItemViewModel)) {
            bind(object);
            return;
        }
        MyShopPromotionItemViewModel that = (MyShopPromotionItemViewModel) previousModel;
        super.bind(object);
        if ((imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null)) {
            object.setImageUrl(imageUrl);
        }
        if (firstRow != that.firstRow) {
            object.setFirstRow(firstRow);
        }
        if ((listener == null) != (that.listener == null)) {
            object.listener = listener;
        }
        if ((title != null ? !title.equals(that.title) : that.title != null)) {
            object.setTitle(title);
        }
        if ((dataId != null ? !dataId.equals(that.dataId) : that.dataId != null)) {
            object.setDataId(dataId);
        }
        if ((url != null ? !url.equals(that.url) : that.url != null)) {
            object.dataId = url;
        }
    }

    @Override
    public void handlePostBind(com.melrifen.app.business.my_store.view.MyShopPromotionItemView view, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, view, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof MyShopPromotionItemViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        MyShopPromotionItemViewModel that = (MyShopPromotionItemViewModel) o;

        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onVisibilityChangedListener == null) != (that.onVisibilityChangedListener == null)) {
            return false;
        }
        if ((onVisibilityStateChangedListener == null) != (that.onVisibilityStateChangedListener == null)) {
            return false;
        }
        if ((url != null ? !url.equals(that.url) : that.url != null)) {
            return false;
        }
        if ((title != null ? !title.equals(that.title) : that.title != null)) {
            return false;
        }
        if ((imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null)) {
            return false;
        }
        if (firstRow != that.firstRow) {
            return false;
        }
        if ((dataId != null ? !dataId.equals(that.dataId) : that.dataId != null)) {
            return false;
        }
        if ((listener == null) != (that.listener == null)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (onVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (firstRow ? 1 : 0);
        result = 31 * result + (dataId != null ? dataId.hashCode() : 0);
        result = 31 * result + (listener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MyShopPromotionItemViewModel_{" +
                "url_String=" + url +
                ", title_String=" + title +
                ", imageUrl_String=" + imageUrl +
                ", firstRow_Boolean=" + firstRow +
                ", dataId_String=" + dataId +
                ", listener_Listener=" + listener +
                "}" + super.toString();
    }

    @Override
    public com.airbnb.epoxy.EpoxyModel id(long id) {
        super.id(id);
        return this;
    }

    public MyShopPromotionItemViewModel setImageUrl(@NonNull String imageUrl) {
        if (imageUrl == null) {
            throw new IllegalArgumentException("imageUrl cannot be null");
        }
        assignedBits.set(2);
        onMutation();
        this.imageUrl = imageUrl;
        return this;
    }

    @Override
    public com.airbnb.epoxy.EpoxyModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public com.airbnb.epoxy.EpoxyModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public com.airbnb.epoxy.EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence[] otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public com.airbnb.epoxy.EpoxyModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    /**
     * Has no null check, since a boolean cannot be null; it is not among the attributes addTo
     * requires.
     */
    public MyShopPromotionItemViewModel setFirstRow(boolean firstRow) {
        assignedBits.set(3);
        onMutation();
        this.firstRow = firstRow;
        return this;
    }

    @Override
    public com.airbnb.epoxy.EpoxyModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public com.airbnb.epoxy.EpoxyModel spanSizeOverride(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public MyShopPromotionItemViewModel setDataId(@NonNull String dataId) {
        if (dataId == null) {
            throw new IllegalArgumentException("dataId cannot be null");
        }
        assignedBits.set(4);
        onMutation();
        this.dataId = dataId;
        return this;
    }

    /**
     * Accepts null, in which case bind leaves the view without a click listener.
     */
    public MyShopPromotionItemViewModel setListener(@Nullable MyShopPromotionItemView.ItemClickListener listener) {
        assignedBits.set(5);
        onMutation();
        this.listener = listener;
        return this;
    }


    public MyShopPromotionItemViewModel superId(long id) {
        super.id(id);
        return this;
    }


    public MyShopPromotionItemViewModel superId(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }


    public MyShopPromotionItemViewModel superId(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }


    public MyShopPromotionItemViewModel superId(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }


    public MyShopPromotionItemViewModel superLayout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public MyShopPromotionItemViewModel superShow(boolean show) {
        super.show(show);
        return this;
    }


    public MyShopPromotionItemViewModel superSpanSizeOverride(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }
}

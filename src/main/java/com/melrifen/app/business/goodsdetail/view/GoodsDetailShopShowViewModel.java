/*
 * Supplies the Epoxy model for the shop section of the goods detail screen. It holds a nullable
 * store id and mall name plus divider fields inherited from DividerModel. Binding writes the mall
 * name through the view's setter and copies the store id into the view's shopId field. A rebind
 * against a previous model of the same type pushes only the values that differ. Equality and hash
 * cover both strings and every divider field, so changing any of them makes a diffing controller
 * rebind. Setters mark a bit and call onMutation, and the pre- and post-bind hooks check that
 * nothing changed after the model was added.
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

public class GoodsDetailShopShowViewModel extends DividerModel<GoodsDetailShopShowView>
        implements GeneratedModel<GoodsDetailShopShowView> {
    
    /**
     * Nine bits. The setters here use bit 0 for storeId, 1 for mallName, 3 for bottom space, 4 for
     * fill, 6 for show divider, 7 for left margin and 8 for right margin.
     */
    private final BitSet changedFlags = new BitSet(9);
    private OnModelBoundListener<GoodsDetailShopShowViewModel, GoodsDetailShopShowView> boundListener;
    private OnModelUnboundListener<GoodsDetailShopShowViewModel, GoodsDetailShopShowView> unbindListener;
    @Nullable
    private String storeId = null;
    @Nullable
    private String mallName = null;
    private OnModelVisibilityChangedListener<GoodsDetailShopShowViewModel, GoodsDetailShopShowView> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<GoodsDetailShopShowViewModel, GoodsDetailShopShowView> visibilityStateListener;

    /**
     * Calls the base unbind, then the optional unbind listener. No view field is cleared, so
     * shopId and the mall name stay on the view until the next bind writes them.
     */
    @Override
    public void unbind(GoodsDetailShopShowView object) {
        super.unbind(object);
        if (unbindListener != null) {
            unbindListener.onModelUnbound(this, object);
        }
    }

    /**
     * Stores the pixel value in the inherited dividerHeight field and marks bit 3. No range check
     * is done, so zero or negative values are kept.
     */
    public GoodsDetailShopShowViewModel setBottomSpace(@Px int dividerHeight) {
        changedFlags.set(3);
        onMutation();
        this.dividerHeight = dividerHeight;
        return this;
    }

    /**
     * Stores the pixel value in the inherited insetStart field and marks bit 7, then returns this.
     */
    public GoodsDetailShopShowViewModel setDividerLeftMargin(@Px int insetStart) {
        changedFlags.set(7);
        onMutation();
        this.insetStart = insetStart;
        return this;
    }

    /**
     * Listeners compare only by whether each is set. Strings compare by value, with two nulls
     * equal. Divider fields compare by value, so two models that differ only in insetEnd, 0 versus
     * 16, are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GoodsDetailShopShowViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        GoodsDetailShopShowViewModel that = (GoodsDetailShopShowViewModel) o;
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
        if (storeId != null ? !storeId.equals(that.storeId) : that.storeId != null) {
            return false;
        }
        if (mallName != null ? !mallName.equals(that.mallName) : that.mallName != null) {
            return false;
        }
        if (defaultDivider != that.defaultDivider) {
            return false;
        }
        if (dividerHeight != that.dividerHeight) {
            return false;
        }
        if (showInset != that.showInset) {
            return false;
        }
        if (insetType != that.insetType) {
            return false;
        }
        if (useHalfPixel != that.useHalfPixel) {
            return false;
        }
        if (insetStart != that.insetStart) {
            return false;
        }
        if (insetEnd != that.insetEnd) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same fields in the same order as equals, so equal models hash alike. Null strings
     * add 0, booleans add 1 or 0, and int divider values are added raw before the next multiply by
     * 31.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unbindListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (storeId != null ? storeId.hashCode() : 0);
        result = 31 * result + (mallName != null ? mallName.hashCode() : 0);
        result = 31 * result + (defaultDivider ? 1 : 0);
        result = 31 * result + (dividerHeight);
        result = 31 * result + (showInset ? 1 : 0);
        result = 31 * result + (insetType);
        result = 31 * result + (useHalfPixel ? 1 : 0);
        result = 31 * result + (insetStart);
        result = 31 * result + (insetEnd);
        return result;
    }

    /**
     * Divider fields print under the labels of their setters; for example, showInset appears as
     * fillBottomSpace and insetEnd as dividerRightMargin.
     */
    @Override
    public String toString() {
        return "GoodsDetailShopShowViewModel_{" +
                "storeId_String=" + storeId +
                ", mallName_String=" + mallName +
                ", showBottomSpace=" + defaultDivider +
                ", bottomSpace=" + dividerHeight +
                ", fillBottomSpace=" + showInset +
                ", bottomSpaceFillStyle=" + insetType +
                ", showBottomDivider=" + useHalfPixel +
                ", dividerLeftMargin=" + insetStart +
                ", dividerRightMargin=" + insetEnd +
                "}" + super.toString();
    }

    /**
     * Returning the whole count places the shop section alone on its row in any grid.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * Registers with the controller, then records the model state that the later validation
     * compares against.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Checks that the model was not changed between addTo and this bind.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, GoodsDetailShopShowView object, int modelPosition) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.",
                modelPosition);
    }

    /**
     * The mall name goes through the view's setter, while the store id is assigned straight to the
     * shopId field with no setter call. A null in either is passed on as is.
     */
    @Override
    public void bind(GoodsDetailShopShowView object) {
        super.bind(object);
        object.setMallName(mallName);
        object.shopId = storeId;
    }

    /**
     * A previous model of another type gets the full bind. Otherwise each value is written only
     * when it differs. For example, if mallName is unchanged and storeId goes from "a" to "b",
     * only shopId is assigned.
     */
    @Override
    public void bind(GoodsDetailShopShowView object, EpoxyModel previousModel) {
        if (!(previousModel instanceof GoodsDetailShopShowViewModel)) {
            bind(object);
            return;
        }
        GoodsDetailShopShowViewModel that = (GoodsDetailShopShowViewModel) previousModel;
        super.bind(object);
        // Only push values that differ from the previously bound model
        if (mallName != null ? !mallName.equals(that.mallName) : that.mallName != null) {
            object.setMallName(mallName);
        }
        if (storeId != null ? !storeId.equals(that.storeId) : that.storeId != null) {
            object.shopId = storeId;
        }
    }

    /**
     * Runs the optional bound listener, then validates so any change made during binding is
     * reported with its position.
     */
    @Override
    public void handlePostBind(GoodsDetailShopShowView view, int modelPosition) {
        if (boundListener != null) {
            boundListener.onModelBound(this, view, modelPosition);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.",
                modelPosition);
    }

    /**
     * Marks bit 1 before storing; a null name reaches the view's setMallName unchanged on the next
     * bind.
     */
    public GoodsDetailShopShowViewModel setMallName(@Nullable String mallName) {
        changedFlags.set(1);
        onMutation();
        this.mallName = mallName;
        return this;
    }

    /**
     * This overload and the ones after it only narrow the return type for chaining.
     */
    @Override
    public GoodsDetailShopShowViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public GoodsDetailShopShowViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public GoodsDetailShopShowViewModel id(@Nullable CharSequence key, @Nullable CharSequence... extraKeys) {
        super.id(key, extraKeys);
        return this;
    }

    @Override
    public GoodsDetailShopShowViewModel id(@Nullable CharSequence key, long extraKey) {
        super.id(key, extraKey);
        return this;
    }

    @Override
    public GoodsDetailShopShowViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public GoodsDetailShopShowViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public GoodsDetailShopShowViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * Marks bit 0 and stores the id, which bind later copies into the view's shopId field.
     */
    public GoodsDetailShopShowViewModel setStoreId(@Nullable String storeId) {
        changedFlags.set(0);
        onMutation();
        this.storeId = storeId;
        return this;
    }

    /**
     * Writes useHalfPixel and marks bit 6. Bit positions are per class, so the same setter in the
     * comment header model uses bit 7.
     */
    public GoodsDetailShopShowViewModel setShowBottomDivider(boolean useHalfPixel) {
        changedFlags.set(6);
        onMutation();
        this.useHalfPixel = useHalfPixel;
        return this;
    }

    /**
     * Writes the inherited showInset field and marks bit 4.
     */
    public GoodsDetailShopShowViewModel setFillBottomSpace(boolean showInset) {
        changedFlags.set(4);
        onMutation();
        this.showInset = showInset;
        return this;
    }

    /**
     * Writes the inherited insetEnd field in pixels and marks bit 8.
     */
    public GoodsDetailShopShowViewModel setDividerRightMargin(@Px int insetEnd) {
        changedFlags.set(8);
        onMutation();
        this.insetEnd = insetEnd;
        return this;
    }

    /**
     * Layout used when layout() has not set another resource.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_goods_detail_shop_show;
    }
}

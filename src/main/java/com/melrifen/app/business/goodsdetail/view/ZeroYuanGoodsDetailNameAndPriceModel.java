/*
 * Describes the full-width name-and-price block of a zero-yuan goods detail for Epoxy, built on
 * DividerModel. It holds a goods name, market price, tag, sales number, recommend reason and a
 * GoodsNameListener, plus bottom-space and divider values kept in inherited fields. Chained
 * setters record a flag and call onMutation before storing, so Epoxy can refuse changes once the
 * model is added to a controller. The two-argument bind pushes only the fields that differ from
 * the previous model, while the one-argument bind pushes them all. equals and hashCode cover both
 * the fields of this class and the inherited divider values, so a change to either makes Epoxy
 * rebind.
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

public class ZeroYuanGoodsDetailNameAndPriceModel extends DividerModel<ZeroYuanGoodsDetailNameAndPriceView>
        implements GeneratedModel<ZeroYuanGoodsDetailNameAndPriceView> {

    /**
     * One bit per setter: 0 to 5 for the six fields of this class, in setter order, and 7 and 8
     * for the inherited bottom space and fill flag. The 13 is only the starting size; a bit stays
     * set once its setter has run.
     */
    private final BitSet assignedFlags = new BitSet(13);
    @Nullable
    private String goodsName_String = null;
    @Nullable
    private String marketPrice_String = null;
    @Nullable
    private String goodsTag_String = null;
    @Nullable
    private String salesNumber_String = null;
    @Nullable
    private String recommendReason_String = null;
    /**
     * Handed to the view's public listener field directly rather than through a setter, both in
     * bind and when unbind clears it.
     */
    @Nullable
    private ZeroYuanGoodsDetailNameAndPriceView.GoodsNameListener listener_Listener = null;
    /**
     * Fired from handlePostBind; equals and hashCode compare it by presence only.
     */
    private OnModelBoundListener<ZeroYuanGoodsDetailNameAndPriceModel, ZeroYuanGoodsDetailNameAndPriceView> onModelBoundListener;
    /**
     * Fired from unbind before the view's listener field is cleared.
     */
    private OnModelUnboundListener<ZeroYuanGoodsDetailNameAndPriceModel, ZeroYuanGoodsDetailNameAndPriceView> onModelUnboundListener;
    private OnModelVisibilityChangedListener<ZeroYuanGoodsDetailNameAndPriceModel, ZeroYuanGoodsDetailNameAndPriceView> onModelVisibilityStateChangedListener;
    private OnModelVisibilityStateChangedListener<ZeroYuanGoodsDetailNameAndPriceModel, ZeroYuanGoodsDetailNameAndPriceView> onModelVisibilityChangedListener;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Enrols the model in Epoxy's validation after the base addTo, which the onMutation calls
        // and the pre-bind and post-bind checks depend on.
        addWithDebugValidation(controller);
    }

    @Override
    public void bind(ZeroYuanGoodsDetailNameAndPriceView object, EpoxyModel previousModel) {
        // A previous model of another type, or null, gets the full bind instead.
        if (!(previousModel instanceof ZeroYuanGoodsDetailNameAndPriceModel)) {
            bind(object);
            return;
        }

        ZeroYuanGoodsDetailNameAndPriceModel that = (ZeroYuanGoodsDetailNameAndPriceModel) previousModel;

        // super.bind runs first; no line in this method applies the inherited divider values, so
        // only the base bind can act on them.
        super.bind(object);
        // Null-safe change test: a previous market price "10" and a current "10" skip the call,
        // while a current null with a previous "10" calls setMarketPrice(null). Name, tag, sales
        // number and recommend reason are handled the same way, in the same order as the full
        // bind.
        if (marketPrice_String != null ? !marketPrice_String.equals(that.marketPrice_String) : that.marketPrice_String != null) {
            object.setMarketPrice(marketPrice_String);
        }
        if (goodsName_String != null ? !goodsName_String.equals(that.goodsName_String) : that.goodsName_String != null) {
            object.setGoodsName(goodsName_String);
        }
        if (goodsTag_String != null ? !goodsTag_String.equals(that.goodsTag_String) : that.goodsTag_String != null) {
            object.setGoodsTag(goodsTag_String);
        }
        if (salesNumber_String != null ? !salesNumber_String.equals(that.salesNumber_String) : that.salesNumber_String != null) {
            object.setSalesNumber(salesNumber_String);
        }
        // Only a change between null and non-null reaches the view; one non-null listener
        // replacing another leaves object.listener pointing at the earlier one.
        if ((listener_Listener == null) != (that.listener_Listener == null)) {
            object.listener = listener_Listener;
        }
        if (recommendReason_String != null ? !recommendReason_String.equals(that.recommendReason_String) : that.recommendReason_String != null) {
            object.setRecommendReason(recommendReason_String);
        }
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, ZeroYuanGoodsDetailNameAndPriceView object, int position) {
        // Epoxy compares the current hashCode with the one kept when the model was added, so a
        // setter called in between, setBottomSpace included, is reported here.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(ZeroYuanGoodsDetailNameAndPriceView object) {
        // All six fields are written, nulls included, so a recycled view keeps nothing from its
        // previous model.
        super.bind(object);
        object.setMarketPrice(marketPrice_String);
        object.setGoodsName(goodsName_String);
        object.setGoodsTag(goodsTag_String);
        object.setSalesNumber(salesNumber_String);
        object.listener = listener_Listener;
        object.setRecommendReason(recommendReason_String);
    }

    @Override
    public void handlePostBind(ZeroYuanGoodsDetailNameAndPriceView object, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }
        // Runs after the bound listener, so a change made during bind or by that listener is
        // caught as well.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(ZeroYuanGoodsDetailNameAndPriceView object) {
        super.unbind(object);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, object);
        }
        // Clearing the field drops the view's reference to this model's listener once the row is
        // recycled.
        object.listener = null;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_zero_yuan_goods_detail_name_and_price;
    }

    // Always occupies the full span
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // For 2 total spans this returns 2, so the block fills the row at any position.
        return totalSpanCount;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel setGoodsName(@Nullable String goodsName) {
        // Flag, then onMutation, then the store, then this for chaining; the other five field
        // setters repeat the pattern with flags 1 to 5.
        assignedFlags.set(0);
        onMutation();
        this.goodsName_String = goodsName;
        return this;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel setMarketPrice(@Nullable String marketPrice) {
        assignedFlags.set(1);
        onMutation();
        this.marketPrice_String = marketPrice;
        return this;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel setGoodsTag(@Nullable String goodsTag) {
        assignedFlags.set(2);
        onMutation();
        this.goodsTag_String = goodsTag;
        return this;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel setSalesNumber(@Nullable String salesNumber) {
        assignedFlags.set(3);
        onMutation();
        this.salesNumber_String = salesNumber;
        return this;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel setRecommendReason(@Nullable String recommendReason) {
        assignedFlags.set(4);
        onMutation();
        this.recommendReason_String = recommendReason;
        return this;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel setListener(@Nullable ZeroYuanGoodsDetailNameAndPriceView.GoodsNameListener listener) {
        assignedFlags.set(5);
        onMutation();
        this.listener_Listener = listener;
        return this;
    }

    /**
     * px
     */
    public ZeroYuanGoodsDetailNameAndPriceModel setBottomSpace(@Px int dividerHeight) {
        // Stores into the inherited dividerHeight under flag 7. Per @Px the value is in pixels,
        // and since equals compares it, changing 24 to 32 alone makes Epoxy treat the row as
        // changed.
        assignedFlags.set(7);
        onMutation();
        this.dividerHeight = dividerHeight;
        return this;
    }

    public ZeroYuanGoodsDetailNameAndPriceModel setFillBottomSpace(boolean showInset) {
        // Writes the inherited showInset under flag 8; like the bottom space, it takes part in
        // equals and hashCode.
        assignedFlags.set(8);
        onMutation();
        this.showInset = showInset;
        return this;
    }

    // region HELPER METHODS

    // Base-typed overrides delegate to the variants returning this model type
    @Override
    public EpoxyModel id(long id) {
        // Overloads keep the EpoxyModel return type the base requires and work through the
        // matching with... method, so both spellings change the same base state.
        withId(id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence id) {
        withCharSequenceId(id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence id, long longValue) {
        withIdAndLong(id, longValue);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence id1, @Nullable CharSequence... sequences) {
        withIdAndSequences(id1, sequences);
        return this;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int res) {
        withLayout(res);
        return this;
    }

    @Override
    public EpoxyModel show(boolean visible) {
        withVisibility(visible);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        withSpanSizeOverride(spanSizeOverride);
        return this;
    }

    
    /**
     * Calls the base id setter and returns this model type, so a chain can go on to setGoodsName
     * or setBottomSpace without a cast.
     */
    public ZeroYuanGoodsDetailNameAndPriceModel withId(long id) {
        super.id(id);
        return this;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel withCharSequenceId(@Nullable CharSequence id) {
        super.id(id);
        return this;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel withIdAndSequences(@Nullable CharSequence id1, @Nullable CharSequence... sequences) {
        super.id(id1, sequences);
        return this;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel withIdAndLong(@Nullable CharSequence id, long longValue) {
        super.id(id, longValue);
        return this;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel withLayout(@LayoutRes int res) {
        super.layout(res);
        return this;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel withSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * Visibility is base EpoxyModel state, not a field of this class.
     */
    public ZeroYuanGoodsDetailNameAndPriceModel withVisibility(boolean visible) {
        super.show(visible);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ZeroYuanGoodsDetailNameAndPriceModel)) {
            return false;
        }
        // Base state first, then the lifecycle listeners and the name listener by presence, the
        // five strings by value, and the seven inherited divider values by value.
        if (!super.equals(o)) return false;
        ZeroYuanGoodsDetailNameAndPriceModel that = (ZeroYuanGoodsDetailNameAndPriceModel) o;
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        if (goodsName_String != null ? !goodsName_String.equals(that.goodsName_String) : that.goodsName_String != null) {
            return false;
        }
        if (marketPrice_String != null ? !marketPrice_String.equals(that.marketPrice_String) : that.marketPrice_String != null) {
            return false;
        }
        if (goodsTag_String != null ? !goodsTag_String.equals(that.goodsTag_String) : that.goodsTag_String != null) {
            return false;
        }
        if (salesNumber_String != null ? !salesNumber_String.equals(that.salesNumber_String) : that.salesNumber_String != null) {
            return false;
        }
        if (recommendReason_String != null ? !recommendReason_String.equals(that.recommendReason_String) : that.recommendReason_String != null) {
            return false;
        }
        if ((listener_Listener == null) != (that.listener_Listener == null)) {
            return false;
        }
        // Compared as primitives with !=, so each divider value must match exactly; a
        // dividerHeight of 24 against 25 is enough to return false.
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
        return insetEnd == that.insetEnd;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Running value times 31 plus each field: listeners and booleans add 0 or 1, strings add
        // their hashCode.
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (goodsName_String != null ? goodsName_String.hashCode() : 0);
        result = 31 * result + (marketPrice_String != null ? marketPrice_String.hashCode() : 0);
        result = 31 * result + (goodsTag_String != null ? goodsTag_String.hashCode() : 0);
        result = 31 * result + (salesNumber_String != null ? salesNumber_String.hashCode() : 0);
        result = 31 * result + (recommendReason_String != null ? recommendReason_String.hashCode() : 0);
        result = 31 * result + (listener_Listener != null ? 1 : 0);
        result = 31 * result + (defaultDivider ? 1 : 0);
        // Ints are added as they are: with a running value of 2 and a dividerHeight of 24, the
        // step gives 2*31+24 = 86; insetType, insetStart and insetEnd work the same way.
        result = 31 * result + dividerHeight;
        result = 31 * result + (showInset ? 1 : 0);
        result = 31 * result + insetType;
        result = 31 * result + (useHalfPixel ? 1 : 0);
        result = 31 * result + insetStart;
        result = 31 * result + insetEnd;
        return result;
    }

    @Override
    public String toString() {
        // The base model's toString is appended after the closing brace.
        return "ZeroYuanGoodsDetailNameAndPriceViewModel_{" +
                "goodsName_String=" + goodsName_String +
                ", marketPrice_String=" + marketPrice_String +
                ", goodsTag_String=" + goodsTag_String +
                ", salesNumber_String=" + salesNumber_String +
                ", recommendReason_String=" + recommendReason_String +
                ", listener_Listener=" + listener_Listener +
                ", showBottomSpace=" + defaultDivider +
                ", bottomSpace=" + dividerHeight +
                ", fillBottomSpace=" + showInset +
                ", bottomSpaceFillStyle=" + insetType +
                ", showBottomDivider=" + useHalfPixel +
                ", dividerLeftMargin=" + insetStart +
                ", dividerRightMargin=" + insetEnd +
                "}" + super.toString();
    }

    // endregion
}

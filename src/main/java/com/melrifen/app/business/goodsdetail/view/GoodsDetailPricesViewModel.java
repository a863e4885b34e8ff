/*
 * Carries four display strings (a sales number, a shop price, a shop price badge and a market
 * price) into a GoodsDetailPricesView that always fills a whole row of an Epoxy list. Chained
 * setters mark the attribute index in a bit set and call onMutation before writing. resetModel
 * returns all fields, bits and listeners to their starting values, and addTo hands the model to
 * its controller. equals and hashCode compare the strings by value and the four lifecycle
 * listeners only by null-ness. The diffing bind compares each string with the previous model and
 * writes only those that changed.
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
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.melrifen.app.R;

import java.util.BitSet;

public class GoodsDetailPricesViewModel extends EpoxyModel<GoodsDetailPricesView>
        implements GeneratedModel<GoodsDetailPricesView> {

    // Marks which attributes have been assigned, by attribute index.
    private final BitSet assignedAttributes = new BitSet(4);
    /**
     * Invoked in handlePostBind just before the state check that follows binding.
     */
    private OnModelBoundListener<GoodsDetailPricesViewModel, GoodsDetailPricesView> boundListener;
    /**
     * Invoked in unbind, after the base unbind returns.
     */
    private OnModelUnboundListener<GoodsDetailPricesViewModel, GoodsDetailPricesView> unboundListener;
    /**
     * Cleared by resetModel, and like the other lifecycle listeners it counts in equals and
     * hashCode only by whether it is set.
     */
    private OnModelVisibilityChangedListener<GoodsDetailPricesViewModel, GoodsDetailPricesView> visibilityStateListener;
    private OnModelVisibilityStateChangedListener<GoodsDetailPricesViewModel, GoodsDetailPricesView> visibilityListener;
    /**
     * All four strings may be null, and a full bind passes null values straight to the view.
     */
    @Nullable
    private String salesNumber_String = null;
    @Nullable
    private String shopPrice_String = null;
    @Nullable
    private String shopPriceBadge_String = null;
    @Nullable
    private String marketPrice_String = null;

    @Override
    protected int getDefaultLayout() {
        // Used by the base class when no layout has been set through withLayout.
        return R.layout.layout_goods_detail_prices;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, GoodsDetailPricesView goodsDetailPricesView, int position) {
        // Checks that the model's state still matches its state when it was added; a setter called
        // in between is reported with this message and the position.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(GoodsDetailPricesView goodsDetailPricesView, int position) {
        // The bound listener runs before the check below, so a change it makes to the model is
        // caught as a change during bind.
        if (boundListener != null) {
            boundListener.onModelBound(this, goodsDetailPricesView, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void addTo(EpoxyController controller) {
        // The base addTo registers the model; addWithDebugValidation then prepares the checks made
        // in handlePreBind and handlePostBind.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Returns the model to its starting state: listeners, bits and strings are cleared first and
     * the base reset last. It returns this for chaining.
     */
    public GoodsDetailPricesViewModel resetModel() {
        boundListener = null;
        unboundListener = null;
        visibilityStateListener = null;
        visibilityListener = null;
        assignedAttributes.clear();
        this.salesNumber_String = null;
        this.shopPrice_String = null;
        this.shopPriceBadge_String = null;
        this.marketPrice_String = null;
        super.reset();
        return this;
    }

    public GoodsDetailPricesViewModel setSalesNumber(@Nullable String salesNumber_String) {
        // Index 0 of the assigned-attribute bits. onMutation runs before the field changes, so the
        // base class can check that the change is allowed.
        this.assignedAttributes.set(0);
        onMutation();
        this.salesNumber_String = salesNumber_String;
        return this;
    }

    public GoodsDetailPricesViewModel setShopPrice(@Nullable String shopPrice_String) {
        // Index 1. The value is stored unchanged, null included.
        this.assignedAttributes.set(1);
        onMutation();
        this.shopPrice_String = shopPrice_String;
        return this;
    }

    public GoodsDetailPricesViewModel setShopPriceBadge(@Nullable String shopPriceBadge_String) {
        // Index 2. The badge is compared and written on its own, so it can change without the shop
        // price being written again.
        this.assignedAttributes.set(2);
        onMutation();
        this.shopPriceBadge_String = shopPriceBadge_String;
        return this;
    }

    public GoodsDetailPricesViewModel setMarketPrice(@Nullable String marketPrice_String) {
        // Index 3. The value is stored unchanged, null included.
        this.assignedAttributes.set(3);
        onMutation();
        this.marketPrice_String = marketPrice_String;
        return this;
    }

    public GoodsDetailPricesViewModel withId(long id) {
        // Calls the base id directly, because id(long) delegates back here and calling it would
        // loop.
        super.id(id);
        return this;
    }

    // Always takes the full span count.
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // For example, with a four-span grid this returns 4, leaving the row to this model alone.
        return totalSpanCount;
    }

    @Override
    public EpoxyModel id(long id) {
        // The override returns the base type, so chaining that should keep this class's setters
        // goes through withId instead.
        withId(id);
        return this;
    }

    public GoodsDetailPricesViewModel withSequence(@Nullable CharSequence sequence) {
        super.id(sequence);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence modelId) {
        withSequence(modelId);
        return this;
    }

    public GoodsDetailPricesViewModel withSequences(@Nullable CharSequence sequence, @Nullable CharSequence... modelIds) {
        // Follows the same pattern as the other with-methods: the base class is called and this
        // class is returned, while the matching id override delegates here.
        super.id(sequence, modelIds);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence modelId, long sequence) {
        withSequenceAndId(modelId, sequence);
        return this;
    }

    public GoodsDetailPricesViewModel withSequenceAndId(@Nullable CharSequence sequence, long id) {
        super.id(sequence, id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence modelId, @Nullable CharSequence... otherIds) {
        withSequences(modelId, otherIds);
        return this;
    }

    public GoodsDetailPricesViewModel withLayout(@LayoutRes int layoutRes) {
        // Replaces the layout from getDefaultLayout for this model only.
        super.layout(layoutRes);
        return this;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int resId) {
        withLayout(resId);
        return this;
    }

    public GoodsDetailPricesViewModel withSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        withSpanSizeOverride(spanSizeCallback);
        return this;
    }

    public GoodsDetailPricesViewModel withHidden(boolean hasFixedSize) {
        // Forwards the flag unchanged to the base show.
        super.show(hasFixedSize);
        return this;
    }

    @Override
    public EpoxyModel show(boolean hasFixedSize) {
        withHidden(hasFixedSize);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GoodsDetailPricesViewModel)) {
            return false;
        }
        // The base check runs first and covers base-class state such as the id.
        if (!super.equals(o)) {
            return false;
        }
        GoodsDetailPricesViewModel that = (GoodsDetailPricesViewModel) o;
        // Two models with different non-null bound listeners are still equal at this step.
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
        // Null-safe string comparison: null matches only null, so "0" against null is a
        // difference.
        if (salesNumber_String != null ? !salesNumber_String.equals(that.salesNumber_String) : that.salesNumber_String != null) {
            return false;
        }
        if (shopPrice_String != null ? !shopPrice_String.equals(that.shopPrice_String) : that.shopPrice_String != null) {
            return false;
        }
        if (shopPriceBadge_String != null ? !shopPriceBadge_String.equals(that.shopPriceBadge_String) : that.shopPriceBadge_String != null) {
            return false;
        }
        if (marketPrice_String != null ? !marketPrice_String.equals(that.marketPrice_String) : that.marketPrice_String != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Adds each field in the order equals checks it, multiplying by 31 each time. A set
        // listener contributes 1 and an unset one 0. For example, a base hash of 3 with only
        // unboundListener set gives 93 after the first step and 31*93+1 = 2884 after the second.
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (salesNumber_String != null ? salesNumber_String.hashCode() : 0);
        result = 31 * result + (shopPrice_String != null ? shopPrice_String.hashCode() : 0);
        result = 31 * result + (shopPriceBadge_String != null ? shopPriceBadge_String.hashCode() : 0);
        result = 31 * result + (marketPrice_String != null ? marketPrice_String.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows the four strings only, followed by the base toString after the brace.
        return "GoodsDetailPricesViewModel_{" +
                "salesNumber_String=" + salesNumber_String +
                ", shopPrice_String=" + shopPrice_String +
                ", shopPriceBadge_String=" + shopPriceBadge_String +
                ", marketPrice_String=" + marketPrice_String +
                "}" + super.toString();
    }

    @Override
    public void unbind(GoodsDetailPricesView goodsDetailPricesView) {
        // The unbound listener runs after the base unbind; the view's strings are left as they
        // were.
        super.unbind(goodsDetailPricesView);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, goodsDetailPricesView);
        }
    }

    // Only pushes the attributes that differ from the previously bound model.
    @Override
    public void bind(GoodsDetailPricesView object, EpoxyModel previousModel) {
        // Any other previous model, null included, falls back to a full bind, because there are no
        // matching fields to compare.
        if (!(previousModel instanceof GoodsDetailPricesViewModel)) {
            bind(object);
            return;
        }

        GoodsDetailPricesViewModel that = (GoodsDetailPricesViewModel) previousModel;
        super.bind(object);
        // Writes in the order market price, sales number, shop price, badge, each only when it
        // differs. For example, a badge changing from null to "-10%" calls setShopPriceBadge while
        // the unchanged prices are skipped.
        if (marketPrice_String != null ? !marketPrice_String.equals(that.marketPrice_String) : that.marketPrice_String != null) {
            object.setMarketPrice(marketPrice_String);
        }
        if (salesNumber_String != null ? !salesNumber_String.equals(that.salesNumber_String) : that.salesNumber_String != null) {
            object.setSalesNumber(salesNumber_String);
        }
        if (shopPrice_String != null ? !shopPrice_String.equals(that.shopPrice_String) : that.shopPrice_String != null) {
            object.setShopPrice(shopPrice_String);
        }
        if (shopPriceBadge_String != null ? !shopPriceBadge_String.equals(that.shopPriceBadge_String) : that.shopPriceBadge_String != null) {
            object.setShopPriceBadge(shopPriceBadge_String);
        }
    }

    @Override
    public void bind(GoodsDetailPricesView object) {
        super.bind(object);
        // Writes all four strings unconditionally, nulls included, in the same order as the
        // diffing bind.
        object.setMarketPrice(marketPrice_String);
        object.setSalesNumber(salesNumber_String);
        object.setShopPrice(shopPrice_String);
        object.setShopPriceBadge(shopPriceBadge_String);
    }

}

/*
 * Carries three display strings (a sales number, a shop price and a market price) into a
 * GoodsDetailPricesSpecialView that always fills a whole row of an Epoxy list. Chained setters
 * mark the attribute index and call onMutation before writing. resetModel returns every field, bit
 * and listener to its starting value, and addTo hands the model to the controller. equals and
 * hashCode compare the strings by value and the four lifecycle listeners only by whether they are
 * set. The diffing bind uses the same string comparison against the previous model to write only
 * what changed.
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

public class GoodsDetailPricesSpecialViewModel extends EpoxyModel<GoodsDetailPricesSpecialView>
        implements GeneratedModel<GoodsDetailPricesSpecialView> {

    // Marks which attributes have been assigned, by attribute index.
    private final BitSet assignedAttributes = new BitSet(3);
    /**
     * Invoked in handlePostBind, before the state check that follows each bind.
     */
    private OnModelBoundListener<GoodsDetailPricesSpecialViewModel, GoodsDetailPricesSpecialView> boundListener;
    /**
     * Invoked from unbind once the base unbind has finished.
     */
    private OnModelUnboundListener<GoodsDetailPricesSpecialViewModel, GoodsDetailPricesSpecialView> unboundListener;
    /**
     * Like the other lifecycle listeners, it is cleared by resetModel and counts in equals and
     * hashCode only by whether it is null.
     */
    private OnModelVisibilityChangedListener<GoodsDetailPricesSpecialViewModel, GoodsDetailPricesSpecialView> visibilityStateListener;
    private OnModelVisibilityStateChangedListener<GoodsDetailPricesSpecialViewModel, GoodsDetailPricesSpecialView> visibilityListener;
    /**
     * Each of the three strings may be null; a full bind still passes a null to the view.
     */
    @Nullable
    private String salesNumber_String = null;
    @Nullable
    private String shopPrice_String = null;
    @Nullable
    private String marketPrice_String = null;

    @Override
    protected int getDefaultLayout() {
        // Used by the base class unless withLayout sets another layout.
        return R.layout.layout_goods_detail_prices_special;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, GoodsDetailPricesSpecialView goodsDetailPricesSpecialView, int position) {
        // Checks that the model's state is unchanged since it was added, reporting the position if
        // a setter ran in between.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(GoodsDetailPricesSpecialView goodsDetailPricesSpecialView, int position) {
        // Runs the bound listener before the check, so a change the listener makes to the model is
        // caught as a change during bind.
        if (boundListener != null) {
            boundListener.onModelBound(this, goodsDetailPricesSpecialView, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void addTo(EpoxyController controller) {
        // Registers the model through the base addTo first; addWithDebugValidation then prepares
        // the checks that run in handlePreBind and handlePostBind.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    public GoodsDetailPricesSpecialViewModel resetModel() {
        // Clears the listeners, the assigned-attribute bits and the strings before the base reset
        // runs, then returns this so setters can follow in the same chain.
        boundListener = null;
        unboundListener = null;
        visibilityStateListener = null;
        visibilityListener = null;
        assignedAttributes.clear();
        this.salesNumber_String = null;
        this.shopPrice_String = null;
        this.marketPrice_String = null;
        super.reset();
        return this;
    }

    public GoodsDetailPricesSpecialViewModel setSalesNumber(@Nullable String salesNumber_String) {
        // Index 0 of the assigned-attribute bits. onMutation runs before the write, so the base
        // class can check that the change is allowed.
        this.assignedAttributes.set(0);
        onMutation();
        this.salesNumber_String = salesNumber_String;
        return this;
    }

    public GoodsDetailPricesSpecialViewModel setShopPrice(@Nullable String shopPrice_String) {
        // Index 1. Null is stored as is and later passed to setShopPrice.
        this.assignedAttributes.set(1);
        onMutation();
        this.shopPrice_String = shopPrice_String;
        return this;
    }

    public GoodsDetailPricesSpecialViewModel setMarketPrice(@Nullable String marketPrice_String) {
        // Index 2. Null is stored as is and later passed to setMarketPrice.
        this.assignedAttributes.set(2);
        onMutation();
        this.marketPrice_String = marketPrice_String;
        return this;
    }

    public GoodsDetailPricesSpecialViewModel withId(long id) {
        // Goes to the base id directly; routing through id(long) would loop, since id(long) calls
        // this method.
        super.id(id);
        return this;
    }

    // Always takes the full span count.
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // In a three-span grid this returns 3, so no other model shares the row.
        return totalSpanCount;
    }

    @Override
    public EpoxyModel id(long id) {
        // Returns the base type, so a chain that continues after it loses this class's setters.
        withId(id);
        return this;
    }

    public GoodsDetailPricesSpecialViewModel withSequence(@Nullable CharSequence sequence) {
        super.id(sequence);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence modelId) {
        withSequence(modelId);
        return this;
    }

    public GoodsDetailPricesSpecialViewModel withSequences(@Nullable CharSequence sequence, @Nullable CharSequence... modelIds) {
        // Like the other with-methods, it calls the base class and returns this class, while the
        // matching id override delegates here.
        super.id(sequence, modelIds);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence modelId, long sequence) {
        withSequenceAndId(modelId, sequence);
        return this;
    }

    public GoodsDetailPricesSpecialViewModel withSequenceAndId(@Nullable CharSequence sequence, long id) {
        super.id(sequence, id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence modelId, @Nullable CharSequence... otherIds) {
        withSequences(modelId, otherIds);
        return this;
    }

    public GoodsDetailPricesSpecialViewModel withLayout(@LayoutRes int layoutRes) {
        // Overrides the getDefaultLayout value for this model alone.
        super.layout(layoutRes);
        return this;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int resId) {
        withLayout(resId);
        return this;
    }

    public GoodsDetailPricesSpecialViewModel withSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        withSpanSizeOverride(spanSizeCallback);
        return this;
    }

    public GoodsDetailPricesSpecialViewModel withHidden(boolean hasFixedSize) {
        // Passes the flag unchanged to the base show.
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
        if (!(o instanceof GoodsDetailPricesSpecialViewModel)) {
            return false;
        }
        // The base comparison runs first and covers base-class state such as the id.
        if (!super.equals(o)) {
            return false;
        }
        GoodsDetailPricesSpecialViewModel that = (GoodsDetailPricesSpecialViewModel) o;
        // Different non-null bound listeners on two models still pass this check.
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
        // Null-safe: two nulls are equal, but "" and null are not, so a change from null to ""
        // makes the models differ and triggers a write.
        if (salesNumber_String != null ? !salesNumber_String.equals(that.salesNumber_String) : that.salesNumber_String != null) {
            return false;
        }
        if (shopPrice_String != null ? !shopPrice_String.equals(that.shopPrice_String) : that.shopPrice_String != null) {
            return false;
        }
        if (marketPrice_String != null ? !marketPrice_String.equals(that.marketPrice_String) : that.marketPrice_String != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the order equals checks them, multiplying by 31 each time. A set
        // listener adds 1 and an unset one adds 0. For example, a base hash of 2 with no listeners
        // set becomes 62 after the first step.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (salesNumber_String != null ? salesNumber_String.hashCode() : 0);
        result = 31 * result + (shopPrice_String != null ? shopPrice_String.hashCode() : 0);
        result = 31 * result + (marketPrice_String != null ? marketPrice_String.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Includes only the three strings, with the base toString appended after the brace.
        return "GoodsDetailPricesSpecialViewModel_{" +
                "salesNumber_String=" + salesNumber_String +
                ", shopPrice_String=" + shopPrice_String +
                ", marketPrice_String=" + marketPrice_String +
                "}" + super.toString();
    }

    @Override
    public void unbind(GoodsDetailPricesSpecialView goodsDetailPricesSpecialView) {
        // The unbound listener runs after the base unbind. Nothing on the view is reset here, so
        // it keeps the last strings until the next bind.
        super.unbind(goodsDetailPricesSpecialView);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, goodsDetailPricesSpecialView);
        }
    }

    // Only pushes the attributes that differ from the previously bound model.
    @Override
    public void bind(GoodsDetailPricesSpecialView object, EpoxyModel previousModel) {
        // Any other previous model, including null, gets a full bind, because there are no
        // matching fields to compare.
        if (!(previousModel instanceof GoodsDetailPricesSpecialViewModel)) {
            bind(object);
            return;
        }

        GoodsDetailPricesSpecialViewModel that = (GoodsDetailPricesSpecialViewModel) previousModel;
        super.bind(object);
        // Writes in the order market price, sales number, shop price, each only when it differs.
        // For example, a shop price of "9" after "9" skips setShopPrice.
        if (marketPrice_String != null ? !marketPrice_String.equals(that.marketPrice_String) : that.marketPrice_String != null) {
            object.setMarketPrice(marketPrice_String);
        }
        if (salesNumber_String != null ? !salesNumber_String.equals(that.salesNumber_String) : that.salesNumber_String != null) {
            object.setSalesNumber(salesNumber_String);
        }
        if (shopPrice_String != null ? !shopPrice_String.equals(that.shopPrice_String) : that.shopPrice_String != null) {
            object.setShopPrice(shopPrice_String);
        }
    }

    @Override
    public void bind(GoodsDetailPricesSpecialView object) {
        super.bind(object);
        // Writes all three strings in the same order as the diffing bind, nulls included.
        object.setMarketPrice(marketPrice_String);
        object.setSalesNumber(salesNumber_String);
        object.setShopPrice(shopPrice_String);
    }

}

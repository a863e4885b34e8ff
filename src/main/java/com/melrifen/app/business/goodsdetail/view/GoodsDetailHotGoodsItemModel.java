/*
 * Describes one full-width row of the hot-goods list for Epoxy. It holds an icon, a goods name, a
 * price and a click listener, and copies them onto a GoodsDetailHotGoodsItemView when the row is
 * bound. Chained setters record each value and call onMutation, so Epoxy can refuse changes once
 * the model is added to a controller. On a rebind, the two-argument bind compares against the
 * previous model and pushes only the fields that changed. equals and hashCode cover the same
 * fields, which Epoxy uses for diffing and for its checks that the state has not changed between
 * adding and binding; unbinding clears the view's click listener.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.melrifen.app.R;

import java.util.BitSet;

public class GoodsDetailHotGoodsItemModel extends EpoxyModel<GoodsDetailHotGoodsItemView>
        implements GeneratedModel<GoodsDetailHotGoodsItemView> {

    /**
     * Records which setters have run, one bit each: 0 icon, 1 goods name, 2 price, 3 click
     * listener. A bit stays set once its setter has run, even when the value passed was null; the
     * 4 is only the starting size.
     */
    private final BitSet assignedFlags = new BitSet(4);
    @Nullable
    private String icon_String = null;
    @Nullable
    private String goodsName_String = null;
    @Nullable
    private String price_String = null;
    @Nullable
    private View.OnClickListener onClickListener_OnClickListener = null;
    /**
     * Fired from handlePostBind after each full or partial bind; equals and hashCode look only at
     * whether it is set, not at which listener it is.
     */
    private OnModelBoundListener<GoodsDetailHotGoodsItemModel, GoodsDetailHotGoodsItemView> onModelBoundListener;
    private OnModelUnboundListener<GoodsDetailHotGoodsItemModel, GoodsDetailHotGoodsItemView> onModelUnboundListener;
    private OnModelVisibilityChangedListener<GoodsDetailHotGoodsItemModel, GoodsDetailHotGoodsItemView> onModelVisibilityStateChangedListener;
    private OnModelVisibilityStateChangedListener<GoodsDetailHotGoodsItemModel, GoodsDetailHotGoodsItemView> onModelVisibilityChangedListener;

    @Override
    public void addTo(EpoxyController controller) {
        // After super.addTo, addWithDebugValidation enrols the model in Epoxy's validation, which
        // the onMutation calls and the validateStateHasNotChangedSinceAdded checks rely on.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void bind(GoodsDetailHotGoodsItemView object, EpoxyModel previousModel) {
        // A previous model of any other type, and null, which fails instanceof, falls back to the
        // full bind that pushes every field.
        if (!(previousModel instanceof GoodsDetailHotGoodsItemModel)) {
            bind(object);
            return;
        }

        GoodsDetailHotGoodsItemModel that = (GoodsDetailHotGoodsItemModel) previousModel;

        super.bind(object);
        // Null-safe change test: a previous icon "a" and a current "a" skip the call, while a
        // current null against a previous "a" calls setIcon(null) so the view drops the old icon.
        // Goods name and price follow the same rule.
        if (icon_String != null ? !icon_String.equals(that.icon_String) : that.icon_String != null) {
            object.setIcon(icon_String);
        }
        if (goodsName_String != null ? !goodsName_String.equals(that.goodsName_String) : that.goodsName_String != null) {
            object.setGoodsName(goodsName_String);
        }
        // The listener is compared by presence only: a change between null and non-null is pushed,
        // but replacing one non-null listener with another leaves the view's listener as it was.
        if ((onClickListener_OnClickListener == null) != (that.onClickListener_OnClickListener == null)) {
            object.setOnClickListener(onClickListener_OnClickListener);
        }
        if (price_String != null ? !price_String.equals(that.price_String) : that.price_String != null) {
            object.setPrice(price_String);
        }
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, GoodsDetailHotGoodsItemView object, int position) {
        // Epoxy compares the model's current hashCode with the one it kept when the model was
        // added, so a setter called in between is reported here with the adapter position.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(GoodsDetailHotGoodsItemView object) {
        // All four fields are set, nulls included, so a recycled view keeps nothing from the model
        // it showed before.
        super.bind(object);
        object.setIcon(icon_String);
        object.setGoodsName(goodsName_String);
        object.setOnClickListener(onClickListener_OnClickListener);
        object.setPrice(price_String);
    }

    @Override
    public void handlePostBind(GoodsDetailHotGoodsItemView object, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }
        // The check runs after the bound listener, so a change made during bind or by that
        // listener is reported too.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(GoodsDetailHotGoodsItemView object) {
        super.unbind(object);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, object);
        }
        // Because the listener is cleared here, a later full bind has to set it again; a view
        // reused for another row will not fire this model's click.
        object.setOnClickListener(null);
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.item_goods_detail_hot_goods;
    }

    // Always occupies the full span
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // With a grid of 3 spans this returns 3, so the row takes the whole width whatever its
        // position or the item count.
        return totalSpanCount;
    }

    
    /**
     * Each setter sets its flag, calls onMutation before storing so Epoxy can reject changes to a
     * model already added, and returns this for chaining; goods name and price use flags 1 and 2
     * the same way.
     */
    public GoodsDetailHotGoodsItemModel setIcon(@Nullable String icon) {
        assignedFlags.set(0);
        onMutation();
        this.icon_String = icon;
        return this;
    }

    
    public GoodsDetailHotGoodsItemModel setGoodsName(@Nullable String goodsName) {
        assignedFlags.set(1);
        onMutation();
        this.goodsName_String = goodsName;
        return this;
    }

    
    public GoodsDetailHotGoodsItemModel setPrice(@Nullable String price) {
        assignedFlags.set(2);
        onMutation();
        this.price_String = price;
        return this;
    }

    
    public GoodsDetailHotGoodsItemModel setOnClickListener(@Nullable OnModelClickListener<GoodsDetailHotGoodsItemModel, GoodsDetailHotGoodsItemView> onClickListener) {
        this.assignedFlags.set(3);
        onMutation();
        // A null listener stays null so bind can clear the view; otherwise it is wrapped in a
        // View.OnClickListener that forwards clicks to the model-level listener. Each call makes a
        // new wrapper, yet equals still checks only presence.
        if (onClickListener == null) {
            this.onClickListener_OnClickListener = null;
        } else {
            this.onClickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(onClickListener);
        }
        return this;
    }

    // region HELPER METHODS

    // Base-typed overrides delegate to the variants returning this model type
    @Override
    public EpoxyModel id(long id) {
        // Each id overload keeps the EpoxyModel return type the base signature needs but does its
        // work through the matching with... method, so both spellings set the same id.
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

    
    public GoodsDetailHotGoodsItemModel withId(long id) {
        super.id(id);
        return this;
    }

    
    public GoodsDetailHotGoodsItemModel withCharSequenceId(@Nullable CharSequence id) {
        super.id(id);
        return this;
    }

    
    public GoodsDetailHotGoodsItemModel withIdAndSequences(@Nullable CharSequence id1, @Nullable CharSequence... sequences) {
        super.id(id1, sequences);
        return this;
    }

    
    public GoodsDetailHotGoodsItemModel withIdAndLong(@Nullable CharSequence id, long longValue) {
        super.id(id, longValue);
        return this;
    }

    
    public GoodsDetailHotGoodsItemModel withLayout(@LayoutRes int res) {
        super.layout(res);
        return this;
    }

    
    public GoodsDetailHotGoodsItemModel withSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public GoodsDetailHotGoodsItemModel withVisibility(boolean visible) {
        super.show(visible);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GoodsDetailHotGoodsItemModel)) {
            return false;
        }
        // Base state is compared first; then the four lifecycle listeners by presence, the three
        // strings by value, and the click listener by presence.
        if (!super.equals(o)) return false;
        GoodsDetailHotGoodsItemModel that = (GoodsDetailHotGoodsItemModel) o;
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
        if (icon_String != null ? !icon_String.equals(that.icon_String) : that.icon_String != null) {
            return false;
        }
        if (goodsName_String != null ? !goodsName_String.equals(that.goodsName_String) : that.goodsName_String != null) {
            return false;
        }
        if (price_String != null ? !price_String.equals(that.price_String) : that.price_String != null) {
            return false;
        }
        return (onClickListener_OnClickListener == null) == (that.onClickListener_OnClickListener == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each step multiplies by 31 and adds the next field, with listeners counted as 0 or 1: a
        // running value of 5 with a bound listener set becomes 5*31+1 = 156. Strings add their own
        // hashCode, so two models that are equal under equals hash alike.
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (icon_String != null ? icon_String.hashCode() : 0);
        result = 31 * result + (goodsName_String != null ? goodsName_String.hashCode() : 0);
        result = 31 * result + (price_String != null ? price_String.hashCode() : 0);
        result = 31 * result + (onClickListener_OnClickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The base model's toString is appended after the closing brace.
        return "GoodsDetailHotGoodsItemViewModel_{" +
                "icon_String=" + icon_String +
                ", goodsName_String=" + goodsName_String +
                ", price_String=" + price_String +
                ", onClickListener_OnClickListener=" + onClickListener_OnClickListener +
                "}" + super.toString();
    }

    // endregion
}

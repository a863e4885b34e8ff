/*
 * Concrete Epoxy model for a recommended goods cell, built on ShoppingCartRecommendItemBaseModel,
 * whose bind and unbind do the view work. Callers fill it through chainable setters, each calling
 * onMutation before writing so Epoxy can reject edits once the model is added to a controller.
 * addTo records the state, and handlePreBind and handlePostBind check that it is unchanged. equals
 * and hashCode decide when the diff treats a model as changed and rebinds it. The layout defaults
 * to item_shoppingcart_recommend_goods, and clicks reach the view through a wrapped
 * OnModelClickListener.
 */
package com.melrifen.app.business.shoppingcart.view;

import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.melrifen.app.R;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartRecommendItemBaseModel.ShoppingCartRecommendItemHolder;
import com.melrifen.app.model.search.GoodsTag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ShoppingCartRecommendItemModel extends ShoppingCartRecommendItemBaseModel
        implements GeneratedModel<ShoppingCartRecommendItemHolder> {
    /**
     * Lifecycle callbacks. equals and hashCode look only at whether each one is set;
     * handlePostBind and unbind call the bound and unbound ones when they are non-null.
     */
    private OnModelVisibilityChangedListener<ShoppingCartRecommendItemModel, ShoppingCartRecommendItemHolder> onModelVisibilityChangedListener;
    private OnModelBoundListener<ShoppingCartRecommendItemModel, ShoppingCartRecommendItemHolder> onModelBoundListener;
    private OnModelUnboundListener<ShoppingCartRecommendItemModel, ShoppingCartRecommendItemHolder> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<ShoppingCartRecommendItemModel, ShoppingCartRecommendItemHolder> onModelVisibilityStateChangedListener;

    @Override
    public void unbind(ShoppingCartRecommendItemHolder holder) {
        // The base unbind first clears the click listener, tag and images, so the unbound listener
        // sees the holder already reset.
        super.unbind(holder);
        OnModelUnboundListener<ShoppingCartRecommendItemModel, ShoppingCartRecommendItemHolder> listener = this.onModelUnboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, holder);
        }
    }

    /**
     * Like every setter here, this calls onMutation before the write, so Epoxy can reject an edit
     * to a model already added to a controller rather than silently change a displayed row.
     */
    public ShoppingCartRecommendItemModel setGoodsName(@Nullable String goodsName) {
        onMutation();
        this.goodsName = goodsName;
        return this;
    }

    public ShoppingCartRecommendItemModel setSalesNumber(@Nullable String salesNumber) {
        onMutation();
        this.salesNumber = salesNumber;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ShoppingCartRecommendItemModel)) {
            return false;
        }
        // Base state is compared first, then each listener by presence only, so a fresh listener
        // instance on a rebuild does not count as a change.
        if (!super.equals(o)) {
            return false;
        }
        ShoppingCartRecommendItemModel that = (ShoppingCartRecommendItemModel) o;
        // Listeners and image options only take part in equality by whether they are set
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
            return false;
        }
        // Null-safe comparison: both null counts as equal, one null as different, and otherwise
        // String.equals decides.
        if (goodsId != null ? !goodsId.equals(that.goodsId) : that.goodsId != null) {
            return false;
        }
        if (goodsIconUrl != null ? !goodsIconUrl.equals(that.goodsIconUrl) : that.goodsIconUrl != null) {
            return false;
        }
        if (goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null) {
            return false;
        }
        if (jxTag != null ? !jxTag.equals(that.jxTag) : that.jxTag != null) {
            return false;
        }
        if (goodsTopTag != null ? !goodsTopTag.equals(that.goodsTopTag) : that.goodsTopTag != null) {
            return false;
        }
        // List.equals compares element by element in order, so the same tags in another order
        // count as a change.
        if (goodsTags != null ? !goodsTags.equals(that.goodsTags) : that.goodsTags != null) {
            return false;
        }
        if (shopPrice != null ? !shopPrice.equals(that.shopPrice) : that.shopPrice != null) {
            return false;
        }
        if (marketPrice != null ? !marketPrice.equals(that.marketPrice) : that.marketPrice != null) {
            return false;
        }
        if (salesNumber != null ? !salesNumber.equals(that.salesNumber) : that.salesNumber != null) {
            return false;
        }
        // The click listener and image options count only by presence. setOnClickListener wraps
        // every listener in a new object, so comparing instances would mark each rebuild as
        // changed.
        if ((clickListener == null) != (that.clickListener == null)) {
            return false;
        }
        if ((imageOptions == null) != (that.imageOptions == null)) {
            return false;
        }
        // Position is compared by value because bind uses it for spacing, so the same goods moved
        // to another slot must rebind.
        return position == that.position;
    }

    public ShoppingCartRecommendItemModel setJxTag(@Nullable String jxTag) {
        onMutation();
        this.jxTag = jxTag;
        return this;
    }

    public ShoppingCartRecommendItemModel setMarketPrice(@Nullable String marketPrice) {
        onMutation();
        this.marketPrice = marketPrice;
        return this;
    }

    public ShoppingCartRecommendItemModel setShopPrice(@Nullable String shopPrice) {
        onMutation();
        this.shopPrice = shopPrice;
        return this;
    }

    @Override
    public int hashCode() {
        // Mirrors equals field for field, with presence-only members contributing 1 or 0; a field
        // added to one method must be added to the other. Position is the last term, added without
        // a further multiply, so two models that differ only by position 3 versus 0 hash exactly 3
        // apart.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (goodsId != null ? goodsId.hashCode() : 0);
        result = 31 * result + (goodsIconUrl != null ? goodsIconUrl.hashCode() : 0);
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (jxTag != null ? jxTag.hashCode() : 0);
        result = 31 * result + (goodsTopTag != null ? goodsTopTag.hashCode() : 0);
        result = 31 * result + (goodsTags != null ? goodsTags.hashCode() : 0);
        result = 31 * result + (shopPrice != null ? shopPrice.hashCode() : 0);
        result = 31 * result + (marketPrice != null ? marketPrice.hashCode() : 0);
        result = 31 * result + (salesNumber != null ? salesNumber.hashCode() : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        result = 31 * result + position;
        return result;
    }

    @Override
    public String toString() {
        // salesNumber is printed under the label goodsSales.
        return "ShoppingCartRecommendItemModel_{goodsId=" + goodsId + ", goodsIconUrl=" + goodsIconUrl + ", goodsName=" + goodsName + ", jxTag="
                + jxTag + ", goodsTopTag=" + goodsTopTag + ", goodsTags=" + goodsTags + ", shopPrice=" + shopPrice + ", marketPrice=" + marketPrice
                + ", goodsSales=" + salesNumber + ", onClickListener=" + clickListener + ", imageOptions=" + imageOptions + ", position=" + position + "}"
                + super.toString();
    }

    @Override
    protected ShoppingCartRecommendItemHolder createNewHolder(ViewParent parent) {
        // The holder starts empty; its view fields are filled by bindView once the layout has been
        // inflated.
        return new ShoppingCartRecommendItemHolder();
    }

    /**
     * Writes goodsTopTag, which bind passes to the view as its left-top tag.
     */
    public ShoppingCartRecommendItemModel setLeftTopTag(@Nullable String goodsTopTag) {
        onMutation();
        this.goodsTopTag = goodsTopTag;
        return this;
    }

    public ShoppingCartRecommendItemModel setGoodsId(@Nullable String goodsId) {
        onMutation();
        this.goodsId = goodsId;
        return this;
    }

    /**
     * Position feeds both the spacing in bind and equality, so changing it alone makes the diff
     * rebind the cell.
     */
    public ShoppingCartRecommendItemModel setPosition(int position) {
        onMutation();
        this.position = position;
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // super.addTo adds the model to the controller, then addWithDebugValidation records its
        // state for the later bind checks.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, ShoppingCartRecommendItemHolder object, int position) {
        // Throws if a setter ran between addTo and binding, since the row shown would no longer
        // match what the diff compared.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(ShoppingCartRecommendItemHolder object, int position) {
        // The bound listener runs before the second check, so a listener that mutates the model is
        // caught too.
        OnModelBoundListener<ShoppingCartRecommendItemModel, ShoppingCartRecommendItemHolder> listener = this.onModelBoundListener;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public ShoppingCartRecommendItemModel setGoodsIconUrl(@Nullable String goodsIconUrl) {
        onMutation();
        this.goodsIconUrl = goodsIconUrl;
        return this;
    }

    public ShoppingCartRecommendItemModel setGoodsTags(@Nullable List<GoodsTag> goodsTags) {
        onMutation();
        this.goodsTags = goodsTags;
        return this;
    }

    public ShoppingCartRecommendItemModel setOnClickListener(
            OnModelClickListener<ShoppingCartRecommendItemModel, ShoppingCartRecommendItemHolder> clickListener) {
        onMutation();
        // null clears the listener. Otherwise WrappedEpoxyModelClickListener adapts the
        // model-level callback into the View.OnClickListener that bind sets on the clickable
        // child.
        if (clickListener == null) {
            this.clickListener = null;
        } else {
            this.clickListener = new WrappedEpoxyModelClickListener<>(clickListener);
        }
        return this;
    }

    public ShoppingCartRecommendItemModel setImageOptions(DisplayImageOptions imageOptions) {
        onMutation();
        // Only the presence of options counts in equals, so swapping one options object for
        // another does not by itself rebind the cell.
        this.imageOptions = imageOptions;
        return this;
    }

    @Override
    public ShoppingCartRecommendItemModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public ShoppingCartRecommendItemModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public ShoppingCartRecommendItemModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public ShoppingCartRecommendItemModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public ShoppingCartRecommendItemModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public ShoppingCartRecommendItemModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public ShoppingCartRecommendItemModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Used when layout() has not set another resource.
        return R.layout.item_shoppingcart_recommend_goods;
    }
}

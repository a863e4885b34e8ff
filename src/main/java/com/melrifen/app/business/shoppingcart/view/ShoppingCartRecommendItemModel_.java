/*
 * Describes one product cell in an Epoxy grid by extending SearchResultGridModel with chainable
 * setters, bind and unbind listener hooks, and value-based equality. Each setter calls onMutation
 * before it assigns, so a change made after the model was added to a controller can be detected.
 * addTo registers the model with debug validation, and the pre-bind and post-bind hooks check that
 * its state has not changed since then. equals and hashCode drive Epoxy's diffing: data fields are
 * compared by value, while listeners and image options count only by whether they are set.
 */
package com.melrifen.app.business.shoppingcart.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import android.view.View;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.melrifen.app.model.search.GoodsTag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ShoppingCartRecommendItemModel_ extends com.melrifen.app.business.shoppingcart.view.SearchResultGridModel implements GeneratedModel<com.melrifen.app.business.shoppingcart.view.SearchResultGridModel.SearchResultGridHolder> {
    /**
     * Called from handlePostBind after each bind. Only whether it is null takes part in equals and
     * hashCode, so replacing one listener with another does not make the model count as changed.
     */
    private OnModelBoundListener<ShoppingCartRecommendItemModel_, com.melrifen.app.business.shoppingcart.view.SearchResultGridModel.SearchResultGridHolder> onModelBoundListener;
    private OnModelUnboundListener<ShoppingCartRecommendItemModel_, com.melrifen.app.business.shoppingcart.view.SearchResultGridModel.SearchResultGridHolder> onModelUnboundListener;

    @Override
    public void addTo(EpoxyController modelCollector) {
        // The superclass adds the model to the controller first, and then the debug registration
        // runs. That registration is what the later validateStateHasNotChangedSinceAdded calls
        // compare against.
        super.addTo(modelCollector);
        addWithDebugValidation(modelCollector);
    }


    @Override
    public void handlePreBind(EpoxyViewHolder holder, SearchResultGridHolder object,  int position) {
        // Fails if any field that affects equality was set between addTo and this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(SearchResultGridHolder object,  int position) {
        // The bound listener runs before the second validation, so a listener that changes the
        // model during binding is caught by that check.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(SearchResultGridHolder object) {
        // The base class unbinds first, and only then is the unbound listener told.
        super.unbind(object);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, object);
        }
    }

    public ShoppingCartRecommendItemModel_ goodsId(@Nullable String goodsId) {
        // onMutation must come before the assignment so Epoxy can reject the change when the model
        // is already added and no longer open to edits.
        onMutation();
        this.goodsId = goodsId;
        return this;
    }

    public ShoppingCartRecommendItemModel_ goodsIconUrl(@Nullable String goodsIconUrl) {
        onMutation();
        this.goodsIconUrl = goodsIconUrl;
        return this;
    }

    public ShoppingCartRecommendItemModel_ goodsName(@Nullable String goodsName) {
        onMutation();
        this.goodsName = goodsName;
        return this;
    }

    public ShoppingCartRecommendItemModel_ jxTag(@Nullable String jxTag) {
        onMutation();
        this.jxTag = jxTag;
        return this;
    }

    public ShoppingCartRecommendItemModel_ goodsTopTag(@Nullable String goodsTopTag) {
        onMutation();
        this.goodsTopTag = goodsTopTag;
        return this;
    }

    public ShoppingCartRecommendItemModel_ goodsTags(@Nullable List<GoodsTag> goodsTags) {
        onMutation();
        // The list is stored by reference and compared with List.equals. If its contents change
        // after the model is added, equality and hashCode change along with it.
        this.goodsTags = goodsTags;
        return this;
    }

    public ShoppingCartRecommendItemModel_ shopPrice(@Nullable String shopPrice) {
        onMutation();
        this.shopPrice = shopPrice;
        return this;
    }

    public ShoppingCartRecommendItemModel_ marketPrice(@Nullable String marketPrice) {
        onMutation();
        this.marketPrice = marketPrice;
        return this;
    }

    public ShoppingCartRecommendItemModel_ goodsSales(@Nullable String goodsSales) {
        onMutation();
        this.goodsSales = goodsSales;
        return this;
    }

    /**
     * A typed listener is wrapped in WrappedEpoxyModelClickListener so it can be stored as the
     * plain View.OnClickListener field while still receiving this model and its holder. Passing
     * null clears the field.
     */
    public ShoppingCartRecommendItemModel_ onClickListener(@Nullable OnModelClickListener<ShoppingCartRecommendItemModel_, SearchResultGridHolder> clickListener) {
        onMutation();
        if (clickListener == null) {
            this.onClickListener = null;
        } else {
            this.onClickListener = new WrappedEpoxyModelClickListener<com.melrifen.app.business.shoppingcart.view.ShoppingCartRecommendItemModel_, SearchResultGridHolder>(clickListener);
        }
        return this;
    }

    public ShoppingCartRecommendItemModel_ onClickListener(@Nullable View.OnClickListener onClickListener) {
        onMutation();
        // Stores the listener as given and replaces any wrapped listener set earlier.
        this.onClickListener = onClickListener;
        return this;
    }

    public ShoppingCartRecommendItemModel_ imageOptions(@Nullable DisplayImageOptions imageOptions) {
        onMutation();
        this.imageOptions = imageOptions;
        return this;
    }

    /**
     * This field takes part in equals and hashCode, so giving the same goods a new position makes
     * the model count as changed.
     */
    public ShoppingCartRecommendItemModel_ position(int position) {
        onMutation();
        this.position = position;
        return this;
    }

    /**
     * The id, layout, span and show overrides only delegate to the superclass and return this
     * subclass type, so call chains keep access to the setters above.
     */
    @Override
    public ShoppingCartRecommendItemModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public ShoppingCartRecommendItemModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public ShoppingCartRecommendItemModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public ShoppingCartRecommendItemModel_ id(@Nullable CharSequence key,
            @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public ShoppingCartRecommendItemModel_ id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public ShoppingCartRecommendItemModel_ layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public ShoppingCartRecommendItemModel_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public ShoppingCartRecommendItemModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public ShoppingCartRecommendItemModel_ e() {
        super.e();
        return this;
    }

    @Override
    protected SearchResultGridHolder createNewHolder() {
        // Returns a new, empty holder on every call.
        return new SearchResultGridHolder();
    }

    /**
     * The superclass fields are compared first. The strings and goodsTags are then compared by
     * value with null-safe checks. The listeners and imageOptions are compared only by presence:
     * two models that differ only in which click listener instance they hold are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ShoppingCartRecommendItemModel_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        ShoppingCartRecommendItemModel_ that = (ShoppingCartRecommendItemModel_) o;
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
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
        if (goodsTags != null ? !goodsTags.equals(that.goodsTags) : that.goodsTags != null) {
            return false;
        }
        if (shopPrice != null ? !shopPrice.equals(that.shopPrice) : that.shopPrice != null) {
            return false;
        }
        if (marketPrice != null ? !marketPrice.equals(that.marketPrice) : that.marketPrice != null) {
            return false;
        }
        if (goodsSales != null ? !goodsSales.equals(that.goodsSales) : that.goodsSales != null) {
            return false;
        }
        if ((onClickListener == null) != (that.onClickListener == null)) {
            return false;
        }
        // DisplayImageOptions is compared only by presence, so swapping one options object for
        // another is not seen as a change.
        if ((imageOptions == null) != (that.imageOptions == null)) {
            return false;
        }
        if (position != that.position) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields and the same presence rule as equals, so equal models get equal
        // hashes. Each step is result = 31 * result + part. A null string adds 0 and a set
        // listener adds 1; for example, a set bound listener after a super hash of h gives 31*h +
        // 1.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (goodsId != null ? goodsId.hashCode() : 0);
        result = 31 * result + (goodsIconUrl != null ? goodsIconUrl.hashCode() : 0);
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (jxTag != null ? jxTag.hashCode() : 0);
        result = 31 * result + (goodsTopTag != null ? goodsTopTag.hashCode() : 0);
        result = 31 * result + (goodsTags != null ? goodsTags.hashCode() : 0);
        result = 31 * result + (shopPrice != null ? shopPrice.hashCode() : 0);
        result = 31 * result + (marketPrice != null ? marketPrice.hashCode() : 0);
        result = 31 * result + (goodsSales != null ? goodsSales.hashCode() : 0);
        result = 31 * result + (onClickListener != null ? 1 : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        result = 31 * result + position;
        return result;
    }

    @Override
    public String toString() {
        // The bound and unbound listeners are left out of the text. The superclass's own text is
        // appended after the closing brace.
        return "ShoppingCartRecommendItemModel_{"
                + "goodsId=" + goodsId
                + ", goodsIconUrl=" + goodsIconUrl
                + ", goodsName=" + goodsName
                + ", jxTag=" + jxTag
                + ", goodsTopTag=" + goodsTopTag
                + ", goodsTags=" + goodsTags
                + ", shopPrice=" + shopPrice
                + ", marketPrice=" + marketPrice
                + ", goodsSales=" + goodsSales
                + ", onClickListener=" + onClickListener
                + ", imageOptions=" + imageOptions
                + ", position=" + position
                + "}"
                + super.toString();
    }
}

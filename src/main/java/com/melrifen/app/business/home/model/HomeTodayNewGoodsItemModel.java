/*
 * Concrete model for the "today new goods" cells. It exposes chained setters for type, info, link,
 * count, position, click listener and image options on top of the base binding logic. Each setter
 * calls onMutation, so every value, type included, must be set before the model is added to a
 * controller; addTo snapshots the hashCode and both bind hooks compare against it. equals and
 * hashCode cover each data field by value and each listener or option only by presence, which lets
 * Epoxy's diff decide when a cell is rebound.
 */
package com.melrifen.app.business.home.model;

import android.view.ViewParent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class HomeTodayNewGoodsItemModel extends HomeTodayNewGoodsItemBaseModel
        implements GeneratedModel<HomeTodayNewGoodsItemBaseModel.GoodsViewHolder> {
    /**
     * Optional lifecycle listeners. Only the bound and unbound ones are invoked here.
     */
    private OnModelBoundListener<HomeTodayNewGoodsItemModel, HomeTodayNewGoodsItemBaseModel.GoodsViewHolder> onModelBoundListener;
    private OnModelUnboundListener<HomeTodayNewGoodsItemModel, HomeTodayNewGoodsItemBaseModel.GoodsViewHolder> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<HomeTodayNewGoodsItemModel, HomeTodayNewGoodsItemBaseModel.GoodsViewHolder> onModelVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<HomeTodayNewGoodsItemModel, HomeTodayNewGoodsItemBaseModel.GoodsViewHolder> onModelVisibilityChangedListener;

    @Override
    public void unbind(HomeTodayNewGoodsItemBaseModel.GoodsViewHolder holder) {
        // The base unbind clears the type-specific views and holder fields before the unbound
        // listener is notified.
        super.unbind(holder);
        if(onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, holder);
        }
    }

    /**
     * getDefaultLayout reads this value, and bind and unbind branch on it: 1 gives a product card
     * and 2 a "more" tile.
     */
    public HomeTodayNewGoodsItemModel type(int type) {
        onMutation();
        this.type = type;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HomeTodayNewGoodsItemModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        HomeTodayNewGoodsItemModel that = (HomeTodayNewGoodsItemModel) o;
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
        // info is compared with GoodsItemInfo.equals, so whether two product cells match depends
        // on that class's equality.
        if (info != null ? !info.equals(that.info) : that.info != null) {
            return false;
        }
        if (linkUrl != null ? !linkUrl.equals(that.linkUrl) : that.linkUrl != null) {
            return false;
        }
        if (goodsCount != null ? !goodsCount.equals(that.goodsCount) : that.goodsCount != null) {
            return false;
        }
        // type and position are compared by value. Moving a card to or from position 0 changes its
        // margin, and this comparison is what forces the rebind.
        if (type != that.type) {
            return false;
        }
        if (position != that.position) {
            return false;
        }
        // The click listener and the image options count only by presence, so a new listener
        // instance alone does not make the cell differ.
        if ((onClickListener == null) != (that.onClickListener == null)) {
            return false;
        }
        return (imageOptions == null) == (that.imageOptions == null);
    }

    @Override
    public int hashCode() {
        // For example, with super hash h, no listeners, and info, link and count null, the value
        // reaches h·31^7. With type 2, position 0, a click listener and no options it then goes
        // ×31+2, ×31, ×31+1 and ×31.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (info != null ? info.hashCode() : 0);
        result = 31 * result + (linkUrl != null ? linkUrl.hashCode() : 0);
        result = 31 * result + (goodsCount != null ? goodsCount.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + position;
        result = 31 * result + (onClickListener != null ? 1 : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HomeTodayNewGoodsItemModel_{info=" + info + ", linkUrl=" + linkUrl + ", goodsCount=" + goodsCount
                + ", type=" + type + ", position=" + position + ", onClickListener=" + onClickListener
                + ", imageOptions=" + imageOptions + "}" + super.toString();
    }

    @Override
    protected HomeTodayNewGoodsItemBaseModel.GoodsViewHolder createNewHolder(@NonNull ViewParent parent) {
        return new HomeTodayNewGoodsItemBaseModel.GoodsViewHolder();
    }

    /**
     * The id, layout, show and spanSizeOverride overrides return this type so calls chain.
     */
    @Override
    public HomeTodayNewGoodsItemModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public HomeTodayNewGoodsItemModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public HomeTodayNewGoodsItemModel linkUrl(String linkUrl) {
        onMutation();
        this.linkUrl = linkUrl;
        return this;
    }

    @Override
    public HomeTodayNewGoodsItemModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public HomeTodayNewGoodsItemModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    /**
     * The base bind uses this for the first-card margin, so it must be the cell's index in the
     * strip.
     */
    public HomeTodayNewGoodsItemModel position(int position) {
        onMutation();
        this.position = position;
        return this;
    }

    @Override
    public HomeTodayNewGoodsItemModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public HomeTodayNewGoodsItemModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public HomeTodayNewGoodsItemModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // addWithDebugValidation records the hashCode that both bind hooks check.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, HomeTodayNewGoodsItemBaseModel.GoodsViewHolder object, int position) {
        // Fails if a setter ran after the model was added to the controller.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(HomeTodayNewGoodsItemBaseModel.GoodsViewHolder object, int position) {
        // The bound listener runs after bind and before the final check, so any change it makes to
        // the model is reported as a change during the bind call.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * A null info makes a product cell skip binding in the base class.
     */
    public HomeTodayNewGoodsItemModel info(@Nullable GoodsItemInfo info) {
        onMutation();
        this.info = info;
        return this;
    }

    /**
     * Kept as text. The "more" tile shows it through a plus span and parses it only to pick the
     * left margin.
     */
    public HomeTodayNewGoodsItemModel goodsCount(String goodsCount) {
        onMutation();
        this.goodsCount = goodsCount;
        return this;
    }

    /**
     * One listener serves both cell types and receives clicks on either the detail view or the
     * "more" view.
     */
    public HomeTodayNewGoodsItemModel onClickListener(View.OnClickListener onClickListener) {
        onMutation();
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Passed to the image loader for the product picture only; the "more" tile does not use it.
     */
    public HomeTodayNewGoodsItemModel imageOptions(DisplayImageOptions imageOptions) {
        onMutation();
        this.imageOptions = imageOptions;
        return this;
    }
}

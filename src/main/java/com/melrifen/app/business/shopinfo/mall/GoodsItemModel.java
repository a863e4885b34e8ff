/*
 * Adds holder creation, the layout choice, chained setters and bind-time checks on top of
 * BaseGoodsItemModel. Each setter calls onMutation before writing a field, which lets Epoxy reject
 * changes made after the model was added to a controller. handlePreBind and handlePostBind check
 * that the model still matches the state it had when it was added, both before and after bind.
 * equals and hashCode decide whether Epoxy sees a change and rebinds the row.
 */
package com.melrifen.app.business.shopinfo.mall;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.melrifen.app.R;
import com.melrifen.app.model.mall.GoodsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Typed model for BaseGoodsItemModel. Every setter returns this type so calls chain.
 */
public class GoodsItemModel extends BaseGoodsItemModel implements GeneratedModel<BaseGoodsItemModel.GoodsItemHolder> {
    /**
     * Called after each bind with this model, the holder and the adapter position; set through
     * onBind.
     */
    @Nullable
    private OnModelBoundListener<GoodsItemModel, GoodsItemHolder> boundListener;

    @Override
    protected GoodsItemHolder createNewHolder(@NonNull ViewParent parent) {
        return new GoodsItemHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_mall_goods;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, GoodsItemHolder object, int position) {
        // Compares the model's current state with the state recorded when it was added, and throws
        // with this message on a mismatch.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(GoodsItemHolder object, int position) {
        // The listener runs before the second check, so a listener that mutates the model is
        // caught by it.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public GoodsItemModel onBind(@Nullable OnModelBoundListener<GoodsItemModel, GoodsItemHolder> listener) {
        onMutation();
        this.boundListener = listener;
        return this;
    }

    public GoodsItemModel goodsInfo(@Nullable GoodsInfo goodsInfo) {
        onMutation();
        this.goodsInfo = goodsInfo;
        return this;
    }

    public GoodsItemModel position(int position) {
        onMutation();
        this.position = position;
        return this;
    }

    public GoodsItemModel clickListener(@Nullable View.OnClickListener clickListener) {
        onMutation();
        this.clickListener = clickListener;
        return this;
    }

    public GoodsItemModel imageOptions(@Nullable DisplayImageOptions imageOptions) {
        onMutation();
        this.imageOptions = imageOptions;
        return this;
    }

    @Override
    public GoodsItemModel id(long id) {
        super.id(id);
        return this;
    }

    /**
     * The listeners and image options count only by whether they are set.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GoodsItemModel) || !super.equals(o)) {
            return false;
        }
        GoodsItemModel that = (GoodsItemModel) o;
        // Listeners and options count only by presence: swapping one non-null click listener for
        // another leaves the models equal, so Epoxy does not rebind and the row keeps the listener
        // from its last bind.
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if (goodsInfo != null ? !goodsInfo.equals(that.goodsInfo) : that.goodsInfo != null) {
            return false;
        }
        if (position != that.position) {
            return false;
        }
        if ((clickListener == null) != (that.clickListener == null)) {
            return false;
        }
        return (imageOptions == null) == (that.imageOptions == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mirrors equals, with each presence flag adding 1 or 0, so models equal under equals
        // share a hash. Example: with goodsInfo null and position 3, the goods step adds 0 and the
        // position step adds 3 after the multiply by 31.
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (goodsInfo != null ? goodsInfo.hashCode() : 0);
        result = 31 * result + position;
        result = 31 * result + (clickListener != null ? 1 : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GoodsItemModel_{goodsInfo=" + goodsInfo + ", position=" + position + "}" + super.toString();
    }
}

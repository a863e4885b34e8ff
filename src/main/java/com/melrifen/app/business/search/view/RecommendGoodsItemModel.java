/*
 * Describes one recommended-goods cell as an Epoxy model, keeping its display state in fields
 * inherited from GoodsEpoxyModel. Each chained setter calls onMutation before it writes, so Epoxy
 * can reject changes made after the model was added to a controller. handlePreBind and
 * handlePostBind compare the current state against the state that addTo recorded. equals and
 * hashCode cover every display field but only whether the listeners and imageOptions are null, and
 * Epoxy's diffing uses them to decide whether a cell must be rebound. The bind and unbind hooks
 * pass the model on to optional listeners.
 */
package com.melrifen.app.business.search.view;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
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
import com.melrifen.app.model.search.GoodsTag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class RecommendGoodsItemModel extends GoodsEpoxyModel implements GeneratedModel<GoodsEpoxyModel.GoodsViewHolder> {
    /**
     * Optional lifecycle callbacks; only whether each one is null takes part in equals and
     * hashCode.
     */
    private OnModelBoundListener<RecommendGoodsItemModel, GoodsViewHolder> onModelBoundListener;
    private OnModelUnboundListener<RecommendGoodsItemModel, GoodsViewHolder> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<RecommendGoodsItemModel, GoodsViewHolder> onModelVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<RecommendGoodsItemModel, GoodsViewHolder> onModelVisibilityChangedListener;

    /**
     * Runs the parent's unbind first, then notifies the unbound listener if one is present.
     */
    @Override 
    public void unbind(GoodsViewHolder object) {
        super.unbind(object);
        OnModelUnboundListener<RecommendGoodsItemModel, GoodsViewHolder> listener = this.onModelUnboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, object);
        }
    }

    /**
     * Each setter calls onMutation before the write, so a change after the model was added to a
     * controller is detected, and returns this for chaining.
     */
    public RecommendGoodsItemModel setGoodsId(@Nullable String goodsId) {
        onMutation();
        this.goodsId = goodsId;
        return this;
    }

    public RecommendGoodsItemModel setGoodsSales(@Nullable String goodsSales) {
        onMutation();
        this.salesNumber = goodsSales;
        return this;
    }

    /**
     * Checks the class, then the parent's state and listener null-ness, then each display string,
     * the tag list by List.equals, and last the layout numbers and flags, returning false at the
     * first difference. Listeners, imageOptions and clickListener are compared only by being null
     * or not, so swapping one click listener for another keeps two models equal.
     */
    @Override 
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof RecommendGoodsItemModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        RecommendGoodsItemModel that = (RecommendGoodsItemModel) o;
        if ((this.onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((this.onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((this.onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        if ((this.onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
            return false;
        }
        String str = this.goodsId;
        if (str == null ? that.goodsId != null : !str.equals(that.goodsId)) {
            return false;
        }
        String str2 = this.imageUrl;
        if (str2 == null ? that.imageUrl != null : !str2.equals(that.imageUrl)) {
            return false;
        }
        String str3 = this.goodsName;
        if (str3 == null ? that.goodsName != null : !str3.equals(that.goodsName)) {
            return false;
        }
        String str4 = this.badgeText;
        if (str4 == null ? that.badgeText != null : !str4.equals(that.badgeText)) {
            return false;
        }
        String str5 = this.leftTopTag;
        if (str5 == null ? that.leftTopTag != null : !str5.equals(that.leftTopTag)) {
            return false;
        }
        List<GoodsTag> list = this.tags;
        if (list == null ? that.tags != null : !list.equals(that.tags)) {
            return false;
        }
        String str6 = this.shopPrice;
        if (str6 == null ? that.shopPrice != null : !str6.equals(that.shopPrice)) {
            return false;
        }
        String str7 = this.marketPrice;
        if (str7 == null ? that.marketPrice != null : !str7.equals(that.marketPrice)) {
            return false;
        }
        String str8 = this.salesNumber;
        // Unlike the checks above, this one is written as the match case: equal salesNumber values
        // go on to compare the remaining fields, and unequal ones reach the final return false.
        if (str8 == null ? that.salesNumber == null : str8.equals(that.salesNumber)) {
            return (this.imageOptions == null) == (that.imageOptions == null) && (this.clickListener == null) == (that.clickListener == null) && this.horizontalSpace == that.horizontalSpace && this.defaultDivider == that.defaultDivider && this.dividerHeight == that.dividerHeight && this.showInset == that.showInset && this.insetType == that.insetType && this.useHalfPixel == that.useHalfPixel && this.insetStart == that.insetStart && this.insetEnd == that.insetEnd && this.cornerRadius == that.cornerRadius;
        }
        return false;
    }

    /**
     * Stores the value in badgeText, which toString prints as jxTag.
     */
    public RecommendGoodsItemModel setJxTag(@Nullable String jxTag) {
        onMutation();
        this.badgeText = jxTag;
        return this;
    }

    public RecommendGoodsItemModel setMarketPrice(@Nullable String goodsPrice) {
        onMutation();
        this.marketPrice = goodsPrice;
        return this;
    }

    public RecommendGoodsItemModel setShopPrice(@Nullable String goodsPrice) {
        onMutation();
        this.shopPrice = goodsPrice;
        return this;
    }

    /**
     * Folds the same fields as equals, in the same order, with the factor 31. A non-null reference
     * or a true flag counts as 1, and null or false counts as 0. Models that equals treats as
     * equal therefore get equal hashes, and listener identity never changes the result.
     */
    @Override 
    public int hashCode() {
        int result = (super.hashCode() * 31) + (this.onModelBoundListener != null ? 1 : 0);
        int result2 = ((((((result * 31) + (this.onModelUnboundListener != null ? 1 : 0)) * 31) + (this.onModelVisibilityStateChangedListener != null ? 1 : 0)) * 31) + (this.onModelVisibilityChangedListener != null ? 1 : 0)) * 31;
        String str = this.goodsId;
        int hashCode = (result2 + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.imageUrl;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.goodsName;
        int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
        String str4 = this.badgeText;
        int hashCode4 = (hashCode3 + (str4 != null ? str4.hashCode() : 0)) * 31;
        String str5 = this.leftTopTag;
        int hashCode5 = (hashCode4 + (str5 != null ? str5.hashCode() : 0)) * 31;
        List<GoodsTag> list = this.tags;
        int hashCode6 = (hashCode5 + (list != null ? list.hashCode() : 0)) * 31;
        String str6 = this.shopPrice;
        int hashCode7 = (hashCode6 + (str6 != null ? str6.hashCode() : 0)) * 31;
        String str7 = this.marketPrice;
        int hashCode8 = (hashCode7 + (str7 != null ? str7.hashCode() : 0)) * 31;
        String str8 = this.salesNumber;
        int hashCode9 = str8 != null ? str8.hashCode() : 0;
        int result3 = (((((((((((((((((((hashCode8 + hashCode9) * 31) + (this.imageOptions != null ? 1 : 0)) * 31) + (this.clickListener != null ? 1 : 0)) * 31) + this.horizontalSpace) * 31) + (this.defaultDivider ? 1 : 0)) * 31) + this.dividerHeight) * 31) + (this.showInset ? 1 : 0)) * 31) + this.insetType) * 31) + (this.useHalfPixel ? 1 : 0)) * 31) + this.insetStart) * 31;
        return (result3 + this.insetEnd) * 31 + this.cornerRadius;
    }

    @Nullable
    public String getGoodsId() {
        return this.goodsId;
    }

    @Nullable
    public String getGoodsName() {
        return this.goodsName;
    }

    /**
     * Prints fields under the setter names, for example imageUrl as goodsIconUrl, defaultDivider
     * as showBottomSpace, dividerHeight as bottomSpace, useHalfPixel as showBottomDivider, and
     * insetStart and insetEnd as dividerLeftMargin and dividerRightMargin, then appends the
     * parent's string.
     */
    @Override 
    public String toString() {
        return "RecommendGoodsItemModel_{goodsId=" + this.goodsId + ", goodsIconUrl=" + this.imageUrl + ", goodsName=" + this.goodsName + ", jxTag=" + this.badgeText + ", goodsTopTag=" + this.leftTopTag + ", goodsTags=" + this.tags + ", shopPrice=" + this.shopPrice + ", marketPrice=" + this.marketPrice + ", goodsSales=" + this.salesNumber + ", imageOptions=" + this.imageOptions + ", onClick=" + this.clickListener + ", horizontalSpace=" + this.horizontalSpace + ", showBottomSpace=" + this.defaultDivider + ", bottomSpace=" + this.dividerHeight + ", fillBottomSpace=" + this.showInset + ", bottomSpaceFillStyle=" + this.insetType + ", showBottomDivider=" + this.useHalfPixel + ", dividerLeftMargin=" + this.insetStart + ", dividerRightMargin=" + this.insetEnd + ", cornerRadius=" + this.cornerRadius + "}" + super.toString();
    }

    /**
     * The parent is ignored; each call returns a fresh holder.
     */
    @Override 
    protected GoodsViewHolder createNewHolder(@NonNull ViewParent parent) {
        return new GoodsViewHolder();
    }

    public RecommendGoodsItemModel setGoodsTopTag(@Nullable String goodsTopTag) {
        onMutation();
        this.leftTopTag = goodsTopTag;
        return this;
    }

    public RecommendGoodsItemModel setGoodsName(@Nullable String goodsName) {
        onMutation();
        this.goodsName = goodsName;
        return this;
    }

    /**
     * Corner radius of the cell outline in px (the default is 3dp).
     */
    public RecommendGoodsItemModel cornerRadius(@Px int cornerRadius) {
        onMutation();
        this.cornerRadius = cornerRadius;
        return this;
    }

    /**
     * Horizontal spacing in pixels; like the other layout numbers it takes part in equals and
     * hashCode, so changing it causes a rebind.
     */
    public RecommendGoodsItemModel setHorizontalSpace(@Px int horizontalSpace) {
        onMutation();
        this.horizontalSpace = horizontalSpace;
        return this;
    }

    /**
     * Stores the flag in defaultDivider, which toString prints as showBottomSpace.
     */
    public RecommendGoodsItemModel setShowBottomSpace(boolean defaultDivider) {
        onMutation();
        this.defaultDivider = defaultDivider;
        return this;
    }

    /**
     * After the parent adds the model, addWithDebugValidation records its state, so later setter
     * calls and the bind checks can detect changes.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Fails if the model's state changed between addTo and this bind, that is, if a setter was
     * called after the model was handed to the controller.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, GoodsViewHolder viewHolder, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    /**
     * The bound listener runs before the check, so a listener that changes the model during
     * binding makes the check fail.
     */
    @Override
    public void handlePostBind(GoodsViewHolder viewHolder, int i) {
        OnModelBoundListener<RecommendGoodsItemModel, GoodsViewHolder> listener = this.onModelBoundListener;
        if (listener != null) {
            listener.onModelBound(this, viewHolder, i);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
    }

    /**
     * Stores the URL in imageUrl, which toString prints as goodsIconUrl.
     */
    public RecommendGoodsItemModel setGoodsIconUrl(@Nullable String goodsIconUrl) {
        onMutation();
        this.imageUrl = goodsIconUrl;
        return this;
    }

    /**
     * The list is kept as given; equality uses List.equals, so the elements' own equals decides
     * whether a changed tag list triggers a rebind.
     */
    public RecommendGoodsItemModel setGoodsTags(@Nullable List<GoodsTag> goodsTags) {
        onMutation();
        this.tags = goodsTags;
        return this;
    }

    /**
     * Only whether options are set counts for equality, so replacing one options object with
     * another does not cause a rebind.
     */
    public RecommendGoodsItemModel setImageOptions(DisplayImageOptions imageOptions) {
        onMutation();
        this.imageOptions = imageOptions;
        return this;
    }

    public RecommendGoodsItemModel setOnClick(View.OnClickListener clickListener) {
        onMutation();
        this.clickListener = clickListener;
        return this;
    }

    /**
     * These id, layout, spanSizeOverride and show overrides only narrow the return type to this
     * class, so chained calls keep access to the setters above.
     */
    @Override 
    public RecommendGoodsItemModel id(long id) {
        super.id(id);
        return this;
    }

    @Override 
    public RecommendGoodsItemModel id(@Nullable CharSequence text) {
        super.id(text);
        return this;
    }

    @Override 
    public RecommendGoodsItemModel id(@Nullable CharSequence text, @Nullable CharSequence... otherKeys) {
        super.id(text, otherKeys);
        return this;
    }

    @Override 
    public RecommendGoodsItemModel id(@Nullable CharSequence text, long id) {
        super.id(text, id);
        return this;
    }

    @Override 
    public RecommendGoodsItemModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override 
    public RecommendGoodsItemModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override 
    public RecommendGoodsItemModel show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * Layout inflated when no other layout was set through layout(int).
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.item_user_home_recommend_goods;
    }
}

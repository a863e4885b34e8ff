/*
 * Describes one goods card in an Epoxy list and pushes its values onto a GoodsItemViewV1 when the
 * card is shown. Callers chain the setters while building models; each setter first flags its
 * attribute in attributeFlags and calls onMutation so that Epoxy's debug checks can catch changes
 * made after the model was added. On display, bind copies every field to the view, or, when a
 * previous model of the same type exists, copies only the fields that differ. handlePreBind and
 * handlePostBind check that nothing changed around binding, and unbind detaches the payload and
 * callback from the recycled view. equals and hashCode cover this class's fields plus inherited
 * spacing and divider fields, so Epoxy's diffing can tell when a card must be rebound.
 */
package com.melrifen.app.business.goodsrecommend.view;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.StringAttributeData;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.melrifen.app.common.view.BaseGoodsItemModel;
import com.melrifen.app.model.search.GoodsTag;

import java.util.BitSet;
import java.util.List;

/**
 * Epoxy model that binds {@link GoodsItemViewV1}.
 */
public class GoodsItemViewV1Model
        extends BaseGoodsItemModel<GoodsItemViewV1>
        implements GeneratedModel<GoodsItemViewV1> {

    /** 已设置属性的标记位 **/
    private final BitSet attributeFlags = new BitSet(29);
    /**
     * Optional lifecycle callbacks. The bound callback runs in handlePostBind and the unbound
     * callback in unbind; equals and hashCode look only at whether each one is present, not at
     * which instance it is.
     */
    private OnModelBoundListener<GoodsItemViewV1Model, GoodsItemViewV1> onModelBoundListener;
    private OnModelUnboundListener<GoodsItemViewV1Model, GoodsItemViewV1> onModelUnboundListener;
    private OnModelVisibilityChangedListener<GoodsItemViewV1Model, GoodsItemViewV1> onModelVisibilityStateChangedListener;
    private OnModelVisibilityStateChangedListener<GoodsItemViewV1Model, GoodsItemViewV1> onModelVisibilityChangedListener;

    @DrawableRes
    private int contentBackgroundResource = 0;
    @Px
    private int contentPaddingTop = 0;
    @Px
    private int contentPaddingBottom = 0;
    @Nullable
    private Integer platformType = null;
    @Nullable
    private String goodsId = null;
    @Nullable
    private String goodsName = null;
    @Nullable
    private String jxTag = null;
    @Nullable
    private String goodsImgUrl = null;
    @Nullable
    private String shareNumber = null;
    @Nullable
    private List<GoodsTag> tags = null;

   /** 商品价格数据 **/
    @Nullable
    private String shopPrice = null;
    @Nullable
    private String marketPrice = null;
    /** 是否显示分享按钮 **/
    private boolean showShareBtn = false;
    @Nullable
    private CharSequence buyBtnText = null;
    @Nullable
    private CharSequence shareBtnText = null;
    @Nullable
    private String recommendBadgeText = null;
    @Nullable
    private Object itemObject = null;
    /**
     * Holds a string resource id set through setPriceDescRes; it is turned into text only in bind,
     * using the view's Context, so the model itself needs no Context.
     */
    private StringAttributeData priceDesc = new StringAttributeData(null);
    /**
     * Click or action callback handed to the view. Like the lifecycle callbacks, only its presence
     * counts toward equality.
     */
    @Nullable
    private GoodsItemViewV1.GoodsItemListener listener = null;

    /**
     * Runs when the view is recycled: the base cleanup runs first, then the unbound callback, then
     * the view is cleared.
     */
    @Override
    public void unbind(GoodsItemViewV1 object) {
        super.unbind(object);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, object);
        }
        // Clearing the payload and callback keeps a reused view from holding this model's object
        // and listener after it starts showing a different item.
        object.setItemObject(null);
        object.setListener(null);
    }

    /**
     * 内容容器背景资源id
     */
    public GoodsItemViewV1Model setContentBackgroundResource(@DrawableRes int contentBackgroundResource) {
        // Every setter follows the same order: flag the attribute's index in attributeFlags, call
        // onMutation so debug validation can object to a change made after the model was added,
        // store the value, and return this for chaining.
        attributeFlags.set(0);
        onMutation();
        this.contentBackgroundResource = contentBackgroundResource;
        return this;
    }

    /**
     * 设置内容容器的上边距
     */
    public GoodsItemViewV1Model setContentPaddingTop(@Px int contentPaddingTop) {
        attributeFlags.set(1);
        onMutation();
        this.contentPaddingTop = contentPaddingTop;
        return this;
    }

    /**
     * 设置内容容器的下边距
     */
    public GoodsItemViewV1Model setContentPaddingBottom(@Px int contentPaddingBottom) {
        attributeFlags.set(2);
        onMutation();
        this.contentPaddingBottom = contentPaddingBottom;
        return this;
    }

    /** 商品ID **/
    public GoodsItemViewV1Model setGoodsId(@Nullable String goodsId) {
        attributeFlags.set(4);
        onMutation();
        this.goodsId = goodsId;
        return this;
    }

    /** 设置商品名称 **/
    public GoodsItemViewV1Model setGoodsName(@Nullable String goodsName) {
        attributeFlags.set(5);
        onMutation();
        this.goodsName = goodsName;
        return this;
    }

    /** 设置商品图片地址 **/
    public GoodsItemViewV1Model setGoodsImgUrl(@Nullable String goodsImgUrl) {
        attributeFlags.set(7);
        onMutation();
        this.goodsImgUrl = goodsImgUrl;
        return this;
    }

    /**
     * 设置分享数量
     */
    public GoodsItemViewV1Model setShareNumber(@Nullable String shareNumber) {
        attributeFlags.set(8);
        onMutation();
        this.shareNumber = shareNumber;
        return this;
    }
    /**
     * 商品标签
     */
    public GoodsItemViewV1Model setTags(@Nullable List<GoodsTag> tags) {
        attributeFlags.set(9);
        onMutation();
        this.tags = tags;
        return this;
    }
    /**
     * 设置商品售价
     */
    public GoodsItemViewV1Model setShopPrice(@Nullable String shopPrice) {
        attributeFlags.set(10);
        onMutation();
        this.shopPrice = shopPrice;
        return this;
    }

    /** 设置市场价 **/
    public GoodsItemViewV1Model setMarketPrice(@Nullable String marketPrice) {
        attributeFlags.set(11);
        onMutation();
        this.marketPrice = marketPrice;
        return this;
    }

    /** 是否显示分享按钮 **/
    public GoodsItemViewV1Model setShowShareBtn(boolean isShowShareBtn) {
        attributeFlags.set(12);
        onMutation();
        this.showShareBtn = isShowShareBtn;
        return this;
    }
    /** 购买按钮框内文案 **/
    public GoodsItemViewV1Model setBuyBtnText(@Nullable CharSequence buyBtnText) {
        attributeFlags.set(13);
        onMutation();
        this.buyBtnText = buyBtnText;
        return this;
    }
    /** 分享按钮框内文案 **/
    public GoodsItemViewV1Model setShareBtnText(@Nullable CharSequence shareBtnText) {
        attributeFlags.set(14);
        onMutation();
        this.shareBtnText = shareBtnText;
        return this;
    }
    /** 推荐徽章文案 **/
    public GoodsItemViewV1Model setRecommendBadgeText(@Nullable String recommendBadgeText) {
        attributeFlags.set(15);
        onMutation();
        this.recommendBadgeText = recommendBadgeText;
        return this;
    }

    /**
     * Stores an arbitrary object passed to the view as-is. It takes part in equals and hashCode
     * through its own equals and hashCode, so a payload whose equality changes will change the
     * diff result.
     */
    public GoodsItemViewV1Model setItemObject(@Nullable Object itemObject) {
        attributeFlags.set(16);
        onMutation();
        this.itemObject = itemObject;
        return this;
    }

    /**
     * Only the resource id is stored here. Resolving it to text waits until bind, where
     * priceDesc.toString is called with the view's Context.
     */
    public GoodsItemViewV1Model setPriceDescRes(@StringRes int stringRes) {
        onMutation();
        attributeFlags.set(17);
        this.priceDesc.setValue(stringRes);
        return this;
    }

    /**
     * A new listener counts as a change only if it switches between null and non-null, because
     * equals and the diffing bind compare listeners only by presence.
     */
    public GoodsItemViewV1Model setListener(@Nullable GoodsItemViewV1.GoodsItemListener listener) {
        attributeFlags.set(18);
        onMutation();
        this.listener = listener;
        return this;
    }

    /**
     * Layout inflated for this card when no other layout has been set through layout(int).
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return com.melrifen.app.R.layout.item_goods_item_view_v1;
    }

    /**
     * addWithDebugValidation records the model's state when it is added, which the later
     * validateStateHasNotChangedSinceAdded calls compare against.
     */
    @Override
    public void addTo(EpoxyController epoxyController) {
        super.addTo(epoxyController);
        addWithDebugValidation(epoxyController);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, GoodsItemViewV1 change, int position) {
        // Fails if a setter ran between adding this model to the controller and binding it,
        // because the diff that chose this view was computed from the earlier state.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Full bind: every field is pushed to the view, including null values, so that leftovers from
     * whatever the recycled view showed before are overwritten.
     */
    @Override
    public void bind(GoodsItemViewV1 object) {
        super.bind(object);
        object.setMarketPrice(marketPrice);
        object.setContentPaddingTop(contentPaddingTop);
        object.setGoodsName(goodsName);
        object.setShowShareBtn(showShareBtn);
        object.setRecommendBadgeText(recommendBadgeText);
        object.setContentBackgroundResource(contentBackgroundResource);
        object.setGoodsImgUrl(goodsImgUrl);
        object.setTags(tags);
        object.setPlatformType(platformType);
        object.setJxTag(jxTag);
        object.setShareNumber(shareNumber);
        object.setShareBtnText(shareBtnText);
        object.setShopPrice(shopPrice);
        object.setListener(listener);
        object.setContentPaddingBottom(contentPaddingBottom);
        object.setGoodsId(goodsId);
        // The price description is resolved here, with the view's Context, from the stored string
        // resource.
        object.setPriceDesc(priceDesc.toString(object.getContext()));
        object.setItemObject(itemObject);
        object.setBuyBtnText(buyBtnText);
    }

    /**
     * Partial bind used when Epoxy supplies the model that previously occupied this view.
     */
    @Override
    public void bind(GoodsItemViewV1 object, EpoxyModel previousModel) {
        // A different model type gives no safe baseline to compare against, so the full bind runs
        // instead.
        if (!(previousModel instanceof GoodsItemViewV1Model)) {
            bind(object);
            return;
        }
        GoodsItemViewV1Model that = (GoodsItemViewV1Model) previousModel;
        // The base bind always runs, even when none of this class's fields differ.
        super.bind(object);
        // Each check uses the same null-aware test: the value differs if it is non-null and not
        // equal to the old one, or null while the old one was not. For example, if shopPrice is
        // "9.9" on both models and only marketPrice changed, only setMarketPrice is called; when
        // both are null, nothing is called.
        if ((marketPrice != null ? !marketPrice.equals(that.marketPrice) : that.marketPrice != null)) {
            object.setMarketPrice(marketPrice);
        }
        if (contentPaddingTop != that.contentPaddingTop) {
            object.setContentPaddingTop(contentPaddingTop);
        }
        if ((goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null)) {
            object.setGoodsName(goodsName);
        }
        if (showShareBtn != that.showShareBtn) {
            object.setShowShareBtn(showShareBtn);
        }
        if ((recommendBadgeText != null ? !recommendBadgeText.equals(that.recommendBadgeText) : that.recommendBadgeText != null)) {
            object.setRecommendBadgeText(recommendBadgeText);
        }
        if (contentBackgroundResource != that.contentBackgroundResource) {
            object.setContentBackgroundResource(contentBackgroundResource);
        }
        if ((goodsImgUrl != null ? !goodsImgUrl.equals(that.goodsImgUrl) : that.goodsImgUrl != null)) {
            object.setGoodsImgUrl(goodsImgUrl);
        }
        // List equality compares elements in order using their equals, so an equal list in a new
        // instance does not trigger setTags.
        if ((tags != null ? !tags.equals(that.tags) : that.tags != null)) {
            object.setTags(tags);
        }
        if ((platformType != null ? !platformType.equals(that.platformType) : that.platformType != null)) {
            object.setPlatformType(platformType);
        }
        if ((jxTag != null ? !jxTag.equals(that.jxTag) : that.jxTag != null)) {
            object.setJxTag(jxTag);
        }
        if ((shareNumber != null ? !shareNumber.equals(that.shareNumber) : that.shareNumber != null)) {
            object.setShareNumber(shareNumber);
        }
        if ((shareBtnText != null ? !shareBtnText.equals(that.shareBtnText) : that.shareBtnText != null)) {
            object.setShareBtnText(shareBtnText);
        }
        if ((shopPrice != null ? !shopPrice.equals(that.shopPrice) : that.shopPrice != null)) {
            object.setShopPrice(shopPrice);
        }
        // The listener is reapplied only when it goes from null to non-null or back, which matches
        // how equals treats it.
        if ((listener == null) != (that.listener == null)) {
            object.setListener(listener);
        }
        if (contentPaddingBottom != that.contentPaddingBottom) {
            object.setContentPaddingBottom(contentPaddingBottom);
        }
        if ((goodsId != null ? !goodsId.equals(that.goodsId) : that.goodsId != null)) {
            object.setGoodsId(goodsId);
        }
        // The comparison is made on the stored resource data, and the text is resolved with the
        // Context only when it differs.
        if ((priceDesc != null ? !priceDesc.equals(that.priceDesc) : that.priceDesc != null)) {
            object.setPriceDesc(priceDesc.toString(object.getContext()));
        }
        if ((itemObject != null ? !itemObject.equals(that.itemObject) : that.itemObject != null)) {
            object.setItemObject(itemObject);
        }
        if ((buyBtnText != null ? !buyBtnText.equals(that.buyBtnText) : that.buyBtnText != null)) {
            object.setBuyBtnText(buyBtnText);
        }
    }
    /**
     * Runs after bind: the bound callback fires first, then validation, then the name refresh.
     */
    @Override
    public void handlePostBind(GoodsItemViewV1 object, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }
        // Fails if the bind call, or the callback just invoked, modified the model while it was
        // being bound.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        // Called after all of bind's setters have been applied, so the view refreshes the name
        // with every field already in place.
        object.refreshGoodsName();
    }

    /**
     * Returning the full span count makes each card fill its whole row; with a two-column grid it
     * returns 2. A callback passed to spanSizeOverride takes precedence over this method in Epoxy.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * Equality drives Epoxy's diffing: two equal models cause no rebind. Fields are compared by
     * value, while callbacks are compared only by whether they are present.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // The instanceof check also rejects null, so the cast below is safe.
        if (!(o instanceof GoodsItemViewV1Model)) return false;
        // Inherited state such as the id and layout is compared first by the base class.
        if (!super.equals(o)) return false;

        GoodsItemViewV1Model that = (GoodsItemViewV1Model) o;

        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener == null)
                != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        if (contentBackgroundResource != that.contentBackgroundResource) {
            return false;
        }
        if (contentPaddingTop != that.contentPaddingTop) {
            return false;
        }
        if (contentPaddingBottom != that.contentPaddingBottom) {
            return false;
        }

        if ((platformType != null ? !platformType.equals(that.platformType) : that.platformType != null)) {
            return false;
        }
        if ((goodsId != null ? !goodsId.equals(that.goodsId) : that.goodsId != null)) {
            return false;
        }
        if ((goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null)) {
            return false;
        }
        if ((jxTag != null ? !jxTag.equals(that.jxTag) : that.jxTag != null)) {
            return false;
        }
        if ((goodsImgUrl != null ? !goodsImgUrl.equals(that.goodsImgUrl) : that.goodsImgUrl != null)) {
            return false;
        }
        if ((shareNumber != null ? !shareNumber.equals(that.shareNumber) : that.shareNumber != null)) {
            return false;
        }
        if ((tags != null ? !tags.equals(that.tags) : that.tags != null)) {
            return false;
        }
        if ((shopPrice != null ? !shopPrice.equals(that.shopPrice) : that.shopPrice != null)) {
            return false;
        }
        if ((marketPrice != null ? !marketPrice.equals(that.marketPrice) : that.marketPrice != null)) {
            return false;
        }
        if (showShareBtn != that.showShareBtn) {
            return false;
        }
        if ((buyBtnText != null ? !buyBtnText.equals(that.buyBtnText) : that.buyBtnText != null)) {
            return false;
        }
        if ((shareBtnText != null ? !shareBtnText.equals(that.shareBtnText) : that.shareBtnText != null)) {
            return false;
        }
        if ((recommendBadgeText != null ? !recommendBadgeText.equals(that.recommendBadgeText) : that.recommendBadgeText != null)) {
            return false;
        }
        if ((itemObject != null ? !itemObject.equals(that.itemObject) : that.itemObject != null)) {
            return false;
        }
        if ((priceDesc != null ? !priceDesc.equals(that.priceDesc) : that.priceDesc != null)) {
            return false;
        }
        // A changed but still non-null listener leaves the models equal, so swapping listeners
        // alone does not force a rebind.
        if ((listener == null) != (that.listener == null)) {
            return false;
        }

        // These fields are inherited spacing, divider and inset settings. Comparing them here
        // means a change to spacing alone also counts as a model change.
        if (horizontalSpaceBeginning != that.horizontalSpaceBeginning) {
            return false;
        }
        if (horizontalSpaceMiddle != that.horizontalSpaceMiddle) {
            return false;
        }
        if (horizontalSpaceEnd != that.horizontalSpaceEnd) {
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
     * Hash folding consistent with equals: each field is folded in as result = 31 * result + part,
     * with the part being 0 for null and 1 or 0 for a callback's presence.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // For example, if the base hash is h and only the bound callback is set, the hash after
        // these four callback steps is ((31 * (31 * h + 1)) * 31) * 31.
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        // Integer resource ids and pixel values are added directly; int overflow just wraps
        // around, which is harmless for a hash.
        result = 31 * result + contentBackgroundResource;
        result = 31 * result + contentPaddingTop;
        result = 31 * result + contentPaddingBottom;
        result = 31 * result + (platformType != null ? platformType.hashCode() : 0);
        result = 31 * result + (goodsId != null ? goodsId.hashCode() : 0);
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (jxTag != null ? jxTag.hashCode() : 0);
        result = 31 * result + (goodsImgUrl != null ? goodsImgUrl.hashCode() : 0);
        result = 31 * result + (shareNumber != null ? shareNumber.hashCode() : 0);
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        result = 31 * result + (shopPrice != null ? shopPrice.hashCode() : 0);
        result = 31 * result + (marketPrice != null ? marketPrice.hashCode() : 0);
        result = 31 * result + (showShareBtn ? 1 : 0);
        result = 31 * result + (buyBtnText != null ? buyBtnText.hashCode() : 0);
        result = 31 * result + (shareBtnText != null ? shareBtnText.hashCode() : 0);
        result = 31 * result + (recommendBadgeText != null ? recommendBadgeText.hashCode() : 0);
        result = 31 * result + (itemObject != null ? itemObject.hashCode() : 0);
        result = 31 * result + (priceDesc != null ? priceDesc.hashCode() : 0);
        // Only presence is hashed, so models that are equal under equals, with different non-null
        // listeners, still share a hash.
        result = 31 * result + (listener == null ? 0 : 1);
        result = 31 * result + horizontalSpaceBeginning;
        result = 31 * result + horizontalSpaceMiddle;
        result = 31 * result + horizontalSpaceEnd;
        result = 31 * result + (defaultDivider ? 1 : 0);
        result = 31 * result + dividerHeight;
        result = 31 * result + (showInset ? 1 : 0);
        result = 31 * result + insetType;
        result = 31 * result + (useHalfPixel ? 1 : 0);
        result = 31 * result + insetStart;
        result = 31 * result + insetEnd;
        return result;
    }

    /**
     * Debug text listing each field with its type suffix, followed by the base class's toString
     * output.
     */
    @Override
    public String toString() {
        return "GoodsItemViewV1Model_{"
                +"contentBackgroundResource_Int=" + contentBackgroundResource
                +", contentPaddingTop_Int=" + contentPaddingTop
                +", contentPaddingBottom_Int=" + contentPaddingBottom
                +", platformType_Integer=" + platformType
                +", goodsId_String=" + goodsId
                +", goodsName_String=" + goodsName
                +", jxTag_String=" + jxTag
                +", goodsImgUrl_String=" + goodsImgUrl
                +", shareNumber_String=" + shareNumber
                +", tags_List=" + tags
                +", shopPrice_String=" + shopPrice
                +", marketPrice_String=" + marketPrice
                +", showShareBtn_Boolean=" + showShareBtn
                +", buyBtnText_CharSequence=" + buyBtnText
                +", shareBtnText_CharSequence=" + shareBtnText
                +", recommendBadgeText_String=" + recommendBadgeText
                +", itemObject_Object=" + itemObject
                +", priceDesc_StringAttributeData=" + priceDesc
                +", listener_Listener=" + listener
                +", horizontalSpaceBeginning=" + horizontalSpaceBeginning
                +", horizontalSpaceMiddle=" + horizontalSpaceMiddle
                +", horizontalSpaceEnd=" + horizontalSpaceEnd
                +", showBottomSpace=" + defaultDivider
                +", bottomSpace=" + dividerHeight
                +", fillBottomSpace=" + showInset
                +", bottomSpaceFillStyle=" + insetType
                +", showBottomDivider=" + useHalfPixel
                +", dividerLeftMargin=" + insetStart
                +", dividerRightMargin=" + insetEnd +"}"
                + super.toString();
    }

    /**
     * Each override below calls the base method and returns this typed as GoodsItemViewV1Model, so
     * chained calls can continue with this class's setters.
     */
    @Override
    public GoodsItemViewV1Model id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public GoodsItemViewV1Model id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public GoodsItemViewV1Model id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    /**
     * Builds the id from several keys, letting cards from different sources avoid id collisions.
     */
    @Override
    public GoodsItemViewV1Model id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    /**
     * Replaces the layout from getDefaultLayout for this model only.
     */
    @Override
    public GoodsItemViewV1Model layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    /**
     * When the callback is non-null, it decides the span size instead of getSpanSize.
     */
    @Override
    public GoodsItemViewV1Model spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * Passing false keeps the model in the list but hides its view.
     */
    @Override
    public GoodsItemViewV1Model show(boolean show) {
        super.show(show);
        return this;
    }

}

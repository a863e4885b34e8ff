/*
 * Carries one shopping-cart goods row for an Epoxy list. It provides chained setters for every row
 * value, plus the value comparison a controller's diff uses to decide whether the row changed.
 * Each setter calls onMutation and then writes a field inherited from ShoppingCartItemModel. addTo
 * records the model's state, and the pre-bind and post-bind hooks check that state again around
 * each bind. equals and hashCode cover the same fields in the same order. Text and numbers are
 * compared by value, while listeners, image options, lifecycle owner and tick data count only by
 * whether they are set.
 */
package com.melrifen.app.business.shoppingcart.view;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.timer.TickLiveData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ShoppingCartItemEpoxyModel extends ShoppingCartItemModel implements GeneratedModel<ShoppingCartItemModel.Holder> {
    /**
     * Called after each bind with this model, the holder and the adapter position; it is set
     * through setBoundListener.
     */
    private OnModelBoundListener<ShoppingCartItemEpoxyModel, ShoppingCartItemModel.Holder> boundListener;
    /**
     * Called at the end of unbind, after the base class has handled the holder.
     */
    private OnModelUnboundListener<ShoppingCartItemEpoxyModel, ShoppingCartItemModel.Holder> unboundListener;
    /**
     * This field and the next take part only in equals and hashCode, and only by whether they are
     * set.
     */
    private OnModelVisibilityChangedListener<ShoppingCartItemEpoxyModel, ShoppingCartItemModel.Holder> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<ShoppingCartItemEpoxyModel, ShoppingCartItemModel.Holder> visibilityStateChangedListener;

    /**
     * Like every setter here, this one calls onMutation before the write so Epoxy can reject a
     * change to a model already added to a controller. It returns this so calls can be chained.
     */
    public ShoppingCartItemEpoxyModel setGoodsAttrId(String str) {
        this.onMutation();
        super.goodsAttrId = str;
        return this;
    }

    /**
     * A plain boolean; equals compares it directly, and hashCode adds 1 for true and 0 for false.
     */
    public ShoppingCartItemEpoxyModel setIsOnSale(boolean isOnSale) {
        this.onMutation();
        super.isOnSale = isOnSale;
        return this;
    }

    public ShoppingCartItemEpoxyModel setIsSelect(boolean isSelect) {
        this.onMutation();
        super.isSelect = isSelect;
        return this;
    }

    /**
     * equals and hashCode see only whether this listener is set, so replacing it with another
     * listener does not count as a change.
     */
    public ShoppingCartItemEpoxyModel setOnGoodsNumberChangeListener(GoodsNumberChangeListener onGoodsNumberChangeListener) {
        this.onMutation();
        super.onGoodsNumberChangeListener = onGoodsNumberChangeListener;
        return this;
    }

    public ShoppingCartItemEpoxyModel setMarketMsg(String str) {
        this.onMutation();
        super.marketMsg = str;
        return this;
    }

    /**
     * Compared by exact int value, so any change here makes the row unequal to its previous model.
     */
    public ShoppingCartItemEpoxyModel setRestriction(int restriction) {
        this.onMutation();
        super.restriction = restriction;
        return this;
    }

    public ShoppingCartItemEpoxyModel setRecId(String str) {
        this.onMutation();
        super.recId = str;
        return this;
    }

    public ShoppingCartItemEpoxyModel setSkuRetailPrice(String str) {
        this.onMutation();
        super.skuRetailPrice = str;
        return this;
    }

    public ShoppingCartItemEpoxyModel setStoreId(String str) {
        this.onMutation();
        super.storeId = str;
        return this;
    }

    public ShoppingCartItemEpoxyModel setStoreName(String str) {
        this.onMutation();
        super.storeName = str;
        return this;
    }

    /**
     * Stored as an int rather than a boolean; equals compares it by value and hashCode adds it
     * directly.
     */
    public ShoppingCartItemEpoxyModel setIsStoreSelectAll(int isStoreSelectAll) {
        this.onMutation();
        super.isStoreSelectAll = isStoreSelectAll;
        return this;
    }

    public ShoppingCartItemEpoxyModel setSupplierId(String supplierId) {
        onMutation();
        super.supplierId = supplierId;
        return this;
    }

    public ShoppingCartItemEpoxyModel setTag(String str) {
        this.onMutation();
        super.tag = str;
        return this;
    }

    public ShoppingCartItemEpoxyModel setMarketType(int marketType) {
        this.onMutation();
        super.marketType = marketType;
        return this;
    }

    public ShoppingCartItemEpoxyModel setMarketTag(String marketTag) {
        this.onMutation();
        super.marketTag = marketTag;
        return this;
    }

    public ShoppingCartItemEpoxyModel setMarketTip(String marketTip) {
        this.onMutation();
        super.marketTip = marketTip;
        return this;
    }

    /**
     * Writes the quantity field. toString prints it under the goodsNumber label, matching this
     * setter's name.
     */
    public ShoppingCartItemEpoxyModel setGoodsNumber(long goodsNumber) {
        this.onMutation();
        super.quantity = goodsNumber;
        return this;
    }

    /**
     * Writes the stock field, which toString labels goodsStock.
     */
    public ShoppingCartItemEpoxyModel setGoodsStock(long goodsStock) {
        this.onMutation();
        super.stock = goodsStock;
        return this;
    }

    public ShoppingCartItemEpoxyModel setGoodsAttrNote(String goodsAttrNote) {
        onMutation();
        super.goodsAttrNote = goodsAttrNote;
        return this;
    }

    /**
     * goodsId is one of the nullable strings in equals: null matches only null, and any other
     * value must match by String.equals.
     */
    public ShoppingCartItemEpoxyModel setGoodsId(String goodsId) {
        this.onMutation();
        super.goodsId = goodsId;
        return this;
    }

    public ShoppingCartItemEpoxyModel setGoodsName(String goodsName) {
        this.onMutation();
        super.goodsName = goodsName;
        return this;
    }

    public ShoppingCartItemEpoxyModel setGoodsPrice(String goodsPrice) {
        this.onMutation();
        super.goodsPrice = goodsPrice;
        return this;
    }

    public ShoppingCartItemEpoxyModel setGoodsThumb(String goodsThumb) {
        this.onMutation();
        super.goodsThumb = goodsThumb;
        return this;
    }

    /**
     * This position is a value the caller supplies and is compared in equals. It is separate from
     * the adapter position that handlePostBind receives.
     */
    public ShoppingCartItemEpoxyModel setPosition(int position) {
        this.onMutation();
        super.position = position;
        return this;
    }


    /**
     * Compared by value in equals, so changing it makes the row count as changed.
     */
    public ShoppingCartItemEpoxyModel setSelectPosition(int selectPosition) {
        this.onMutation();
        super.selectPosition = selectPosition;
        return this;
    }

    public ShoppingCartItemEpoxyModel setHasHeader(boolean hasHeader) {
        this.onMutation();
        super.hasHeader = hasHeader;
        return this;
    }

    public ShoppingCartItemEpoxyModel setIsGroupBuy(boolean isGroupBuy) {
        this.onMutation();
        super.isGroupBuy = isGroupBuy;
        return this;
    }

    public ShoppingCartItemEpoxyModel setIsQuota(boolean isQuota) {
        this.onMutation();
        super.isQuota = isQuota;
        return this;
    }

    /**
     * equals and hashCode read this field through this rather than super; both refer to the same
     * inherited field.
     */
    public ShoppingCartItemEpoxyModel setIsSelectAll(boolean isSelectAll) {
        this.onMutation();
        super.isSelectAll = isSelectAll;
        return this;
    }

    public ShoppingCartItemEpoxyModel setShowSelectAction(boolean showSelectAction) {
        onMutation();
        super.showSelectAction = showSelectAction;
        return this;
    }

    public ShoppingCartItemEpoxyModel setGoodsType(int goodsType) {
        this.onMutation();
        super.goodsType = goodsType;
        return this;
    }

    /**
     * Writes grayColor; toString prints it.
     */
    public ShoppingCartItemEpoxyModel setGrayColor(int grayColor) {
        this.onMutation();
        super.grayColor = grayColor;
        return this;
    }

    /**
     * Writes textColor, not a field named after this setter; toString prints it under the
     * gray3Color label.
     */
    public ShoppingCartItemEpoxyModel setGray3Color(int gray3Color) {
        this.onMutation();
        super.textColor = gray3Color;
        return this;
    }

    public ShoppingCartItemEpoxyModel setIsDelete(int isDelete) {
        this.onMutation();
        super.isDelete = isDelete;
        return this;
    }

    public ShoppingCartItemEpoxyModel setFlagType(String flagType) {
        this.onMutation();
        super.flagType = flagType;
        return this;
    }

    public ShoppingCartItemEpoxyModel setFlag(int flag) {
        this.onMutation();
        super.flag = flag;
        return this;
    }

    /**
     * A long compared directly in equals; hashCode folds its two 32-bit halves together.
     */
    public ShoppingCartItemEpoxyModel setQuotaNum(long quotaNum) {
        this.onMutation();
        super.quotaNum = quotaNum;
        return this;
    }

    /**
     * overTime is compared by value, so a row whose end time moves counts as changed.
     */
    public ShoppingCartItemEpoxyModel setOverTime(long overTime) {
        this.onMutation();
        super.overTime = overTime;
        return this;
    }

    public ShoppingCartItemEpoxyModel setMsg(String str) {
        this.onMutation();
        super.msg = str;
        return this;
    }

    /**
     * Writes clickListener. Only its presence takes part in equals, so a new listener instance
     * with the same presence leaves the row equal.
     */
    public ShoppingCartItemEpoxyModel setOnClickListener(View.OnClickListener listener) {
        this.onMutation();
        super.clickListener = listener;
        return this;
    }

    public ShoppingCartItemEpoxyModel setAttrValueId(String str) {
        this.onMutation();
        super.attrValueId = str;
        return this;
    }

    /**
     * Only whether options are set takes part in equals, not which options.
     */
    public ShoppingCartItemEpoxyModel setImageOptions(DisplayImageOptions imageOptions) {
        this.onMutation();
        super.imageOptions = imageOptions;
        return this;
    }

    /**
     * Compared only by presence, like the tick data set below.
     */
    public ShoppingCartItemEpoxyModel setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        this.onMutation();
        super.lifecycleOwner = lifecycleOwner;
        return this;
    }

    /**
     * Writes the tickData field, which toString labels secKillTickData.
     */
    public ShoppingCartItemEpoxyModel setSecKillTickData(@Nullable TickLiveData<Long> secKillTickData) {
        this.onMutation();
        super.tickData = secKillTickData;
        return this;
    }

    /**
     * Unlike the other helpers, countDownHelper is compared with its own equals method and hashed
     * with its own hashCode.
     */
    public ShoppingCartItemEpoxyModel setCountDownHelper(@Nullable ServerTimeSync countDownHelper) {
        this.onMutation();
        super.countDownHelper = countDownHelper;
        return this;
    }

    /**
     * Goes through onMutation like the data setters, so it must be set before the model is added
     * to a controller.
     */
    public ShoppingCartItemEpoxyModel setBoundListener(OnModelBoundListener<ShoppingCartItemEpoxyModel, ShoppingCartItemModel.Holder> boundListener) {
        this.onMutation();
        this.boundListener = boundListener;
        return this;
    }

    /**
     * Returns a new empty holder for each new view Epoxy creates; no state is shared between
     * holders.
     */
    protected ShoppingCartItemModel.Holder createNewHolder(ViewParent parent) {
        return new ShoppingCartItemModel.Holder();
    }

    /**
     * Compares the model with the state addTo recorded, so a change made after adding and before
     * binding is reported here.
     */
    public void handlePreBind(EpoxyViewHolder epoxyHolder, ShoppingCartItemModel.Holder object, int position) {
        this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * The bound listener runs first, and the check comes after it, so a listener that changes the
     * model during the callback is caught.
     */
    public void handlePostBind(ShoppingCartItemModel.Holder object, int position) {
        OnModelBoundListener<ShoppingCartItemEpoxyModel, ShoppingCartItemModel.Holder> boundListener = this.boundListener;
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }

        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * The base unbind runs before the unbound listener is told, so the listener sees the holder
     * after the base class has handled it.
     */
    public void unbind(ShoppingCartItemModel.Holder object) {
        super.unbind(object);
        OnModelUnboundListener<ShoppingCartItemEpoxyModel, ShoppingCartItemModel.Holder> unboundListener = this.unboundListener;
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }

    }

    /**
     * super.addTo registers the model, and addWithDebugValidation then records its state for the
     * later bind checks.
     */
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * These overrides call the base method unchanged and return this class so chained setters keep
     * working.
     */
    public ShoppingCartItemEpoxyModel id(long id) {
        super.id(id);
        return this;
    }

    public ShoppingCartItemEpoxyModel id(@Nullable CharSequence id) {
        super.id(id);
        return this;
    }

    public ShoppingCartItemEpoxyModel id(@Nullable CharSequence id1, @Nullable CharSequence... otherIds) {
        super.id(id1, otherIds);
        return this;
    }

    public ShoppingCartItemEpoxyModel id(@Nullable CharSequence id, long id1) {
        super.id(id, id1);
        return this;
    }

    /**
     * Replaces the layout the base model would use by default.
     */
    public ShoppingCartItemEpoxyModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    /**
     * When set, Epoxy asks this callback for the span size instead of the model's own getSpanSize.
     */
    public ShoppingCartItemEpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * With false, the model stays in the list but its view is hidden.
     */
    public ShoppingCartItemEpoxyModel show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * The checks run from cheapest to field-by-field. A different instance of another class fails
     * at once. Next, the base comparison of id, layout and shown state runs, and only then are the
     * row fields compared.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ShoppingCartItemEpoxyModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            ShoppingCartItemEpoxyModel that = (ShoppingCartItemEpoxyModel) o;
            // Listener fields count only by null-ness, so two models built with different listener
            // objects still compare equal.
            if ((this.boundListener == null) != (that.boundListener == null)) {
                return false;
            } else if ((this.unboundListener == null) != (that.unboundListener == null)) {
                return false;
            } else if ((this.visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
                return false;
            } else if ((this.visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
                return false;
            } else if (super.hasHeader != that.hasHeader) {
                return false;
            } else {
                // Nullable text fields all follow this pattern: null equals only null, and
                // otherwise String.equals decides. For example, a null storeId against a non-null
                // one returns false.
                if (super.storeId != null) {
                    if (!super.storeId.equals(that.storeId)) {
                        return false;
                    }
                } else if (that.storeId != null) {
                    return false;
                }

                if (super.storeName != null) {
                    if (!super.storeName.equals(that.storeName)) {
                        return false;
                    }
                } else if (that.storeName != null) {
                    return false;
                }

                if (super.marketMsg != null) {
                    if (!super.marketMsg.equals(that.marketMsg)) {
                        return false;
                    }
                } else if (that.marketMsg != null) {
                    return false;
                }

                // Ints and booleans are compared with != directly, with no null case.
                if (super.marketType != that.marketType) {
                    return false;
                } else if (super.isStoreSelectAll != that.isStoreSelectAll) {
                    return false;
                } else {
                    if (super.recId != null) {
                        if (!super.recId.equals(that.recId)) {
                            return false;
                        }
                    } else if (that.recId != null) {
                        return false;
                    }

                    if (super.goodsId != null) {
                        if (!super.goodsId.equals(that.goodsId)) {
                            return false;
                        }
                    } else if (that.goodsId != null) {
                        return false;
                    }

                    // quantity is a long and is compared by value; it must agree with the folded
                    // value hashCode uses.
                    if (super.quantity != that.quantity) {
                        return false;
                    } else {
                        if (super.goodsAttrId != null) {
                            if (!super.goodsAttrId.equals(that.goodsAttrId)) {
                                return false;
                            }
                        } else if (that.goodsAttrId != null) {
                            return false;
                        }

                        if (super.isSelect != that.isSelect) {
                            return false;
                        } else {
                            if (super.goodsName != null) {
                                if (!super.goodsName.equals(that.goodsName)) {
                                    return false;
                                }
                            } else if (that.goodsName != null) {
                                return false;
                            }

                            if (super.goodsPrice != null) {
                                if (!super.goodsPrice.equals(that.goodsPrice)) {
                                    return false;
                                }
                            } else if (that.goodsPrice != null) {
                                return false;
                            }

                            if (super.skuRetailPrice != null) {
                                if (!super.skuRetailPrice.equals(that.skuRetailPrice)) {
                                    return false;
                                }
                            } else if (that.skuRetailPrice != null) {
                                return false;
                            }

                            if (super.isOnSale != that.isOnSale) {
                                return false;
                            } else if (super.stock != that.stock) {
                                return false;
                            } else {
                                if (super.goodsThumb != null) {
                                    if (!super.goodsThumb.equals(that.goodsThumb)) {
                                        return false;
                                    }
                                } else if (that.goodsThumb != null) {
                                    return false;
                                }

                                if (super.isDelete != that.isDelete) {
                                    return false;
                                } else {
                                    if (super.supplierId != null) {
                                        if (!super.supplierId.equals(that.supplierId)) {
                                            return false;
                                        }
                                    } else if (that.supplierId != null) {
                                        return false;
                                    }

                                    if (super.goodsAttrNote != null) {
                                        if (!super.goodsAttrNote.equals(that.goodsAttrNote)) {
                                            return false;
                                        }
                                    } else if (that.goodsAttrNote != null) {
                                        return false;
                                    }

                                    if (super.restriction != that.restriction) {
                                        return false;
                                    } else if (super.flag != that.flag) {
                                        return false;
                                    } else {
                                        if (super.flagType != null) {
                                            if (!super.flagType.equals(that.flagType)) {
                                                return false;
                                            }
                                        } else if (that.flagType != null) {
                                            return false;
                                        }

                                        if (super.msg != null) {
                                            if (!super.msg.equals(that.msg)) {
                                                return false;
                                            }
                                        } else if (that.msg != null) {
                                            return false;
                                        }

                                        if (super.isQuota != that.isQuota) {
                                            return false;
                                        } else if (super.quotaNum != that.quotaNum) {
                                            return false;
                                        } else {
                                            if (super.attrValueId != null) {
                                                if (!super.attrValueId.equals(that.attrValueId)) {
                                                    return false;
                                                }
                                            } else if (that.attrValueId != null) {
                                                return false;
                                            }

                                            if (super.isGroupBuy != that.isGroupBuy) {
                                                return false;
                                            } else if (super.goodsType != that.goodsType) {
                                                return false;
                                            } else {
                                                if (super.tag != null) {
                                                    if (!super.tag.equals(that.tag)) {
                                                        return false;
                                                    }
                                                } else if (that.tag != null) {
                                                    return false;
                                                }

                                                if (super.marketTag != null) {
                                                    if (!super.marketTag.equals(that.marketTag)) {
                                                        return false;
                                                    }
                                                } else if (that.marketTag != null) {
                                                    return false;
                                                }

                                                if (super.marketTip != null) {
                                                    if (!super.marketTip.equals(that.marketTip)) {
                                                        return false;
                                                    }
                                                } else if (that.marketTip != null) {
                                                    return false;
                                                }

                                                // From here on, listeners, image options, lifecycle
                                                // owner and tick data are compared only by presence.
                                                // selectPosition, showSelectAction, isSelectAll,
                                                // position and overTime are compared by value.
                                                if ((super.clickListener == null) != (that.clickListener == null)) {
                                                    return false;
                                                } else if ((super.onGoodsNumberChangeListener == null) != (that.onGoodsNumberChangeListener == null)) {
                                                    return false;
                                                } else if ((super.imageOptions == null) != (that.imageOptions == null)) {
                                                    return false;
                                                } else if (super.selectPosition != that.selectPosition) {
                                                    return false;
                                                } else if (super.showSelectAction != that.showSelectAction) {
                                                    return false;
                                                } else if (this.isSelectAll != that.isSelectAll) {
                                                    return false;
                                                } else if (super.position != that.position) {
                                                    return false;
                                                } else if (super.overTime != that.overTime) {
                                                    return false;
                                                } else if ((super.lifecycleOwner == null) != (that.lifecycleOwner == null)) {
                                                    return false;
                                                } else if ((super.tickData == null) != (that.tickData == null)) {
                                                    return false;
                                                } else {
                                                    // countDownHelper is the last field and is the only
                                                    // helper compared with its own equals method.
                                                    if (super.countDownHelper != null) {
                                                        if (!super.countDownHelper.equals(that.countDownHelper)) {
                                                            return false;
                                                        }
                                                    } else if (that.countDownHelper != null) {
                                                        return false;
                                                    }

                                                    // Reached only when every field above matched.
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts from the base model's hash and, for each field, multiplies by 31 and adds that
     * field's part. The fields come in the same order as in equals, so models that are equal
     * always hash alike.
     */
    public int hashCode() {
        int result = super.hashCode();
        // Listeners add 1 when set and 0 when null, matching the presence-only comparison in
        // equals.
        result = 31 * result + (this.boundListener != null ? 1 : 0);
        result = 31 * result + (this.unboundListener != null ? 1 : 0);
        result = 31 * result + (this.visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (this.visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (super.hasHeader ? 1 : 0);
        // A null string adds 0. A non-null string whose hash is 0 adds the same amount, but equals
        // still tells the two apart.
        result = 31 * result + (super.storeId != null ? super.storeId.hashCode() : 0);
        result = 31 * result + (super.storeName != null ? super.storeName.hashCode() : 0);
        result = 31 * result + (super.marketMsg != null ? super.marketMsg.hashCode() : 0);
        // Int fields are added as they are; for example, marketType 2 adds 2 after the multiply by
        // 31.
        result = 31 * result + super.marketType;
        result = 31 * result + super.isStoreSelectAll;
        result = 31 * result + (super.recId != null ? super.recId.hashCode() : 0);
        result = 31 * result + (super.goodsId != null ? super.goodsId.hashCode() : 0);
        // Shift binds tighter than xor, so this is quantity ^ (quantity >>> 32) cut to an int. For
        // example, 3 gives 3, while 4294967297 (high half 1, low half 1) gives 0.
        result = 31 * result + (int) (super.quantity ^ super.quantity >>> 32);
        result = 31 * result + (super.goodsAttrId != null ? super.goodsAttrId.hashCode() : 0);
        result = 31 * result + (super.isSelect ? 1 : 0);
        result = 31 * result + (super.goodsName != null ? super.goodsName.hashCode() : 0);
        result = 31 * result + (super.goodsPrice != null ? super.goodsPrice.hashCode() : 0);
        result = 31 * result + (super.skuRetailPrice != null ? super.skuRetailPrice.hashCode() : 0);
        result = 31 * result + (super.isOnSale ? 1 : 0);
        // stock and the other longs use the same folding.
        result = 31 * result + (int) (super.stock ^ super.stock >>> 32);
        result = 31 * result + (super.goodsThumb != null ? super.goodsThumb.hashCode() : 0);
        result = 31 * result + super.isDelete;
        result = 31 * result + (super.supplierId != null ? super.supplierId.hashCode() : 0);
        result = 31 * result + (super.goodsAttrNote != null ? super.goodsAttrNote.hashCode() : 0);
        result = 31 * result + super.restriction;
        result = 31 * result + super.flag;
        result = 31 * result + (super.flagType != null ? super.flagType.hashCode() : 0);
        result = 31 * result + (super.msg != null ? super.msg.hashCode() : 0);
        result = 31 * result + (super.isQuota ? 1 : 0);
        result = 31 * result + (int) (super.quotaNum ^ super.quotaNum >>> 32);
        result = 31 * result + (super.attrValueId != null ? super.attrValueId.hashCode() : 0);
        result = 31 * result + (super.isGroupBuy ? 1 : 0);
        result = 31 * result + super.goodsType;
        result = 31 * result + (super.tag != null ? super.tag.hashCode() : 0);
        result = 31 * result + (super.marketTag != null ? super.marketTag.hashCode() : 0);
        result = 31 * result + (super.marketTip != null ? super.marketTip.hashCode() : 0);
        // These presence-only fields add 1 or 0, as in equals, so swapping one listener for
        // another leaves the hash unchanged.
        result = 31 * result + (super.clickListener != null ? 1 : 0);
        result = 31 * result + (super.onGoodsNumberChangeListener != null ? 1 : 0);
        result = 31 * result + (super.imageOptions != null ? 1 : 0);
        result = 31 * result + super.selectPosition;
        result = 31 * result + (super.showSelectAction ? 1 : 0);
        result = 31 * result + (this.isSelectAll ? 1 : 0);
        result = 31 * result + super.position;
        result = 31 * result + (int) (super.overTime ^ super.overTime >>> 32);
        result = 31 * result + (super.lifecycleOwner != null ? 1 : 0);
        result = 31 * result + (super.tickData != null ? 1 : 0);
        // Uses countDownHelper's own hashCode, matching the equals check on it.
        result = 31 * result + (super.countDownHelper != null ? super.countDownHelper.hashCode() : 0);
        return result;
    }

    /**
     * The labels follow the setter names rather than the field names: quantity prints as
     * goodsNumber, stock as goodsStock, textColor as gray3Color and tickData as secKillTickData.
     * The base model's text is appended last.
     */
    public String toString() {
        return "ShoppingCartItemModel_{hasHeader=" + super.hasHeader +
                ", storeId=" + super.storeId +
                ", storeName=" + super.storeName +
                ", marketMsg=" + super.marketMsg +
                ", marketType=" + super.marketType +
                ", isStoreSelectAll=" + super.isStoreSelectAll +
                ", recId=" + super.recId +
                ", goodsId=" + super.goodsId +
                ", goodsNumber=" + super.quantity +
                ", goodsAttrId=" + super.goodsAttrId +
                ", isSelect=" + super.isSelect +
                ", goodsName=" + super.goodsName +
                ", goodsPrice=" + super.goodsPrice +
                ", skuRetailPrice=" + super.skuRetailPrice +
                ", isOnSale=" + super.isOnSale +
                ", goodsStock=" + super.stock +
                ", goodsThumb=" + super.goodsThumb +
                ", isDelete=" + super.isDelete +
                ", supplierId=" + super.supplierId +
                ", goodsAttrNote=" + super.goodsAttrNote +
                ", restriction=" + super.restriction +
                ", flag=" + super.flag +
                ", flagType=" + super.flagType +
                ", msg=" + super.msg +
                ", isQuota=" + super.isQuota +
                ", quotaNum=" + super.quotaNum +
                ", attrValueId=" + super.attrValueId +
                ", isGroupBuy=" + super.isGroupBuy +
                ", goodsType=" + super.goodsType +
                ", tag=" + super.tag +
                ", marketTag=" + super.marketTag +
                ", marketTip=" + super.marketTip +
                ", onClickListener=" + super.clickListener +
                ", onGoodsNumberChangeListener=" + super.onGoodsNumberChangeListener +
                ", imageOptions=" + super.imageOptions +
                ", grayColor=" + super.grayColor +
                ", gray3Color=" + super.textColor +
                ", selectPosition=" + super.selectPosition +
                ", showSelectAction=" + super.showSelectAction +
                ", isSelectAll=" + this.isSelectAll +
                ", position=" + super.position +
                ", overTime=" + super.overTime +
                ", lifecycleOwner=" + super.lifecycleOwner +
                ", secKillTickData=" + super.tickData +
                ", countDownHelper=" + super.countDownHelper +
                "}" + super.toString();
    }
}

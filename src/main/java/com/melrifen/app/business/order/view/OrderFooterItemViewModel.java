/*
 * Holds the values for one full-width order footer row and copies them onto an OrderFooterItemView
 * when Epoxy binds the row. Each of the twenty-four setters marks a bit in assignedFlags, calls
 * onMutation and stores one value. The one-argument bind copies every value, while the
 * two-argument bind copies only those that differ from the model last bound to the same view.
 * handlePostBind runs after either path: it fires the bound listener, checks again that the model
 * was not changed, and then calls refresh on the view. unbind drops the view's listener, lifecycle
 * owner and tick data.
 */
package com.melrifen.app.business.order.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melrifen.app.R;
import com.melrifen.app.business.order.common.OrderActionListener;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.timer.TickLiveData;

import java.util.BitSet;

public class OrderFooterItemViewModel extends EpoxyModel<OrderFooterItemView> implements GeneratedModel<OrderFooterItemView> {
    /**
     * Optional callbacks. The bound listener runs in handlePostBind and the unbound listener runs
     * in unbind; all four take part in equals and hashCode only through whether they are set.
     */
    private OnModelBoundListener<OrderFooterItemViewModel, OrderFooterItemView> boundListener;

    private OnModelUnboundListener<OrderFooterItemViewModel, OrderFooterItemView> unboundListener;

    private OnModelVisibilityStateChangedListener<OrderFooterItemViewModel, OrderFooterItemView> visibilityStateListener;

    private OnModelVisibilityChangedListener<OrderFooterItemViewModel, OrderFooterItemView> visibilityListener;

    /**
     * Bits 0 to 23, one per setter in the order the setters appear below. A set bit only means
     * that the setter has run, not that the value differs from its default.
     */
    private final BitSet assignedFlags = new BitSet(24);

    @Nullable
    private String orderId = null;

    private int orderStatus = 0;

    @Nullable
    private String payStatus = null;

    @Nullable
    private String shipStatus = null;

    private boolean isNeedComment = false;

    private boolean hasGoods = false;

    /**
     * Handed to the view's leftSeconds without conversion. equals compares it directly, and
     * hashCode folds its two 32-bit halves together.
     */
    private long payExpirationTime = 0;

    private boolean confirmStatus = false;

    private boolean isPintuan = false;

    private boolean isJoinOrder = false;

    private boolean isUnivalentBuy = false;

    private boolean isZeroBuy = false;

    private boolean isWelfareBuy = false;

    private boolean isShowLogisticsInfo = false;

    /**
     * A row index supplied by the caller and copied to the view's position. It is separate from
     * the adapter position that handlePreBind and handlePostBind receive.
     */
    private int dataPosition = 0;

    /**
     * Unlike the other object references here, this one is compared with equals in both equals and
     * the diffing bind, so a different but equal instance is not passed on to the view.
     */
    @Nullable
    private ServerTimeSync countDownHelper = null;

    private long moreNumber = 0;

    private long goodsNumber = 0;

    @Nullable
    private String totalMoney = null;

    @Nullable
    private String shippingFee = null;

    @Nullable
    private String fullFreeStr = null;

    /**
     * The listener, the lifecycle owner and the tick data are compared only by whether they are
     * set, and unbind clears all three from the view.
     */
    @Nullable
    private OrderActionListener itemClickListener = null;

    @Nullable
    private LifecycleOwner lifecycleOwner = null;

    @Nullable
    private TickLiveData<Long> secKillTickData = null;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // The model joins the controller first, and the state validation used by handlePreBind and
        // handlePostBind starts from there.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, OrderFooterItemView object, int position) {
        // Checks that no setter ran between addTo and this binding.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(OrderFooterItemView object) {
        super.bind(object);

        // Every value is written on this path. Total money, the more and goods counts, the
        // shipping fee and the free-shipping text go through the view's setters, and the rest are
        // direct field writes that the refresh in handlePostBind follows.
        object.isClosed = isWelfareBuy;
        object.tickLiveData = secKillTickData;
        object.orderId = orderId;
        object.isPrepaid = isPintuan;
        object.setTotalMoney(totalMoney);
        object.isCancelled = isZeroBuy;
        object.listener = itemClickListener;
        object.status = orderStatus;
        object.visible = hasGoods;
        object.setMoreNumber(moreNumber);
        object.setFullFreeStr(fullFreeStr);
        object.setShippingFee(shippingFee);
        object.leftSeconds = payExpirationTime;
        object.canComment = isNeedComment;
        object.confirmSelected = confirmStatus;
        object.isRefunding = isUnivalentBuy;
        object.lifecycleOwner = lifecycleOwner;
        object.shipStatus = shipStatus;
        object.countdownTimer = countDownHelper;
        object.payStatus = payStatus;
        object.isUrgent = isJoinOrder;
        object.seeShipVisible = isShowLogisticsInfo;
        object.position = dataPosition;
        object.setGoodsNumber(goodsNumber);
    }

    @Override
    public void handlePostBind(final OrderFooterItemView object, int position) {
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);

        // refresh comes last, after the bound listener and the validation, so it sees every field
        // written by whichever bind path ran.
        object.refresh();
    }

    @Override
    public void bind(OrderFooterItemView object, EpoxyModel<?> previousModel) {
        // When the view last showed a model of another type, nothing can be compared, so every
        // field is written by the full bind.
        if (!(previousModel instanceof OrderFooterItemViewModel)) {
            bind(object);
            return;
        }

        OrderFooterItemViewModel that = (OrderFooterItemViewModel) previousModel;

        super.bind(object);

        // From here on, each value reaches the view only when it differs from the previous model's
        // value. Two nulls count as equal, and ints, longs and booleans are compared with !=.
        if (isWelfareBuy != that.isWelfareBuy) {
            object.isClosed = isWelfareBuy;
        }
        // The tick data is reassigned only when it goes from set to unset or back, the same
        // presence test used by equals.
        if ((secKillTickData == null) != (that.secKillTickData == null)) {
            object.tickLiveData = secKillTickData;
        }
        if ((orderId != null) ? !orderId.equals(that.orderId) : that.orderId != null) {
            object.orderId = orderId;
        }
        if (isPintuan != that.isPintuan) {
            object.isPrepaid = isPintuan;
        }
        if ((totalMoney != null) ? !totalMoney.equals(that.totalMoney) : that.totalMoney != null) {
            object.setTotalMoney(totalMoney);
        }
        if (isZeroBuy != that.isZeroBuy) {
            object.isCancelled = isZeroBuy;
        }
        if ((itemClickListener == null) != (that.itemClickListener == null)) {
            object.listener = itemClickListener;
        }
        if (orderStatus != that.orderStatus) {
            object.status = orderStatus;
        }
        if (hasGoods != that.hasGoods) {
            object.visible = hasGoods;
        }
        // Setter-backed values such as moreNumber run their view setter only on a change, while
        // the full bind calls them every time.
        if (moreNumber != that.moreNumber) {
            object.setMoreNumber(moreNumber);
        }
        if ((fullFreeStr != null) ? !fullFreeStr.equals(that.fullFreeStr) : that.fullFreeStr != null) {
            object.setFullFreeStr(fullFreeStr);
        }
        if ((shippingFee != null) ? !shippingFee.equals(that.shippingFee) : that.shippingFee != null) {
            object.setShippingFee(shippingFee);
        }
        if (payExpirationTime != that.payExpirationTime) {
            object.leftSeconds = payExpirationTime;
        }
        if (isNeedComment != that.isNeedComment) {
            object.canComment = isNeedComment;
        }
        if (confirmStatus != that.confirmStatus) {
            object.confirmSelected = confirmStatus;
        }
        if (isUnivalentBuy != that.isUnivalentBuy) {
            object.isRefunding = isUnivalentBuy;
        }
        // The lifecycle owner uses the same presence-only test as the listener and the tick data.
        if ((lifecycleOwner == null) != (that.lifecycleOwner == null)) {
            object.lifecycleOwner = lifecycleOwner;
        }
        if ((shipStatus != null) ? !shipStatus.equals(that.shipStatus) : that.shipStatus != null) {
            object.shipStatus = shipStatus;
        }
        // The timer helper is compared by value, so an equal instance leaves the view's
        // countdownTimer as it is.
        if ((countDownHelper != null) ? !countDownHelper.equals(that.countDownHelper) : that.countDownHelper != null) {
            object.countdownTimer = countDownHelper;
        }
        if ((payStatus != null) ? !payStatus.equals(that.payStatus) : that.payStatus != null) {
            object.payStatus = payStatus;
        }
        if (isJoinOrder != that.isJoinOrder) {
            object.isUrgent = isJoinOrder;
        }
        if (isShowLogisticsInfo != that.isShowLogisticsInfo) {
            object.seeShipVisible = isShowLogisticsInfo;
        }
        // The position is written only on a change, so a row whose dataPosition stays the same
        // keeps the value it already has.
        if (dataPosition != that.dataPosition) {
            object.position = dataPosition;
        }
        if (goodsNumber != that.goodsNumber) {
            object.setGoodsNumber(goodsNumber);
        }
    }

    @Override
    public void unbind(OrderFooterItemView object) {
        // The superclass unbind runs first, then the unbound callback. After that, the view's
        // references to the listener, lifecycle owner and tick data are dropped, so a reused view
        // does not keep them until its next bind.
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
        object.listener = null;
        object.lifecycleOwner = null;
        object.tickLiveData = null;
    }

    /**
     * This override, and the other id overloads together with layout, spanSizeOverride and show,
     * only narrow the return type for chaining with the setters.
     */
    @Override
    public OrderFooterItemViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public OrderFooterItemViewModel id(@androidx.annotation.Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public OrderFooterItemViewModel id(@androidx.annotation.Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public OrderFooterItemViewModel id(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public OrderFooterItemViewModel layout(@androidx.annotation.LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public OrderFooterItemViewModel spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    public OrderFooterItemViewModel setOrderId(@Nullable String orderId) {
        // Every setter follows this order: mark its bit, call onMutation, which can refuse the
        // change once the model has been added with validation on, then store the value and return
        // this.
        assignedFlags.set(0);
        onMutation();
        this.orderId = orderId;
        return this;
    }

    public OrderFooterItemViewModel setOrderStatus(int orderStatus) {
        assignedFlags.set(1);
        onMutation();
        this.orderStatus = orderStatus;
        return this;
    }

    public OrderFooterItemViewModel setPayStatus(@Nullable String payStatus) {
        assignedFlags.set(2);
        onMutation();
        this.payStatus = payStatus;
        return this;
    }

    public OrderFooterItemViewModel setShipStatus(@Nullable String shipStatus) {
        assignedFlags.set(3);
        onMutation();
        this.shipStatus = shipStatus;
        return this;
    }

    public OrderFooterItemViewModel setNeedComment(boolean isNeedComment) {
        assignedFlags.set(4);
        onMutation();
        this.isNeedComment = isNeedComment;
        return this;
    }

    public OrderFooterItemViewModel setHasGoods(boolean hasGoods) {
        assignedFlags.set(5);
        onMutation();
        this.hasGoods = hasGoods;
        return this;
    }

    public OrderFooterItemViewModel setPayExpirationTime(long payExpirationTime) {
        assignedFlags.set(6);
        onMutation();
        this.payExpirationTime = payExpirationTime;
        return this;
    }

    public OrderFooterItemViewModel setConfirmStatus(boolean confirmStatus) {
        assignedFlags.set(7);
        onMutation();
        this.confirmStatus = confirmStatus;
        return this;
    }

    public OrderFooterItemViewModel setPintuan(boolean isPintuan) {
        assignedFlags.set(8);
        onMutation();
        this.isPintuan = isPintuan;
        return this;
    }

    public OrderFooterItemViewModel setJoinOrder(boolean isJoinOrder) {
        assignedFlags.set(9);
        onMutation();
        this.isJoinOrder = isJoinOrder;
        return this;
    }

    public OrderFooterItemViewModel setUnivalentBuy(boolean isUnivalentBuy) {
        assignedFlags.set(10);
        onMutation();
        this.isUnivalentBuy = isUnivalentBuy;
        return this;
    }

    public OrderFooterItemViewModel setZeroBuy(boolean isZeroBuy) {
        assignedFlags.set(11);
        onMutation();
        this.isZeroBuy = isZeroBuy;
        return this;
    }

    public OrderFooterItemViewModel setWelfareBuy(boolean isWelfareBuy) {
        assignedFlags.set(12);
        onMutation();
        this.isWelfareBuy = isWelfareBuy;
        return this;
    }

    public OrderFooterItemViewModel setShowLogisticsInfo(boolean isShowLogisticsInfo) {
        assignedFlags.set(13);
        onMutation();
        this.isShowLogisticsInfo = isShowLogisticsInfo;
        return this;
    }

    public OrderFooterItemViewModel setDataPosition(int dataPosition) {
        assignedFlags.set(14);
        onMutation();
        this.dataPosition = dataPosition;
        return this;
    }

    public OrderFooterItemViewModel setCountDownHelper(@Nullable ServerTimeSync countDownHelper) {
        assignedFlags.set(15);
        onMutation();
        this.countDownHelper = countDownHelper;
        return this;
    }

    public OrderFooterItemViewModel setMoreNumber(long moreNumber) {
        this.assignedFlags.set(16);
        onMutation();
        this.moreNumber = moreNumber;
        return this;
    }

    public OrderFooterItemViewModel setGoodsNumber(long goodsNumber) {
        this.assignedFlags.set(17);
        onMutation();
        this.goodsNumber = goodsNumber;
        return this;
    }

    public OrderFooterItemViewModel setTotalMoney(@Nullable String totalMoney) {
        assignedFlags.set(18);
        onMutation();
        this.totalMoney = totalMoney;
        return this;
    }

    public OrderFooterItemViewModel setShippingFee(@Nullable String shippingFee) {
        assignedFlags.set(19);
        onMutation();
        this.shippingFee = shippingFee;
        return this;
    }

    public OrderFooterItemViewModel setFullFreeStr(@Nullable String fullFreeStr) {
        assignedFlags.set(20);
        onMutation();
        this.fullFreeStr = fullFreeStr;
        return this;
    }

    public OrderFooterItemViewModel setListener(@Nullable OrderActionListener itemClickListener) {
        assignedFlags.set(21);
        onMutation();
        this.itemClickListener = itemClickListener;
        return this;
    }

    public OrderFooterItemViewModel setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        assignedFlags.set(22);
        onMutation();
        this.lifecycleOwner = lifecycleOwner;
        return this;
    }

    public OrderFooterItemViewModel setSecKillTickData(@Nullable TickLiveData<Long> secKillTickData) {
        assignedFlags.set(23);
        onMutation();
        this.secKillTickData = secKillTickData;
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.item_order_footer;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Returns the whole span count, so the footer fills the full width: in a 3-column grid it
        // gets 3 spans.
        return totalSpanCount;
    }

    @Override
    public OrderFooterItemViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both are this type, the superclass agrees, and each stored value
        // matches. Strings and the timer helper are compared by value, primitives with !=, and the
        // listeners, lifecycle owner and tick data only by presence.
        if (o == this) {
            return true;
        }
        if (!(o instanceof OrderFooterItemViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        OrderFooterItemViewModel that = (OrderFooterItemViewModel) o;
        // Two models that differ only in which non-null callback they hold compare equal here.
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
        if ((orderId != null) ? !orderId.equals(that.orderId) : that.orderId != null) {
            return false;
        }
        if (orderStatus != that.orderStatus) {
            return false;
        }
        if ((payStatus != null) ? !payStatus.equals(that.payStatus) : that.payStatus != null) {
            return false;
        }
        if ((shipStatus != null) ? !shipStatus.equals(that.shipStatus) : that.shipStatus != null) {
            return false;
        }
        if (isNeedComment != that.isNeedComment) {
            return false;
        }
        if (hasGoods != that.hasGoods) {
            return false;
        }
        if (payExpirationTime != that.payExpirationTime) {
            return false;
        }
        if (confirmStatus != that.confirmStatus) {
            return false;
        }
        if (isPintuan != that.isPintuan) {
            return false;
        }
        if (isJoinOrder != that.isJoinOrder) {
            return false;
        }
        if (isUnivalentBuy != that.isUnivalentBuy) {
            return false;
        }
        if (isZeroBuy != that.isZeroBuy) {
            return false;
        }
        if (isWelfareBuy != that.isWelfareBuy) {
            return false;
        }
        if (isShowLogisticsInfo != that.isShowLogisticsInfo) {
            return false;
        }
        if (dataPosition != that.dataPosition) {
            return false;
        }
        // The timer helper is compared by value, matching the diffing bind.
        if ((countDownHelper != null) ? !countDownHelper.equals(that.countDownHelper) : that.countDownHelper != null) {
            return false;
        }
        if (moreNumber != that.moreNumber) {
            return false;
        }
        if (goodsNumber != that.goodsNumber) {
            return false;
        }
        if ((totalMoney != null) ? !totalMoney.equals(that.totalMoney) : that.totalMoney != null) {
            return false;
        }
        if ((shippingFee != null) ? !shippingFee.equals(that.shippingFee) : that.shippingFee != null) {
            return false;
        }
        if ((fullFreeStr != null) ? !fullFreeStr.equals(that.fullFreeStr) : that.fullFreeStr != null) {
            return false;
        }
        if ((itemClickListener == null) != (that.itemClickListener == null)) {
            return false;
        }
        if ((lifecycleOwner == null) != (that.lifecycleOwner == null)) {
            return false;
        }
        if ((secKillTickData == null) != (that.secKillTickData == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals field by field. Each step multiplies the running total by 31 and adds the
        // next part: 1 or 0 for references compared by presence, the hash or 0 for null for
        // strings and the timer helper, 1 or 0 for booleans, and ints as they are.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (orderId != null ? orderId.hashCode() : 0);
        result = 31 * result + orderStatus;
        result = 31 * result + (payStatus != null ? payStatus.hashCode() : 0);
        result = 31 * result + (shipStatus != null ? shipStatus.hashCode() : 0);
        result = 31 * result + (isNeedComment ? 1 : 0);
        result = 31 * result + (hasGoods ? 1 : 0);
        // A long is folded to an int by XORing its high and low halves: 4294967301, which is 2^32
        // + 5, has high half 1 and low half 5, giving 1 XOR 5 = 4.
        result = 31 * result + (int) (payExpirationTime ^ (payExpirationTime >>> 32));
        result = 31 * result + (confirmStatus ? 1 : 0);
        result = 31 * result + (isPintuan ? 1 : 0);
        result = 31 * result + (isJoinOrder ? 1 : 0);
        result = 31 * result + (isUnivalentBuy ? 1 : 0);
        result = 31 * result + (isZeroBuy ? 1 : 0);
        result = 31 * result + (isWelfareBuy ? 1 : 0);
        result = 31 * result + (isShowLogisticsInfo ? 1 : 0);
        result = 31 * result + dataPosition;
        result = 31 * result + (countDownHelper != null ? countDownHelper.hashCode() : 0);
        result = 31 * result + (int) (moreNumber ^ (moreNumber >>> 32));
        result = 31 * result + (int) (goodsNumber ^ (goodsNumber >>> 32));
        result = 31 * result + (totalMoney != null ? totalMoney.hashCode() : 0);
        result = 31 * result + (shippingFee != null ? shippingFee.hashCode() : 0);
        result = 31 * result + (fullFreeStr != null ? fullFreeStr.hashCode() : 0);
        // The listener, the lifecycle owner and the tick data add 1 when set and 0 when not,
        // matching their presence-only test in equals.
        result = 31 * result + (itemClickListener != null ? 1 : 0);
        result = 31 * result + (lifecycleOwner != null ? 1 : 0);
        result = 31 * result + (secKillTickData != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists every stored value, listeners included, and then appends the superclass
        // description.
        return "OrderFooterItemViewModel_{"
                + "orderId_String=" + orderId
                + ", orderStatus_Int=" + orderStatus
                + ", payStatus_String=" + payStatus
                + ", shipStatus_String=" + shipStatus
                + ", isNeedComment_Boolean=" + isNeedComment
                + ", hasGoods_Boolean=" + hasGoods
                + ", payExpirationTime_Long=" + payExpirationTime
                + ", confirmStatus_Boolean=" + confirmStatus
                + ", isPintuan_Boolean=" + isPintuan
                + ", isJoinOrder_Boolean=" + isJoinOrder
                + ", isUnivalentBuy_Boolean=" + isUnivalentBuy
                + ", isZeroBuy_Boolean=" + isZeroBuy
                + ", isWelfareBuy_Boolean=" + isWelfareBuy
                + ", isShowLogisticsInfo_Boolean=" + isShowLogisticsInfo
                + ", dataPosition_Int=" + dataPosition
                + ", countDownHelper_CountDownHelper=" + countDownHelper
                + ", moreNumber_Long=" + moreNumber
                + ", goodsNumber_Long=" + goodsNumber
                + ", totalMoney_String=" + totalMoney
                + ", shippingFee_String=" + shippingFee
                + ", fullFreeStr_String=" + fullFreeStr
                + ", listener_OrderItemClickListener=" + itemClickListener
                + ", lifecycleOwner_LifecycleOwner=" + lifecycleOwner
                + ", secKillTickData_TickLiveData=" + secKillTickData
                + "}"
                + super.toString();
    }
}

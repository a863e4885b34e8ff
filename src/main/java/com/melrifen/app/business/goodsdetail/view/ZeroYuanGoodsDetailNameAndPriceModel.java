package com.melrifen.app.business.goodsdetail.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.n;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.o0;
import com.airbnb.epoxy.p0;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.v;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

/**
 * Name-and-price block that inherits its bottom-space and divider settings from DividerModel.
 * Those inherited fields take part in equals, hashCode and toString here.
 */
public class ZeroYuanGoodsDetailNameAndPriceModel extends DividerModel<ZeroYuanGoodsDetailNameAndPriceView>
        implements v<ZeroYuanGoodsDetailNameAndPriceView> {

    /**
     * Bits 0 to 5 mark this class's own setters, and bits 7 and 8 mark the two bottom-space
     * setters below. No other index is set in this class.
     */
    private final BitSet assignedFlags = new BitSet(13);
    @Nullable
    private String goodsName_String = null;
    @Nullable
    private String marketPrice_String = null;
    @Nullable
    private String goodsTag_String = null;
    @Nullable
    private String salesNumber_String = null;
    @Nullable
    private String recommendReason_String = null;
    @Nullable
    private ZeroYuanGoodsDetailNameAndPriceView.GoodsNameListener listener_Listener = null;
    private j0<ZeroYuanGoodsDetailNameAndPriceModel, ZeroYuanGoodsDetailNameAndPriceView> onModelBoundListener;
    private n0<ZeroYuanGoodsDetailNameAndPriceModel, ZeroYuanGoodsDetailNameAndPriceView> onModelUnboundListener;
    private p0<ZeroYuanGoodsDetailNameAndPriceModel, ZeroYuanGoodsDetailNameAndPriceView> onModelVisibilityStateChangedListener;
    private o0<ZeroYuanGoodsDetailNameAndPriceModel, ZeroYuanGoodsDetailNameAndPriceView> onModelVisibilityChangedListener;

    @Override
    public void a(n controller) {
        super.a(controller);
        b(controller);
    }

    @Override
    public void a(ZeroYuanGoodsDetailNameAndPriceView object, q previousModel) {
        // With no same-typed previous model, the full bind below pushes every field.
        if (!(previousModel instanceof ZeroYuanGoodsDetailNameAndPriceModel)) {
            a(object);
            return;
        }

        ZeroYuanGoodsDetailNameAndPriceModel that = (ZeroYuanGoodsDetailNameAndPriceModel) previousModel;

        // Only fields that changed against the previous model reach the view. The order is the
        // same as the full bind.
        super.a(object);
        if (marketPrice_String != null ? !marketPrice_String.equals(that.marketPrice_String) : that.marketPrice_String != null) {
            object.setMarketPrice(marketPrice_String);
        }
        if (goodsName_String != null ? !goodsName_String.equals(that.goodsName_String) : that.goodsName_String != null) {
            object.setGoodsName(goodsName_String);
        }
        if (goodsTag_String != null ? !goodsTag_String.equals(that.goodsTag_String) : that.goodsTag_String != null) {
            object.setGoodsTag(goodsTag_String);
        }
        if (salesNumber_String != null ? !salesNumber_String.equals(that.salesNumber_String) : that.salesNumber_String != null) {
            object.setSalesNumber(salesNumber_String);
        }
        // The listener is a plain field on the view, written only when its presence changes. A
        // different non-null listener is not copied over.
        if ((listener_Listener == null) != (that.listener_Listener == null)) {
            object.listener = listener_Listener;
        }
        if (recommendReason_String != null ? !recommendReason_String.equals(that.recommendReason_String) : that.recommendReason_String != null) {
            object.setRecommendReason(recommendReason_String);
        }
    }

    @Override
    public void a(EpoxyViewHolder holder, ZeroYuanGoodsDetailNameAndPriceView object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(ZeroYuanGoodsDetailNameAndPriceView object) {
        super.a(object);
        object.setMarketPrice(marketPrice_String);
        object.setGoodsName(goodsName_String);
        object.setGoodsTag(goodsTag_String);
        object.setSalesNumber(salesNumber_String);
        object.listener = listener_Listener;
        object.setRecommendReason(recommendReason_String);
    }

    @Override
    public void a(ZeroYuanGoodsDetailNameAndPriceView object, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }

    @Override
    public void e(ZeroYuanGoodsDetailNameAndPriceView object) {
        super.e(object);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.a(this, object);
        }
        // The listener field is cleared after the unbind callback, so the view keeps no reference
        // to this model's listener.
        object.listener = null;
    }

    @Override
    @LayoutRes
    protected int a() {
        return R.layout.layout_zero_yuan_goods_detail_name_and_price;
    }

    // Always occupies the full span
    @Override
    public int a(int totalSpanCount, int position, int itemCount) {
        // For example, with 4 spans per row this returns 4, so the block always takes a whole row.
        return totalSpanCount;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel setGoodsName(@Nullable String goodsName) {
        assignedFlags.set(0);
        i();
        this.goodsName_String = goodsName;
        return this;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel setMarketPrice(@Nullable String marketPrice) {
        assignedFlags.set(1);
        i();
        this.marketPrice_String = marketPrice;
        return this;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel setGoodsTag(@Nullable String goodsTag) {
        assignedFlags.set(2);
        i();
        this.goodsTag_String = goodsTag;
        return this;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel setSalesNumber(@Nullable String salesNumber) {
        assignedFlags.set(3);
        i();
        this.salesNumber_String = salesNumber;
        return this;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel setRecommendReason(@Nullable String recommendReason) {
        assignedFlags.set(4);
        i();
        this.recommendReason_String = recommendReason;
        return this;
    }

    
    /**
     * The listener is stored as given, with no wrapping, and is written straight to the view's
     * field on bind.
     */
    public ZeroYuanGoodsDetailNameAndPriceModel setListener(@Nullable ZeroYuanGoodsDetailNameAndPriceView.GoodsNameListener listener) {
        assignedFlags.set(5);
        i();
        this.listener_Listener = listener;
        return this;
    }

    /**
     * px
     */
    public ZeroYuanGoodsDetailNameAndPriceModel setBottomSpace(@Px int bottomSpace) {
        assignedFlags.set(7);
        i();
        this.bottomSpace_Int = bottomSpace;
        return this;
    }

    /**
     * Sets the inherited fill flag, tracked by bit 8.
     */
    public ZeroYuanGoodsDetailNameAndPriceModel setFillBottomSpace(boolean fillBottomSpace) {
        assignedFlags.set(8);
        i();
        this.shouldFillBottomSpace_Boolean = fillBottomSpace;
        return this;
    }

    // region HELPER METHODS

    // Base-typed overrides delegate to the variants returning this model type
    @Override
    public q a(long id) {
        withId(id);
        return this;
    }

    @Override
    public q a(@Nullable CharSequence id) {
        withCharSequenceId(id);
        return this;
    }

    @Override
    public q a(@Nullable CharSequence id, long longValue) {
        withIdAndLong(id, longValue);
        return this;
    }

    @Override
    public q a(@Nullable CharSequence id1, @Nullable CharSequence[] sequences) {
        withIdAndSequences(id1, sequences);
        return this;
    }

    @Override
    public q a(@LayoutRes int res) {
        withLayout(res);
        return this;
    }

    @Override
    public q a(boolean visible) {
        withVisibility(visible);
        return this;
    }

    @Override
    public q a(@Nullable q.b_2 spanSizeOverride) {
        withSpanSizeOverride(spanSizeOverride);
        return this;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel withId(long id) {
        super.a(id);
        return this;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel withCharSequenceId(@Nullable CharSequence id) {
        super.a(id);
        return this;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel withIdAndSequences(@Nullable CharSequence id1, @Nullable CharSequence... sequences) {
        super.a(id1, sequences);
        return this;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel withIdAndLong(@Nullable CharSequence id, long longValue) {
        super.a(id, longValue);
        return this;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel withLayout(@LayoutRes int res) {
        super.a(res);
        return this;
    }

    
    public ZeroYuanGoodsDetailNameAndPriceModel withSpanSizeOverride(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    public ZeroYuanGoodsDetailNameAndPriceModel withVisibility(boolean visible) {
        super.a(visible);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ZeroYuanGoodsDetailNameAndPriceModel)) {
            return false;
        }
        if (!super.equals(o)) return false;
        ZeroYuanGoodsDetailNameAndPriceModel that = (ZeroYuanGoodsDetailNameAndPriceModel) o;
        // Listener fields compare by presence only. The strings after them compare by value, with
        // null equal only to null.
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
        if (goodsName_String != null ? !goodsName_String.equals(that.goodsName_String) : that.goodsName_String != null) {
            return false;
        }
        if (marketPrice_String != null ? !marketPrice_String.equals(that.marketPrice_String) : that.marketPrice_String != null) {
            return false;
        }
        if (goodsTag_String != null ? !goodsTag_String.equals(that.goodsTag_String) : that.goodsTag_String != null) {
            return false;
        }
        if (salesNumber_String != null ? !salesNumber_String.equals(that.salesNumber_String) : that.salesNumber_String != null) {
            return false;
        }
        if (recommendReason_String != null ? !recommendReason_String.equals(that.recommendReason_String) : that.recommendReason_String != null) {
            return false;
        }
        if ((listener_Listener == null) != (that.listener_Listener == null)) {
            return false;
        }
        // The inherited bottom-space and divider settings must all match. A 1 px difference in a
        // margin makes two models unequal.
        if (isShowBottomSpace_Boolean != that.isShowBottomSpace_Boolean) {
            return false;
        }
        if (bottomSpace_Int != that.bottomSpace_Int) {
            return false;
        }
        if (shouldFillBottomSpace_Boolean != that.shouldFillBottomSpace_Boolean) {
            return false;
        }
        if (insetType_Int != that.insetType_Int) {
            return false;
        }
        if (shouldShowBottomDivider_Boolean != that.shouldShowBottomDivider_Boolean) {
            return false;
        }
        if (dividerLeftMargin_Int != that.dividerLeftMargin_Int) {
            return false;
        }
        return dividerRightMargin_Int == that.dividerRightMargin_Int;
    }

    @Override
    public int hashCode() {
        // Mirrors equals. Int fields are added directly: for example, a bottomSpace of 12 adds 12
        // after the running result is multiplied by 31.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (goodsName_String != null ? goodsName_String.hashCode() : 0);
        result = 31 * result + (marketPrice_String != null ? marketPrice_String.hashCode() : 0);
        result = 31 * result + (goodsTag_String != null ? goodsTag_String.hashCode() : 0);
        result = 31 * result + (salesNumber_String != null ? salesNumber_String.hashCode() : 0);
        result = 31 * result + (recommendReason_String != null ? recommendReason_String.hashCode() : 0);
        result = 31 * result + (listener_Listener != null ? 1 : 0);
        // Booleans add 1 or 0, so they change the hash in the same cases that they change equals.
        result = 31 * result + (isShowBottomSpace_Boolean ? 1 : 0);
        result = 31 * result + bottomSpace_Int;
        result = 31 * result + (shouldFillBottomSpace_Boolean ? 1 : 0);
        result = 31 * result + insetType_Int;
        result = 31 * result + (shouldShowBottomDivider_Boolean ? 1 : 0);
        result = 31 * result + dividerLeftMargin_Int;
        result = 31 * result + dividerRightMargin_Int;
        return result;
    }

    @Override
    public String toString() {
        // Lists both own and inherited settings, followed by the superclass text.
        return "ZeroYuanGoodsDetailNameAndPriceViewModel_{" +
                "goodsName_String=" + goodsName_String +
                ", marketPrice_String=" + marketPrice_String +
                ", goodsTag_String=" + goodsTag_String +
                ", salesNumber_String=" + salesNumber_String +
                ", recommendReason_String=" + recommendReason_String +
                ", listener_Listener=" + listener_Listener +
                ", showBottomSpace=" + isShowBottomSpace_Boolean +
                ", bottomSpace=" + bottomSpace_Int +
                ", fillBottomSpace=" + shouldFillBottomSpace_Boolean +
                ", bottomSpaceFillStyle=" + insetType_Int +
                ", showBottomDivider=" + shouldShowBottomDivider_Boolean +
                ", dividerLeftMargin=" + dividerLeftMargin_Int +
                ", dividerRightMargin=" + dividerRightMargin_Int +
                "}" + super.toString();
    }

    // endregion
}

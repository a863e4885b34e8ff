/*
 * Describes one full-width collected-goods row in an Epoxy list. It holds a count string and a
 * list of CollectGoodsItem, inflates layout_user_home_collect_goods_section, and copies both
 * values onto MyCollectGoodsSectionView when bound. Each setter calls onMutation and returns the
 * model so calls can be chained. addTo registers the model with debug validation, so handlePreBind
 * and handlePostBind can detect changes made after it was added. equals and hashCode cover the two
 * values, the divider fields from DividerModel and whether each listener is present. The
 * two-argument bind repeats the value comparisons from equals to push only changed values to the
 * view.
 */
package com.melrifen.app.business.user_home.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.melrifen.app.R;
import com.melrifen.app.model.userhome.CollectGoodsItem;

import java.util.BitSet;

/**
 * Model for {@link com.melrifen.app.business.user_home.view.MyCollectGoodsSectionView}.
 * <p>
 * You can override {@link #getSpanSize(int, int, int)} to customize how many spans this uses by default.
 *
 */
public class MyCollectGoodsSectionViewModel extends com.melrifen.app.common.view.DividerModel<MyCollectGoodsSectionView>
        implements com.airbnb.epoxy.GeneratedModel<MyCollectGoodsSectionView> {
    /**
     * Receives the model, the view and the position from handlePostBind after each bind; equals
     * and hashCode look only at whether it is null.
     */
    private OnModelBoundListener<MyCollectGoodsSectionViewModel, MyCollectGoodsSectionView> boundListener;
    /**
     * Notified from unbind, after the superclass unbind, not on attach.
     */
    private OnModelUnboundListener<MyCollectGoodsSectionViewModel, MyCollectGoodsSectionView> attachListener;
    /**
     * This listener and the next affect equality and hash only through whether each is null.
     */
    private OnModelVisibilityChangedListener<MyCollectGoodsSectionViewModel, MyCollectGoodsSectionView> visibilityStateListener;
    private OnModelVisibilityStateChangedListener<MyCollectGoodsSectionViewModel, MyCollectGoodsSectionView> visibilityChangedListener;
    /**
     * This class sets bit 0 from setCollectNum and bit 1 from setGoodsList.
     */
    private final BitSet setFlags = new BitSet(9);
    @Nullable
    private String collectNum_String = null;
    @Nullable
    private java.util.List<CollectGoodsItem> goodsList_List = null;

    @Override
    public void unbind(MyCollectGoodsSectionView object) {
        super.unbind(object);
        if (attachListener != null) {
            attachListener.onModelUnbound(this, object);
        }
    }

    /**
     * Epoxy diffs models with equals and hashCode to decide whether a row must be rebound. A field
     * that bind pushes to the view but this method skips could change without being redrawn.
     * Listeners are compared only by presence, so two models with different non-null listeners
     * still count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MyCollectGoodsSectionViewModel)) return false;
        if (!super.equals(o)) return false;
        MyCollectGoodsSectionViewModel that = (MyCollectGoodsSectionViewModel) o;
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((attachListener == null) != (that.attachListener == null)) {
            return false;
        }
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        // Null-safe comparison: two nulls match, while null against "0" does not.
        if (collectNum_String != null ? !collectNum_String.equals(that.collectNum_String) : that.collectNum_String != null)
            return false;
        // List.equals compares element by element, so CollectGoodsItem.equals decides whether a
        // rebuilt list holding the same goods counts as unchanged.
        if (goodsList_List != null ? !goodsList_List.equals(that.goodsList_List) : that.goodsList_List != null)
            return false;
        if (defaultDivider != that.defaultDivider)
            return false;
        if (dividerHeight != that.dividerHeight)
            return false;
        if (showInset != that.showInset) return false;
        if (insetType != that.insetType)
            return false;
        if (useHalfPixel != that.useHalfPixel) return false;
        if (insetStart != that.insetStart)
            return false;
        return insetEnd == that.insetEnd;
    }

    /**
     * Folds in the fields in the same order as equals, so equal models give equal hashes. Each
     * listener adds 1 or 0; for example, a bound listener alone turns result r into 31*r+1 at that
     * step. Integer overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (attachListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (collectNum_String != null ? collectNum_String.hashCode() : 0);
        result = 31 * result + (goodsList_List != null ? goodsList_List.hashCode() : 0);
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
     * The superclass string follows the closing brace, so base state such as the id is printed
     * after this class's fields.
     */
    @Override
    public String toString() {
        return "MyCollectGoodsSectionViewModel_{" +
                "collectNum_String=" + collectNum_String +
                ", goodsList_List=" + goodsList_List +
                ", showBottomSpace=" + defaultDivider +
                ", bottomSpace=" + dividerHeight +
                ", fillBottomSpace=" + showInset +
                ", bottomSpaceFillStyle=" + insetType +
                ", showBottomDivider=" + useHalfPixel +
                ", dividerLeftMargin=" + insetStart +
                ", dividerRightMargin=" + insetEnd +
                "}" + super.toString();
    }

    /**
     * After the normal add, addWithDebugValidation records the model's state so that later
     * validateStateHasNotChangedSinceAdded calls can compare against it.
     */
    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Fails if any setter ran between addTo and this bind; the position appears in the error.
     */
    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final MyCollectGoodsSectionView object, final int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * super.bind applies the divider state first, then both values are set. This full form also
     * serves as the fallback of the two-argument bind.
     */
    @Override
    public void bind(MyCollectGoodsSectionView object) {
        super.bind(object);
        object.setCollectNum(collectNum_String);
        object.setGoodsList(goodsList_List);
    }

    /**
     * Bind only the attributes that have changed since the model was last bound.
     */
    @Override
    public void bind(MyCollectGoodsSectionView object, com.airbnb.epoxy.EpoxyModel other) {
        // A previous model of another class has no fields to compare, so every value is bound
        // again.
        if (!(other instanceof MyCollectGoodsSectionViewModel)) {
            bind(object);
            return;
        }
        MyCollectGoodsSectionViewModel that = (MyCollectGoodsSectionViewModel) other;
        // The superclass part is always bound in full; only this class's two values are diffed.
        super.bind(object);
        // Example: a previous count of "3" and a new "3" skip the setter, while a previous null
        // and a new "0" call it.
        if (collectNum_String != null ? !collectNum_String.equals(that.collectNum_String) : that.collectNum_String != null)
            object.setCollectNum(collectNum_String);
        if (goodsList_List != null ? !goodsList_List.equals(that.goodsList_List) : that.goodsList_List != null)
            object.setGoodsList(goodsList_List);
    }

    /**
     * The listener runs before the check, so a listener that changes the model makes the check
     * below fail.
     */
    @Override
    public void handlePostBind(MyCollectGoodsSectionView object, int index) {
        if (boundListener != null) {
            boundListener.onModelBound(this, object, index);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", index);
    }

    /**
     * onMutation runs before the store, so a call after addTo is seen by the next validation.
     */
    public MyCollectGoodsSectionViewModel setCollectNum(@Nullable String collectNum) {
        this.setFlags.set(0);
        onMutation();
        this.collectNum_String = collectNum;
        return this;
    }

    /**
     * Only the reference is stored. Later edits to the list's contents go through no setter, so
     * onMutation does not see them.
     */
    public MyCollectGoodsSectionViewModel setGoodsList(@Nullable java.util.List<CollectGoodsItem> goodsList) {
        this.setFlags.set(1);
        onMutation();
        this.goodsList_List = goodsList;
        return this;
    }

    /**
     * This and the following overrides only narrow the return type so that builder calls can chain
     * on this class.
     */
    @Override
    public MyCollectGoodsSectionViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public MyCollectGoodsSectionViewModel id(@Nullable CharSequence sequence) {
        super.id(sequence);
        return this;
    }

    @Override
    public MyCollectGoodsSectionViewModel id(@Nullable CharSequence sequence, @Nullable CharSequence... otherSequences) {
        super.id(sequence, otherSequences);
        return this;
    }

    @Override
    public MyCollectGoodsSectionViewModel id(@Nullable CharSequence sequence, long id) {
        super.id(sequence, id);
        return this;
    }

    @Override
    public MyCollectGoodsSectionViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public MyCollectGoodsSectionViewModel spanSizeOverride(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeLookup) {
        super.spanSizeOverride(spanSizeLookup);
        return this;
    }

    @Override
    public MyCollectGoodsSectionViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * Epoxy inflates this layout for the row unless layout() supplies another.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_user_home_collect_goods_section;
    }

    /**
     * Returns the whole span count, so the row fills a grid line; with 4 spans it takes all 4.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }
}

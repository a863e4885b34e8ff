/*
 * Describes one full-width header row for ZeroYuanGoodsDetailCommentHeaderView, inflated from
 * layout_zero_yuan_goods_detail_comment_header_show. It holds a pair of strings passed to the
 * view's setNumberAndRate and an optional click listener. setNumberAndRate marks bit 0 of
 * assignedBits, calls onMutation and stores the pair. bind pushes the pair and listener to the
 * view, and unbind clears the listener. equals and hashCode compare the pair by value and the
 * listener only by presence, and the pre- and post-bind checks use them to catch changes made
 * after the model was added to a controller.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.util.Pair;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;

import java.util.BitSet;

public class ZeroYuanGoodsDetailCommentHeaderViewModel extends EpoxyModel<ZeroYuanGoodsDetailCommentHeaderView>
        implements GeneratedModel<ZeroYuanGoodsDetailCommentHeaderView> {
    // Records which attributes have been set
    private final BitSet assignedBits = new BitSet(2);
    /**
     * Invoked from handlePostBind with this model, the view and its position; while null, no
     * callback runs.
     */
    private OnModelBoundListener<ZeroYuanGoodsDetailCommentHeaderViewModel, ZeroYuanGoodsDetailCommentHeaderView> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<ZeroYuanGoodsDetailCommentHeaderViewModel, ZeroYuanGoodsDetailCommentHeaderView> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<ZeroYuanGoodsDetailCommentHeaderViewModel, ZeroYuanGoodsDetailCommentHeaderView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<ZeroYuanGoodsDetailCommentHeaderViewModel, ZeroYuanGoodsDetailCommentHeaderView> onModelVisibilityChangedListener_epoxyGeneratedModel;
    @Nullable
    private Pair<String, String> numberAndRate_Pair;
    @Nullable
    private View.OnClickListener onClickListener_OnClickListener;

    /**
     * Both fields start null, and a null pair or listener is still passed to the view on a full
     * bind.
     */
    public ZeroYuanGoodsDetailCommentHeaderViewModel() {
        super();
        numberAndRate_Pair = null;
        onClickListener_OnClickListener = null;
    }

    @Override
    public void unbind(ZeroYuanGoodsDetailCommentHeaderView object) {
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
        // The view's click listener is cleared after the unbound callback, so the callback still
        // sees it attached.
        object.setOnClickListener(null);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ZeroYuanGoodsDetailCommentHeaderViewModel)) return false;
        if (!super.equals(o)) return false;
        ZeroYuanGoodsDetailCommentHeaderViewModel that = (ZeroYuanGoodsDetailCommentHeaderViewModel) o;
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null))
            return false;
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null))
            return false;
        if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null))
            return false;
        if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null))
            return false;
        // Pair.equals compares both elements, so pairs built separately from equal strings count
        // as equal.
        if (numberAndRate_Pair != null ? !numberAndRate_Pair.equals(that.numberAndRate_Pair) : that.numberAndRate_Pair != null)
            return false;
        // The click listener counts only by presence, so a new listener object on each build does
        // not make the model unequal.
        if ((onClickListener_OnClickListener == null) != (that.onClickListener_OnClickListener == null))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        // Pair.hashCode combines both elements' hashes, while the listener term adds only 1 or 0,
        // matching equals.
        result = 31 * result + (numberAndRate_Pair != null ? numberAndRate_Pair.hashCode() : 0);
        result = 31 * result + (onClickListener_OnClickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The base model's text follows the closing brace.
        return "ZeroYuanGoodsDetailCommentHeaderViewModel_{" +
                "numberAndRate_Pair=" + numberAndRate_Pair +
                ", onClickListener_OnClickListener=" + onClickListener_OnClickListener +
                "}" + super.toString();
    }

    /**
     * This and the following id, layout, show and spanSizeOverride overrides only narrow the
     * return type for chaining.
     */
    @Override
    public ZeroYuanGoodsDetailCommentHeaderViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public ZeroYuanGoodsDetailCommentHeaderViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public ZeroYuanGoodsDetailCommentHeaderViewModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public ZeroYuanGoodsDetailCommentHeaderViewModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public ZeroYuanGoodsDetailCommentHeaderViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public ZeroYuanGoodsDetailCommentHeaderViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public ZeroYuanGoodsDetailCommentHeaderViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Adds the model, then records its state for the later
        // validateStateHasNotChangedSinceAdded calls.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder,
                  ZeroYuanGoodsDetailCommentHeaderView boundObject, int position) {
        // Fails with this message if a setter changed the model between addTo and binding.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(ZeroYuanGoodsDetailCommentHeaderView object, EpoxyModel previousModel) {
        // A null or differently typed previous model cannot be diffed, so the full bind pushes
        // both values.
        if (!(previousModel instanceof ZeroYuanGoodsDetailCommentHeaderViewModel)) {
            bind(object);
            return;
        }
        ZeroYuanGoodsDetailCommentHeaderViewModel that = (ZeroYuanGoodsDetailCommentHeaderViewModel) previousModel;
        super.bind(object);
        // Only push the values that differ from the previous model
        if ((onClickListener_OnClickListener == null) != (that.onClickListener_OnClickListener == null)) {
            // Pushed only when the listener goes from set to unset or back; if both models hold a
            // listener, the view keeps the one from the earlier bind.
            object.setOnClickListener(onClickListener_OnClickListener);
        }
        // Pushed when the pairs differ, including null against non-null.
        if (numberAndRate_Pair != null ? !numberAndRate_Pair.equals(that.numberAndRate_Pair) : that.numberAndRate_Pair != null) {
            object.setNumberAndRate(numberAndRate_Pair);
        }
    }

    @Override
    public void bind(ZeroYuanGoodsDetailCommentHeaderView object) {
        // Full bind: base first, then the listener and the pair, whether null or not.
        super.bind(object);
        object.setOnClickListener(onClickListener_OnClickListener);
        object.setNumberAndRate(numberAndRate_Pair);
    }

    @Override
    public void handlePostBind(ZeroYuanGoodsDetailCommentHeaderView itemView, int position) {
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            // The bound listener runs before the post-bind check, so a mutation made inside it is
            // reported.
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, itemView, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Always the whole span count, so the header fills its grid line; with 3 spans it returns
        // 3.
        return totalSpanCount;
    }

    /**
     * Marks bit 0 of assignedBits, the only bit a setter in this class sets.
     */
    public ZeroYuanGoodsDetailCommentHeaderViewModel setNumberAndRate(@Nullable Pair<String, String> pair) {
        assignedBits.set(0);
        onMutation();
        this.numberAndRate_Pair = pair;
        return this;
    }

    @LayoutRes
    @Override
    protected int getDefaultLayout() {
        // Inflated when layout() has not been given another resource.
        return R.layout.layout_zero_yuan_goods_detail_comment_header_show;
    }

}

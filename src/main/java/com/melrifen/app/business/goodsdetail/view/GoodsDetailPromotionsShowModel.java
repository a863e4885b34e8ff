/*
 * Describes one full-width promotions row holding three optional strings, a click handler, and
 * divider settings inherited from DividerModel. Epoxy binds it to a GoodsDetailPromotionsShowView,
 * with firstText, secondText and thirdText going to the view's setText1, setText2 and setText3. A
 * controller fills the model through chained setters and adds it. A later rebind against a
 * same-type model pushes only the strings that changed, and pushes the click handler only when it
 * switches between set and unset. Unbinding removes the click handler from the view.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

public class GoodsDetailPromotionsShowModel extends DividerModel<GoodsDetailPromotionsShowView> implements GeneratedModel<GoodsDetailPromotionsShowView> {

    /**
     * Bits 0 to 3 are set by the text and click setters, and bits 5 and 6 by the two divider
     * setters.
     */
    private final BitSet assignedFlags = new BitSet(11);
    /**
     * All three strings default to null and are passed to the view as they are.
     */
    @Nullable private String firstText = null;
    @Nullable private String secondText = null;
    @Nullable private String thirdText = null;
    /**
     * Compared only by presence in equals and in the diffing bind.
     */
    @Nullable private View.OnClickListener onClickListener = null;
    private OnModelBoundListener<GoodsDetailPromotionsShowModel, GoodsDetailPromotionsShowView> boundListener;
    private OnModelUnboundListener<GoodsDetailPromotionsShowModel, GoodsDetailPromotionsShowView> unbindListener;
    private com.airbnb.epoxy.OnModelVisibilityChangedListener<GoodsDetailPromotionsShowModel, GoodsDetailPromotionsShowView> visibilityListener;
    private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<GoodsDetailPromotionsShowModel, GoodsDetailPromotionsShowView> visibilityStateListener;

    @Override
    public void handlePostBind(GoodsDetailPromotionsShowView object, int position) {
        // The field is read into a local once, so the null check and the call see the same
        // listener.
        OnModelBoundListener<GoodsDetailPromotionsShowModel, GoodsDetailPromotionsShowView> listener = boundListener;
        if (listener != null) {
            listener.onModelBound(this, object, position);
        }
        // Runs after the bound listener, so a listener that changes the model mid-bind is reported
        // for this position.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void bind(GoodsDetailPromotionsShowView object) {
        // DividerModel's binding runs first. The handler and all three strings are then set every
        // time, so a recycled view never keeps another model's text.
        super.bind(object);
        object.setOnClickListener(onClickListener);
        object.setText3(thirdText);
        object.setText1(firstText);
        object.setText2(secondText);
    }

    @Override
    public void bind(GoodsDetailPromotionsShowView object, EpoxyModel<?> previousModel) {
        // A previous model of another type offers nothing to diff, so a full bind is done.
        if (!(previousModel instanceof GoodsDetailPromotionsShowModel)) {
            bind(object);
            return;
        }
        GoodsDetailPromotionsShowModel that = (GoodsDetailPromotionsShowModel) previousModel;
        // Divider state is always reapplied; only the row's own properties are diffed.
        super.bind(object);
        // Only a switch between set and unset is pushed, in line with equals ignoring which
        // handler is held.
        if ((onClickListener == null) != (that.onClickListener == null)) {
            object.setOnClickListener(onClickListener);
        }
        // Each string is compared null-safely and set only on change. For example, a previous
        // text1 and a new text1 holding equal text produce no setText1 call, while null becoming a
        // non-null string calls setText1 with it.
        if (thirdText != null ? !thirdText.equals(that.thirdText) : that.thirdText != null) {
            object.setText3(thirdText);
        }
        if (firstText != null ? !firstText.equals(that.firstText) : that.firstText != null) {
            object.setText1(firstText);
        }
        if (secondText != null ? !secondText.equals(that.secondText) : that.secondText != null) {
            object.setText2(secondText);
        }
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Adds the model and, with Epoxy's debug validation on, records its state so later
        // validation calls can spot changes.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, GoodsDetailPromotionsShowView object, int position) {
        // Catches changes made between addTo and this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_goods_detail_promotions_show;
    }

    /**
     * Stores the text for setText1. onMutation runs before the field is written, and the method
     * returns this for chaining.
     */
    public GoodsDetailPromotionsShowModel setFirstText(@Nullable String firstText) {
        assignedFlags.set(0);
        onMutation();
        this.firstText = firstText;
        return this;
    }

    public GoodsDetailPromotionsShowModel setSecondText(@Nullable String secondText) {
        assignedFlags.set(1);
        onMutation();
        this.secondText = secondText;
        return this;
    }

    public GoodsDetailPromotionsShowModel setThirdText(@Nullable String thirdText) {
        assignedFlags.set(2);
        onMutation();
        this.thirdText = thirdText;
        return this;
    }

    /**
     * The handler is cleared from the view again in unbind.
     */
    public GoodsDetailPromotionsShowModel setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        assignedFlags.set(3);
        onMutation();
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Writes the inherited dividerHeight in pixels; bit 5 marks it as assigned.
     */
    public GoodsDetailPromotionsShowModel setBottomSpace(@Px int dividerHeight) {
        assignedFlags.set(5);
        onMutation();
        this.dividerHeight = dividerHeight;
        return this;
    }

    /**
     * Writes the inherited showInset flag; bit 6 marks it as assigned.
     */
    public GoodsDetailPromotionsShowModel setFillBottomSpace(boolean showInset) {
        assignedFlags.set(6);
        onMutation();
        this.showInset = showInset;
        return this;
    }

    /**
     * Always spans the full row, whatever the position. With 4 spans the result is 4.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * These overrides only delegate to the base model and narrow the return type so chains stay
     * typed.
     */
    @Override
    public GoodsDetailPromotionsShowModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public GoodsDetailPromotionsShowModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public GoodsDetailPromotionsShowModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public GoodsDetailPromotionsShowModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public GoodsDetailPromotionsShowModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public GoodsDetailPromotionsShowModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public GoodsDetailPromotionsShowModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * DividerModel unbinds first, then the unbind listener runs if one is set.
     */
    @Override
    public void unbind(GoodsDetailPromotionsShowView object) {
        super.unbind(object);
        OnModelUnboundListener<GoodsDetailPromotionsShowModel, GoodsDetailPromotionsShowView> listener = unbindListener;
        if (listener != null) {
            listener.onModelUnbound(this, object);
        }
        // Removes the handler after the listener runs, so a recycled view cannot trigger this
        // model's click action.
        object.setOnClickListener(null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GoodsDetailPromotionsShowModel)) return false;
        if (!super.equals(o)) return false;

        GoodsDetailPromotionsShowModel that = (GoodsDetailPromotionsShowModel) o;

        // Listeners count only by whether they are set, so two models differing just in which
        // listener they hold compare equal.
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unbindListener == null) != (that.unbindListener == null)) {
            return false;
        }
        if ((visibilityListener == null) != (that.visibilityListener == null)) {
            return false;
        }
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
            return false;
        }
        // Null-safe string comparisons; two nulls match, but null and an empty string do not.
        if (firstText != null ? !firstText.equals(that.firstText) : that.firstText != null) {
            return false;
        }
        if (secondText != null ? !secondText.equals(that.secondText) : that.secondText != null) {
            return false;
        }
        if (thirdText != null ? !thirdText.equals(that.thirdText) : that.thirdText != null) {
            return false;
        }
        if ((onClickListener == null) != (that.onClickListener == null)) {
            return false;
        }
        // Inherited divider fields are compared too, so a divider change alone forces a rebind.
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
        return insetEnd == that.insetEnd;
    }

    @Override
    public int hashCode() {
        // Mirrors equals field for field. The listeners and the click handler add 1 or 0, and each
        // string adds its hash or 0 when null, so equal models always hash alike.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unbindListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (firstText != null ? firstText.hashCode() : 0);
        result = 31 * result + (secondText != null ? secondText.hashCode() : 0);
        result = 31 * result + (thirdText != null ? thirdText.hashCode() : 0);
        result = 31 * result + (onClickListener != null ? 1 : 0);
        result = 31 * result + (defaultDivider ? 1 : 0);
        result = 31 * result + dividerHeight;
        result = 31 * result + (showInset ? 1 : 0);
        result = 31 * result + insetType;
        result = 31 * result + (useHalfPixel ? 1 : 0);
        result = 31 * result + insetStart;
        result = 31 * result + insetEnd;
        return result;
    }

    @Override
    public String toString() {
        // The debug text lists the three strings, the handler and the inherited divider fields,
        // followed by the base model's string.
        return "GoodsDetailPromotionsShowViewModel_{" +
                "text1_String=" + firstText +
                ", text2_String=" + secondText +
                ", text3_String=" + thirdText +
                ", onClickListener_OnClickListener=" + onClickListener +
                ", showBottomSpace=" + defaultDivider +
                ", bottomSpace=" + dividerHeight +
                ", fillBottomSpace=" + showInset +
                ", bottomSpaceFillStyle=" + insetType +
                ", showBottomDivider=" + useHalfPixel +
                ", dividerLeftMargin=" + insetStart +
                ", dividerRightMargin=" + insetEnd +
                "}" + super.toString();
    }
}

/*
 * Describes one "today info" cell for an Epoxy list. It holds a required number and description,
 * plus an optional link and an optional click listener, and copies them onto a MyShopTodayInfoView
 * when Epoxy binds it. Fluent setters call onMutation, then record in a bit set which values were
 * assigned, and addTo rejects the model unless the number and description were both set. equals
 * and hashCode cover the text fields and the divider settings inherited from DividerModel, but
 * count listeners only by whether they are present. The two-argument bind uses the same
 * comparisons so that only changed values are pushed onto a reused view.
 */
package com.melrifen.app.business.my_store.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

/**
 * MyShopTodayInfoView 的 Epoxy 模型
 */
public class MyShopTodayInfoViewModel extends DividerModel<MyShopTodayInfoView> implements GeneratedModel<MyShopTodayInfoView> {

    private OnModelBoundListener<MyShopTodayInfoViewModel, MyShopTodayInfoView> boundListener;
    private OnModelUnboundListener<MyShopTodayInfoViewModel, MyShopTodayInfoView> unboundListener;
    private OnModelVisibilityChangedListener<MyShopTodayInfoViewModel, MyShopTodayInfoView> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<MyShopTodayInfoViewModel, MyShopTodayInfoView> visibilityStateChangedListener;
    /**
     * Bit 0 marks setUrl, bit 1 setNum, bit 2 setDesc and bit 3 setListener; only bits 1 and 2 are
     * ever read, by the required-value checks in addTo.
     */
    private final BitSet assignedFlags = new BitSet(11);
    @Nullable
    private String url = null;
    /**
     * Marked non-null but starts out null until setNum runs; addTo refuses a model whose num was
     * never assigned, so a bound model always carries one.
     */
    @NonNull
    private String num;
    @NonNull
    private String desc;
    /**
     * Optional; bind copies it straight onto the view's public listener field, and unbind clears
     * that field again.
     */
    @Nullable
    private MyShopTodayInfoView.ValueClickListener listener = null;

    /**
     * Calls the superclass unbind and the unbound callback first, then drops the listener from the
     * view so a recycled view does not keep a reference to this model's click handler.
     */
    @Override
    public void unbind(MyShopTodayInfoView object) {
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
        object.listener = null;

    }

    /**
     * 链接
     *
     * @param url 链接
     */
    public MyShopTodayInfoViewModel setUrl(@Nullable String url) {
        assignedFlags.set(0);
        // onMutation runs before the field changes, so Epoxy can reject a change to a model that
        // has already been added to a controller.
        onMutation();
        this.url = url;
        return this;
    }

    /**
     * Two models are equal when their text fields and divider settings match; listeners only have
     * to agree on being null or non-null. Two models that each hold a different non-null listener
     * therefore still compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MyShopTodayInfoViewModel)) return false;
        if (!super.equals(o)) return false;

        MyShopTodayInfoViewModel that = (MyShopTodayInfoViewModel) o;

        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unboundListener == null) != (that.unboundListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
            return false;
        }
        if (url != null ? !url.equals(that.url) : that.url != null) {
            return false;
        }
        if (num != null ? !num.equals(that.num) : that.num != null) {
            return false;
        }
        if (desc != null ? !desc.equals(that.desc) : that.desc != null) {
            return false;
        }
        if ((listener == null) != (that.listener == null)) {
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

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Listener presence adds 1 or 0 rather than the listener's own hash, which keeps hashCode
        // consistent with equals: models equal by the rule above also get the same hash.
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (num != null ? num.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + (listener != null ? 1 : 0);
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
        return "MyShopTodayInfoViewModel_{" +
                "url_String=" + url +
                ", num_String=" + num +
                ", desc_String=" + desc +
                ", listener_Listener=" + listener +
                ", showBottomSpace=" + defaultDivider +
                ", bottomSpace=" + dividerHeight +
                ", fillBottomSpace=" + showInset +
                ", bottomSpaceFillStyle=" + insetType +
                ", showBottomDivider=" + useHalfPixel +
                ", dividerLeftMargin=" + insetStart +
                ", dividerRightMargin=" + insetEnd +
                "}" + super.toString();
    }

    @Override
    public MyShopTodayInfoViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public MyShopTodayInfoViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public MyShopTodayInfoViewModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public MyShopTodayInfoViewModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public MyShopTodayInfoViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    /**
     * Used when layout(int) has not set another layout for the model.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_my_shop_today_info;
    }

    /**
     * 展示的数字
     *
     * @param num 展示的数字
     */
    public MyShopTodayInfoViewModel setNum(@NonNull String num) {
        // The @NonNull annotation is not enforced at run time, so an explicit check turns a null
        // argument into an immediate IllegalArgumentException instead of a failure later at bind
        // time.
        if (num == null) {
            throw new IllegalArgumentException("num cannot be null");
        }
        assignedFlags.set(1);
        onMutation();
        this.num = num;
        return this;
    }

    @Override
    public MyShopTodayInfoViewModel show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * 描述
     *
     * @param desc 描述
     */
    public MyShopTodayInfoViewModel setDesc(@NonNull String desc) {
        // Same explicit null guard as in setNum, for the description.
        if (desc == null) {
            throw new IllegalArgumentException("desc cannot be null");
        }
        assignedFlags.set(2);
        onMutation();
        this.desc = desc;
        return this;
    }

    @Override
    public MyShopTodayInfoViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    /**
     * The model is handed to the controller before the required-value checks run, so a missing num
     * or desc surfaces as an IllegalStateException during the controller's build.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
        if (!assignedFlags.get(1)) {
            throw new IllegalStateException("A value is required for setNum");
        }
        if (!assignedFlags.get(2)) {
            throw new IllegalStateException("A value is required for setDesc");
        }
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, MyShopTodayInfoView view, int position) {
        // Together with the check in handlePostBind, this catches a model whose values were
        // changed after it was added to the controller, or during its own bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Full bind for a fresh view: each value goes through the view's setters or public fields in
     * turn, with the url stored in the view's value field.
     */
    @Override
    public void bind(MyShopTodayInfoView object) {
        super.bind(object);
        object.setNum(num);
        object.listener = listener;

        object.setDesc(desc);

        object.value = url;

    }

    @Override
    public void bind(MyShopTodayInfoView object, EpoxyModel<?> previousModel) {
        // Without a previous model of this type there is nothing to compare against, so the method
        // falls back to the full bind.
        if (!(previousModel instanceof MyShopTodayInfoViewModel)) {
            bind(object);
            return;
        }
        MyShopTodayInfoViewModel that = (MyShopTodayInfoViewModel) previousModel;
        super.bind(object);
        // Each field is pushed to the view only when it differs from the previous model. For
        // example, if only desc changed, setNum is skipped and only setDesc is called.
        if (num != null ? !num.equals(that.num) : that.num != null) {
            object.setNum(num);
        }
        // The listener is compared only by presence, matching equals, so it is reassigned only
        // when one model has a listener and the other has none.
        if ((listener == null) != (that.listener == null)) {
            object.listener = listener;
        }
        if (desc != null ? !desc.equals(that.desc) : that.desc != null) {
            object.setDesc(desc);
        }
        if (url != null ? !url.equals(that.url) : that.url != null) {
            object.value = url;
        }
    }

    @Override
    public void handlePostBind(MyShopTodayInfoView object, int position) {
        // The bound callback runs before the validation, so any change it makes to the model is
        // also caught by the check.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * 回调
     *
     * @param listener 回调
     */
    public MyShopTodayInfoViewModel setListener(@Nullable MyShopTodayInfoView.ValueClickListener listener) {
        // Setting bit 3 has no effect on validation; a null listener is accepted.
        assignedFlags.set(3);
        onMutation();
        this.listener = listener;
        return this;
    }

}

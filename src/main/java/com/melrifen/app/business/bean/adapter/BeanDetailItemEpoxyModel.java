package com.melrifen.app.business.bean.adapter;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.n;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.o0;
import com.airbnb.epoxy.p0;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.v;
import com.melrifen.app.R;
import com.melrifen.app.model.bean.BeanData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Typed model for BeanDetailItemModel. Each setter returns this type so calls chain, and equals
 * and hashCode decide when a row counts as changed.
 */
public class BeanDetailItemEpoxyModel extends BeanDetailItemModel
        implements v<BeanDetailItemModel.BeanDetailItemHolder> {
    private j0<BeanDetailItemEpoxyModel, BeanDetailItemHolder> boundListener;
    private o0<BeanDetailItemEpoxyModel, BeanDetailItemHolder> unboundListener;
    private n0<BeanDetailItemEpoxyModel, BeanDetailItemHolder> visibilityChangedListener;
    private p0<BeanDetailItemEpoxyModel, BeanDetailItemHolder> visibilityStateListener;

    @Override
    public void e(BeanDetailItemHolder object) {
        super.e(object);
        if (visibilityChangedListener != null) {
            visibilityChangedListener.a(this, object);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BeanDetailItemEpoxyModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        BeanDetailItemEpoxyModel that = (BeanDetailItemEpoxyModel) o;
        // The bound, unbound and visibility listeners and imageOptions compare only by being set
        // or unset. Swapping one instance for another therefore keeps the models equal. beanInfo
        // and the click listener compare with equals.
        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null))
            return false;
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null))
            return false;
        if ((unboundListener == null) != (that.unboundListener == null)) return false;
        if (beanInfo != null ? !beanInfo.equals(that.beanInfo) : that.beanInfo != null)
            return false;
        if ((this.imageOptions == null) != (that.imageOptions == null)) {
            return false;
        }
        if (isShowImg != that.isShowImg) return false;
        if (listener != null ? !listener.equals(that.listener) : that.listener != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals field for field. A field added to one must be added to the other, or
        // equal models could hash differently.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (beanInfo != null ? beanInfo.hashCode() : 0);
        result = 31 * result + (this.imageOptions == null ? 0 : 1);
        result = 31 * result + (isShowImg == false ? 0 : 1);
        result = 31 * result + (listener != null ? listener.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BeanDetailItemModel_{" +
                "item=" + beanInfo +
                ", mDisplayImageOptions=" + imageOptions +
                ", isShowImg=" + isShowImg +
                ", listener=" + listener +
                "}" + super.toString();
    }

    @Override
    protected BeanDetailItemHolder k() {
        return new BeanDetailItemHolder();
    }

    /**
     * Every setter calls i() before assigning; new properties should keep the same order.
     */
    public BeanDetailItemEpoxyModel onBind(j0<BeanDetailItemEpoxyModel, BeanDetailItemHolder> listener) {
        i();
        this.boundListener = listener;
        return this;
    }

    public BeanDetailItemEpoxyModel beanInfo(@Nullable BeanData.BeanInfo beanInfo) {
        i();
        this.beanInfo = beanInfo;
        return this;
    }

    public BeanDetailItemEpoxyModel imageOptions(DisplayImageOptions options) {
        i();
        this.imageOptions = options;
        return this;
    }

    public BeanDetailItemEpoxyModel setShowImg(@Nullable boolean isShowImg) {
        i();
        this.isShowImg = isShowImg;
        return this;
    }

    public BeanDetailItemEpoxyModel listener(@Nullable View.OnClickListener listener) {
        i();
        this.listener = listener;
        return this;
    }


    @Override
    public q a(long id) {
        idLong(id);
        return this;
    }

    public BeanDetailItemEpoxyModel idLong(long id) {
        super.a(id);
        return this;
    }

    @Override
    public q a(@Nullable CharSequence key) {
        idText(key);
        return this;
    }

    public BeanDetailItemEpoxyModel idText(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    @Override
    public q a(@Nullable CharSequence key, @Nullable CharSequence... suffixes) {
        idWithSuffixes(key, suffixes);
        return this;
    }

    public BeanDetailItemEpoxyModel idWithSuffixes(@Nullable CharSequence key, @Nullable CharSequence... suffixes) {
        super.a(key, suffixes);
        return this;
    }

    @Override
    public q a(@Nullable CharSequence key, long value) {
        idTextWithLong(key, value);
        return this;
    }

    public BeanDetailItemEpoxyModel idTextWithLong(@Nullable CharSequence key, long value) {
        super.a(key, value);
        return this;
    }

    @Override
    @LayoutRes
    protected int a() {
        return R.layout.item_bean_detail;
    }

    @Override
    public q a(@LayoutRes int layoutRes) {
        layoutRes(layoutRes);
        return this;
    }

    public BeanDetailItemEpoxyModel layoutRes(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    @Override
    public q a(@Nullable q.b_2 spanSizeCallback) {
        spanSizeOverride(spanSizeCallback);
        return this;
    }

    public BeanDetailItemEpoxyModel spanSizeOverride(@Nullable q.b_2 spanSizeCallback) {
        super.a(spanSizeCallback);
        return this;
    }

    @Override
    public q a(boolean visible) {
        setVisible(visible);
        return this;
    }

    public BeanDetailItemEpoxyModel setVisible(boolean visible) {
        super.a(visible);
        return this;
    }

    @Override
    public void a(n controller) {
        super.a(controller);
        b(controller);
    }

    @Override
    public void a(EpoxyViewHolder holder, BeanDetailItemHolder object, int position) {
        // The two checks pass different messages: this one for changes between adding and binding,
        // the later one for changes made during binding.
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(BeanDetailItemHolder object, int position) {
        // The bound listener, when set, runs before the during-bind check.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }
}

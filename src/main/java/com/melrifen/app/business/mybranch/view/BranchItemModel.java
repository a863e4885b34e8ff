package com.melrifen.app.business.mybranch.view;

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
import com.melrifen.app.model.bean.BranchListData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Model for R.layout.item_branch. Every setter calls i() before writing its field, and new setters
 * should keep that order.
 */
public class BranchItemModel extends BranchItemModelBase implements v<BranchItemModelBase.BranchItemHolder> {
    private j0<BranchItemModel, BranchItemModelBase.BranchItemHolder> boundListener;
    private n0<BranchItemModel, BranchItemModelBase.BranchItemHolder> visibilityListener;
    private p0<BranchItemModel, BranchItemModelBase.BranchItemHolder> visibilityStateListener;
    private o0<BranchItemModel, BranchItemModelBase.BranchItemHolder> unboundListener;

    @Override
    public void e(BranchItemModelBase.BranchItemHolder object) {
        super.e(object);
        if (visibilityListener != null) {
            visibilityListener.a(this, object);
        }
    }

    /**
     * branchInfo is compared with equals and firstData by value. imageOptions, clickListener and
     * the four listeners are compared only by whether they are set, so swapping one click listener
     * instance for another leaves the model equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BranchItemModel)) return false;
        if (!super.equals(o)) return false;

        BranchItemModel that = (BranchItemModel) o;

        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((visibilityListener == null) != (that.visibilityListener == null))
            return false;
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null))
            return false;
        if ((unboundListener == null) != (that.unboundListener == null)) return false;
        if (branchInfo != null ? !branchInfo.equals(that.branchInfo) : that.branchInfo != null)
            return false;
        if (firstData != that.firstData)
            return false;
        if ((imageOptions == null) != (that.imageOptions == null)) return false;
        return (clickListener == null) == (that.clickListener == null);
    }

    /**
     * Must stay in step with equals. Presence-only fields add 1 or 0, and branchInfo adds its own
     * hash. With super hash h and only branchInfo set (hash b), the result is h*31^8 + b*29791,
     * and int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (branchInfo != null ? branchInfo.hashCode() : 0);
        result = 31 * result + (firstData ? 1 : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BranchItemModel_{" +
                "item=" + branchInfo +
                ", isFirstData=" + firstData +
                ", imageOptions=" + imageOptions +
                ", onClickListener=" + clickListener +
                "}" + super.toString();
    }

    @Override
    protected BranchItemModelBase.BranchItemHolder k() {
        return new BranchItemModelBase.BranchItemHolder();
    }

    @Override
    public q a(long id) {
        id(id);
        return this;
    }

    @Override
    public q a(@Nullable CharSequence key) {
        id(key);
        return this;
    }

    public BranchItemModel setFirstData(@Nullable boolean firstData) {
        i();
        this.firstData = firstData;
        return this;
    }

    @Override
    public q a(@Nullable CharSequence key, long value) {
        id(key, value);
        return this;
    }

    @Override
    public q a(@Nullable CharSequence key, @Nullable CharSequence... value) {
        id(key, value);
        return this;
    }

    @Override
    public q a(@LayoutRes int layoutRes) {
        layout(layoutRes);
        return this;
    }

    @Override
    public q a(boolean show) {
        show(show);
        return this;
    }

    @Override
    public q a(@Nullable q.b_2 callback) {
        spanSizeOverride(callback);
        return this;
    }

    @Override
    public void a(n controller) {
        super.a(controller);
        b(controller);
    }

    @Override
    public void a(EpoxyViewHolder holder, BranchItemModelBase.BranchItemHolder object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(BranchItemModelBase.BranchItemHolder object, int position) {
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }

    /**
     * Invoked on every bind of this model, before the a(...) check.
     */
    public BranchItemModel setBoundListener(j0<BranchItemModel, BranchItemModelBase.BranchItemHolder> boundListener) {
        i();
        this.boundListener = boundListener;
        return this;
    }

    /**
     * null is accepted; the base class then skips binding entirely.
     */
    public BranchItemModel setBranchInfo(@Nullable BranchListData.BranchInfo investMemberInfo) {
        i();
        this.branchInfo = investMemberInfo;
        return this;
    }

    public BranchItemModel setImageOptions(DisplayImageOptions imageOptions) {
        i();
        this.imageOptions = imageOptions;
        return this;
    }

    public BranchItemModel setClickListener(View.OnClickListener clickListener) {
        i();
        this.clickListener = clickListener;
        return this;
    }

    public BranchItemModel id(long id) {
        super.a(id);
        return this;
    }

    public BranchItemModel id(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    public BranchItemModel id(@Nullable CharSequence key, @Nullable CharSequence... value) {
        super.a(key, value);
        return this;
    }

    public BranchItemModel id(@Nullable CharSequence key, long value) {
        super.a(key, value);
        return this;
    }

    public BranchItemModel layout(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    public BranchItemModel spanSizeOverride(@Nullable q.b_2 callback) {
        super.a(callback);
        return this;
    }

    public BranchItemModel show(boolean show) {
        super.a(show);
        return this;
    }

    /**
     * The root of this layout must be a BranchItemView, because BranchItemHolder casts it.
     */
    @Override
    @LayoutRes
    protected int a() {
        return R.layout.item_branch;
    }
}

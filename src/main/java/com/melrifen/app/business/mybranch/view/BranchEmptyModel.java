package com.melrifen.app.business.mybranch.view;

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
import com.melrifen.app.common.view.BaseViewHolder;

/**
 * Empty-state row model. It adds no fields of its own, so equality and hash depend only on
 * superclass state and on which of the four listeners are set.
 */
public class BranchEmptyModel extends TeamMemberEmptyModel implements v<BaseViewHolder> {
    private j0<BranchEmptyModel, BaseViewHolder> boundListener;
    private n0<BranchEmptyModel, BaseViewHolder> visibilityListener;
    private p0<BranchEmptyModel, BaseViewHolder> visibilityStateListener;
    private o0<BranchEmptyModel, BaseViewHolder> unboundListener;

    /**
     * Listeners are compared only by whether they are set, not by instance. Two models holding
     * different listener objects are equal. hashCode mirrors this, so change both together.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BranchEmptyModel)) return false;
        if (!super.equals(o)) return false;

        BranchEmptyModel that = (BranchEmptyModel) o;

        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((visibilityListener == null) != (that.visibilityListener == null))
            return false;
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null))
            return false;
        if ((unboundListener == null) != (that.unboundListener == null)) return false;
        return true;
    }

    /**
     * Each set listener adds 1. With super hash h and only boundListener set, the result is h*31^4
     * + 31^3 = h*923521 + 29791.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BranchEmptyModel_{}" + super.toString();
    }

    @Override
    protected BaseViewHolder k() {
        return new BaseViewHolder();
    }

    /**
     * The a(...) overloads that return q only forward to the typed id, layout, show and
     * spanSizeOverride methods below. Behavior changes belong in those methods, which cover both
     * entry points.
     */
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
    public void a(EpoxyViewHolder holder, BaseViewHolder object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }
    /**
     * boundListener runs before the a(...) check call, so it sees the holder first.
     */
    @Override
    public void a(BaseViewHolder object, int position) {
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }
    @Override
    public void e(BaseViewHolder object) {
        super.e(object);
        if (visibilityListener != null) {
            visibilityListener.a(this, object);
        }
    }

    /**
     * These typed wrappers return this model type, so calls can be chained without casts.
     */
    public BranchEmptyModel id(long id) {
        super.a(id);
        return this;
    }

    public BranchEmptyModel id(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    public BranchEmptyModel id(@Nullable CharSequence key, @Nullable CharSequence... value) {
        super.a(key, value);
        return this;
    }

    public BranchEmptyModel id(@Nullable CharSequence key, long value) {
        super.a(key, value);
        return this;
    }

    public BranchEmptyModel layout(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    public BranchEmptyModel spanSizeOverride(@Nullable q.b_2 callback) {
        super.a(callback);
        return this;
    }

    public BranchEmptyModel show(boolean show) {
        super.a(show);
        return this;
    }
}

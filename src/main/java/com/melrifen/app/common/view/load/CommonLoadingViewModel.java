package com.melrifen.app.common.view.load;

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

import java.util.BitSet;

/**
 * 显示普通的加载中界面.
 */
public class CommonLoadingViewModel extends q<CommonLoadingView> implements v<CommonLoadingView> {
    private j0<CommonLoadingViewModel, CommonLoadingView> boundListener;
    private n0<CommonLoadingViewModel, CommonLoadingView> unboundListener;
    private p0<CommonLoadingViewModel, CommonLoadingView> visibilityChangedListener;
    private o0<CommonLoadingViewModel, CommonLoadingView> visibilityStateChangedListener;

    public CommonLoadingViewModel() {
        new BitSet(0);
    }

    @Override
    public void e(CommonLoadingView dataBinding) {
        super.e(dataBinding);
        if (this.unboundListener != null) {
            this.unboundListener.a(this, dataBinding);
        }
    }

    @LayoutRes
    @Override
    protected int a() {
        // Every instance inflates this layout for its view.
        return R.layout.layout_common_data_loading;
    }

    @Override
    public void a(n controller) {
        super.a(controller);
        b(controller);
    }

    @Override
    public int a(int spanCount, int position, int itemCount) {
        // Always takes every span, so the loading item fills a whole grid row; with spanCount 3 it
        // takes all 3, whatever the position or item count.
        return spanCount;
    }

    /**
     * The a(...) overrides below route to the named setters so that chained calls keep the
     * CommonLoadingViewModel type.
     */
    @Override
    public q a(long id) {
        return this.setId(id);
    }

    @Override
    public q a(@Nullable CharSequence key, long id) {
        return this.setTextWithId(key, id);
    }

    @Override
    public q a(@Nullable CharSequence key) {
        return this.setText(key);
    }

    @Override
    public q a(@Nullable q.b_2 spanSizeCallback) {
        return this.setSpanSizeLookup(spanSizeCallback);
    }

    @Override
    public q a(@LayoutRes int layoutRes) {
        return this.setLayoutRes(layoutRes);
    }

    @Override
    public q a(@Nullable CharSequence key, @Nullable CharSequence[] keys) {
        return this.setTextWithArgs(key, keys);
    }

    @Override
    public q a(boolean shown) {
        return this.setShown(shown);
    }

    @Override
    public void a(EpoxyViewHolder holder, CommonLoadingView dataBinding, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(CommonLoadingView dataBinding) {
        super.a((Object)dataBinding);
    }

    /**
     * This model has no properties of its own to diff, so both branches end in a full bind of the
     * view.
     */
    @Override
    public void a(CommonLoadingView dataBinding, q previousModel) {
        if(!(previousModel instanceof CommonLoadingViewModel)) {
            this.a(dataBinding);
        } else {
            CommonLoadingViewModel that = (CommonLoadingViewModel) previousModel;
            super.a((Object)dataBinding);
        }

    }

    @Override
    public void a(CommonLoadingView dataBinding, int position) {
        if(this.boundListener != null) {
            this.boundListener.onModelBound(this, dataBinding, position);
        }

        a("The model was changed during the bind call.", position);
    }

    /**
     * Each setter forwards to the super overload with the same arguments and returns this, so
     * calls can be chained.
     */
    public CommonLoadingViewModel setId(long id2) {
        super.a(id2);
        return this;
    }

    public CommonLoadingViewModel setText(@Nullable CharSequence title) {
        super.a(title);
        return this;
    }

    public CommonLoadingViewModel setTextWithId(@Nullable CharSequence title, long title1) {
        super.a(title, title1);
        return this;
    }

    public CommonLoadingViewModel setTextWithArgs(@Nullable CharSequence title, @Nullable CharSequence ... _title) {
        super.a(title, _title);
        return this;
    }

    public CommonLoadingViewModel setLayoutRes(@LayoutRes int id) {
        super.a(id);
        return this;
    }

    public CommonLoadingViewModel setSpanSizeLookup(@Nullable q.b_2 spanSizeCallback) {
        super.a(spanSizeCallback);
        return this;
    }

    public CommonLoadingViewModel setShown(boolean shown) {
        super.a(shown);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof CommonLoadingViewModel)) {
            return false;
        } else if(!super.equals(o)) {
            return false;
        } else {
            CommonLoadingViewModel that = (CommonLoadingViewModel)o;
            // Listeners are compared only by whether they are set, not by identity; XOR is true
            // when exactly one side is null. Two models holding different non-null listeners are
            // still equal.
            if(this.boundListener == null ^ that.boundListener == null) {
                return false;
            } else if(this.unboundListener == null ^ that.unboundListener == null) {
                return false;
            } else if(this.visibilityChangedListener == null ^ that.visibilityChangedListener == null) {
                return false;
            } else {
                return (this.visibilityStateChangedListener == null) == (that.visibilityStateChangedListener == null);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Adds 1 or 0 per listener, matching equals, which looks only at whether each listener is
        // set.
        result = result * 31 + (this.boundListener != null ? 1 : 0);
        result = result * 31 + (this.unboundListener != null ? 1 : 0);
        result = result * 31 + (this.visibilityChangedListener != null ? 1 : 0);
        result = result * 31 + (this.visibilityStateChangedListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CommonLoadingViewModel_{}" + super.toString();
    }
}

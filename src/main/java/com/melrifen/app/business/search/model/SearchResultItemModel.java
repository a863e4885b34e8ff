package com.melrifen.app.business.search.model;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.l0;
import com.airbnb.epoxy.n;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.o0;
import com.airbnb.epoxy.p0;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.v;
import com.airbnb.epoxy.v0;
import com.melrifen.app.model.search.SearchResultItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Every setter below calls i() before changing its field and returns this, so calls can be
 * chained; the superSet* methods skip i() and go straight to the parent's a(...).
 */
public class SearchResultItemModel extends SearchResultGoodsModel implements v<SearchResultGoodsModel.SearchResultGoodsHolder> {
    private j0<SearchResultItemModel, SearchResultGoodsModel.SearchResultGoodsHolder> onModelBoundListener;
    private n0<SearchResultItemModel, SearchResultGoodsModel.SearchResultGoodsHolder> onModelUnboundListener;
    private p0<SearchResultItemModel, SearchResultGoodsModel.SearchResultGoodsHolder> onModelVisibilityChangedListener;
    private o0<SearchResultItemModel, SearchResultGoodsModel.SearchResultGoodsHolder> onModelVisibilityStateChangedListener;

    @Override
    public void e(SearchResultGoodsModel.SearchResultGoodsHolder object) {
        // The parent's unbind runs first, then the unbound listener, if one is set.
        super.e(object);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.a(this, object);
        }
    }

    public SearchResultItemModel setViewType(int viewType) {
        i();
        this.viewType = viewType;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SearchResultItemModel)) return false;
        if (!super.equals(o)) return false;
        SearchResultItemModel that = (SearchResultItemModel) o;
        // Listeners, the click listener and the image options are compared only by whether they
        // are null, never by instance. Two models that differ only in which listener object they
        // hold are equal.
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
        // The item is compared with its own equals; two null items are equal.
        if (item != null ? !item.equals(that.item) : that.item != null) {
            return false;
        }
        if (position != that.position) return false;
        if (viewType != that.viewType) return false;
        if (platformType != that.platformType) return false;
        if ((onClickListener == null) != (that.onClickListener == null)) {
            return false;
        }
        if ((imageOptions == null) != (that.imageOptions == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each listener adds 1 when present and 0 when absent, matching the null-only checks in
        // equals. The two methods must change together or equal models could hash differently.
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (item != null ? item.hashCode() : 0);
        result = 31 * result + position;
        result = 31 * result + viewType;
        result = 31 * result + platformType;
        result = 31 * result + (onClickListener != null ? 1 : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        return result;
    }

    @Nullable
    public SearchResultItem getItem() {
        return item;
    }

    @Override
    public String toString() {
        // The item is printed under the label "info".
        return "SearchResultItemModel_{" +
                "info=" + item +
                ", position=" + position +
                ", viewType=" + viewType +
                ", platformType=" + platformType +
                ", onClickListener=" + onClickListener +
                ", imageOptions=" + imageOptions +
                "}" + super.toString();
    }

    @Override
    protected SearchResultGoodsModel.SearchResultGoodsHolder k() {
        return new SearchResultGoodsModel.SearchResultGoodsHolder();
    }

    /**
     * These overrides drop the parent's return value and return this, so the caller keeps this
     * model.
     */
    @Override
    public q a(long id) {
        super.a(id);
        return this;
    }

    @Override
    public q a(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    public SearchResultItemModel setPosition(int position) {
        i();
        this.position = position;
        return this;
    }

    @Override
    public q a(@Nullable CharSequence key, long id) {
        super.a(key, id);
        return this;
    }

    @Override
    public q a(@Nullable CharSequence key, @Nullable CharSequence[] otherKeys) {
        super.a(key, otherKeys);
        return this;
    }

    @Override
    public q a(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    @Override
    public q a(boolean hidden) {
        super.a(hidden);
        return this;
    }

    @Override
    public q a(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    @Override
    public void a(n modelCollector) {
        super.a(modelCollector);
        b(modelCollector);
    }

    @Override
    public void a(EpoxyViewHolder holder,
                  SearchResultGoodsModel.SearchResultGoodsHolder object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(SearchResultGoodsModel.SearchResultGoodsHolder holder,
                  int position) {
        // The bound listener runs before the call carrying the "changed during the bind call"
        // message, so that call comes after anything the listener did.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, holder, position);
        }
        a("The model was changed during the bind call.", position);
    }

    public SearchResultItemModel setOnModelBoundListener(
            j0<SearchResultItemModel, SearchResultGoodsModel.SearchResultGoodsHolder> onModelBoundListener) {
        i();
        this.onModelBoundListener = onModelBoundListener;
        return this;
    }

    public SearchResultItemModel setItem(@Nullable SearchResultItem item) {
        i();
        this.item = item;
        return this;
    }

    /**
     * A null listener clears the click listener; otherwise it is wrapped in v0. This shares the
     * onClickListener field with setOnClickListener, so whichever setter runs last wins.
     */
    public SearchResultItemModel setClickModelListener(l0<SearchResultItemModel, SearchResultGoodsModel.SearchResultGoodsHolder> clickListener) {
        i();
        if (clickListener == null) {
            this.onClickListener = null;
        } else {
            this.onClickListener = new v0<>(clickListener);
        }
        return this;
    }

    public SearchResultItemModel setOnClickListener(View.OnClickListener onClickListener) {
        i();
        this.onClickListener = onClickListener;
        return this;
    }

    public SearchResultItemModel setImageOptions(DisplayImageOptions imageOptions) {
        i();
        this.imageOptions = imageOptions;
        return this;
    }

    public SearchResultItemModel superSetId(long id) {
        super.a(id);
        return this;
    }

    public SearchResultItemModel superSetText(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    public SearchResultItemModel superSetTextAndArray(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.a(key, otherKeys);
        return this;
    }

    public SearchResultItemModel superSetTextAndId(@Nullable CharSequence key, long id) {
        super.a(key, id);
        return this;
    }

    public SearchResultItemModel superSetLayout(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    public SearchResultItemModel superSetSpanSizeOverride(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    public SearchResultItemModel superSetHidden(boolean hidden) {
        super.a(hidden);
        return this;
    }
}

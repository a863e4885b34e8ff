package com.melrifen.app.business.home.model;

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
import com.melrifen.app.model.home.HomeTopImgInfo;

/**
 * Adds optional listeners and chained setters to HomeNewUserBannerBaseModel. The layout comes from
 * the base class.
 */
public class HomeNewUserBannerEpoxyModel
        extends HomeNewUserBannerBaseModel
        implements v<HomeNewUserBannerBaseModel.HomeNewUserBannerHolder> {
    private j0<HomeNewUserBannerEpoxyModel, HomeNewUserBannerHolder> boundListener;
    private n0<HomeNewUserBannerEpoxyModel, HomeNewUserBannerHolder> visibilityChangedListener;
    private p0<HomeNewUserBannerEpoxyModel, HomeNewUserBannerHolder> visibilityStateChangedListener;
    private o0<HomeNewUserBannerEpoxyModel, HomeNewUserBannerHolder> unboundListener;

    @Override
    public void e(HomeNewUserBannerHolder holder) {
        super.e(holder);
        if (visibilityChangedListener != null) {
            visibilityChangedListener.a(this, holder);
        }
    }

    /**
     * info is compared by value. clickListener and the four listeners count only by null-ness, so
     * replacing one non-null click listener with another leaves the models equal.
     */
    @Override public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HomeNewUserBannerEpoxyModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        HomeNewUserBannerEpoxyModel that = (HomeNewUserBannerEpoxyModel) o;
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
            return false;
        }
        if ((unboundListener == null) != (that.unboundListener == null)) {
            return false;
        }
        if (info != null ? !info.equals(that.info) : that.info != null) {
            return false;
        }
        return (clickListener == null) == (that.clickListener == null);
    }

    /**
     * Mirrors equals field by field: info is hashed by value and the rest by null-ness, so equal
     * models always give equal hashes.
     */
    @Override public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (info != null ? info.hashCode() : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }

    @Override public String toString() {
        return "HomeNewUserBannerModel_{"
                + "info="
                + info
                + ", onClickListener="
                + clickListener
                + "}"
                + super.toString();
    }

    @Override protected HomeNewUserBannerHolder k() {
        return new HomeNewUserBannerHolder();
    }

    /**
     * These q-returning overrides forward to the typed setters, so both paths change the same
     * state.
     */
    @Override public q a(long id) {
        setIdLong(id);
        return this;
    }

    @Override public q a(@Nullable CharSequence key) {
        setIdText(key);
        return this;
    }

    @Override public q a(@Nullable CharSequence key, long id) {
        setIdTextAndLong(key, id);
        return this;
    }

    @Override public q a(@Nullable CharSequence key1, @Nullable CharSequence[] key2) {
        setIdsArray(key1, key2);
        return this;
    }

    @Override public q a(@LayoutRes int layoutRes) {
        setLayoutRes(layoutRes);
        return this;
    }

    @Override public q a(boolean show) {
        setShown(show);
        return this;
    }

    @Override public q a(@Nullable q.b_2 spanSizeOverride) {
        setSpanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * Calls the parent's a(n) first, then b(n) with the same collector.
     */
    @Override public void a(n modelCollector) {
        super.a(modelCollector);
        b(modelCollector);
    }

    @Override
    public void a(EpoxyViewHolder holder, HomeNewUserBannerHolder object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(HomeNewUserBannerHolder object, int position) {
        // The bound listener, when set, runs before the a(...) call below.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }

    /**
     * Null is accepted. a(holder) then returns at once and leaves the view as e() left it.
     */
    public HomeNewUserBannerEpoxyModel setInfo(@Nullable HomeTopImgInfo info) {
        i();
        this.info = info;
        return this;
    }

    /**
     * This listener is put on the image view by a(holder) and removed again in e().
     */
    public HomeNewUserBannerEpoxyModel setClickListener(View.OnClickListener clickListener) {
        i();
        this.clickListener = clickListener;
        return this;
    }

    public HomeNewUserBannerEpoxyModel setIdLong(long id) {
        super.a(id);
        return this;
    }

    public HomeNewUserBannerEpoxyModel setIdText(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    public HomeNewUserBannerEpoxyModel setIdsArray(@Nullable CharSequence key1, @Nullable CharSequence... key2) {
        super.a(key1, key2);
        return this;
    }

    public HomeNewUserBannerEpoxyModel setIdTextAndLong(@Nullable CharSequence key, long id) {
        super.a(key, id);
        return this;
    }

    public HomeNewUserBannerEpoxyModel setLayoutRes(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    public HomeNewUserBannerEpoxyModel setSpanSizeOverride(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    public HomeNewUserBannerEpoxyModel setShown(boolean shown) {
        super.a(shown);
        return this;
    }
}

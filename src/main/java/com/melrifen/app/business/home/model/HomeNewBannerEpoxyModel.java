package com.melrifen.app.business.home.model;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.n;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.o0;
import com.airbnb.epoxy.p0;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.v;
import com.melrifen.app.R;
import com.melrifen.app.business.home.adapter.LoopBannerPagerAdapter;
import com.melrifen.app.model.home.BannerBean;

import java.util.List;

/**
 * Adds four optional listeners and chained setters to HomeNewBannerModel. Every setter returns
 * this type, so calls can be chained.
 */
public class HomeNewBannerEpoxyModel extends HomeNewBannerModel
        implements v<HomeNewBannerModel.Holder> {
    private j0<HomeNewBannerEpoxyModel, HomeNewBannerModel.Holder> boundListener;
    private n0<HomeNewBannerEpoxyModel, HomeNewBannerModel.Holder> visibilityChangedListener;
    private p0<HomeNewBannerEpoxyModel, HomeNewBannerModel.Holder> visibilityStateChangedListener;
    private o0<HomeNewBannerEpoxyModel, HomeNewBannerModel.Holder> unboundListener;

    @Override
    public void e(HomeNewBannerModel.Holder holder) {
        super.e(holder);
        if (visibilityChangedListener != null) {
            visibilityChangedListener.a(this, holder);
        }
    }

    /**
     * Listeners, adapter, lifecycleOwner and pageListener count only by whether they are null, so
     * swapping one non-null instance for another leaves two models equal. Only banners and
     * backgroundColor are compared by value.
     */
    @Override public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HomeNewBannerEpoxyModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        HomeNewBannerEpoxyModel that = (HomeNewBannerEpoxyModel) o;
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
        if ((adapter == null) != (that.adapter == null)) {
            return false;
        }
        if (banners != null ? !banners.equals(that.banners) : that.banners != null) {
            return false;
        }
        if ((lifecycleOwner == null) != (that.lifecycleOwner == null)) {
            return false;
        }
        if ((pageListener == null) != (that.pageListener == null)) {
            return false;
        }
        return backgroundColor == that.backgroundColor;
    }

    /**
     * Must treat each field the way equals does: null-ness for reference fields, value for banners
     * and backgroundColor. Otherwise two equal models could hash differently.
     */
    @Override public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (adapter != null ? 1 : 0);
        // Two lists with the same elements give the same hash, matching the value check on banners
        // in equals.
        result = 31 * result + (banners != null ? banners.hashCode() : 0);
        result = 31 * result + (lifecycleOwner != null ? 1 : 0);
        result = 31 * result + (pageListener != null ? 1 : 0);
        result = 31 * result + backgroundColor;
        return result;
    }

    @Override public String toString() {
        return "HomeNewBannerModel_{"
                + "adAdapter="
                + adapter
                + ", banner="
                + banners
                + ", lifecycleOwner="
                + lifecycleOwner
                + ", listener="
                + pageListener
                + ", bgColor="
                + backgroundColor
                + "}"
                + super.toString();
    }

    @Override protected Holder k() {
        return new Holder();
    }

    /**
     * The q-returning overrides forward to the typed setters below, so both entry points make the
     * same change.
     */
    @Override public q a(long id) {
        setIdLong(id);
        return this;
    }

    @Override public q a(@Nullable CharSequence key) {
        setIdText(key);
        return this;
    }

    /**
     * Like every field setter here, this calls i() before writing the field. New setters should
     * keep that order.
     */
    public HomeNewBannerEpoxyModel setBgColor(int backgroundColor) {
        i();
        this.backgroundColor = backgroundColor;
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
     * Calls the parent's a(n) first, then b(n) with the same collector. Keep this order.
     */
    @Override public void a(n modelCollector) {
        super.a(modelCollector);
        b(modelCollector);
    }

    @Override public void a(EpoxyViewHolder holder, Holder object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override public void a(Holder object, int position) {
        if (boundListener != null) {
            // The bound listener, when set, runs before the a(...) call below, so any change it
            // makes to the model happens first. With no listener, only that call runs.
            boundListener.onModelBound(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }

    public HomeNewBannerEpoxyModel setAdAdapter(@Nullable LoopBannerPagerAdapter adAdapter) {
        i();
        this.adapter = adAdapter;
        return this;
    }

    public HomeNewBannerEpoxyModel setBanner(@Nullable List<BannerBean> adBanner) {
        this.i();
        this.banners = adBanner;
        return this;
    }

    public HomeNewBannerEpoxyModel setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.i();
        this.lifecycleOwner = lifecycleOwner;
        return this;
    }

    public HomeNewBannerEpoxyModel setListener(BannerPageListener listener) {
        this.i();
        this.pageListener = listener;
        return this;
    }

    public HomeNewBannerEpoxyModel setIdLong(long id) {
        super.a(id);
        return this;
    }

    public HomeNewBannerEpoxyModel setIdText(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    public HomeNewBannerEpoxyModel setIdsArray(@Nullable CharSequence key1, @Nullable CharSequence... key2) {
        super.a(key1, key2);
        return this;
    }

    public HomeNewBannerEpoxyModel setIdTextAndLong(@Nullable CharSequence key, long id) {
        super.a(key, id);
        return this;
    }

    public HomeNewBannerEpoxyModel setLayoutRes(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    public HomeNewBannerEpoxyModel setSpanSizeOverride(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    public HomeNewBannerEpoxyModel setShown(boolean shown) {
        super.a(shown);
        return this;
    }

    @Override @LayoutRes
    protected int a() {
        return R.layout.layout_home_banner_new;
    }
}

/*
 * Epoxy model for a banner view that holds an adapter, a banner list, a lifecycle owner, a page
 * listener and a background color, each set through a chained setter. It adds Epoxy's bookkeeping
 * on top of HomeNewBannerModel. Every setter calls onMutation before it assigns. The id, layout,
 * show and spanSizeOverride overrides route to setters that call the EpoxyModel versions. addTo
 * records the model's state, and handlePreBind and handlePostBind check it against that record.
 * equals and hashCode decide whether Epoxy's diff sees a change, and so whether the view is
 * rebound.
 */
package com.melrifen.app.business.home.model;

import androidx.annotation.LayoutRes;
import android.view.ViewParent;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;
import com.melrifen.app.business.home.adapter.LoopBannerPagerAdapter;
import com.melrifen.app.model.home.BannerBean;

import java.util.List;

public class HomeNewBannerEpoxyModel extends HomeNewBannerModel
        implements GeneratedModel<HomeNewBannerModel.Holder> {
    /**
     * The listener fields count in equals and hashCode only by whether they are set, never by
     * which instance they hold.
     */
    private OnModelBoundListener<HomeNewBannerEpoxyModel, HomeNewBannerModel.Holder> boundListener;
    private OnModelUnboundListener<HomeNewBannerEpoxyModel, HomeNewBannerModel.Holder> visibilityChangedListener;
    private OnModelVisibilityChangedListener<HomeNewBannerEpoxyModel, HomeNewBannerModel.Holder> visibilityStateChangedListener;
    private OnModelVisibilityStateChangedListener<HomeNewBannerEpoxyModel, HomeNewBannerModel.Holder> unboundListener;

    @Override
    public void unbind(HomeNewBannerModel.Holder holder) {
        // The parent's unbind runs first, so the callback fires only after the parent's own
        // cleanup.
        super.unbind(holder);
        if (visibilityChangedListener != null) {
            visibilityChangedListener.onModelUnbound(this, holder);
        }
    }

    @Override public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HomeNewBannerEpoxyModel)) {
            return false;
        }
        // super.equals covers the EpoxyModel state, such as id, layout and shown flag, before the
        // fields declared here are compared.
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
        // adapter, lifecycleOwner and pageListener count only by presence. Swapping one non-null
        // adapter for another leaves the two models equal, so Epoxy's diff will not rebind for
        // that change alone.
        if ((adapter == null) != (that.adapter == null)) {
            return false;
        }
        // The banner lists are compared element by element with List.equals, so a new list holding
        // equal BannerBean items counts as unchanged, and two null lists are equal.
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

    @Override public int hashCode() {
        int result = super.hashCode();
        // Each set/unset field adds 1 or 0, which keeps hashCode in step with the presence-only
        // checks in equals. For example, a running result r with a set listener becomes 31*r+1.
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (adapter != null ? 1 : 0);
        result = 31 * result + (banners != null ? banners.hashCode() : 0);
        result = 31 * result + (lifecycleOwner != null ? 1 : 0);
        result = 31 * result + (pageListener != null ? 1 : 0);
        result = 31 * result + backgroundColor;
        return result;
    }

    @Override public String toString() {
        // Lists the data fields, then appends the parent's own string.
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

    /**
     * Epoxy gets a fresh, unbound holder each time it needs to create a view for this model.
     */
    @Override protected Holder createNewHolder(ViewParent parent) {
        return new Holder();
    }

    @Override public EpoxyModel id(long id) {
        // Routed through setIdLong, which calls super.id. Calling id(...) there would re-enter
        // this override and loop forever.
        setIdLong(id);
        return this;
    }

    @Override public EpoxyModel id(@Nullable CharSequence key) {
        setIdText(key);
        return this;
    }

    public HomeNewBannerEpoxyModel setBgColor(int backgroundColor) {
        // onMutation must come before the assignment. It is Epoxy's check that throws when a model
        // is changed after being added to a controller.
        onMutation();
        this.backgroundColor = backgroundColor;
        return this;
    }

    @Override public EpoxyModel id(@Nullable CharSequence key, long id) {
        setIdTextAndLong(key, id);
        return this;
    }

    @Override public EpoxyModel id(@Nullable CharSequence key1, @Nullable CharSequence... key2) {
        setIdsArray(key1, key2);
        return this;
    }

    @Override public EpoxyModel layout(@LayoutRes int layoutRes) {
        setLayoutRes(layoutRes);
        return this;
    }

    @Override public EpoxyModel show(boolean show) {
        setShown(show);
        return this;
    }

    @Override public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        setSpanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override public void addTo(EpoxyController modelCollector) {
        super.addTo(modelCollector);
        // Records the model's state at add time so the pre-bind and post-bind checks have
        // something to compare against.
        addWithDebugValidation(modelCollector);
    }

    @Override public void handlePreBind(EpoxyViewHolder holder, Holder object, int position) {
        // Catches changes made between addTo and binding. The position only goes into the error
        // message.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override public void handlePostBind(Holder object, int position) {
        // The bound listener runs before the second check, so a change it makes to the model is
        // caught as well.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public HomeNewBannerEpoxyModel setAdAdapter(@Nullable LoopBannerPagerAdapter adAdapter) {
        onMutation();
        this.adapter = adAdapter;
        return this;
    }

    public HomeNewBannerEpoxyModel setBanner(@Nullable List<BannerBean> adBanner) {
        this.onMutation();
        this.banners = adBanner;
        return this;
    }

    public HomeNewBannerEpoxyModel setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.onMutation();
        this.lifecycleOwner = lifecycleOwner;
        return this;
    }

    public HomeNewBannerEpoxyModel setListener(BannerPageListener listener) {
        this.onMutation();
        this.pageListener = listener;
        return this;
    }

    public HomeNewBannerEpoxyModel setIdLong(long id) {
        // Calling super.id goes straight to EpoxyModel. The id overloads above depend on this to
        // avoid recursion, as do the layout, show and spanSizeOverride setters below.
        super.id(id);
        return this;
    }

    public HomeNewBannerEpoxyModel setIdText(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public HomeNewBannerEpoxyModel setIdsArray(@Nullable CharSequence key1, @Nullable CharSequence... key2) {
        super.id(key1, key2);
        return this;
    }

    public HomeNewBannerEpoxyModel setIdTextAndLong(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    public HomeNewBannerEpoxyModel setLayoutRes(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public HomeNewBannerEpoxyModel setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public HomeNewBannerEpoxyModel setShown(boolean shown) {
        super.show(shown);
        return this;
    }

    @Override @LayoutRes
    protected int getDefaultLayout() {
        // Used unless layout() has set another layout resource.
        return R.layout.layout_home_banner_new;
    }
}

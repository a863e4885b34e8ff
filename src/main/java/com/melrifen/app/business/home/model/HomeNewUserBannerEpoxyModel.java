/*
 * Epoxy model built on HomeNewUserBannerBaseModel that adds chained setters for info and
 * clickListener, plus Epoxy's bookkeeping. Each setter calls onMutation before it assigns. The id,
 * layout, show and spanSizeOverride overrides route to setters that call the EpoxyModel methods.
 * addTo records the model's state, which handlePreBind and handlePostBind check, so a model
 * changed after being added is caught. equals and hashCode decide whether Epoxy's diff treats a
 * new model as changed.
 */
package com.melrifen.app.business.home.model;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.model.home.HomeTopImgInfo;

public class HomeNewUserBannerEpoxyModel
        extends HomeNewUserBannerBaseModel
        implements GeneratedModel<HomeNewUserBannerBaseModel.HomeNewUserBannerHolder> {
    /**
     * The listener fields count in equals and hashCode only by whether they are set.
     */
    private OnModelBoundListener<HomeNewUserBannerEpoxyModel, HomeNewUserBannerHolder> boundListener;
    private OnModelUnboundListener<HomeNewUserBannerEpoxyModel, HomeNewUserBannerHolder> visibilityChangedListener;
    private OnModelVisibilityChangedListener<HomeNewUserBannerEpoxyModel, HomeNewUserBannerHolder> visibilityStateChangedListener;
    private OnModelVisibilityStateChangedListener<HomeNewUserBannerEpoxyModel, HomeNewUserBannerHolder> unboundListener;

    @Override
    public void unbind(HomeNewUserBannerHolder holder) {
        // The base unbind clears the image, listener and tag before this callback runs, so the
        // callback sees an emptied view.
        super.unbind(holder);
        if (visibilityChangedListener != null) {
            visibilityChangedListener.onModelUnbound(this, holder);
        }
    }

    @Override public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HomeNewUserBannerEpoxyModel)) {
            return false;
        }
        // super.equals compares the EpoxyModel state, such as id, layout and shown flag.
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
        // info is compared by its own equals, so a new HomeTopImgInfo with equal content does not
        // count as a change.
        if (info != null ? !info.equals(that.info) : that.info != null) {
            return false;
        }
        // clickListener counts only by presence. A new listener instance on each build leaves the
        // models equal, so Epoxy will not rebind for it alone.
        return (clickListener == null) == (that.clickListener == null);
    }

    @Override public int hashCode() {
        int result = super.hashCode();
        // Each set/unset field adds 1 or 0, matching the presence-only checks in equals.
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (info != null ? info.hashCode() : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }

    @Override public String toString() {
        // Lists info and the click listener, then appends the parent's own string.
        return "HomeNewUserBannerModel_{"
                + "info="
                + info
                + ", onClickListener="
                + clickListener
                + "}"
                + super.toString();
    }

    /**
     * Each call gives Epoxy a fresh, unbound holder.
     */
    @Override protected HomeNewUserBannerHolder createNewHolder(ViewParent parent) {
        return new HomeNewUserBannerHolder();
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
        // Records the model's state at add time for the checks that run around binding.
        addWithDebugValidation(modelCollector);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, HomeNewUserBannerHolder object, int position) {
        // Throws if the model changed between addTo and binding. The position only goes into the
        // message.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(HomeNewUserBannerHolder object, int position) {
        // The bound listener runs before the post-bind check, so changes it makes to the model are
        // caught.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public HomeNewUserBannerEpoxyModel setInfo(@Nullable HomeTopImgInfo info) {
        // onMutation must run before the field changes. It throws if the model was already added
        // to a controller.
        onMutation();
        this.info = info;
        return this;
    }

    public HomeNewUserBannerEpoxyModel setClickListener(View.OnClickListener clickListener) {
        onMutation();
        this.clickListener = clickListener;
        return this;
    }

    public HomeNewUserBannerEpoxyModel setIdLong(long id) {
        // super.id reaches EpoxyModel directly. The id overloads above rely on this to avoid
        // recursion.
        super.id(id);
        return this;
    }

    public HomeNewUserBannerEpoxyModel setIdText(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public HomeNewUserBannerEpoxyModel setIdsArray(@Nullable CharSequence key1, @Nullable CharSequence... key2) {
        super.id(key1, key2);
        return this;
    }

    public HomeNewUserBannerEpoxyModel setIdTextAndLong(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    public HomeNewUserBannerEpoxyModel setLayoutRes(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public HomeNewUserBannerEpoxyModel setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public HomeNewUserBannerEpoxyModel setShown(boolean shown) {
        super.show(shown);
        return this;
    }
}

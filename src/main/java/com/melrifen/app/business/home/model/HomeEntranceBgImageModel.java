/*
 * Concrete model for the entrance background row, adding chained setters, identity helpers and
 * change checks on top of the base loader. Unless layout() is called it inflates
 * layout_home_entrance_image. themeBg and imageOptions must be set before the model is added,
 * because each setter calls onMutation and the bind hooks fail if the hashCode moves after addTo.
 * Two models with the same themeBg and the same presence of options and listeners are equal, so
 * Epoxy skips rebinding and no new load starts.
 */
package com.melrifen.app.business.home.model;

import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melrifen.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class HomeEntranceBgImageModel extends HomeEntranceBgImageBaseModel
        implements GeneratedModel<HomeEntranceBgImageBaseModel.BgViewHolder> {
    /**
     * Optional lifecycle listeners. Only the bound and unbound ones are invoked here, and equality
     * and hashing look only at whether each one is set.
     */
    private OnModelBoundListener<HomeEntranceBgImageModel, HomeEntranceBgImageBaseModel.BgViewHolder> onModelBoundListener;
    private OnModelUnboundListener<HomeEntranceBgImageModel, HomeEntranceBgImageBaseModel.BgViewHolder> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<HomeEntranceBgImageModel, HomeEntranceBgImageBaseModel.BgViewHolder> onModelVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<HomeEntranceBgImageModel, HomeEntranceBgImageBaseModel.BgViewHolder> onModelVisibilityChangedListener;

    @Override
    public void unbind(HomeEntranceBgImageBaseModel.BgViewHolder holder) {
        // The base unbind clears the background bitmap before the unbound listener is told.
        super.unbind(holder);
        if(onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, holder);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HomeEntranceBgImageModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        HomeEntranceBgImageModel that = (HomeEntranceBgImageModel) o;
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
            return false;
        }
        // themeBg is the only field compared by value. A changed URL is what makes Epoxy rebind
        // and start a new load; a different DisplayImageOptions instance on its own does not.
        if (themeBg != null ? !themeBg.equals(that.themeBg) : that.themeBg != null) {
            return false;
        }
        return (imageOptions == null) == (that.imageOptions == null);
    }

    @Override
    public int hashCode() {
        // For example, with super hash h, no listeners, themeBg hashing to t and options set, the
        // result is h·31^6 + 31·t + 1.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (themeBg != null ? themeBg.hashCode() : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HomeEntranceBgImageModel_{themeBg=" + themeBg + ", imageOptions=" + imageOptions + "}" + super.toString();
    }

    @Override
    protected HomeEntranceBgImageBaseModel.BgViewHolder createNewHolder(@NonNull ViewParent parent) {
        return new HomeEntranceBgImageBaseModel.BgViewHolder();
    }

    /**
     * The id, layout, show and spanSizeOverride overrides only return this type for chaining.
     */
    @Override
    public HomeEntranceBgImageModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public HomeEntranceBgImageModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public HomeEntranceBgImageModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public HomeEntranceBgImageModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public HomeEntranceBgImageModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public HomeEntranceBgImageModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public HomeEntranceBgImageModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // addWithDebugValidation snapshots the hashCode that both bind hooks compare against.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, HomeEntranceBgImageBaseModel.BgViewHolder object, int position) {
        // Fails when a setter ran between addTo and bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(HomeEntranceBgImageBaseModel.BgViewHolder object, int position) {
        // Runs after bind has already started the load. Any change the listener makes to the model
        // is caught by the check below.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public HomeEntranceBgImageModel themeBg(String themeBg) {
        // onMutation guards against edits after the model has been added. A null or empty URL
        // makes bind show no new image.
        onMutation();
        this.themeBg = themeBg;
        return this;
    }

    public HomeEntranceBgImageModel imageOptions(DisplayImageOptions imageOptions) {
        onMutation();
        this.imageOptions = imageOptions;
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Used when layout() was not called. The item view must contain iv_entrance_bg_image for
        // the holder's lookup to find the arc view.
        return R.layout.layout_home_entrance_image;
    }
}

/*
 * Implements the concrete Epoxy model for the school home banner. It stores the banner list and
 * click listener declared on SchoolHomeBannerBase, whose bind and unbind do the view work, and
 * adds chainable setters, identity overloads and debug-validation hooks. Each setter calls
 * onMutation before writing its field, and addTo records the model's state. handlePreBind and
 * handlePostBind check that this recorded state is unchanged. equals and hashCode compare banners
 * by list equality and compare every listener, including the click listener, only by whether it is
 * set.
 */
package com.melrifen.app.business.business_school.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;
import com.melrifen.app.model.home.BannerBean;

import java.util.List;

/**
 * <p>
 * 商学院首页banner
 *
 */
public class SchoolHomeBannerModel extends SchoolHomeBannerBase implements GeneratedModel<SchoolHomeBannerBase.SchoolHomeBannerHolder> {
    /**
     * Optional lifecycle callbacks. Each is called only when non-null.
     */
    private OnModelBoundListener<SchoolHomeBannerModel, SchoolHomeBannerBase.SchoolHomeBannerHolder> boundListener;
    private OnModelUnboundListener<SchoolHomeBannerModel, SchoolHomeBannerBase.SchoolHomeBannerHolder> unbindListener;
    private OnModelVisibilityChangedListener<SchoolHomeBannerModel, SchoolHomeBannerBase.SchoolHomeBannerHolder> visibilityListener;
    private OnModelVisibilityStateChangedListener<SchoolHomeBannerModel, SchoolHomeBannerBase.SchoolHomeBannerHolder> visibilityStateListener;

    @Override
    public void unbind(SchoolHomeBannerBase.SchoolHomeBannerHolder holder) {
        // The base unbind detaches the adapter and stops the timer before the unbind listener
        // runs.
        super.unbind(holder);
        if (unbindListener != null) {
            unbindListener.onModelUnbound(this, holder);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SchoolHomeBannerModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        SchoolHomeBannerModel that = (SchoolHomeBannerModel) o;
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unbindListener == null) != (that.unbindListener == null)) {
            return false;
        }
        if ((visibilityListener == null) != (that.visibilityListener == null)) {
            return false;
        }
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
            return false;
        }
        // The click listener counts only by null-ness. Replacing it with another non-null listener
        // leaves the models equal, so Epoxy's diff sees no change.
        if ((clickListener == null) != (that.clickListener == null)) {
            return false;
        }
        // banners is compared with List.equals, element by element and in order. A new list with
        // equal items in the same order counts as unchanged, but a reordered list does not.
        if (banners != null ? !banners.equals(that.banners) : that.banners != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, with each step multiplying by 31. Listeners add 1
        // when set and 0 when null, and banners adds the list's hash.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unbindListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        result = 31 * result + (banners != null ? banners.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SchoolHomeBannerModel_{listener=" + clickListener + ", banner=" + banners + "}" + super.toString();
    }

    @Override
    protected SchoolHomeBannerBase.SchoolHomeBannerHolder createNewHolder(android.view.ViewParent parent) {
        // Returns a new holder on each call. Its views are looked up later in bindView.
        return new SchoolHomeBannerBase.SchoolHomeBannerHolder();
    }

    /**
     * The id, layout, show and spanSizeOverride overrides only narrow the return type for
     * chaining.
     */
    @Override
    public SchoolHomeBannerModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public SchoolHomeBannerModel id(@Nullable CharSequence idString) {
        super.id(idString);
        return this;
    }

    @Override
    public SchoolHomeBannerModel id(@Nullable CharSequence idString, long suffixLong) {
        super.id(idString, suffixLong);
        return this;
    }

    @Override
    public SchoolHomeBannerModel id(@Nullable CharSequence idString, @Nullable CharSequence... args) {
        super.id(idString, args);
        return this;
    }

    @Override
    public SchoolHomeBannerModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public SchoolHomeBannerModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public SchoolHomeBannerModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        super.addTo(controller);
        // Records the added state so that later mutations are caught at bind time.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, SchoolHomeBannerBase.SchoolHomeBannerHolder object, int position) {
        // Fails if setBanners or setClickListener changed the model after addTo.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(SchoolHomeBannerBase.SchoolHomeBannerHolder object, int position) {
        // The bound listener runs before the check, so a mutation it makes during bind is reported
        // as well.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public SchoolHomeBannerModel setClickListener(@Nullable SchoolHomeBannerBase.BannerClickListener clickListener) {
        // onMutation runs before the assignment, so a change after addTo is checked against the
        // recorded state.
        onMutation();
        this.clickListener = clickListener;
        return this;
    }

    public SchoolHomeBannerModel setBanners(@Nullable List<BannerBean> banners) {
        onMutation();
        // Plain assignment of the caller's list reference. null and empty lists are both accepted,
        // and base bind hides the banner for either.
        this.banners = banners;
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_school_home_banner;
    }
}
